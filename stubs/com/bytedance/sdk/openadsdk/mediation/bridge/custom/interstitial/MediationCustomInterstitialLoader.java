// Stand-in for the CSJ ad SDK's mediation custom-adapter API (com.bytedance.sdk.openadsdk.mediation): a plain replacement so the project's code runs; not the vendor's code.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.interstitial;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomLoader;

public abstract class MediationCustomInterstitialLoader extends MediationCustomLoader {
    public abstract void showAd(Activity activity);

    public void callInterstitialShow() {
        dispatch("callInterstitialShow");
    }

    public void callInterstitialAdClick() {
        dispatch("callInterstitialAdClick");
    }

    public void callInterstitialClosed() {
        dispatch("callInterstitialClosed");
    }
}
