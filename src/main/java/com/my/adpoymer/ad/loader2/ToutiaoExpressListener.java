/*
 * Receives the Toutiao express ad batch that NativeAdLoader requests. On success it marks the item
 * selected, sets its rank to 1 and prices it with the maximum from the scoredList that the
 * mediation slot carries. It then wires each ad with a ToutiaoExpressInteractionListener and a
 * ToutiaoDislikeListener and starts rendering. The load result is reported later, once per
 * rendered ad, from ToutiaoExpressInteractionListener.onRenderSuccess. Errors clear the selected
 * flag and report the SDK code.
 */
package com.my.adpoymer.ad.loader2;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.my.adpoymer.interfaces.AdLoadCallback;
import com.my.adpoymer.interfaces.NativeKeepListener;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.BidInfo;
import com.my.adpoymer.model.ScoredItemList;
import com.my.adpoymer.util.AdUtils;

import java.util.ArrayList;
import java.util.List;

class ToutiaoExpressListener implements TTAdNative.NativeExpressAdListener {

    final NativeAdLoader outer;
    final BidInfo.BidItem item;
    final AdConfig2.AdSpaceConfig config;
    final int type;
    final AdLoadCallback callback;
    /**
     * This is the same ScoredItemList object that the loader passed as the slot's "prices" extra.
     */
    final ScoredItemList scoredList;
    final NativeKeepListener listener;

    ToutiaoExpressListener(NativeAdLoader nativeAdLoader, BidInfo.BidItem bidItem, AdConfig2.AdSpaceConfig spaceConfig, int i, AdLoadCallback loadCallback, ScoredItemList itemList, NativeKeepListener keepListener) {
        this.outer = nativeAdLoader;
        this.item = bidItem;
        this.config = spaceConfig;
        this.type = i;
        this.callback = loadCallback;
        this.scoredList = itemList;
        this.listener = keepListener;
    }

    @Override
    public void onError(int i, String s) {
        item.setSelected(false);
        config.setAppId(item.getAdId());
        config.setAdSpaceId(item.getTagId());
        config.setPlatformId(AdUtils.toPlatformId(item.getPlatformId(), type));
        config.setUniqueId(item.getLabel());
        callback.onLoadResult(config, item.getPrice(), 1, "" + i);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        // A null or empty list is a failed load with "20001".
        if (list == null || list.isEmpty()) {
            onError(20001, "");
            return;
        }
        item.setSelected(true);
        item.setRank(1);
        // The price is read once, at load time, from whatever prices the list holds at that
        // moment.
        item.setPrice(AdUtils.getMaxPrice(scoredList));
        // One list is shared by every interaction listener in the batch, so the views from
        // separate renders end up together on the item.
        List data = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            final TTNativeExpressAd ad = list.get(i);
            ad.setExpressInteractionListener(new ToutiaoExpressInteractionListener(this, list, data));
            // The dislike callback requires the loader's context to be an Activity. Any other
            // context makes this cast throw ClassCastException.
            ad.setDislikeCallback((Activity) outer.context, new ToutiaoDislikeListener(this, ad));
            // Rendering finishes later, and its outcome arrives through the interaction listener's
            // onRenderSuccess or onRenderFail.
            ad.render();
        }

    }


}
