// Stand-in for React Native (com.facebook.react), the host program: a plain replacement so the project's code runs on the JVM; not the vendor's code.
package com.facebook.react.bridge;

/** A JS function handed to a module method; the host (example or test) implements it. */
public interface Callback {

    void invoke(Object... args);
}
