/*
 * Handles clicks, shows and render results for the ads of one Toutiao express batch.
 * ToutiaoExpressListener creates one instance per ad but gives every instance the same ads list
 * and the same views list. Rendered views therefore collect in one shared list, which is stored on
 * the item. Each successful render stores that list, notifies the caller and reports "0". A batch
 * where all three ads render gives three onLoadResult calls, and the item holds 1, then 2, then 3
 * views.
 */
package com.my.adpoymer.ad.loader2;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.view.AdEventReporter;

import java.util.List;

class ToutiaoExpressInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {

    final ToutiaoExpressListener expressListener;
    /**
     * ads holds the whole batch, not just this instance's ad, so a shown view can be traced back
     * to its ad.
     */
    final List ads;
    /**
     * views is shared by all instances of the batch and holds views in render-completion order.
     */
    final List views;

    ToutiaoExpressInteractionListener(ToutiaoExpressListener listener, List ads, List views) {
        this.expressListener = listener;
        this.ads = ads;
        this.views = views;
    }

    @Override
    public void onAdClicked(View view, int i) {
        expressListener.listener.onAdClick();
        // 点击
        expressListener.config.setAppId(expressListener.item.getAdId());
        expressListener.config.setAdSpaceId(expressListener.item.getTagId());
        expressListener.config.setPlatformId(AdUtils.toPlatformId(expressListener.item.getPlatformId(), expressListener.type));
        expressListener.config.setUniqueId(expressListener.item.getLabel());
        AdEventReporter.reportAdEventNoView(expressListener.outer.context, expressListener.config, 3, "0");
    }

    @Override
    public void onAdShow(View view, int i) {
        expressListener.listener.onAdDisplay("");
        // 曝光
        expressListener.config.setAppId(expressListener.item.getAdId());
        expressListener.config.setAdSpaceId(expressListener.item.getTagId());
        expressListener.config.setPlatformId(AdUtils.toPlatformId(expressListener.item.getPlatformId(), expressListener.type));
        expressListener.config.setUniqueId(expressListener.item.getLabel());
        try {
            // The SDK's int argument is the ad type, so the shown ad is matched by its view. The mediation
            // eCPM chain may throw, so failures are only logged and the report still goes out.
            for (Object o : ads) {
                TTNativeExpressAd ad = (TTNativeExpressAd) o;
                // The sort index changes only for an ad whose view is the one shown and whose show
                // eCPM is non-null. Otherwise the sort index keeps its last value.
                if (ad.getExpressAdView() == view && ad.getMediationManager().getShowEcpm().getEcpm() != null) {
                    expressListener.config.setSortIndex(AdUtils.parseEcpm(ad.getMediationManager().getShowEcpm().getEcpm()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdEventReporter.reportAdEventNoView(expressListener.outer.context, expressListener.config, 2, "0");
    }

    @Override
    public void onRenderSuccess(View view, float v, float v1) {
        // The same list object is stored again on each render, so the item always sees every view
        // rendered so far.
        views.add(view);
        expressListener.item.setViews(views);
        expressListener.listener.onAdReceived();
        expressListener.config.setAppId(expressListener.item.getAdId());
        expressListener.config.setAdSpaceId(expressListener.item.getTagId());
        expressListener.config.setPlatformId(AdUtils.toPlatformId(expressListener.item.getPlatformId(), expressListener.type));
        expressListener.config.setUniqueId(expressListener.item.getLabel());
        expressListener.callback.onLoadResult(expressListener.config, expressListener.item.getPrice(), 1, "0");
    }

    @Override
    public void onRenderFail(View view, String s, int i) {

    }

}
