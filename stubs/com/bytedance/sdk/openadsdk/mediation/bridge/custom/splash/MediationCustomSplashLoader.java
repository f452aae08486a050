// Stand-in for the CSJ ad SDK's mediation custom-adapter API (com.bytedance.sdk.openadsdk.mediation): a plain replacement so the project's code runs; not the vendor's code.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash;

import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomLoader;

public abstract class MediationCustomSplashLoader extends MediationCustomLoader {
    public abstract void showAd(ViewGroup container);

    public void callSplashAdShow() {
        dispatch("callSplashAdShow");
    }

    public void callSplashAdClicked() {
        dispatch("callSplashAdClicked");
    }

    public void callSplashAdSkip() {
        dispatch("callSplashAdSkip");
    }

    public void callSplashAdDismiss() {
        dispatch("callSplashAdDismiss");
    }
}
