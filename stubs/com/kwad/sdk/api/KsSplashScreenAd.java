// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): a plain replacement so the project's code runs; not the vendor's code.
// getView returns the splash view: on a window it fires onAdShowStart and ends with onAdShowEnd
// after five seconds; clicking it fires onAdClicked, its skip mark onSkippedAd.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public class KsSplashScreenAd {
    private static final long SHOW_MS = 5000;
    private final long posId;
    private final int ecpm = KsAdSDK.getEcpm();

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String msg);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }

    KsSplashScreenAd(long posId) {
        this.posId = posId;
    }

    public boolean isAdEnable() {
        return true;
    }

    public int getECPM() {
        return ecpm;
    }

    /** The price this ad won at (the win notice); kept for whoever reads it. */
    public int bidEcpm = -1;

    public void setBidEcpm(int price) {
        bidEcpm = price;
    }

    public View getView(Context context, final SplashScreenAdInteractionListener listener) {
        final boolean[] ended = new boolean[1];
        return StandIn.closable(context, StandIn.title(posId, 0), new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (!ended[0]) {
                    ended[0] = true;
                    listener.onSkippedAd();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdShowStart();
                StandIn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!ended[0]) {
                            ended[0] = true;
                            listener.onAdShowEnd();
                        }
                    }
                }, SHOW_MS);
            }
        });
    }
}
