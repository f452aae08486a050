// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): a plain replacement so the project's code runs; not the vendor's code.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A full-screen video ad of the stand-in: shown over the activity's content, it reports the show,
 * "plays" for StandIn.PLAY_MS, then reports the completion; a tap is a click, and the close button
 * skips an unfinished video and closes.
 */
abstract class StandInVideoAd extends StandInAd {
    /** The callbacks that both video ads' listeners have. */
    interface Listener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    Listener listener;
    private StandInAdView view;
    private boolean complete;
    private final Runnable playEnd = new Runnable() {
        @Override
        public void run() {
            complete = true;
            if (listener != null) {
                onComplete();
            }
        }
    };

    StandInVideoAd(AdSlot slot) {
        super(slot, 0);
    }

    /** Tells the (set) listener that the video played to its end. */
    void onComplete() {
        listener.onVideoComplete();
    }

    void show(Activity activity) {
        if (activity == null || view != null) {
            return;
        }
        view = newView(activity);
        view.onClick = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }
        };
        view.onClose = new Runnable() {
            @Override
            public void run() {
                StandIn.cancel(playEnd);
                view.detach();
                if (listener != null) {
                    if (!complete) {
                        listener.onSkippedVideo();
                    }
                    listener.onAdClose();
                }
            }
        };
        View content = activity.findViewById(android.R.id.content);
        ViewGroup parent = content instanceof ViewGroup ? (ViewGroup) content : (ViewGroup) activity.getWindow().getDecorView();
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                }
                StandIn.postDelayed(playEnd, StandIn.PLAY_MS);
            }
        });
    }
}
