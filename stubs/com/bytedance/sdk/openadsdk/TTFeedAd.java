// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): a plain replacement so the project's code runs; not the vendor's code.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;

/**
 * A loaded feed ad rendered as an express view. render() reports success on the main looper; the
 * view reports the show when it is first attached to a window, a tap as a click, and its close
 * button as a dislike.
 */
public class TTFeedAd extends StandInAd {
    private final StandInAdView view;
    private MediationExpressRenderListener listener;

    TTFeedAd(Context context, AdSlot slot, int index) {
        super(slot, index);
        view = newExpressView(context);
        view.onShow = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }
        };
        view.onClick = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        };
    }

    public View getAdView() {
        return view;
    }

    public void setExpressRenderListener(MediationExpressRenderListener listener) {
        this.listener = listener;
    }

    public void render() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRenderSuccess(view, slot.expressWidth, renderedHeight(view), true);
                }
            }
        });
    }

    public void destroy() {
        view.detach();
        listener = null;
        dislikeCallback = null;
    }
}
