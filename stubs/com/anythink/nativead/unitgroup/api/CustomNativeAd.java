// Stand-in for the TopOn mediation host's custom-adapter API (com.anythink): a plain replacement so the project's adapters run; not the vendor's code.
package com.anythink.nativead.unitgroup.api;

import android.view.View;

import com.anythink.nativead.api.ATNativePrepareInfo;

/** One native ad an adapter loaded; the host reads its material, prepares its view and hears its events. */
public abstract class CustomNativeAd {

    /** What a native ad reports once bound; the host (example or test) implements it. */
    public interface EventListener {
        void onAdImpressed();

        void onAdClicked();

        void onAdDislikeClick();
    }

    private EventListener eventListener;

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public abstract String getTitle();

    public abstract String getDescriptionText();

    public abstract String getIconImageUrl();

    public abstract String getMainImageUrl();

    public abstract String getAdFrom();

    public abstract int getNativeAdInteractionType();

    public abstract boolean isNativeExpress();

    public abstract View getAdMediaView(Object... args);

    public abstract void prepare(View view, ATNativePrepareInfo nativePrepareInfo);

    public final void notifyAdImpression() {
        if (eventListener != null) {
            eventListener.onAdImpressed();
        }
    }

    public final void notifyAdClicked() {
        if (eventListener != null) {
            eventListener.onAdClicked();
        }
    }

    public final void notifyAdDislikeClick() {
        if (eventListener != null) {
            eventListener.onAdDislikeClick();
        }
    }
}
