// Stand-in for the TopOn mediation host's custom-adapter API (com.anythink): a plain replacement so the project's adapters run; not the vendor's code.
package com.anythink.interstitial.unitgroup.api;

import android.app.Activity;

import com.anythink.core.api.ATBaseAdAdapter;

/** Base of a custom interstitial adapter. */
public abstract class CustomInterstitialAdapter extends ATBaseAdAdapter {

    /** What an interstitial reports once shown; the host (example or test) implements it. */
    public interface EventListener {
        void onInterstitialAdShow();

        void onInterstitialAdClicked();

        void onInterstitialAdVideoError(String errorCode, String errorMsg);

        void onInterstitialAdClose();
    }

    protected EventListener mImpressListener;

    public void setEventListener(EventListener listener) {
        mImpressListener = listener;
    }

    public abstract boolean isAdReady();

    public abstract void show(Activity activity);
}
