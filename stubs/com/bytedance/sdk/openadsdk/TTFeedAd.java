// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): a plain replacement so the project's code runs; not the vendor's code.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;

/**
 * A loaded feed ad rendered as an express view. render() reports success on the main looper; the
 * view reports the show when it is first attached to a window, a tap as a click, and its close
 * button as a dislike.
 */
public class TTFeedAd extends StandInAd {
    /** Opens a landing page: never a download. */
    private static final int INTERACTION_TYPE = 3;
    private final StandInAdView view;
    private MediationExpressRenderListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private TTAppDownloadListener downloadListener;

    TTFeedAd(Context context, AdSlot slot, int index) {
        super(slot, index);
        view = newView(context);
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
        view.onClose = new Runnable() {
            @Override
            public void run() {
                if (dislikeCallback != null) {
                    dislikeCallback.onShow();
                    dislikeCallback.onSelected(0, "close", false);
                }
            }
        };
    }

    public View getAdView() {
        return view;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE;
    }

    public void setExpressRenderListener(MediationExpressRenderListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void render() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight, true);
                }
            }
        });
    }

    public void destroy() {
        view.detach();
        listener = null;
        dislikeCallback = null;
        downloadListener = null;
    }
}
