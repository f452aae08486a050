/*
 * Loads one ad from the Qumeng network for a mediation native slot and picks the path from the
 * "type" in the custom adapter JSON. Type 1 requests ads into a new FrameLayout and wraps the
 * result as an express ad. Type 2 wraps it in a self-drawn view styled by drawtype, and any other
 * type fails. Each path prices the ad, appends it to the shared price list and hands a one-element
 * list to callLoadSuccess. The loaded object is kept so that receiveBidResult can send a win
 * notice.
 */
package com.my.adpoymer.adapter.csj.qumeng;

import android.content.Context;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.hailiang.advlib.api.AiClkAdManager;
import com.hailiang.advlib.core.AdRequestParam;
import com.hailiang.advlib.core.IMultiAdObject;
import com.hailiang.advlib.core.IMultiAdRequest;
import com.my.adpoymer.adapter.csj.CustomEntry;
import com.my.adpoymer.adapter.csj.ThreadUtils;
import com.my.adpoymer.json.JsonUtils;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.ScoredItem;
import com.my.adpoymer.model.ScoredItemList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QMCustomFeedLoader extends MediationCustomNativeLoader {

    private static final String TAG = "MySDK_" + "QMCustomFeedLoader";
    private AdConfig2.AdSpaceConfig mConfig;
    private ScoredItemList ttPriceEntry;
    private String serverInfo;
    private CustomEntry customEntry;
    /**
     * Both default to 1 and are replaced only when the adapter JSON is non-empty, so an empty
     * string selects the container path.
     */
    private int type = 1;
    private int drawtype = 1;
    private IMultiAdObject feedObject;

    @Override
    public void load(final Context context, final AdSlot slot, final MediationCustomServiceConfig mediationCustomServiceConfig) {
        try {
            serverInfo = mediationCustomServiceConfig.getCustomAdapterJson();
            // Parse errors, a missing entry or a failed cast of the extra-map values are all
            // caught and reported as the same 9001 failure.
            if (!"".equals(serverInfo)) {
                customEntry = JsonUtils.fromJson(serverInfo, CustomEntry.class);
                type = customEntry.getType();
                drawtype = customEntry.getDrawtype();
            }
            if (slot.getMediationAdSlot().getExtraObject() != null) {
                mConfig = (AdConfig2.AdSpaceConfig) slot.getMediationAdSlot().getExtraObject().get("config");
                ttPriceEntry = (ScoredItemList) slot.getMediationAdSlot().getExtraObject().get("prices");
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
                if (type == 1) {
                    // The same container goes into the request and into QmNativeExpressAd, which
                    // ties the wrapper to the view used by the request; -1 and -2 are passed as
                    // its width and height.
                    final FrameLayout frameLayout = new FrameLayout(context);
                    frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
                    IMultiAdRequest multiAdRequest = AiClkAdManager.getInstance().createAdRequest();
                    AdRequestParam adRequestParam = new AdRequestParam.Builder()
                            .adslotID(mediationCustomServiceConfig.getADNNetworkSlotId())
                            .adType(3)
                            .adViewContainer(frameLayout)
                            .adCount(10)
                            .adLoadListener(new AdRequestParam.ADLoadListener() {
                                @Override
                                public void onADLoaded(IMultiAdObject iMultiAdObject) {
                                    if (iMultiAdObject != null) {
                                        feedObject = iMultiAdObject;
                                        double ecpm = iMultiAdObject.getECPM();
                                        // For example, an eCPM of -5 is stored as 0, both in the
                                        // shared list (tagged "qumeng" on this path) and as the
                                        // wrapper's bid price.
                                        if (ecpm < 0) ecpm = 0;
                                        ttPriceEntry.getItems().add(new ScoredItem(ecpm, "qumeng"));
                                        List<MediationCustomNativeAd> feedAds = new ArrayList<>();
                                        MediationCustomNativeAd ad = new QmNativeExpressAd(context, iMultiAdObject, frameLayout);
                                        ad.setBiddingPrice(ecpm);
                                        feedAds.add(ad);
                                        callLoadSuccess(feedAds);
                                    } else {
                                        // A null object is reported with code 30003 and the
                                        // message "20001".
                                        callLoadFail(30003, "20001");
                                    }
                                }

                                @Override
                                public void onAdFailed(String s) {
                                    callLoadFail(30003, s);
                                }
                            }).build();
                    // The request is sent only when the manager returned a request object.
                    if (multiAdRequest != null) {
                        multiAdRequest.invokeADV(adRequestParam);
                    }
                } else if (type == 2) {
                    IMultiAdRequest multiAdRequest = AiClkAdManager.getInstance().createAdRequest();
                    // Unlike type 1, this path gives no container and no ad count. The result is
                    // tagged "qumengzxr" and drawn by QmNativeAdView with the configured drawtype
                    // and ad-space config.
                    AdRequestParam adRequestParam = new AdRequestParam.Builder()
                            .adslotID(mediationCustomServiceConfig.getADNNetworkSlotId())
                            .adType(3)
                            .adLoadListener(new AdRequestParam.ADLoadListener() {
                                @Override
                                public void onADLoaded(IMultiAdObject iMultiAdObject) {
                                    if (iMultiAdObject != null) {
                                        feedObject = iMultiAdObject;
                                        double ecpm = iMultiAdObject.getECPM();
                                        if (ecpm < 0) ecpm = 0;
                                        ttPriceEntry.getItems().add(new ScoredItem(ecpm, "qumengzxr"));
                                        List<MediationCustomNativeAd> feedAds = new ArrayList<>();
                                        MediationCustomNativeAd ad = new QmNativeAdView(context, iMultiAdObject, drawtype, mConfig);
                                        ad.setBiddingPrice(ecpm);
                                        feedAds.add(ad);
                                        callLoadSuccess(feedAds);
                                    } else {
                                        callLoadFail(30003, "20001");
                                    }
                                }

                                @Override
                                public void onAdFailed(String s) {
                                    callLoadFail(30003, s);
                                }
                            }).build();
                    if (multiAdRequest != null) {
                        multiAdRequest.invokeADV(adRequestParam);
                    }
                } else {
                    // Any type other than 1 or 2 ends the load with code 9003.
                    callLoadFail(9003, "context is not Activity");
                }
            }
        });
    }

    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
        super.receiveBidResult(win, winnerPrice, loseReason, extra);
        // Only a win is reported back to Qumeng, with the winning price truncated to int. A loss,
        // or a bid result that arrives before any ad has loaded, sends nothing.
        if (win && feedObject != null) {
            feedObject.winNotice((int) winnerPrice);
        }
    }

}
