// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): a plain replacement so the project's code runs; not the vendor's code.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A loaded splash. Shown in a container it reports the show, a tap on it reports a click, and it
 * closes through its skip button (close type 1) or when its countdown ends (close type 3). After
 * the close, a click-eye listener is told that the small window can be shown.
 */
public class CSJSplashAd extends StandInAd {
    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    public interface SplashClickEyeListener {
        void onSplashClickEyeReadyToShow(CSJSplashAd ad);

        void onSplashClickEyeClick();

        void onSplashClickEyeClose();
    }

    private final StandInAdView view;
    private SplashAdListener listener;
    private SplashClickEyeListener clickEyeListener;
    private boolean closed;
    private boolean inClickEye;
    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            close(3);
        }
    };

    CSJSplashAd(Context context, AdSlot slot) {
        super(slot, 0);
        view = newView(context);
        view.onClick = new Runnable() {
            @Override
            public void run() {
                if (inClickEye) {
                    if (clickEyeListener != null) {
                        clickEyeListener.onSplashClickEyeClick();
                    }
                } else if (listener != null) {
                    listener.onSplashAdClick(CSJSplashAd.this);
                }
            }
        };
        view.onClose = new Runnable() {
            @Override
            public void run() {
                if (inClickEye) {
                    inClickEye = false;
                    view.detach();
                    if (clickEyeListener != null) {
                        clickEyeListener.onSplashClickEyeClose();
                    }
                } else {
                    close(1);
                }
            }
        };
    }

    public View getSplashView() {
        return view;
    }

    /** No own small-window size: callers use theirs. */
    public int[] getSplashClickEyeSizeToDp() {
        return null;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void setSplashClickEyeListener(SplashClickEyeListener listener) {
        clickEyeListener = listener;
    }

    public void showSplashView(ViewGroup container) {
        if (container == null || closed) {
            return;
        }
        view.detach();
        container.addView(view);
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSplashAdShow(CSJSplashAd.this);
                }
                StandIn.postDelayed(countdown, StandIn.PLAY_MS);
            }
        });
    }

    /** Moves the splash view into the given group as the small window. */
    public void showSplashClickEyeView(ViewGroup group) {
        if (group == null) {
            return;
        }
        view.detach();
        inClickEye = true;
        group.addView(view);
    }

    private void close(int closeType) {
        if (closed) {
            return;
        }
        closed = true;
        StandIn.cancel(countdown);
        if (listener != null) {
            listener.onSplashAdClose(this, closeType);
        }
        if (clickEyeListener != null) {
            clickEyeListener.onSplashClickEyeReadyToShow(this);
        }
    }
}
