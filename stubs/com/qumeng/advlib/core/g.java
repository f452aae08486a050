// Stand-in for the Qumeng ad SDK (com.qumeng.advlib): a plain replacement so the project's code runs; not the vendor's code.
package com.qumeng.advlib.core;

import android.content.Context;

/** The SDK's init config, made by g.a; the stand-in's ads need nothing from it. */
public class g {
    public static class a {
        public g a(Context context) {
            return new g();
        }
    }
}
