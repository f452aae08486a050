/*
 * Bridges a splash ad from MySplashManager into the mediation SDK's custom splash loader. load
 * reads the adapter JSON and the slot's extra objects. It then builds the manager on a pool thread
 * and only loads the ad, without showing it, while the listener turns its events into mediation
 * callbacks. A received ad sets the ready flag and appends its price to the price list taken from
 * the slot before success is reported. The bid outcome is passed back to the manager later, and
 * showAd relies on an earlier load having created that manager.
 */
package com.my.adpoymer.adapter.csj.adx;

import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.my.adpoymer.adapter.csj.CustomEntry;
import com.my.adpoymer.adapter.csj.ThreadUtils;
import com.my.adpoymer.json.JsonUtils;
import com.my.adpoymer.edimob.interfaces.MySplashListener;
import com.my.adpoymer.edimob.manager.MySplashManager;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.ScoredItem;
import com.my.adpoymer.model.ScoredItemList;

import java.util.Map;

public class AdxCustomSplashLoader extends MediationCustomSplashLoader {
    private static final String TAG = "MySDK" + "AdxCustomSplashLoader";
    private String serverInfo;
    private CustomEntry customEntry;
    private MySplashManager mySplashManager;
    private ScoredItemList ttPriceEntry;
    /**
     * Ready flag read by isReadyCondition. It is cleared at the start of each load and set only in
     * onAdReceived, so a reused loader reports not ready until its new ad arrives.
     */
    private boolean isloaded = false;
    private AdConfig2.AdSpaceConfig mConfig;
    private String adxappid;


    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        if (isloaded) {
            return MediationConstant.AdIsReadyStatus.AD_IS_READY;
        } else {
            return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        }
    }

    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig mediationCustomServiceConfig) {
        try {
            serverInfo = mediationCustomServiceConfig.getCustomAdapterJson();
            isloaded = false;
            if (!"".equals(serverInfo)) {
                customEntry = JsonUtils.fromJson(serverInfo, CustomEntry.class);
                adxappid = customEntry.getAppid();
            }
            // The "config" and "prices" entries come from the slot's extra object map. If the map
            // is absent, both fields keep whatever an earlier load left, and the check below fails
            // with 9001 only when they were never set.
            if (adSlot.getMediationAdSlot().getExtraObject() != null) {
                mConfig = (AdConfig2.AdSpaceConfig) adSlot.getMediationAdSlot().getExtraObject().get("config");
                ttPriceEntry = (ScoredItemList) adSlot.getMediationAdSlot().getExtraObject().get("prices");
            }
            if (mConfig == null || ttPriceEntry == null) {
                callLoadFail(9001, "请求参数缺失");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            callLoadFail(9001, "请求参数缺失");
            return;
        }
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                mySplashManager = new MySplashManager(context, "YOUR_ADX_APP_ID", adxappid, mediationCustomServiceConfig.getADNNetworkSlotId(), mConfig.getUniqueId(), null, new MySplashListener() {

                    @Override
                    public void onADTick(long l) {

                    }

                    @Override
                    public void onAdClick() {
                        callSplashAdClicked();
                    }

                    @Override
                    public void onAdClose(String s) {
                        callSplashAdDismiss();
                    }

                    @Override
                    public void onAdDisplay(String s) {
                        callSplashAdShow();
                    }

                    @Override
                    public void onAdFailed(String s) {
                        callLoadFail(30005, s);
                    }

                    @Override
                    public void onAdReceived(String s) {
                        isloaded = true;
                        double cpm = mySplashManager.getEcpm();
                        // A negative eCPM is clamped, so -1.0 becomes 0.0 both in the price list
                        // and in callLoadSuccess.
                        if (cpm < 0) {
                            cpm = 0;
                        }
                        ttPriceEntry.getItems().add(new ScoredItem(cpm, "my"));
                        callLoadSuccess(cpm);
                    }
                });
                mySplashManager.loadAdOnly();
            }
        });
    }

    /**
     * winnerPrice is truncated to int for the manager, so 12.9 is sent as 12. Nothing is sent
     * while load has not yet created mySplashManager on the pool thread.
     */
    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
        super.receiveBidResult(win, winnerPrice, loseReason, extra);
        if (mySplashManager != null && win) {
            mySplashManager.setWinNotice((int) winnerPrice);
        } else if (mySplashManager != null) {
            mySplashManager.setlossNotice((int) winnerPrice, loseReason);
        }
    }

    @Override
    public void showAd(ViewGroup viewGroup) {
        // Showing runs on the UI thread through ThreadUtils. mySplashManager is only set once
        // load's pool task has run.
        ThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                mySplashManager.showSplash(viewGroup);
            }
        });
    }

}
