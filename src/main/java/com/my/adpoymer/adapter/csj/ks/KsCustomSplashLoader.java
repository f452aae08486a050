/*
 * Bridges KsAdSDK splash inventory into the mediation framework as a custom splash loader,
 * choosing one of two paths by the type parsed from the adapter's custom JSON. Type 1 loads a
 * KsAdSDK splash screen ad and later embeds its view in the container. Type 2 loads one native ad,
 * always reports its clamped eCPM, and wraps the ad in a custom splash view chosen by drawtype.
 * Both paths first read the space config and the shared price list from the slot's extra object.
 * showAd, isReadyCondition and receiveBidResult then read the fields set by the most recent load.
 */
package com.my.adpoymer.adapter.csj.ks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.model.NativeAdExtraData;
import com.my.adpoymer.adapter.csj.CustomEntry;
import com.my.adpoymer.adapter.csj.ThreadUtils;
import com.my.adpoymer.adapter.csj.views.TTBlueSplashAdImageView;
import com.my.adpoymer.adapter.csj.views.TTDwSplashAdImageView;
import com.my.adpoymer.adapter.csj.views.TTSplashOpenView;
import com.my.adpoymer.adapter.csj.views.TTUnifiedSplashAdImageView;
import com.my.adpoymer.json.JsonUtils;
import com.my.adpoymer.interfaces.SpreadListener;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.ScoredItem;
import com.my.adpoymer.model.ScoredItemList;
import com.my.adpoymer.util.KsReporter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class KsCustomSplashLoader extends MediationCustomSplashLoader {

    private static final String TAG = "MySDK_KS";
    /**
     * Written only by the type 1 path, when the splash load callback delivers a non-null ad.
     */
    private KsSplashScreenAd mSplashAd;
    /**
     * Written only by the type 2 path, from the first native ad returned.
     */
    private KsNativeAd mKsNativeAd;
    // 1: 快手开屏广告, 2: 原生广告渲染到自定义开屏视图
    private int type = 1;
    /**
     * Raw custom adapter JSON. An empty string skips parsing and keeps the current type and
     * drawtype.
     */
    private String serverInfo;
    /**
     * Holds whichever custom splash view drawtype selected. It is not reassigned when drawtype
     * matches none of the listed values.
     */
    private Object mBaseSplashObject;
    private CustomEntry customEntry;
    /**
     * Captured from load on the pool thread and used later by showAd as the context for the splash
     * view.
     */
    private Context mContext;
    /**
     * Selects the custom view for type 2: 4 and 17 give TTSplashOpenView, 1 and 16
     * TTUnifiedSplashAdImageView, 14 and 18 TTBlueSplashAdImageView, and 15 and 19
     * TTDwSplashAdImageView. The first value of each pair passes false to the view constructor and
     * the second passes true.
     */
    private int drawtype = 1;
    private ScoredItemList ttPriceEntry;
    private AdConfig2.AdSpaceConfig mConfig;
    /**
     * Readiness flag for type 2. It is reset at the start of each load and set once a native ad
     * arrives.
     */
    private boolean isloaded = false;

    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        // For type 1 the splash ad itself is queried on the thread pool with a 500 ms limit. A
        // timeout or exception falls through to the final not-ready return.
        if(type == 1) {
            Future future = ThreadUtils.runOnThreadPool(new Callable<MediationConstant.AdIsReadyStatus>() {
                @Override
                public MediationConstant.AdIsReadyStatus call() throws Exception{
                    if(mSplashAd != null && mSplashAd.isAdEnable()){
                        return MediationConstant.AdIsReadyStatus.AD_IS_READY;
                    }else {
                        return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
                    }
                }
            });
            try {
                MediationConstant.AdIsReadyStatus readyStatus = (MediationConstant.AdIsReadyStatus) future.get(500, TimeUnit.MILLISECONDS);
                if(readyStatus != null){
                    return readyStatus;
                }else {
                    return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(type == 2){
            // Type 2 does not query its native ad and relies only on the isloaded flag.
            if(isloaded){
                return MediationConstant.AdIsReadyStatus.AD_IS_READY;
            }else {
                return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
            }
        }
        // Reached after an exception in the type 1 check, or for any type other than 1 or 2.
        return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    @Override
    public void load(Context context, AdSlot adSlot, final MediationCustomServiceConfig serviceConfig) {
        try {
            serverInfo = serviceConfig.getCustomAdapterJson();
            isloaded = false;
            // With empty adapter JSON, type and drawtype keep their defaults of 1 or their
            // previous values. Any exception while parsing or reading the extra object lands in
            // the catch below and fails the load with 9001.
            if (!"".equals(serverInfo)) {
                customEntry = JsonUtils.fromJson(serverInfo, CustomEntry.class);
                type = customEntry.getType();
                drawtype = customEntry.getDrawtype();
            }
            if (null != adSlot.getMediationAdSlot().getExtraObject()) {
                mConfig = (AdConfig2.AdSpaceConfig) adSlot.getMediationAdSlot().getExtraObject().get("config");
                ttPriceEntry = (ScoredItemList) adSlot.getMediationAdSlot().getExtraObject().get("prices");
            }
            // A missing config or price list fails the load with 9001, and so does an exception
            // thrown during setup.
            if(mConfig == null || ttPriceEntry == null){
                callLoadFail(9001, "请求参数缺失");
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
            callLoadFail(9001, "请求参数缺失");
            return;
        }
        // Loading runs on the thread pool. context is copied into mContext here so showAd can use
        // it later.
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                mContext = context;
                if(type == 1) {
                    // When KsAdSDK has no load manager, the type 1 request ends without any
                    // callback.
                    if (KsAdSDK.getLoadManager() == null) {
                        return;
                    }
                    long KSPositionId;
                    try {
                        // For type 1, a non-numeric slot ID fails the load with code -1 and the
                        // message about an invalid slot ID.
                        KSPositionId = Long.parseLong(serviceConfig.getADNNetworkSlotId());
                    } catch (Exception e) {
                        callLoadFail(-1, "代码位ID不合法");
                        return;
                    }
                    KsScene scene = new KsScene.Builder(KSPositionId).build();
                    KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
                        @Override
                        public void onRequestResult(int resultCode) {
                        }

                        @Override
                        public void onError(int code, String msg) {
                            callLoadFail(code, msg);
                        }

                        @Override
                        public void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd) {
                            // A null splash ad produces neither a success nor a failure callback.
                            if (null != splashScreenAd) {
                                mSplashAd = splashScreenAd;
                                double ecpm;
                                // Under client bidding, the eCPM is floored at 0 and appended with
                                // the label "kuaishou". Otherwise success is reported without a
                                // price and the list is left unchanged.
                                if(isClientBidding()){
                                    ecpm = mSplashAd.getECPM();
                                    if(ecpm < 0){
                                        ecpm = 0;
                                    }
                                    ttPriceEntry.getItems().add(new ScoredItem(ecpm, "kuaishou"));
                                    callLoadSuccess(ecpm);
                                }else {
                                    callLoadSuccess();
                                }
                            }
                        }
                    });

                }else if(type == 2) {
                    // Type 2 enables shake interaction through NativeAdExtraData and limits the
                    // request to a single ad.
                    NativeAdExtraData mNativeAdExtraData = new NativeAdExtraData();
                    mNativeAdExtraData.setEnableShake(true);

                    KsScene scene = new KsScene.Builder(Long.parseLong(serviceConfig.getADNNetworkSlotId()))
                            .setNativeAdExtraData(mNativeAdExtraData)
                            .build();
                    scene.setAdNum(1);
                    KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
                        @Override
                        public void onError(int i, String s) {
                            callLoadFail(i, s);
                        }

                        @Override
                        public void onNativeAdLoad(List<KsNativeAd> adList) {
                            if (null != adList && adList.size() > 0) {
                                // isloaded is set before callLoadSuccess, so readiness already
                                // reads true by the time success is reported.
                                isloaded = true;
                                mKsNativeAd = adList.get(0);
                                // Type 2 records its eCPM whatever the bidding type, clamped at 0
                                // and labelled "kuaishouzxr". An eCPM of -1, for example, is
                                // stored and reported as 0.
                                double ecpm = adList.get(0).getECPM();
                                if(ecpm < 0){
                                    ecpm = 0;
                                }
                                ttPriceEntry.getItems().add(new ScoredItem(ecpm, "kuaishouzxr"));
                                callLoadSuccess(ecpm);
                                // The custom view is built after success has been reported, with
                                // mTTBaseSplashListener routing its events back to the framework.
                                if (drawtype == 4) {
                                    mBaseSplashObject = new TTSplashOpenView(context, mConfig, "kuaishouzxr", adList.get(0), false, mTTBaseSplashListener);//开屏视图
                                } else if (drawtype == 1) {
                                    mBaseSplashObject = new TTUnifiedSplashAdImageView(context, mConfig, "kuaishouzxr", adList.get(0), false, mTTBaseSplashListener);//穿山甲标准开屏页面嵌入广告视图
                                } else if (drawtype == 14) {
                                    mBaseSplashObject = new TTBlueSplashAdImageView(context, mConfig, "kuaishouzxr", adList.get(0), false, mTTBaseSplashListener);
                                } else if (drawtype == 15) {
                                    mBaseSplashObject = new TTDwSplashAdImageView(context, mConfig, "kuaishouzxr", adList.get(0), false, mTTBaseSplashListener);//独玩开屏页面嵌入广告视图
                                } else if (drawtype == 17) {
                                    mBaseSplashObject = new TTSplashOpenView(context, mConfig, "kuaishouzxr", adList.get(0), true, mTTBaseSplashListener);//开屏视图
                                } else if (drawtype == 16) {
                                    mBaseSplashObject = new TTUnifiedSplashAdImageView(context, mConfig, "kuaishouzxr", adList.get(0), true, mTTBaseSplashListener);//穿山甲标准开屏页面嵌入广告视图
                                } else if (drawtype == 18) {
                                    mBaseSplashObject = new TTBlueSplashAdImageView(context, mConfig, "kuaishouzxr", adList.get(0), true, mTTBaseSplashListener);
                                } else if (drawtype == 19) {
                                    mBaseSplashObject = new TTDwSplashAdImageView(context, mConfig, "kuaishouzxr", adList.get(0), true, mTTBaseSplashListener);//独玩开屏页面嵌入广告视图
                                }
                            }else {
                                callLoadFail(30001, "数据为空");
                            }
                        }
                    });
                }else {
                    // Any type other than 1 or 2 fails the load with 9003.
                    callLoadFail(9003, "context is not Activity");
                }
            }
        });
    }

    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int lossReason, Map<String, Object> extra) {
        // Both stored ads are reported because the loader may hold either kind. Type 0 marks a win
        // and -1 a loss, and the winner price is truncated to int, so 8.7 becomes 8.
        super.receiveBidResult(win, winnerPrice, lossReason, extra);
        KsReporter.setType(win ? 0 : -1);
        KsReporter.notifyBidding(mSplashAd, (int) winnerPrice);
        KsReporter.notifyBidding(mKsNativeAd, (int) winnerPrice);
    }

    @Override
    public void showAd(ViewGroup container) {
        // Display work is posted to the UI thread through the thread-pool helper. Each branch does
        // nothing when its ad, container or view is missing.
        ThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                if(type == 1) {
                    if(mSplashAd != null && container != null) {
                        Context context = mContext == null ? mContext : mContext.getApplicationContext();
                        // The interaction listener maps click, show start, show end and skip to
                        // the framework's splash callbacks. Show errors and download-tip dialog
                        // events are ignored.
                        View splashView = mSplashAd.getView(context, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                            @Override
                            public void onAdClicked() {
                                callSplashAdClicked();
                            }

                            @Override
                            public void onAdShowError(int code, String msg) {

                            }

                            @Override
                            public void onAdShowStart() {
                                callSplashAdShow();
                            }

                            @Override
                            public void onDownloadTipsDialogShow() {

                            }

                            @Override
                            public void onDownloadTipsDialogDismiss() {

                            }

                            @Override
                            public void onDownloadTipsDialogCancel() {

                            }

                            @Override
                            public void onAdShowEnd() {
                                callSplashAdDismiss();
                            }

                            @Override
                            public void onSkippedAd() {
                                callSplashAdSkip();
                            }
                        });
                        if (null != splashView) {
                            // The view is detached from any earlier parent first, because Android
                            // throws IllegalStateException when adding a child that already has a
                            // parent. It is then sized to match the container, replacing
                            // everything the container held.
                            ViewParent viewParent = splashView.getParent();
                            if (viewParent instanceof ViewGroup) {
                                ViewGroup parent = (ViewGroup) viewParent;
                                parent.removeView(splashView);
                            }
                            splashView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            container.removeAllViews();
                            container.addView(splashView);
                        }
                    }
                }else if(type == 2) {
                    // Type 2 hands the container to the prebuilt view's loadBitmap. It dispatches
                    // on the view's concrete class because the field is declared as Object.
                    if(mBaseSplashObject != null) {
                        if (mBaseSplashObject instanceof TTSplashOpenView) {//开屏视图
                            ((TTSplashOpenView)mBaseSplashObject).loadBitmap(container);
                        } else if (mBaseSplashObject instanceof TTUnifiedSplashAdImageView) {//穿山甲标准开屏页面嵌入广告视图
                            ((TTUnifiedSplashAdImageView)mBaseSplashObject).loadBitmap(container);
                        } else if (mBaseSplashObject instanceof TTBlueSplashAdImageView) {
                            ((TTBlueSplashAdImageView)mBaseSplashObject).loadBitmap(container);
                        } else if (mBaseSplashObject instanceof TTDwSplashAdImageView) {//独玩开屏页面嵌入广告视图
                            ((TTDwSplashAdImageView)mBaseSplashObject).loadBitmap(container);
                        }
                    }

                }

            }
        });


    }

    /**
     * Shared by every custom splash view on the type 2 path. Click, close and display map to
     * splash callbacks, and a failure is reported as a load failure with code 20003 and the view's
     * message. Tick, receive, render and click-eye events are ignored.
     */
    protected SpreadListener mTTBaseSplashListener = new SpreadListener() {
        @Override
        public void onAdClick() {
            callSplashAdClicked();
        }

        @Override
        public void onAdClose(String message) {
            callSplashAdDismiss();
        }

        @Override
        public void onAdFailed(String message) {
            callLoadFail(20003, message);
        }

        @Override
        public void onADTick(long millisUntilFinished) {

        }

        @Override
        public void onAdReceived(String message) {

        }

        @Override
        public void onAdDisplay(String message) {
            callSplashAdShow();
        }

        @Override
        public void onRenderSuccess() {

        }

        @Override
        public void isSupportSplashClickEye(boolean isSupport) {

        }

        @Override
        public void onSplashClickEyeAnimationFinish() {

        }
    };


}
