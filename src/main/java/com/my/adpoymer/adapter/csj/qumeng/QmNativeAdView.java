/*
 * Wraps a loaded IMultiAdObject as an express native ad for the mediation SDK by handing it to a
 * self-drawn TTQMAdView. The constructor builds the view from the given type and AdSpaceConfig,
 * and getExpressView exposes it. render runs the base render first and then the view's own. Click,
 * display and close events from the view become callAdClick, callAdShow and callDislikeShow.
 */
package com.my.adpoymer.adapter.csj.qumeng;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.hailiang.advlib.core.IMultiAdObject;
import com.my.adpoymer.adapter.csj.views.feed.TTQMAdView;
import com.my.adpoymer.interfaces.NativeListener;
import com.my.adpoymer.model.AdConfig2.AdSpaceConfig;

import java.util.List;

public class QmNativeAdView extends MediationCustomNativeAd {
    private TTQMAdView ttqmAdView;

    public QmNativeAdView(Context context, IMultiAdObject qmNativeAd, int type, AdSpaceConfig mConfig) {
        setExpressAd(true);
        ttqmAdView = new TTQMAdView(context, mConfig, qmNativeAd, type, new NativeListener() {
            @Override
            public void onAdReceived(List list) {

            }


            @Override
            public void onAdFailed(String message) {

            }

            @Override
            public void onAdClick() {
                callAdClick();
            }

            @Override
            public void onAdDisplay() {
                callAdShow();
            }

            @Override
            public void onADClosed(View view) {
                // Closing the view is reported as a dislike, not as a separate close event.
                callDislikeShow();
            }

            @Override
            public void OnAdViewReceived(List<? extends View> list) {

            }
        });

    }


    @Override
    public View getExpressView() {
        return ttqmAdView;
    }

    @Override
    public void render() {
        super.render();
        if (ttqmAdView != null) {
            ttqmAdView.render();
        }
    }


}
