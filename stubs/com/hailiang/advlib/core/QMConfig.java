// Stand-in for the Hailiang ad SDK (com.hailiang.advlib): a plain replacement so the project's code runs; not the vendor's code.
package com.hailiang.advlib.core;

import android.content.Context;

/** The SDK's init config; the stand-in's ads need nothing from it. */
public class QMConfig {
    public static class Builder {
        public Builder customControl(QMCustomControl customControl) {
            return this;
        }

        public QMConfig build(Context context) {
            return new QMConfig();
        }
    }
}
