package com.my.adpoymer.ad.loader2;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * Dislike handler for a Toutiao batch. The selected index i is used directly as a position in the
 * ads list.
 */
class ToutiaoDislikeListener implements TTAdDislike.DislikeInteractionCallback {

    final ToutiaoExpressListener expressListener;
    final List ads;

    ToutiaoDislikeListener(ToutiaoExpressListener listener, List ads) {
        this.expressListener = listener;
        this.ads = ads;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onSelected(int i, String s, boolean enforce) {
        expressListener.listener.onAdClose(((TTNativeExpressAd) ads.get(i)).getExpressAdView());
    }

    @Override
    public void onCancel() {

    }

}
