// Stand-in for React Native (com.facebook.react), the host program: a plain replacement so the project's code runs on the JVM; not the vendor's code.
package com.facebook.react.module.annotations;

/** Names a native module class. */
public @interface ReactModule {

    String name();
}
