/*
 * Bridges a Kuaishou native ad into a mediation banner slot. load reads the custom adapter JSON
 * and the slot's extra map, then on a pool thread requests native ads. It wraps the first returned
 * ad in a banner image view, renders it and reports success, with an eCPM price when client
 * bidding is on. The wrapped view serves as both the ready flag and the returned ad view. The kept
 * native ad is what receiveBidResult reports the auction outcome for, so that call only has a
 * target after a successful load.
 */
package com.my.adpoymer.adapter.csj.ks;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.banner.MediationCustomBannerLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.NativeAdExtraData;
import com.my.adpoymer.adapter.csj.CustomEntry;
import com.my.adpoymer.adapter.csj.ThreadUtils;
import com.my.adpoymer.adapter.csj.views.banners.TTMyBannerAdImageView;
import com.my.adpoymer.json.JsonUtils;
import com.my.adpoymer.interfaces.BannerListener;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.ScoredItem;
import com.my.adpoymer.model.ScoredItemList;
import com.my.adpoymer.util.KsReporter;

import java.util.List;
import java.util.Map;

public class KsCustomerBanner extends MediationCustomBannerLoader {

    private static final String TAG = "MySDK_" + "KsCustomerBanner";
    private AdConfig2.AdSpaceConfig mConfig;
    private ScoredItemList ttPriceEntry;
    private TTMyBannerAdImageView ttMyBannerAdImageView;
    private String serverInfo;
    private CustomEntry customEntry;
    /**
     * Rendering style passed to the banner view; it stays 2 unless the adapter JSON is non-empty
     * and gives a drawtype.
     */
    private int drawtype = 2;
    private KsNativeAd mKsNativeAd;


    /**
     * Bidding type 1 selects the priced success path; any other value reports success without a
     * price.
     */
    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        // 开发者可以根据自定义的信息，在此判断广告是否真的已加载，是否可以进行广告展示了
        if (ttMyBannerAdImageView != null) {
            return MediationConstant.AdIsReadyStatus.AD_IS_READY;
        }
        return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    @Override
    public View getAdView() {
        return ttMyBannerAdImageView;
    }

    @Override
    public void load(final Context context, final AdSlot adSlot, final MediationCustomServiceConfig mediationCustomServiceConfig) {
        try {
            serverInfo = mediationCustomServiceConfig.getCustomAdapterJson();
            // An empty string skips parsing and keeps the default drawtype; any exception while
            // parsing or reading drawtype lands in the catch and reports the same 9001 failure.
            if (!"".equals(serverInfo)) {
                customEntry = JsonUtils.fromJson(serverInfo, CustomEntry.class);
                drawtype = customEntry.getDrawtype();
            }
            // The caller must put the ad-space config under "config" and the shared price list
            // under "prices"; a value of another type throws a ClassCastException, which is caught
            // below as the 9001 failure.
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
                if (KsAdSDK.getLoadManager() == null) {
                    return;
                }
                long posId;
                try {
                    // The network slot id must parse as a decimal long; for example "123" works,
                    // while "abc" or null throws and reports failure -1.
                    posId = Long.parseLong(mediationCustomServiceConfig.getADNNetworkSlotId());
                } catch (Exception e) {
                    callLoadFail(-1, "error");
                    return;
                }

                NativeAdExtraData data = new NativeAdExtraData();
                data.setEnableShake(true);
                // The request asks for the slot's ad count, but only the first returned ad is used
                // below.
                KsScene scene = new KsScene.Builder(posId).adNum(adSlot.getAdCount()).setNativeAdExtraData(data).build();
                KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
                    @Override
                    public void onError(final int code, final String msg) {
                        callLoadFail(code, msg);
                    }

                    @Override
                    public void onNativeAdLoad(List<KsNativeAd> ads) {
                        if (ads != null && !ads.isEmpty()) {
                            // Kept so that receiveBidResult can report the win or loss for this
                            // ad.
                            mKsNativeAd = ads.get(0);
                            ttMyBannerAdImageView = new TTMyBannerAdImageView(context, mConfig, "kuaishouzxr", ads.get(0), new BannerListener() {
                                @Override
                                public void onAdReady(String id) {

                                }

                                @Override
                                public void onAdFailed(String id) {

                                }

                                @Override
                                public void onAdClick(String id) {
                                    callBannerAdClick();
                                }

                                @Override
                                public void onAdDisplay(String id) {
                                    callBannerAdShow();
                                }

                                @Override
                                public void onAdClose(String id) {
                                    callBannerAdClosed();
                                }

                            }, drawtype);
                            // The view is built and rendered before success is reported.
                            ttMyBannerAdImageView.render();
                            if (isClientBidding()) {
                                // A negative eCPM is clamped to 0, so -1 becomes 0; the same value
                                // goes into the shared list under "kuaishouzxr" and becomes the
                                // bid.
                                double ecpm = ads.get(0).getECPM();
                                if (ecpm < 0) ecpm = 0;
                                ttPriceEntry.getItems().add(new ScoredItem(ecpm, "kuaishouzxr"));
                                callLoadSuccess(ecpm);
                            } else {
                                callLoadSuccess();
                            }
                        } else {
                            callLoadFail(30001, "数据为空");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int lossReason, Map<String, Object> extra) {
        super.receiveBidResult(win, winnerPrice, lossReason, extra);
        // The reporter type is set to 0 on a win and -1 on a loss before notifying. The winning
        // price is truncated to int, so 12.9 becomes 12.
        KsReporter.setType(win ? 0 : -1);
        KsReporter.notifyBidding(mKsNativeAd, (int) winnerPrice);
    }

}
