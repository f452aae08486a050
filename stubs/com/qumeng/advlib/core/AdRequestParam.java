// Stand-in for the Qumeng ad SDK (com.qumeng.advlib): a plain replacement so the project's code runs; not the vendor's code.
package com.qumeng.advlib.core;

import android.os.Bundle;

/** One ad request: slot id, ad type (2 interstitial, 3 native, 4 reward video, 6 splash) and its listener. */
public class AdRequestParam {
    private final Builder builder;

    private AdRequestParam(Builder builder) {
        this.builder = builder;
    }

    public String getAdslotID() {
        return builder.adslotID;
    }

    public int getAdType() {
        return builder.adType;
    }

    public ADLoadListener getAdLoadListener() {
        return builder.adLoadListener;
    }

    public interface ADLoadListener {
        void onADLoaded(IMultiAdObject ad);

        void onAdFailed(String msg);
    }

    public interface ADInteractionListener {
        void onADExposed();

        void onAdClick();

        void onAdClose(Bundle bundle);

        void onAdFailed(String msg);
    }

    public interface ADRewardVideoListener {
        void onAdShow(Bundle bundle);

        void onAdClick(Bundle bundle);

        void onVideoComplete(Bundle bundle);

        void onReward(Bundle bundle);

        void onSkippedVideo(Bundle bundle);

        void onAdClose(Bundle bundle);

        void onVideoError(Bundle bundle);
    }

    public static class Builder {
        private String adslotID;
        private int adType;
        private ADLoadListener adLoadListener;

        public Builder adslotID(String adslotID) {
            this.adslotID = adslotID;
            return this;
        }

        public Builder adType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder extraBundle(Bundle extraBundle) {
            return this;
        }

        public Builder adLoadListener(ADLoadListener adLoadListener) {
            this.adLoadListener = adLoadListener;
            return this;
        }

        public AdRequestParam build() {
            return new AdRequestParam(this);
        }
    }
}
