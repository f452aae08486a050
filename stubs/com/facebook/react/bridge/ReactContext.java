// Stand-in for React Native (com.facebook.react), the host program: a plain replacement so the project's code runs on the JVM; not the vendor's code.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A Context that knows the host's current Activity and hands out the JS modules. There is no JS
 * side here: every event sent to JS is kept in {@link #EVENTS} and printed.
 */
public class ReactContext extends ContextWrapper {

    /** Events sent to JS, in order, as "name {key=value, ...}" (or "tag:name {...}" for view events). */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /** The host sets the Activity in the foreground. */
    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public <T> T getJSModule(Class<T> moduleClass) {
        if (moduleClass == RCTEventEmitter.class) {
            return moduleClass.cast(new RCTEventEmitter());
        }
        if (moduleClass == DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            return moduleClass.cast(new DeviceEventManagerModule.RCTDeviceEventEmitter());
        }
        throw new IllegalArgumentException("no JS module " + moduleClass.getName());
    }

    /** Keeps and prints one event sent to JS. */
    public static void recordEvent(String event) {
        EVENTS.add(event);
        System.out.println("[RN event] " + event);
    }
}
