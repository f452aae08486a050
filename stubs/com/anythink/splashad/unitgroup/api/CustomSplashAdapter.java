// Stand-in for the TopOn mediation host's custom-adapter API (com.anythink): a plain replacement so the project's adapters run; not the vendor's code.
package com.anythink.splashad.unitgroup.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATBaseAdAdapter;

/** Base of a custom splash adapter; the host shows it into its own container. */
public abstract class CustomSplashAdapter extends ATBaseAdAdapter {

    /** What a splash reports once shown; the host (example or test) implements it. */
    public interface EventListener {
        void onSplashAdShow();

        void onSplashAdClicked();

        void onSplashAdDismiss();
    }

    protected EventListener mImpressionListener;

    public void setEventListener(EventListener listener) {
        mImpressionListener = listener;
    }

    public abstract boolean isAdReady();

    public abstract void show(Activity activity, ViewGroup container);
}
