// Stand-in for React Native (com.facebook.react), the host program: a plain replacement so the project's code runs on the JVM; not the vendor's code.
package com.facebook.react.bridge;

/** A module the host exposes to JS under its name. */
public interface NativeModule {

    String getName();
}
