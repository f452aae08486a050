package com.my.adpoymer.ad.loader2;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * Dislike handler for one ad of a Toutiao batch: a chosen reason closes that ad's view.
 */
class ToutiaoDislikeListener implements TTAdDislike.DislikeInteractionCallback {

    final ToutiaoExpressListener expressListener;
    final TTNativeExpressAd ad;

    ToutiaoDislikeListener(ToutiaoExpressListener listener, TTNativeExpressAd ad) {
        this.expressListener = listener;
        this.ad = ad;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onSelected(int i, String s, boolean enforce) {
        expressListener.listener.onAdClose(ad.getExpressAdView());
    }

    @Override
    public void onCancel() {

    }

}
