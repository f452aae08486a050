package com.my.adpoymer.adapter.csj.gdt;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.my.adpoymer.adapter.csj.CustomEntry;
import com.my.adpoymer.adapter.csj.ThreadUtils;
import com.my.adpoymer.json.JsonUtils;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.ScoredItem;
import com.my.adpoymer.model.ScoredItemList;
import com.my.adpoymer.util.BiddingNotifier;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * GDT feed loader: native ads drawn by {@link GdtNativeAdView} in the drawtype of the adapter JSON.
 */
public class GdtCustomFeedLoader extends MediationCustomNativeLoader {
    private AdConfig2.AdSpaceConfig mConfig;
    private ScoredItemList ttPriceEntry;
    private int drawtype = 1;
    private List<NativeUnifiedADData> mAdList;

    @Override
    public void load(final Context context, final AdSlot adSlot, final MediationCustomServiceConfig serviceConfig) {
        try {
            String serverInfo = serviceConfig.getCustomAdapterJson();
            if (!"".equals(serverInfo)) {
                drawtype = JsonUtils.fromJson(serverInfo, CustomEntry.class).getDrawtype();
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
                NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(context, serviceConfig.getADNNetworkSlotId(), new NativeADUnifiedListener() {
                    @Override
                    public void onADLoaded(List<NativeUnifiedADData> list) {
                        if (list == null || list.isEmpty()) {
                            callLoadFail(30001, "数据为空");
                            return;
                        }
                        mAdList = list;
                        List<MediationCustomNativeAd> feedAds = new ArrayList<>();
                        for (NativeUnifiedADData data : list) {
                            double ecpm = data.getECPM();
                            if (ecpm < 0) ecpm = 0;
                            ttPriceEntry.getItems().add(new ScoredItem(ecpm, "zxr"));
                            GdtNativeAdView ad = new GdtNativeAdView(context, data, drawtype, mConfig);
                            ad.setBiddingPrice(ecpm);
                            feedAds.add(ad);
                        }
                        callLoadSuccess(feedAds);
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        if (adError != null) {
                            callLoadFail(adError.getErrorCode(), adError.getErrorMsg());
                        } else {
                            callLoadFail(30001, "数据为空");
                        }
                    }
                });
                nativeUnifiedAD.loadData(adSlot.getAdCount());
            }
        });
    }

    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
        super.receiveBidResult(win, winnerPrice, loseReason, extra);
        BiddingNotifier.setType(win ? 0 : loseReason);
        if (mAdList != null) {
            for (NativeUnifiedADData data : mAdList) {
                BiddingNotifier.notifyBidding(data, winnerPrice);
            }
        }
    }
}
