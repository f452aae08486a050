// Stand-in for React Native (com.facebook.react), the host program: a plain replacement so the project's code runs on the JVM; not the vendor's code.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;

/** Sends an event from one view (by its id) to its JS component; here it is kept in ReactContext.EVENTS and printed. */
public class RCTEventEmitter {

    public void receiveEvent(int targetTag, String eventName, WritableMap event) {
        ReactContext.recordEvent(targetTag + ":" + eventName + " " + event);
    }
}
