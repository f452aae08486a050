// Stand-in for the CSJ ad SDK's mediation custom-adapter API (com.bytedance.sdk.openadsdk.mediation): a plain replacement so the project's code runs; not the vendor's code.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

import java.util.Map;

/** What every custom loader has: the load, its result helpers and the bidding the host sets. */
public abstract class MediationCustomLoader extends MediationCustomEvents {
    private volatile int biddingType;
    private volatile String adm;

    public abstract void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig);

    /** Set by the host before load: the bidding type (e.g. 1 client, 2 server) and the server-bid ad markup. */
    public void setBidding(int biddingType, String adm) {
        this.biddingType = biddingType;
        this.adm = adm;
    }

    public int getBiddingType() {
        return biddingType;
    }

    public String getAdm() {
        return adm;
    }

    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        return MediationConstant.AdIsReadyStatus.AD_IS_READY;
    }

    public void callLoadSuccess() {
        dispatch("callLoadSuccess");
    }

    public void callLoadSuccess(double price) {
        dispatch("callLoadSuccess", price);
    }

    public void callLoadFail(int code, String message) {
        dispatch("callLoadFail", code, message);
    }

    /** Told by the host how the auction ended. */
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
