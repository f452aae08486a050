// Stand-in for React Native (com.facebook.react), the host program: a plain replacement so the project's code runs on the JVM; not the vendor's code.
package com.facebook.react.bridge;

import android.content.Context;

/** The app-wide React context the host creates once and hands to each package. */
public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context base) {
        super(base);
    }
}
