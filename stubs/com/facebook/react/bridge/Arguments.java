// Stand-in for React Native (com.facebook.react), the host program: a plain replacement so the project's code runs on the JVM; not the vendor's code.
package com.facebook.react.bridge;

/** Makes the maps that go to JS. */
public class Arguments {

    public static WritableMap createMap() {
        return new WritableMap();
    }
}
