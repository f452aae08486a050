// Stand-in for the GDT ad SDK (com.qq.e): a plain replacement so the project's code runs; not the vendor's code.
// The view a native ad is bound to; it reports its window state to a ViewStatusListener.
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {
    private ViewStatusListener statusListener;

    public NativeAdContainer(Context context) {
        super(context);
    }

    public NativeAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewStatusListener(ViewStatusListener listener) {
        statusListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (statusListener != null) {
            statusListener.onAttachToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (statusListener != null) {
            statusListener.onDetachFromWindow();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (statusListener != null) {
            statusListener.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (statusListener != null) {
            statusListener.onWindowVisibilityChanged(visibility);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (statusListener != null) {
            statusListener.onDispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }
}
