package com.my.adpoymer.adapter.csj.adx;

import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.my.adpoymer.adapter.csj.ThreadUtils;
import com.my.adpoymer.edimob.view.MobAdView;

/**
 * Express native ad around one view of the own native manager; the mediation shows that view.
 */
public class AdxNativeExpressAd extends MediationCustomNativeAd {
    private MobAdView mobAdView;

    public AdxNativeExpressAd(MobAdView adView) {
        this.mobAdView = adView;
        setExpressAd(true);
    }

    @Override
    public View getExpressView() {
        return mobAdView;
    }

    @Override
    public void render() {
        super.render();
        // MobAdView.render fills and animates views, so it runs on the UI thread.
        ThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                if (mobAdView != null) {
                    mobAdView.render();
                }
            }
        });
    }
}
