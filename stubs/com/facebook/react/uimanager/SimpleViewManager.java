// Stand-in for React Native (com.facebook.react), the host program: a plain replacement so the project's code runs on the JVM; not the vendor's code.
package com.facebook.react.uimanager;

import android.view.View;

/** A view manager for a view that lays itself out. */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
