/*
 * Adapts one Kuaishou native ad into a mediation express ad drawn by a custom feed view. The
 * constructor prices the ad, adds it to the shared price list and builds the view with a listener
 * that forwards show, click and close events. render passes through to that view, which
 * getExpressView returns.
 */
package com.my.adpoymer.adapter.csj.ks;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.kwad.sdk.api.KsNativeAd;
import com.my.adpoymer.adapter.csj.views.feed.TTMyAdView;
import com.my.adpoymer.interfaces.NativeListener;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.ScoredItem;
import com.my.adpoymer.model.ScoredItemList;

import java.util.List;

public class KsNativeAdView extends MediationCustomNativeAd {

    private static final String TAG = "MySDK_" + "KsNativeAdView";
    private TTMyAdView ttMyAdView;

    public KsNativeAdView(Context context, KsNativeAd ad, AdConfig2.AdSpaceConfig mConfig, int index, ScoredItemList ttPriceEntry) {
        double ecpm = ad.getECPM();
        // A negative eCPM is clamped to 0 before it serves as both the list entry and the bid. The
        // entry is tagged "kuaishouzxr", while the view is built with "kuaishou".
        if (ecpm < 0) ecpm = 0;
        ttPriceEntry.getItems().add(new ScoredItem(ecpm, "kuaishouzxr"));
        setBiddingPrice(ecpm);
        setExpressAd(true);
        ttMyAdView = new TTMyAdView(context, mConfig, "kuaishou", ad, index, new NativeListener() {
            @Override
            public void OnAdViewReceived(List<? extends View> views) {

            }

            @Override
            public void onAdReceived(List obj) {

            }

            @Override
            public void onAdFailed(String adId) {

            }

            @Override
            public void onAdDisplay() {
                callAdShow();
            }

            @Override
            public void onAdClick() {
                callAdClick();
            }

            // Closing the view is reported to mediation as a dislike show, not as a close.
            @Override
            public void onADClosed(View view) {
                callDislikeShow();
            }

        });
    }

    @Override
    public void render() {
        super.render();
        if (ttMyAdView != null) {
            ttMyAdView.render();
        }
    }

    @Override
    public View getExpressView() {
        return ttMyAdView;
    }

}
