/*
 * Bridges interstitial ads from MyInsertManager into the mediation SDK's custom interstitial
 * loader. load clears the ready flag, reads appid from the adapter JSON and takes the config and
 * the shared price list from the slot's extra map; it fails with 9001 if either is missing. It
 * then builds and starts the manager on a thread pool. Only onRenderSuccess marks the ad ready,
 * appends the clamped eCPM to the price list and reports it as the load price. Click, show and
 * dismiss events are forwarded to the SDK, receiveBidResult returns the auction result to the
 * manager, and showAd asks the manager to display the ad.
 */
package com.my.adpoymer.adapter.csj.adx;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.interstitial.MediationCustomInterstitialLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.my.adpoymer.adapter.csj.CustomEntry;
import com.my.adpoymer.adapter.csj.ThreadUtils;
import com.my.adpoymer.json.JsonUtils;
import com.my.adpoymer.edimob.interfaces.MyInsertListener;
import com.my.adpoymer.edimob.manager.MyInsertManager;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.ScoredItem;
import com.my.adpoymer.model.ScoredItemList;

import java.util.Map;

public class AdxCustomIntersitialLoader extends MediationCustomInterstitialLoader {
    private static final String TAG = "My" + "SDK" + AdxCustomIntersitialLoader.class.getSimpleName();
    private String serverInfo;
    private String adxappid;
    /**
     * isReadyCondition reads this flag. load clears it and only onRenderSuccess sets it, so the ad
     * counts as ready only after a render succeeds.
     */
    private boolean isloaded=false;
    private CustomEntry customEntry;
    private AdConfig2.AdSpaceConfig mConfig;
    private ScoredItemList ttPriceEntry;
    private MyInsertManager myInsertManager;

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        if (isloaded) {
            return MediationConstant.AdIsReadyStatus.AD_IS_READY;
        } else {
            return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        }
    }

    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig) {
        try {
            serverInfo = serviceConfig.getCustomAdapterJson();
            // Cleared before parsing, so a reload reports not ready until its own render succeeds,
            // even if an earlier load had succeeded.
            isloaded = false;
            if (!"".equals(serverInfo)) {
                customEntry = JsonUtils.fromJson(serverInfo, CustomEntry.class);
                adxappid = customEntry.getAppid();
            }
            if (adSlot.getMediationAdSlot().getExtraObject() != null) {
                mConfig = (AdConfig2.AdSpaceConfig) adSlot.getMediationAdSlot().getExtraObject().get("config");
                ttPriceEntry = (ScoredItemList) adSlot.getMediationAdSlot().getExtraObject().get("prices");
            }
            if (mConfig == null || ttPriceEntry == null) {
                this.callLoadFail(9001, "请求参数缺失");
                return;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            this.callLoadFail(9001, "请求参数缺失");
            return;
        }
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                // Unlike the feed loader, no width or height is passed; only the ids and the
                // config's unique id.
                myInsertManager = new MyInsertManager(context, "87260394", adxappid, serviceConfig.getADNNetworkSlotId(),
                        mConfig.getUniqueId(), new MyInsertListener() {
                    @Override
                    public void onAdClick(String msg) {
                        callInterstitialAdClick();
                    }

                    @Override
                    public void onAdDismiss(String msg) {
                        callInterstitialClosed();
                    }

                    @Override
                    public void onAdDisplay(String msg) {
                        callInterstitialShow();
                    }

                    // Left empty: the ad is reported as loaded only in onRenderSuccess, after
                    // rendering.
                    @Override
                    public void onAdReceived(String msg) {
                    }

                    @Override
                    public void onAdFailed(String msg) {
                        callLoadFail(30005, msg);
                    }

                    @Override
                    public void onRenderSuccess() {
                        isloaded = true;
                        // Negative eCPM is clamped to 0, e.g. -5 becomes 0 in both the price list
                        // and callLoadSuccess.
                        double bid = myInsertManager.getEcpm();
                        if (bid < 0) {
                            bid = 0;
                        }
                        ttPriceEntry.getItems().add(new ScoredItem(bid, "my"));
                        callLoadSuccess(bid);
                    }
                });
                myInsertManager.loadAd();
            }
        });
    }

    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
        super.receiveBidResult(win, winnerPrice, loseReason, extra);
        // winnerPrice is cast to int, so fractions are dropped; nothing is sent when load never
        // built the manager.
        if (myInsertManager != null && win) {
            myInsertManager.setWinNotice((int) winnerPrice);
        } else if (myInsertManager != null) {
            myInsertManager.setlossNotice((int) winnerPrice, loseReason);
        }
    }

    @Override
    public void showAd(Activity activity) {
        // Does nothing if load failed before the manager was built.
        ThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                if (myInsertManager != null) {
                    myInsertManager.showAd();
                }
            }
        });
    }
}
