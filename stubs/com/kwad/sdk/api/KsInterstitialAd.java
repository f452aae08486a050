// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): a plain replacement so the project's code runs; not the vendor's code.
// showInterstitialAd puts the ad over the activity and fires onAdShow, onVideoPlayStart and
// onVideoPlayEnd; clicking it fires onAdClicked, its close mark onAdClosed and onPageDismiss.
package com.kwad.sdk.api;

import android.app.Activity;

public class KsInterstitialAd {
    private final long posId;
    private final int index;
    private final int ecpm = KsAdSDK.getEcpm();
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }

    KsInterstitialAd(long posId, int index) {
        this.posId = posId;
        this.index = index;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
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

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        final AdInteractionListener l = listener;
        StandIn.overlay(activity, StandIn.title(posId, index), new Runnable() {
            @Override
            public void run() {
                l.onAdClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                l.onAdClosed();
                l.onPageDismiss();
            }
        }, new Runnable() {
            @Override
            public void run() {
                l.onAdShow();
                l.onVideoPlayStart();
                l.onVideoPlayEnd();
            }
        });
    }
}
