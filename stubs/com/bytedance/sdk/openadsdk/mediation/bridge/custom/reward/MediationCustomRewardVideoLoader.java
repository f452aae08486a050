// Stand-in for the CSJ ad SDK's mediation custom-adapter API (com.bytedance.sdk.openadsdk.mediation): a plain replacement so the project's code runs; not the vendor's code.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;

public abstract class MediationCustomRewardVideoLoader extends MediationCustomLoader {
    public abstract void showAd(Activity activity);

    public void callAdVideoCache() {
        dispatch("callAdVideoCache");
    }

    public void callRewardVideoAdShow() {
        dispatch("callRewardVideoAdShow");
    }

    public void callRewardVideoAdClick() {
        dispatch("callRewardVideoAdClick");
    }

    public void callRewardVideoComplete() {
        dispatch("callRewardVideoComplete");
    }

    public void callRewardVideoError() {
        dispatch("callRewardVideoError");
    }

    public void callRewardVideoSkippedVideo() {
        dispatch("callRewardVideoSkippedVideo");
    }

    public void callRewardVideoRewardVerify(MediationRewardItem item) {
        dispatch("callRewardVideoRewardVerify", item);
    }

    public void callRewardVideoAdClosed() {
        dispatch("callRewardVideoAdClosed");
    }
}
