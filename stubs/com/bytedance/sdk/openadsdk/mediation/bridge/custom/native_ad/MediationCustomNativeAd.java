// Stand-in for the CSJ ad SDK's mediation custom-adapter API (com.bytedance.sdk.openadsdk.mediation): a plain replacement so the project's code runs; not the vendor's code.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad;

import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomEvents;

/** One native ad a custom feed loader hands back; the host renders it and shows its express view. */
public abstract class MediationCustomNativeAd extends MediationCustomEvents {
    private volatile double biddingPrice;

    public void setBiddingPrice(double price) {
        biddingPrice = price;
    }

    public double getBiddingPrice() {
        return biddingPrice;
    }

    public void setExpressAd(boolean express) {
    }

    public void render() {
    }

    public View getExpressView() {
        return null;
    }

    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        return MediationConstant.AdIsReadyStatus.AD_IS_READY;
    }

    public void callAdShow() {
        dispatch("callAdShow");
    }

    public void callAdClick() {
        dispatch("callAdClick");
    }

    public void callDislikeShow() {
        dispatch("callDislikeShow");
    }

    public void callRenderSuccess(float width, float height) {
        dispatch("callRenderSuccess", width, height);
    }

    public void callRenderFail(View view, int code, String message) {
        dispatch("callRenderFail", view, code, message);
    }
}
