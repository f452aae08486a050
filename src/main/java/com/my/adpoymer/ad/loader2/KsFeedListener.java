/*
 * Handles the result of a Kuaishou feed request that NativeAdLoader starts only for type 1. On
 * success it prices the bid item from the first ad, stores one feed view per returned ad on the
 * item, and attaches a KsFeedInteractionListener to each ad for later clicks, shows and dislikes.
 * Both success and failure fill in the shared config's ids and then call
 * AdLoadCallback.onLoadResult. KsFeedInteractionListener reads this listener's package-visible
 * fields directly.
 */
package com.my.adpoymer.ad.loader2;

import android.content.Context;
import android.view.View;

import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.my.adpoymer.interfaces.AdLoadCallback;
import com.my.adpoymer.interfaces.NativeKeepListener;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.BidInfo;
import com.my.adpoymer.util.AdUtils;

import java.util.ArrayList;
import java.util.List;

class KsFeedListener implements KsLoadManager.FeedAdListener {

    final NativeAdLoader outer;
    final BidInfo.BidItem item;
    final AdConfig2.AdSpaceConfig config;
    final int type;
    final AdLoadCallback callback;
    final Context context;
    final NativeKeepListener listener;

    /**
     * i is the ad format type that is passed on to AdUtils.toPlatformId. The loader builds this
     * listener only with type 1.
     */
    KsFeedListener(NativeAdLoader nativeAdLoader, BidInfo.BidItem bidItem, AdConfig2.AdSpaceConfig spaceConfig, int i, AdLoadCallback loadCallback, Context context, NativeKeepListener keepListener) {
        this.outer = nativeAdLoader;
        this.item = bidItem;
        this.config = spaceConfig;
        this.type = i;
        this.callback = loadCallback;
        this.context = context;
        this.listener = keepListener;
    }

    @Override
    public void onError(int i, String s) {
        // Clearing the selected flag marks the item as not loaded. The SDK error code is sent as a
        // string, so code 5 becomes "5".
        item.setSelected(false);
        config.setAppId(item.getAdId());
        config.setAdSpaceId(item.getTagId());
        config.setPlatformId(AdUtils.toPlatformId(item.getPlatformId(), type));
        config.setUniqueId(item.getLabel());
        callback.onLoadResult(config, item.getPrice(), 1, "" + i);
    }

    @Override
    public void onFeedAdLoad(List<KsFeedAd> list) {
        // A null or empty list is a failed load with "20001", as in the other Kuaishou loads.
        if (list == null || list.isEmpty()) {
            onError(20001, "");
            return;
        }
        item.setSelected(true);
        List<View> data = new ArrayList<>();
        // Only the first ad's eCPM prices the whole item. An eCPM of 0 means no price, so
        // item.getPrice() and the ready flag keep their bid values.
        if (list != null && list.get(0).getECPM() != 0) {
            item.setPrice(list.get(0).getECPM());
            config.setSortIndex(list.get(0).getECPM());
            item.setReady(true);
        }
        item.setRank(1);
        // Views are collected in list order. Each ad gets its own interaction listener so that a
        // dislike hands back that ad's view.
        for (int i = 0; i < list.size(); i++) {
            KsFeedAd feedAd = list.get(i);
            data.add(feedAd.getFeedView(context));
            list.get(i).setAdInteractionListener(new KsFeedInteractionListener(this, feedAd));
        }
        item.setViews(data);
        listener.onAdReceived();
        // The ids are written right before the report so that it carries this item's values, even
        // after other callbacks on the shared config have changed them.
        config.setAppId(item.getAdId());
        config.setAdSpaceId(item.getTagId());
        config.setPlatformId(AdUtils.toPlatformId(item.getPlatformId(), type));
        config.setUniqueId(item.getLabel());
        callback.onLoadResult(config, item.getPrice(), 1, "0");
    }


}
