// Stand-in for React Native (com.facebook.react), the host program: a plain replacement so the project's code runs on the JVM; not the vendor's code.
package com.facebook.react.uimanager;

import android.view.View;

import java.util.Map;

/** Makes the native views behind one JS component. */
public abstract class ViewManager<T extends View> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /** What the host calls to make a view for a mounted component. */
    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    public Map getExportedCustomBubblingEventTypeConstants() {
        return null;
    }
}
