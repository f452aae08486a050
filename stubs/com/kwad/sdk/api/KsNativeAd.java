// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): a plain replacement so the project's code runs; not the vendor's code.
// One native ad made from the posId and its index (odd indexes are app downloads, interaction type
// 1; the others are web pages, 2). registerViewForInteraction fires onAdShow; clicking one of the
// registered views fires onAdClicked. Image ads only, so getVideoView is null and no video event fires.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class KsNativeAd {
    private final long posId;
    private final int index;
    private final int ecpm = KsAdSDK.getEcpm();

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    public interface VideoPlayListener {
        void onVideoPlayReady();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayComplete();

        void onVideoPlayError(int what, int extra);
    }

    KsNativeAd(long posId, int index) {
        this.posId = posId;
        this.index = index;
    }

    private boolean isApp() {
        return index % 2 == 1;
    }

    public String getProductName() {
        return StandIn.title(posId, index);
    }

    public String getAdDescription() {
        return StandIn.desc(posId, index);
    }

    public String getActionDescription() {
        return isApp() ? "Download" : "View details";
    }

    public String getAppName() {
        return isApp() ? "App " + posId + " #" + index : null;
    }

    public String getAppIconUrl() {
        return StandIn.url("/img/ad.png");
    }

    public String getAppVersion() {
        return isApp() ? "1.0" : null;
    }

    public String getCorporationName() {
        return isApp() ? getAppName() + " developer" : null;
    }

    public String getAppPrivacyUrl() {
        return StandIn.url("/app/privacy.html");
    }

    public String getPermissionInfo() {
        return isApp() ? "network" : null;
    }

    public String getIntroductionInfoUrl() {
        return StandIn.url("/app/description.html");
    }

    public List<KsImage> getImageList() {
        return Collections.singletonList(new KsImage(StandIn.url("/img/ad.png")));
    }

    public int getInteractionType() {
        return isApp() ? 1 : 2;
    }

    public int getECPM() {
        return ecpm;
    }

    /** The price this ad won at (the win notice); kept for whoever reads it. */
    public int bidEcpm = -1;

    public void setBidEcpm(int price) {
        bidEcpm = price;
    }

    public View getVideoView(Context context, KsAdVideoPlayConfig config) {
        return null;
    }

    public void setVideoPlayListener(VideoPlayListener listener) {
    }

    public void registerViewForInteraction(Activity activity, ViewGroup container, List<View> clickViews,
            AdInteractionListener listener) {
        registerViewForInteraction(container, clickViews, listener);
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews,
            final AdInteractionListener listener) {
        List<View> views = clickViews == null || clickViews.isEmpty()
                ? Collections.<View>singletonList(container) : clickViews;
        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(v, KsNativeAd.this);
                }
            });
        }
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(KsNativeAd.this);
            }
        });
    }
}
