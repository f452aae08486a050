// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): a plain replacement so the project's code runs; not the vendor's code.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

/** Content and eCPM common to the stand-in's ad objects, made from the request's code id and an index. */
abstract class StandInAd {
    final AdSlot slot;
    final int index;
    final String title;
    final String description;
    final String imageUrl;
    private final MediationBaseManager mediationManager = new MediationBaseManager();

    StandInAd(AdSlot slot, int index) {
        this.slot = slot;
        this.index = index;
        title = "CSJ ad " + slot.codeId + " #" + index;
        description = "Stand-in ad " + index + " for code id " + slot.codeId;
        imageUrl = StandIn.imageUrl();
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    StandInAdView newView(Context context) {
        return new StandInAdView(context, title, description, imageUrl);
    }
}
