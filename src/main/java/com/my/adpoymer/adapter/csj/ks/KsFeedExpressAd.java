/*
 * Wraps one Kuaishou feed ad as a mediation express native ad. The constructor records the clamped
 * eCPM both as the bid and in the shared price list, and forwards the ad's click, show and dislike
 * events. render later builds the feed view that getExpressView returns, so that method yields
 * null until render has succeeded.
 */
package com.my.adpoymer.adapter.csj.ks;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.ad.IMediationDislikeCallback;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.kwad.sdk.api.KsFeedAd;
import com.my.adpoymer.model.ScoredItem;
import com.my.adpoymer.model.ScoredItemList;

public class KsFeedExpressAd extends MediationCustomNativeAd {

    private static final String TAG = "MySDK_" + "KsFeedExpressAd";
    private View mExpressView;
    private KsFeedAd mKsFeedAd;
    private Context mContext;
    /**
     * Package-visible and not assigned in this class; while it is null, a dislike only reports the
     * dislike show.
     */
    IMediationDislikeCallback mDislikeCallback;

    public KsFeedExpressAd(Context context, KsFeedAd ad, ScoredItemList ttPriceEntry) {
        mKsFeedAd = ad;
        mContext = context;
        double ecpm = ad.getECPM();
        if (ecpm < 0) ecpm = 0;
        // A negative eCPM counts as 0, so the shared list entry, tagged "kuaishou", and the bid
        // are never below 0.
        ttPriceEntry.getItems().add(new ScoredItem(ecpm, "kuaishou"));
        setBiddingPrice(ecpm);
        setExpressAd(true);
        mKsFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                callAdClick();
            }

            @Override
            public void onAdShow() {
                callAdShow();
            }

            @Override
            public void onDownloadTipsDialogShow() {
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
            }

            @Override
            public void onDislikeClicked() {
                callDislikeShow();
                // The dislike is reported with reason index -1 and a fixed message, because the
                // feed ad's callback supplies no reason.
                if (mDislikeCallback != null) {
                    mDislikeCallback.onSelected(-1, "ks信息流模板dislike接口无关闭原因");
                }
            }
        });
    }

    @Override
    public void render() {
        super.render();
        if (mKsFeedAd != null) {
            mExpressView = mKsFeedAd.getFeedView(mContext);
            if (mExpressView != null) {
                // Success is reported only once a non-null feed view exists; both failure paths
                // use code 30001 with no view.
                callRenderSuccess(-1.0F, -2.0F);
            } else {
                callRenderFail(null, 30001, "render fail");
            }
        } else {
            callRenderFail(null, 30001, "render fail");
        }
    }

    @Override
    public View getExpressView() {
        return mExpressView;
    }

}
