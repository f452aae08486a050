/*
 * Relays the events of one loaded Kuaishou feed ad to the caller's NativeKeepListener and reports
 * clicks and exposures through AdEventReporter. It reads item, config, type and the listener
 * directly from the KsFeedListener that created it. That config object is shared with the loader
 * and its other callbacks, so each event rewrites the config's ids before it reports.
 */
package com.my.adpoymer.ad.loader2;

import com.kwad.sdk.api.KsFeedAd;
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.view.AdEventReporter;

class KsFeedInteractionListener implements KsFeedAd.AdInteractionListener {

    final KsFeedListener feedListener;
    final KsFeedAd feedAd;

    /**
     * One instance is attached to each ad in the batch, and feedAd is kept so that a dislike can
     * return the view of that ad.
     */
    KsFeedInteractionListener(KsFeedListener listener, KsFeedAd feedAd) {
        this.feedListener = listener;
        this.feedAd = feedAd;
    }

    @Override
    public void onAdClicked() {
        feedListener.listener.onAdClick();
        // 点击
        feedListener.config.setAppId(feedListener.item.getAdId());
        feedListener.config.setAdSpaceId(feedListener.item.getTagId());
        feedListener.config.setPlatformId(AdUtils.toPlatformId(feedListener.item.getPlatformId(), feedListener.type));
        feedListener.config.setUniqueId(feedListener.item.getLabel());
        // Unlike onAdShow, this does not refresh the sort index, so the click report carries
        // whatever sort index the shared config last held.
        AdEventReporter.reportAdEventNoView(feedListener.outer.context, feedListener.config, 3, "0");
    }

    @Override
    public void onAdShow() {
        feedListener.listener.onAdDisplay("");
        // 曝光
        feedListener.config.setAppId(feedListener.item.getAdId());
        feedListener.config.setAdSpaceId(feedListener.item.getTagId());
        feedListener.config.setSortIndex(feedListener.item.getPrice());
        feedListener.config.setPlatformId(AdUtils.toPlatformId(feedListener.item.getPlatformId(), feedListener.type));
        feedListener.config.setUniqueId(feedListener.item.getLabel());
        AdEventReporter.reportAdEventNoView(feedListener.outer.context, feedListener.config, 2, "0");
    }

    @Override
    public void onDislikeClicked() {
        // The view is fetched again from the ad using the listener's context, and the caller
        // receives it as the closed view.
        feedListener.listener.onAdClose(feedAd.getFeedView(feedListener.context));
    }

    @Override
    public void onDownloadTipsDialogShow() {

    }

    @Override
    public void onDownloadTipsDialogDismiss() {

    }


}
