// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): a plain replacement so the project's code runs; not the vendor's code.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/** A loaded full-screen video ad (see StandInVideoAd for how a show runs). */
public class TTFullScreenVideoAd extends StandInVideoAd {
    public interface FullScreenVideoAdInteractionListener extends StandInVideoAd.Listener {
    }

    TTFullScreenVideoAd(AdSlot slot) {
        super(slot);
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        show(activity);
    }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        show(activity);
    }
}
