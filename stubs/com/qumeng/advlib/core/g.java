// Stand-in for the Qumeng ad SDK (com.qumeng.advlib): a plain replacement so the project's code runs; not the vendor's code.
package com.qumeng.advlib.core;

import android.content.Context;

/** The SDK's init config, made by g.a. */
public class g {
    private final Context context;

    private g(Context context) {
        this.context = context;
    }

    public static class a {
        public g a(Context context) {
            return new g(context == null ? null : context.getApplicationContext());
        }
    }
}
