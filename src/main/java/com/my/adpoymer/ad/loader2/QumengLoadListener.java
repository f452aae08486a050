/*
 * Handles the result of a type-1 Qumeng request that NativeAdLoader issues. A loaded ad object
 * prices the item when its eCPM is positive. It is then bound into a new FrameLayout, which
 * becomes the item's only view, with a QumengEventListener attached for exposure and click
 * reports. A null ad object or a failure clears the selected flag and reports a failure code. The
 * shared config's ids are rewritten before each onLoadResult. QumengEventListener reads this
 * listener's package-visible fields.
 */
package com.my.adpoymer.ad.loader2;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.hailiang.advlib.core.AdRequestParam;
import com.hailiang.advlib.core.IMultiAdObject;
import com.my.adpoymer.interfaces.AdLoadCallback;
import com.my.adpoymer.interfaces.NativeKeepListener;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.BidInfo;
import com.my.adpoymer.util.AdUtils;

import java.util.ArrayList;
import java.util.List;

class QumengLoadListener implements AdRequestParam.ADLoadListener {

    final NativeAdLoader outer;
    final BidInfo.BidItem item;
    final AdConfig2.AdSpaceConfig config;
    final int type;
    final Context context;
    final NativeKeepListener listener;
    final AdLoadCallback callback;

    /**
     * i is the ad format type, and it is used only in AdUtils.toPlatformId.
     */
    QumengLoadListener(NativeAdLoader nativeAdLoader, BidInfo.BidItem bidItem, AdConfig2.AdSpaceConfig spaceConfig, int i, Context context, NativeKeepListener keepListener, AdLoadCallback loadCallback) {
        this.outer = nativeAdLoader;
        this.item = bidItem;
        this.config = spaceConfig;
        this.type = i;
        this.context = context;
        this.listener = keepListener;
        this.callback = loadCallback;
    }

    @Override
    public void onADLoaded(IMultiAdObject iMultiAdObject) {
        if (iMultiAdObject != null) {
            item.setSelected(true);
            config.setAppId(item.getAdId());
            config.setAdSpaceId(item.getTagId());
            config.setPlatformId(AdUtils.toPlatformId(item.getPlatformId(), type));
            config.setUniqueId(item.getLabel());
            // A zero or negative eCPM keeps the bid price and leaves the ready flag unchanged.
            if (iMultiAdObject.getECPM() > 0) {
                item.setPrice(iMultiAdObject.getECPM());
                config.setSortIndex(iMultiAdObject.getECPM());
                item.setReady(true);
            }
            FrameLayout frameLayout = new FrameLayout(context);
            // -1 and -2 are the Android MATCH_PARENT and WRAP_CONTENT values, so the container
            // fills the width and wraps its content in height.
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
            List<View> data = new ArrayList<>();
            data.add(frameLayout);
            // The binding must happen before item.setViews stores the container, so the caller receives a
            // view already wired for events.
            iMultiAdObject.bindView(frameLayout, new QumengEventListener(this));
            item.setViews(data);
            // The rank is fixed at 1 because a single ad object is loaded.
            item.setRank(1);
            listener.onAdReceived();
            config.setAppId(item.getAdId());
            config.setAdSpaceId(item.getTagId());
            config.setPlatformId(AdUtils.toPlatformId(item.getPlatformId(), type));
            config.setUniqueId(item.getLabel());
            callback.onLoadResult(config, item.getPrice(), 1, "0");
        } else {
            item.setSelected(false);
            config.setAppId(item.getAdId());
            config.setAdSpaceId(item.getTagId());
            config.setPlatformId(AdUtils.toPlatformId(item.getPlatformId(), type));
            config.setUniqueId(item.getLabel());
            // A null ad object is reported as a failure with "20001".
            callback.onLoadResult(config, item.getPrice(), 1, "" + 20001);
        }

    }

    @Override
    public void onAdFailed(String s) {
        item.setSelected(false);
        config.setAppId(item.getAdId());
        config.setAdSpaceId(item.getTagId());
        config.setPlatformId(AdUtils.toPlatformId(item.getPlatformId(), type));
        config.setUniqueId(item.getLabel());
        // The SDK's failure string is passed through unchanged as the result code.
        callback.onLoadResult(config, item.getPrice(), 1, "" + s);
    }

}
