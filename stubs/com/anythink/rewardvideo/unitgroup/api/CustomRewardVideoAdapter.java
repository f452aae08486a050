// Stand-in for the TopOn mediation host's custom-adapter API (com.anythink): a plain replacement so the project's adapters run; not the vendor's code.
package com.anythink.rewardvideo.unitgroup.api;

import android.app.Activity;

import com.anythink.core.api.ATBaseAdAdapter;

/** Base of a custom reward video adapter. */
public abstract class CustomRewardVideoAdapter extends ATBaseAdAdapter {

    /** What a reward video reports once shown; the host (example or test) implements it. */
    public interface EventListener {
        void onRewardedVideoAdPlayStart();

        void onRewardedVideoAdPlayClicked();

        void onRewardedVideoAdPlayEnd();

        void onRewardedVideoAdPlayFailed(String errorCode, String errorMsg);

        void onReward();

        void onRewardedVideoAdClosed();
    }

    protected EventListener mImpressionListener;

    public void setEventListener(EventListener listener) {
        mImpressionListener = listener;
    }

    public abstract boolean isAdReady();

    public abstract void show(Activity activity);
}
