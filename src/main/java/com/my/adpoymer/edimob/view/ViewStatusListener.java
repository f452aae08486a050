package com.my.adpoymer.edimob.view;

/**
 * Mirrors View's window visibility and focus callbacks so they can be forwarded to an observer.
 */
public interface ViewStatusListener {

    /**
     * Called when the visibility of the view or an ancestor of the
     * view is changed.
     * @param visibility The new visibility, one of {@link android.view.View#VISIBLE},
     * {@link android.view.View#INVISIBLE} or {@link android.view.View#GONE}.
     */
    void onWindowVisibilityChanged(int visibility);

    /**
     * Called when the window containing the view has changed its focus.
     * @param hasWindowFocus The new focus state of the window.
     */
    void onWindowFocusChanged(boolean hasWindowFocus);
}
