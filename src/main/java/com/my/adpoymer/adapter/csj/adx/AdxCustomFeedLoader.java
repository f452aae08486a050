/*
 * Bridges feed ads from MyNativeManger into the mediation SDK's custom native loader. load reads
 * appid and drawtype from the adapter JSON and takes the ad-space config and a shared price list
 * from the slot's extra map; it fails with 9001 if either is missing. It then builds and starts
 * the manager on a thread pool. When views arrive, each is wrapped in AdxNativeExpressAd carrying
 * the eCPM clamped at zero, that price is appended to the shared list, and the wrappers are
 * reported as loaded. Click, display and close events go to the most recent wrapper, and
 * receiveBidResult passes the auction result back to the manager.
 */
package com.my.adpoymer.adapter.csj.adx;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.my.adpoymer.adapter.csj.CustomEntry;
import com.my.adpoymer.adapter.csj.ThreadUtils;
import com.my.adpoymer.json.JsonUtils;
import com.my.adpoymer.edimob.interfaces.MyNativeListener;
import com.my.adpoymer.edimob.manager.MyNativeManger;
import com.my.adpoymer.edimob.model.MobNativeADInfo;
import com.my.adpoymer.edimob.view.MobAdView;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.ScoredItem;
import com.my.adpoymer.model.ScoredItemList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdxCustomFeedLoader extends MediationCustomNativeLoader {
    private static final String TAG = "My" + "SDK_" + "GdtCustomerNative";
    private String serverInfo;
    private String adxappid;
    private CustomEntry customEntry;
    private AdConfig2.AdSpaceConfig mConfig;
    private ScoredItemList ttPriceEntry;
    private MyNativeManger myNativeManger;
    /**
     * Stays 1 when the adapter JSON is empty; either way it is copied into the config's tag
     * display time.
     */
    private int drawtype = 1;
    /**
     * Holds the wrapper built last in OnAdViewReceived, so with several views every click, show
     * and close event goes to the last one.
     */
    private AdxNativeExpressAd nativeExpressAd;

    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig) {
        try {
            serverInfo = serviceConfig.getCustomAdapterJson();
            // An empty JSON string skips parsing, which leaves adxappid null and drawtype at 1.
            if (!"".equals(serverInfo)) {
                customEntry = JsonUtils.fromJson(serverInfo, CustomEntry.class);
                adxappid = customEntry.getAppid();
                drawtype = customEntry.getDrawtype();
            }
            // The extra map must hold "config" and "prices"; a value of the wrong type throws
            // ClassCastException, which the catch turns into the same 9001 failure.
            if (adSlot.getMediationAdSlot().getExtraObject() != null) {
                mConfig = (AdConfig2.AdSpaceConfig) adSlot.getMediationAdSlot().getExtraObject().get("config");
                ttPriceEntry = (ScoredItemList) adSlot.getMediationAdSlot().getExtraObject().get("prices");
            }
            if (mConfig == null || ttPriceEntry == null) {
                this.callLoadFail(9001, "请求参数缺失");
                return;
            }
            mConfig.setTagDisplayTime(drawtype);
        } catch (Exception exception) {
            exception.printStackTrace();
            this.callLoadFail(9001, "请求参数缺失");
            return;
        }
        // load returns at once; the result reaches the SDK later through callLoadSuccess or
        // callLoadFail in the listener.
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                myNativeManger = new MyNativeManger(context, "87260394", adxappid, serviceConfig.getADNNetworkSlotId(),
                        mConfig.getUniqueId(), mConfig.getWidth(), mConfig.getHeight(), new MyNativeListener() {
                    @Override
                    public void onAdClick() {
                        if (nativeExpressAd != null) {
                            nativeExpressAd.callAdClick();
                        }
                    }

                    @Override
                    public void onAdDisplay() {
                        if (nativeExpressAd != null) {
                            nativeExpressAd.callAdShow();
                        }
                    }

                    @Override
                    public void OnAdViewReceived(List<MobAdView> adViews) {
                        List<AdxNativeExpressAd> expressAdViews = new ArrayList<>();
                        // A negative eCPM is clamped, so a reported -1 becomes 0; that same value
                        // is recorded in the list and used as each wrapper's bidding price.
                        double price = myNativeManger.getEcpm();
                        if (price < 0) {
                            price = 0;
                        }
                        // The list object comes from the slot's extra map, so whoever put it there
                        // sees this entry too.
                        ttPriceEntry.getItems().add(new ScoredItem(price, "my"));
                        for (MobAdView adView : adViews) {
                            nativeExpressAd = new AdxNativeExpressAd(adView);
                            nativeExpressAd.setBiddingPrice(price);
                            expressAdViews.add(nativeExpressAd);
                        }
                        callLoadSuccess(expressAdViews);
                    }

                    @Override
                    public void onAdReceived(List<MobNativeADInfo> adInfo) {

                    }

                    @Override
                    public void onAdFailed(String msg) {
                        callLoadFail(30005, msg);
                    }

                    @Override
                    public void onADClosed(View view) {
                        if (nativeExpressAd != null) {
                            nativeExpressAd.callDislikeShow();
                        }
                    }
                });
                myNativeManger.loadAd();
            }
        });
    }

    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
        super.receiveBidResult(win, winnerPrice, loseReason, extra);
        if (myNativeManger != null && win) {
            // The winner price is cast to int, which drops the fraction (12.9 becomes 12). No
            // notice is sent if load failed before the manager was built.
            myNativeManger.setWinNotice((int) winnerPrice);
        } else if (myNativeManger != null) {
            myNativeManger.setlossNotice((int) winnerPrice, loseReason);
        }
    }
}
