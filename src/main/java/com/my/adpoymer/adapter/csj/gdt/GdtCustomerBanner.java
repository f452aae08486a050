/*
 * Adapts a GDT ad to the mediation SDK's custom banner loader in one of two forms, chosen by type
 * from the adapter JSON. Type 1 loads a UnifiedBannerView, which needs an Activity context. Type 2
 * loads native ad data that is rendered into a TTMyBannerAdImageView using drawtype. load checks
 * the slot's extra objects, then builds and loads on a pool thread, and the listeners map GDT
 * events onto mediation callbacks. Under client bidding the clamped eCPM is appended to the price
 * list and passed to callLoadSuccess, and getAdView, isReadyCondition and receiveBidResult all
 * branch on the same type.
 */
package com.my.adpoymer.adapter.csj.gdt;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.banner.MediationCustomBannerLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.my.adpoymer.adapter.csj.CustomEntry;
import com.my.adpoymer.adapter.csj.ThreadUtils;
import com.my.adpoymer.adapter.csj.views.banners.TTMyBannerAdImageView;
import com.my.adpoymer.json.JsonUtils;
import com.my.adpoymer.interfaces.BannerListener;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.ScoredItem;
import com.my.adpoymer.model.ScoredItemList;
import com.my.adpoymer.util.BiddingNotifier;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class GdtCustomerBanner extends MediationCustomBannerLoader {
    private static final String TAG = "MySDK_" + "GdtCustomerBanner";


    private UnifiedBannerView mUnifiedBannerView;

    private String serverInfo;
    private CustomEntry customEntry;
    /**
     * Selects the ad form: 1 for the unified banner view, 2 for native data in the custom view.
     * Any other value makes load fail with 9003 and makes getAdView fall back to
     * mUnifiedBannerView.
     */
    private int type = 1;
    /**
     * Passed unchanged to TTMyBannerAdImageView, and used for type 2 only.
     */
    private int drawtype = 2;
    private ScoredItemList ttPriceEntry;
    private AdConfig2.AdSpaceConfig mConfig;
    private TTMyBannerAdImageView ttMyBannerAdImageView;

    /**
     * Kept only for type 2 under client bidding, as the IBidding target for receiveBidResult.
     */
    private NativeUnifiedADData nativeUnifiedADData;

    /**
     * Returns the object matching type; before a load finishes, either field may still be null.
     */
    @Override
    public View getAdView() {
        if(type == 1){
            return mUnifiedBannerView;
        }else if(type == 2){
            return ttMyBannerAdImageView;
        }else{
            return mUnifiedBannerView;
        }
    }

    /**
     * Client bidding means getBiddingType() returns 1. Only then is an eCPM read and added to the
     * price list.
     */
    public boolean isClientBidding() {
        int biddingType = getBiddingType();
        return biddingType == 1;
    }

    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
        // A win is passed as type 0 and a loss as its loseReason before the notifier is called.
        // For type 2 without client bidding, nativeUnifiedADData stays null, so no notice is sent.
        BiddingNotifier.setType(win ? 0 : loseReason);
        IBidding ad = type == 2 ? nativeUnifiedADData : mUnifiedBannerView;
        if (ad != null) {
            BiddingNotifier.notifyBidding(ad, winnerPrice);
        }
    }

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        if(type == 1){
            // For type 1 the validity check runs on the thread pool and the caller waits at most
            // 500 ms. A timeout, interruption or failure in the task is printed and falls through
            // to NOT_READY.
            Future<MediationConstant.AdIsReadyStatus> submit = ThreadUtils.runOnThreadPool(new Callable<MediationConstant.AdIsReadyStatus>() {
                @Override
                public MediationConstant.AdIsReadyStatus call() throws Exception {
                    if (mUnifiedBannerView != null && mUnifiedBannerView.isValid()) {
                        return MediationConstant.AdIsReadyStatus.AD_IS_READY;
                    } else {
                        return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
                    }
                }
            });
            try {
                MediationConstant.AdIsReadyStatus adIsReadyStatus = submit.get(500, TimeUnit.MILLISECONDS);
                return adIsReadyStatus != null ? adIsReadyStatus : MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(type == 2){
            // For type 2, the custom view existing is enough to count as ready; there is no
            // validity check as there is for type 1.
            if (ttMyBannerAdImageView != null) {
                return MediationConstant.AdIsReadyStatus.AD_IS_READY;
            } else {
                return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
            }
        }
        return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    @Override
    public void load(final Context context, AdSlot adSlot, final MediationCustomServiceConfig mediationCustomServiceConfig) {
        try {
            serverInfo = mediationCustomServiceConfig.getCustomAdapterJson();
            if(!"".equals(serverInfo)){
                customEntry = JsonUtils.fromJson(serverInfo, CustomEntry.class);
                // type and drawtype keep their defaults of 1 and 2 only when no adapter JSON, or
                // none that parses, is given.
                if (customEntry != null) {
                    type = customEntry.getType();
                    drawtype = customEntry.getDrawtype();
                }
            }
            // A missing config or price list in the slot's extra objects, or any exception while
            // parsing or casting them, fails the load with 9001 before any thread work starts.
            if(adSlot.getMediationAdSlot().getExtraObject() != null){
                mConfig = (AdConfig2.AdSpaceConfig) adSlot.getMediationAdSlot().getExtraObject().get("config");
                ttPriceEntry = (ScoredItemList) adSlot.getMediationAdSlot().getExtraObject().get("prices");
            }
            if(mConfig == null || ttPriceEntry == null){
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
                if(type == 1){
                    // UnifiedBannerView takes an Activity, so any other Context fails with 9003
                    // and no request is made.
                    if (context instanceof Activity) {
                        mUnifiedBannerView = new com.qq.e.ads.banner2.UnifiedBannerView((Activity) context, mediationCustomServiceConfig.getADNNetworkSlotId(), new UnifiedBannerADListener() {
                            @Override
                            public void onADReceive() {
                                if (isClientBidding()) {
                                    // A negative eCPM is clamped, so -1 is stored and reported as
                                    // 0; the price entry is labeled "gdt".
                                    double ecpm = mUnifiedBannerView.getECPM();
                                    if(ecpm < 0){
                                        ecpm = 0;
                                    }
                                    ttPriceEntry.getItems().add(new ScoredItem(ecpm, "gdt"));
                                    callLoadSuccess(ecpm);
                                } else {
                                    // Without client bidding, success carries no price and nothing
                                    // is added to the price list.
                                    callLoadSuccess();
                                }
                            }

                            @Override
                            public void onNoAD(AdError adError) {
                                // A null AdError is still reported as a failure, with code 30001.
                                if (adError != null) {
                                    callLoadFail(adError.getErrorCode(), adError.getErrorMsg());
                                } else {
                                    callLoadFail(30001, "数据为空");
                                }
                            }

                            @Override
                            public void onADLeftApplication() {

                            }

                            @Override
                            public void onADClosed() {
                                callBannerAdClosed();
                            }

                            @Override
                            public void onADExposure() {
                                callBannerAdShow();
                            }

                            @Override
                            public void onADClicked() {
                                callBannerAdClick();
                            }
                        });
                        // Called before loadAD so the value is in place when the request starts.
                        mUnifiedBannerView.setRefresh(0);
                        mUnifiedBannerView.loadAD();
                    } else {
                        callLoadFail(9003,"context is not Activity");
                    }
                }else if(type == 2){
                    NativeADUnifiedListener nativeADUnifiedListener = new NativeADUnifiedListener() {
                        @Override
                        public void onADLoaded(List<NativeUnifiedADData> list) {
                            // loadData asks for adSlot.getAdCount() items, but only the first one
                            // is used. A null or empty list fails with 30001.
                            if (list == null || list.isEmpty()) {
                                callLoadFail(30001, "数据为空");
                                return;
                            }
                            // The view is built and rendered before success is reported.
                            ttMyBannerAdImageView = new TTMyBannerAdImageView(context, mConfig, "zxr", list.get(0), new BannerListener() {
                                // Failure and readiness events from the custom view are ignored;
                                // load success is reported from onADLoaded instead.
                                @Override
                                public void onAdFailed(String s) {

                                }

                                @Override
                                public void onAdReady(String s) {

                                }

                                @Override
                                public void onAdDisplay(String s) {
                                    callBannerAdShow();
                                }

                                @Override
                                public void onAdClick(String s) {
                                    callBannerAdClick();
                                }

                                @Override
                                public void onAdClose(String s) {
                                    callBannerAdClosed();
                                }

                            }, drawtype);
                            ttMyBannerAdImageView.render();
                            if (isClientBidding()) {
                                // The eCPM comes from the first native item and is clamped as for
                                // type 1; the price entry here is labeled "zxr".
                                double ecpm = list.get(0).getECPM();
                                if(ecpm < 0){
                                    ecpm = 0;
                                }
                                nativeUnifiedADData = list.get(0);
                                ttPriceEntry.getItems().add(new ScoredItem(ecpm, "zxr"));
                                callLoadSuccess(ecpm);
                            } else {
                                callLoadSuccess();
                            }
                        }

                        @Override
                        public void onNoAD(AdError adError) {
                            if (adError != null) {
                                callLoadFail(adError.getErrorCode(), adError.getErrorMsg());
                            } else {
                                callLoadFail(30001, "数据为空");
                            }
                        }
                    };
                    NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(context, mediationCustomServiceConfig.getADNNetworkSlotId(), nativeADUnifiedListener);
                    // Video duration limits from the slot are applied only when positive, so 0 or
                    // less leaves the native ad object's own setting.
                    int maxVideoDuration = GdtUtils.getGDTMaxVideoDuration(adSlot);
                    int minVideoDuration = GdtUtils.getGDTMinVideoDuration(adSlot);
                    if (maxVideoDuration > 0) {
                        nativeUnifiedAD.setMaxVideoDuration(maxVideoDuration);
                    }
                    if (minVideoDuration > 0) {
                        nativeUnifiedAD.setMinVideoDuration(minVideoDuration);
                    }
                    nativeUnifiedAD.loadData(adSlot.getAdCount());
                }else{
                    // Any type other than 1 or 2 ends here with 9003.
                    callLoadFail(9003,"context is not Activity");
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the unified banner view is destroyed, on the UI thread, and the field is cleared so
        // later calls see null.
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mUnifiedBannerView != null) {
                    mUnifiedBannerView.destroy();
                    mUnifiedBannerView = null;
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
