// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): a plain replacement so the project's code runs; not the vendor's code.
// showRewardVideoAd puts the ad over the activity and fires onVideoPlayStart, onVideoPlayEnd and
// onRewardVerify; clicking it fires onAdClicked and its close mark onPageDismiss. One show per ad.
package com.kwad.sdk.api;

import android.app.Activity;

public class KsRewardVideoAd {
    private final long posId;
    private final int index;
    private final int ecpm = KsAdSDK.getEcpm();
    private RewardAdInteractionListener listener;
    private boolean shown;

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoSkipToEnd(long playDuration);

        void onVideoPlayStart();

        void onRewardVerify();

        void onRewardStepVerify(int taskType, int currentTaskStatus);

        void onExtraRewardVerify(int extraRewardType);
    }

    KsRewardVideoAd(long posId, int index) {
        this.posId = posId;
        this.index = index;
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public int getECPM() {
        return ecpm;
    }

    /** The price this ad won at (the win notice); kept for whoever reads it. */
    public int bidEcpm = -1;

    public void setBidEcpm(int price) {
        bidEcpm = price;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        if (shown) {
            return;
        }
        shown = true;
        final RewardAdInteractionListener l = listener;
        StandIn.overlay(activity, StandIn.title(posId, index), new Runnable() {
            @Override
            public void run() {
                l.onAdClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                l.onPageDismiss();
            }
        }, new Runnable() {
            @Override
            public void run() {
                l.onVideoPlayStart();
                l.onVideoPlayEnd();
                l.onRewardVerify();
            }
        });
    }
}
