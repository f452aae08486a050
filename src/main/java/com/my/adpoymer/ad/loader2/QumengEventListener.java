/*
 * Forwards the exposure and click events of a bound Qumeng ad to the caller's listener and reports
 * them through AdEventReporter. It reads item, config, type, the keep listener and the loader's
 * context from the QumengLoadListener that created it. The config it writes is the one shared with
 * the loader.
 */
package com.my.adpoymer.ad.loader2;

import com.hailiang.advlib.core.IMultiAdObject;
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.view.AdEventReporter;

class QumengEventListener implements IMultiAdObject.ADEventListener {

    final QumengLoadListener loadListener;

    QumengEventListener(QumengLoadListener listener) {
        this.loadListener = listener;
    }

    @Override
    public void onADExposed() {
        loadListener.listener.onAdDisplay("");
        // 曝光
        loadListener.config.setAppId(loadListener.item.getAdId());
        loadListener.config.setAdSpaceId(loadListener.item.getTagId());
        // The item's price is the shown price that the display report carries.
        loadListener.config.setSortIndex(loadListener.item.getPrice());
        loadListener.config.setPlatformId(AdUtils.toPlatformId(loadListener.item.getPlatformId(), loadListener.type));
        loadListener.config.setUniqueId(loadListener.item.getLabel());
        AdEventReporter.reportAdEventNoView(loadListener.outer.context, loadListener.config, 2, "0");
    }

    @Override
    public void onAdClick() {
        loadListener.listener.onAdClick();
        // 点击
        loadListener.config.setAppId(loadListener.item.getAdId());
        loadListener.config.setAdSpaceId(loadListener.item.getTagId());
        loadListener.config.setPlatformId(AdUtils.toPlatformId(loadListener.item.getPlatformId(), loadListener.type));
        loadListener.config.setUniqueId(loadListener.item.getLabel());
        // The click report does not refresh the sort index, so it carries the value left by the
        // load or by the last exposure.
        AdEventReporter.reportAdEventNoView(loadListener.outer.context, loadListener.config, 3, "0");
    }

    /**
     * A failure after binding is ignored, because the load result has already been reported.
     */
    @Override
    public void onAdFailed(String s) {

    }

}
