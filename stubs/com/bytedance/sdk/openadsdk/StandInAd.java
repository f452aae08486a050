// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): a plain replacement so the project's code runs; not the vendor's code.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

/** Content (made from the request's code id and an index), eCPM, interaction type and dislike common to the stand-in's ad objects. */
abstract class StandInAd {
    final AdSlot slot;
    final String title;
    final String description;
    final String imageUrl;
    private final MediationBaseManager mediationManager = new MediationBaseManager();
    TTAdDislike.DislikeInteractionCallback dislikeCallback;

    StandInAd(AdSlot slot, int index) {
        this.slot = slot;
        title = "CSJ ad " + slot.codeId + " #" + index;
        description = "Stand-in ad " + index + " for code id " + slot.codeId;
        imageUrl = StandIn.imageUrl();
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    /** Opens a landing page: never a download. */
    public int getInteractionType() {
        return 3;
    }

    /** No download starts (see getInteractionType), so the listener is never called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setDislikeCallback(Context context, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    StandInAdView newView(Context context) {
        return new StandInAdView(context, title, description, imageUrl);
    }

    /** The rendered height in dp: the one asked, or with 0 (auto) asked, the view's own height at the asked width. */
    float renderedHeight(View view) {
        if (slot.expressHeight > 0) {
            return slot.expressHeight;
        }
        float density = view.getResources().getDisplayMetrics().density;
        view.measure(View.MeasureSpec.makeMeasureSpec(Math.round(slot.expressWidth * density), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight() / density;
    }

    /** The view of a feed or express ad: its close button is a dislike. */
    StandInAdView newExpressView(Context context) {
        StandInAdView view = newView(context);
        view.onClose = new Runnable() {
            @Override
            public void run() {
                if (dislikeCallback != null) {
                    dislikeCallback.onShow();
                    dislikeCallback.onSelected(0, "close", false);
                }
            }
        };
        return view;
    }
}
