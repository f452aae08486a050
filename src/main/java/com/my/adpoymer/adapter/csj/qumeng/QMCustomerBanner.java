/*
 * Adapts the same ad network to the mediation SDK's custom banner loader. load checks the adapter
 * JSON and the slot's extra object the same way the splash loader does, then requests an ad. On
 * success it wraps the ad in a TTMyBannerAdImageView styled by drawtype, renders it, appends the
 * clamped eCPM to the shared price list and reports success. getAdView and isReadyCondition both
 * read that view, and receiveBidResult sends a win notice through the kept IMultiAdObject.
 */
package com.my.adpoymer.adapter.csj.qumeng;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.banner.MediationCustomBannerLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.hailiang.advlib.api.AiClkAdManager;
import com.hailiang.advlib.core.AdRequestParam;
import com.hailiang.advlib.core.IMultiAdObject;
import com.hailiang.advlib.core.IMultiAdRequest;
import com.my.adpoymer.adapter.csj.CustomEntry;
import com.my.adpoymer.adapter.csj.ThreadUtils;
import com.my.adpoymer.adapter.csj.views.banners.TTMyBannerAdImageView;
import com.my.adpoymer.json.JsonUtils;
import com.my.adpoymer.interfaces.BannerListener;
import com.my.adpoymer.model.AdConfig2.AdSpaceConfig;
import com.my.adpoymer.model.ScoredItem;
import com.my.adpoymer.model.ScoredItemList;

import java.util.Map;

public class QMCustomerBanner extends MediationCustomBannerLoader {
    private Context mContext;
    private static final String TAG = "MySDK_" + QMCustomerBanner.class.getSimpleName();
    private AdSpaceConfig mConfig;
    private ScoredItemList ttPriceEntry;
    /**
     * Built only by a successful load; until then getAdView returns null and isReadyCondition
     * reports not ready.
     */
    private TTMyBannerAdImageView ttMyBannerAdImageView;
    private String serverInfo;
    private CustomEntry customEntry;
    private int type = 1;
    /**
     * Style passed to the TTMyBannerAdImageView constructor; it stays 2 when the adapter JSON is
     * an empty string.
     */
    private int drawtype = 2;
    /**
     * Kept only so receiveBidResult can send the win notice.
     */
    private IMultiAdObject bannerObject;

    @Override
    public View getAdView() {
        return ttMyBannerAdImageView;
    }

    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        if (ttMyBannerAdImageView != null) {
            return MediationConstant.AdIsReadyStatus.AD_IS_READY;
        } else {
            return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        }

    }

    @Override
    public void load(final Context context, AdSlot adSlot,
                     final MediationCustomServiceConfig mediationCustomServiceConfig) {
        try {
            serverInfo = mediationCustomServiceConfig.getCustomAdapterJson();
            if (!"".equals(serverInfo)) {
                customEntry = JsonUtils.fromJson(serverInfo, CustomEntry.class);
                type = customEntry.getType();
                drawtype = customEntry.getDrawtype();
            }
            // A missing "config" or "prices" entry, or one of the wrong class, fails with code
            // 9001, either through the check below or through the catch.
            if (adSlot.getMediationAdSlot().getExtraObject() != null) {
                mConfig = (AdSpaceConfig) adSlot.getMediationAdSlot().getExtraObject().get("config");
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
                mContext = context;
                // createAdRequest is called before the parameters are built; a null request means
                // nothing is sent and no callback fires.
                IMultiAdRequest multiAdRequest = AiClkAdManager.getInstance().createAdRequest();
                AdRequestParam param = new AdRequestParam.Builder()
                        .adslotID(mediationCustomServiceConfig.getADNNetworkSlotId())
                        .adType(3)
                        .adLoadListener(new AdRequestParam.ADLoadListener() {
                            @Override
                            public void onADLoaded(IMultiAdObject iMultiAdObject) {
                                if (iMultiAdObject != null) {
                                    bannerObject = iMultiAdObject;
                                    // A negative eCPM is clamped to 0, so -5 is reported as 0.0.
                                    double price = iMultiAdObject.getECPM();
                                    if (price < 0) {
                                        price = 0;
                                    }
                                    // The BannerListener forwards display, close and click to the
                                    // mediation banner callbacks and ignores ready and failure.
                                    ttMyBannerAdImageView = new TTMyBannerAdImageView(context, mConfig, "qumengzxr", iMultiAdObject, new BannerListener() {
                                        @Override
                                        public void onAdReady(String adSource) {

                                        }

                                        @Override
                                        public void onAdFailed(String advert) {

                                        }

                                        @Override
                                        public void onAdDisplay(String advert) {
                                            callBannerAdShow();
                                        }

                                        @Override
                                        public void onAdClose(String advert) {
                                            callBannerAdClosed();
                                        }

                                        @Override
                                        public void onAdClick(String adSource) {
                                            callBannerAdClick();
                                        }
                                    }, drawtype);
                                    ttMyBannerAdImageView.render();
                                    // The bid is recorded in the shared price list before success
                                    // is reported, and the view is built before both.
                                    ttPriceEntry.getItems().add(new ScoredItem(price, "qumengzxr"));
                                    callLoadSuccess(price);
                                } else {
                                    // A null ad fails with code 30003 and the message "20001".
                                    callLoadFail(30003, 20001 + "");
                                }
                            }

                            @Override
                            public void onAdFailed(String s) {
                                callLoadFail(30003, s);
                            }
                        }).build();
                if (multiAdRequest != null) {
                    multiAdRequest.invokeADV(param);
                }


            }
        });

    }

    /**
     * The base class handles the result first; a win then reaches the ad as winNotice with the
     * price truncated to int, so 8.7 becomes 8.
     */
    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
        super.receiveBidResult(win, winnerPrice, loseReason, extra);
        if (win && bannerObject != null) {
            bannerObject.winNotice((int) winnerPrice);
        }
    }

}
