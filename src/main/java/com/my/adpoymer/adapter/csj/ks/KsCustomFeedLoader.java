package com.my.adpoymer.adapter.csj.ks;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.my.adpoymer.adapter.csj.CustomEntry;
import com.my.adpoymer.adapter.csj.ThreadUtils;
import com.my.adpoymer.json.JsonUtils;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.ScoredItemList;
import com.my.adpoymer.util.KsReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Kuaishou feed loader: type 1 template feed ads ({@link KsFeedExpressAd}), type 2 native ads drawn
 * by {@link KsNativeAdView}; each ad records its own price.
 */
public class KsCustomFeedLoader extends MediationCustomNativeLoader {
    private AdConfig2.AdSpaceConfig mConfig;
    private ScoredItemList ttPriceEntry;
    private int type = 1;
    private int drawtype = 1;
    private List<KsNativeAd> mNativeAds;
    private List<KsFeedAd> mFeedAds;

    @Override
    public void load(final Context context, final AdSlot adSlot, final MediationCustomServiceConfig serviceConfig) {
        try {
            String serverInfo = serviceConfig.getCustomAdapterJson();
            if (!"".equals(serverInfo)) {
                CustomEntry customEntry = JsonUtils.fromJson(serverInfo, CustomEntry.class);
                type = customEntry.getType();
                drawtype = customEntry.getDrawtype();
            }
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
                    posId = Long.parseLong(serviceConfig.getADNNetworkSlotId());
                } catch (Exception e) {
                    callLoadFail(-1, "代码位ID不合法");
                    return;
                }
                KsScene scene = new KsScene.Builder(posId).adNum(adSlot.getAdCount()).build();
                if (type == 1) {
                    KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
                        @Override
                        public void onError(int code, String msg) {
                            callLoadFail(code, msg);
                        }

                        @Override
                        public void onFeedAdLoad(List<KsFeedAd> ads) {
                            if (ads == null || ads.isEmpty()) {
                                callLoadFail(30001, "数据为空");
                                return;
                            }
                            mFeedAds = ads;
                            List<MediationCustomNativeAd> feedAds = new ArrayList<>();
                            for (KsFeedAd ad : ads) {
                                feedAds.add(new KsFeedExpressAd(context, ad, ttPriceEntry));
                            }
                            callLoadSuccess(feedAds);
                        }
                    });
                } else if (type == 2) {
                    KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
                        @Override
                        public void onError(int code, String msg) {
                            callLoadFail(code, msg);
                        }

                        @Override
                        public void onNativeAdLoad(List<KsNativeAd> ads) {
                            if (ads == null || ads.isEmpty()) {
                                callLoadFail(30001, "数据为空");
                                return;
                            }
                            mNativeAds = ads;
                            List<MediationCustomNativeAd> feedAds = new ArrayList<>();
                            for (KsNativeAd ad : ads) {
                                feedAds.add(new KsNativeAdView(context, ad, mConfig, drawtype, ttPriceEntry));
                            }
                            callLoadSuccess(feedAds);
                        }
                    });
                } else {
                    callLoadFail(9003, "context is not Activity");
                }
            }
        });
    }

    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int lossReason, Map<String, Object> extra) {
        super.receiveBidResult(win, winnerPrice, lossReason, extra);
        KsReporter.setType(win ? 0 : -1);
        if (mNativeAds != null) {
            for (KsNativeAd ad : mNativeAds) {
                KsReporter.notifyBidding(ad, (int) winnerPrice);
            }
        }
        if (mFeedAds != null) {
            for (KsFeedAd ad : mFeedAds) {
                KsReporter.notifyBidding(ad, (int) winnerPrice);
            }
        }
    }
}
