// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): a plain replacement so the project's code runs; not the vendor's code.
// A template feed ad: getFeedView returns its view, which fires onAdShow once on a window,
// onAdClicked when clicked and onDislikeClicked from its close mark.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class KsFeedAd {
    private final long posId;
    private final int index;
    private final int ecpm = KsAdSDK.getEcpm();
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    KsFeedAd(long posId, int index) {
        this.posId = posId;
        this.index = index;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public int getECPM() {
        return ecpm;
    }

    /** The price this ad won at (the win notice); kept for whoever reads it. */
    public int bidEcpm = -1;

    public void setBidEcpm(int price) {
        bidEcpm = price;
    }

    public View getFeedView(Context context) {
        final View[] view = new View[1];
        view[0] = StandIn.closable(context, StandIn.title(posId, index), new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (view[0].getParent() instanceof ViewGroup) {
                    ((ViewGroup) view[0].getParent()).removeView(view[0]);
                }
                listener.onDislikeClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        });
        return view[0];
    }
}
