// Stand-in for React Native (com.facebook.react), the host program: a plain replacement so the project's code runs on the JVM; not the vendor's code.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.ReactContext;

/** Holds the emitter of app-wide events to JS. */
public class DeviceEventManagerModule {

    /** Sends an app-wide event to JS; here it is kept in ReactContext.EVENTS and printed. */
    public static class RCTDeviceEventEmitter {

        public void emit(String eventName, Object data) {
            ReactContext.recordEvent(eventName + " " + data);
        }
    }
}
