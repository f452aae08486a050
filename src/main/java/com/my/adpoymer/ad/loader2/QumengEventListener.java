package com.my.adpoymer.ad.loader2;

import com.hailiang.advlib.core.IMultiAdObject;
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.view.AdEventReporter;

/**
 * Forwards Qumeng exposure and click events using the state held by the QumengLoadListener.
 */
class QumengEventListener implements IMultiAdObject.ADEventListener {

    final QumengLoadListener loadListener;

    QumengEventListener(QumengLoadListener listener) {
        this.loadListener = listener;
    }

    @Override
    public void onADExposed() {
        loadListener.listener.onAdDisplay("");
        // 曝光
        loadListener.config.b(loadListener.item.c());
        loadListener.config.a(loadListener.item.n());
        // This write is replaced by the network code on the next line before the report.
        loadListener.config.d(loadListener.item.o());
        loadListener.config.d(AdUtils.toPlatformId(loadListener.item.q(), loadListener.type));
        loadListener.config.f(loadListener.item.g());
        AdEventReporter.reportAdEventNoView(loadListener.outer.context, loadListener.config, 2, "0");
    }

    @Override
    public void onAdClick() {
        loadListener.listener.onAdClick();
        // 点击
        loadListener.config.b(loadListener.item.c());
        loadListener.config.a(loadListener.item.n());
        loadListener.config.d(AdUtils.toPlatformId(loadListener.item.q(), loadListener.type));
        loadListener.config.f(loadListener.item.g());
        AdEventReporter.reportAdEventNoView(loadListener.outer.context, loadListener.config, 3, "0");
    }

    @Override
    public void onAdFailed(String s) {

    }

}
