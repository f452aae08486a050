// Stand-in for the TopOn mediation host's custom-adapter API (com.anythink): a plain replacement so the project's adapters run; not the vendor's code.
package com.anythink.banner.unitgroup.api;

import android.view.View;

import com.anythink.core.api.ATBaseAdAdapter;

/** Base of a custom banner adapter; the host shows getBannerView() after a load. */
public abstract class CustomBannerAdapter extends ATBaseAdAdapter {

    /** What a banner reports once shown; the host (example or test) implements it. */
    public interface EventListener {
        void onBannerAdShow();

        void onBannerAdClicked();

        void onBannerAdClose();
    }

    protected EventListener mImpressionEventListener;

    public void setEventListener(EventListener listener) {
        mImpressionEventListener = listener;
    }

    public abstract View getBannerView();
}
