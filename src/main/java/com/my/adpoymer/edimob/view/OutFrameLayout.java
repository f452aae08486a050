/*
 * A FrameLayout that passes its window focus and window visibility changes to one optional
 * ViewStatusListener, after the framework's own handling, so another object can react without
 * subclassing the view. The four constructors only hand their arguments to FrameLayout.
 */
package com.my.adpoymer.edimob.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class OutFrameLayout extends FrameLayout {

    /**
     * Null until set, and each callback checks it, so changes before setViewStatusListener is
     * called are not forwarded.
     */
    private ViewStatusListener statusListener;

    public OutFrameLayout(Context context) {
        super(context);
    }

    public OutFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OutFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OutFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (statusListener != null) {
            statusListener.onWindowFocusChanged(hasWindowFocus);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (statusListener != null) {
            statusListener.onWindowVisibilityChanged(visibility);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setViewStatusListener(ViewStatusListener statusListener) {
        this.statusListener = statusListener;
    }
}
