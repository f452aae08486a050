/*
 * Bridges a banner ad from MyBannerManager into the mediation SDK's custom banner loader. load
 * requires the slot's extra objects to carry a config, the price list and a container ViewGroup,
 * then creates and loads the manager on a pool thread. When the ad is ready, its clamped eCPM
 * joins the price list and the manager's banner view is stored, which is what makes the loader
 * ready. getAdView later shows the banner into the stored container, and the bid result is
 * reported back to the manager.
 */
package com.my.adpoymer.adapter.csj.adx;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.banner.MediationCustomBannerLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.my.adpoymer.adapter.csj.CustomEntry;
import com.my.adpoymer.adapter.csj.ThreadUtils;
import com.my.adpoymer.json.JsonUtils;
import com.my.adpoymer.edimob.interfaces.MyBannerListener;
import com.my.adpoymer.edimob.manager.MyBannerManager;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.ScoredItem;
import com.my.adpoymer.model.ScoredItemList;

import java.util.Map;

public class AdxCustomerBanner extends MediationCustomBannerLoader {
    private static final String TAG = "MySDK_" + "AdxCustomerBanner";

    private ViewGroup bannerlayout;
    private String serverInfo;
    private CustomEntry customEntry;
    private MyBannerManager myBannerManager;
    private ScoredItemList ttPriceEntry;
    private AdConfig2.AdSpaceConfig mConfig;
    private String adxappid;

    /**
     * Set only in onAdReady; whether it is null alone decides isReadyCondition.
     */
    private View mybannerview;

    /**
     * Each call asks the manager to show into bannerlayout and then returns the view captured at
     * onAdReady, so it relies on load having created myBannerManager.
     */
    @Override
    public View getAdView() {
        myBannerManager.showBanner(bannerlayout);
        return mybannerview;
    }

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        if(mybannerview != null){
            return MediationConstant.AdIsReadyStatus.AD_IS_READY;
        }else{
            return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        }
    }

    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig mediationCustomServiceConfig) {
        serverInfo = mediationCustomServiceConfig.getCustomAdapterJson();
        try {
            if(!"".equals(serverInfo)){
                customEntry = JsonUtils.fromJson(serverInfo, CustomEntry.class);
                adxappid = customEntry.getAppid();
            }
            if(adSlot.getMediationAdSlot().getExtraObject() != null){
                mConfig = (AdConfig2.AdSpaceConfig) adSlot.getMediationAdSlot().getExtraObject().get("config");
                ttPriceEntry = (ScoredItemList) adSlot.getMediationAdSlot().getExtraObject().get("prices");
                // Unlike the splash loader, the banner also needs a "bannerLayout" container. A
                // missing one fails the load with 9001, just like a missing config or price list.
                bannerlayout = (ViewGroup) adSlot.getMediationAdSlot().getExtraObject().get("bannerLayout");
            }
            if(mConfig == null || ttPriceEntry == null || bannerlayout == null){
                callLoadFail(9001,"请求参数缺失");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            callLoadFail(9001,"请求参数缺失");
            return;
        }
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                myBannerManager = new MyBannerManager(context, "YOUR_ADX_APP_ID", adxappid, mediationCustomServiceConfig.getADNNetworkSlotId(), mConfig.getUniqueId(), 1,new MyBannerListener() {
                    @Override
                    public void onAdClick(String s) {
                        callBannerAdClick();
                    }

                    @Override
                    public void onAdClose(String s) {
                        callBannerAdClosed();
                    }

                    @Override
                    public void onAdDisplay(String s) {
                        callBannerAdShow();
                    }

                    @Override
                    public void onAdFailed(String s) {
                        callLoadFail(30005, s);
                    }

                    @Override
                    public void onAdReady(String s) {
                        // The view is stored before callLoadSuccess, so the mediation SDK already
                        // sees a ready loader when it learns of success. A negative eCPM such as
                        // -3.5 is recorded as 0.
                        double cpm = myBannerManager.getEcpm();
                        if (cpm < 0) {
                            cpm = 0;
                        }
                        ttPriceEntry.getItems().add(new ScoredItem(cpm, "my"));
                        mybannerview = myBannerManager.getBannerview();
                        callLoadSuccess(cpm);
                    }
                });
                myBannerManager.loadAd();
            }
        });
    }

    /**
     * A win sends the winner price truncated to int, so 8.7 becomes 8; a loss sends it together
     * with the loss reason. Nothing is sent while myBannerManager is still null.
     */
    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
        super.receiveBidResult(win, winnerPrice, loseReason, extra);
        if (myBannerManager != null && win) {
            myBannerManager.setWinNotice((int) winnerPrice);
        } else if (myBannerManager != null) {
            myBannerManager.setlossNotice((int) winnerPrice, loseReason);
        }
    }

}
