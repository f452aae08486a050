// Stand-in for the CSJ ad SDK's mediation custom-adapter API (com.bytedance.sdk.openadsdk.mediation): a plain replacement so the project's code runs; not the vendor's code.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.banner;

import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomLoader;

public abstract class MediationCustomBannerLoader extends MediationCustomLoader {
    public abstract View getAdView();

    public void callBannerAdShow() {
        dispatch("callBannerAdShow");
    }

    public void callBannerAdClick() {
        dispatch("callBannerAdClick");
    }

    public void callBannerAdClosed() {
        dispatch("callBannerAdClosed");
    }
}
