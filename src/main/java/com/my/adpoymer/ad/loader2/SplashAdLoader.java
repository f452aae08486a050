/*
 * Loads one ad for a single bid item from one of several ad SDKs, picked by the bid item's
 * platform id string ("gdt", "kuaishou", "toutiao", "my" or "qumeng"), and reports the outcome
 * asynchronously. All the work happens in the constructor. It initializes the matching SDK, builds
 * a request and registers listeners. Those listeners mark the bid item selected or not and copy a
 * returned eCPM into the bid price and the ad space sort index when the SDK gives one. They also
 * store the loaded ad object as the bid item's extra and then call loadCallback.onLoadResult with
 * "0" or an error code. The interaction listener hears about receipt, display, click and close, so
 * bidItem and adSpaceConfig only hold their final values once onLoadResult has fired.
 */
package com.my.adpoymer.ad.loader2;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.hailiang.advlib.api.AiClkAdManager;
import com.hailiang.advlib.core.AdRequestParam;
import com.hailiang.advlib.core.IMultiAdObject;
import com.hailiang.advlib.core.IMultiAdRequest;
import com.hailiang.advlib.core.QMConfig;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.api.model.NativeAdExtraData;
import com.my.adpoymer.config.AdConfigManager;
import com.my.adpoymer.config.TtConfigManager;
import com.my.adpoymer.edimob.interfaces.MySplashListener;
import com.my.adpoymer.edimob.manager.MobAdEntrance;
import com.my.adpoymer.edimob.manager.MySplashManager;
import com.my.adpoymer.interfaces.AdInteractionListener;
import com.my.adpoymer.interfaces.AdLoadCallback;
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.interfaces.SpreadKeepListener;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.BidInfo;
import com.my.adpoymer.model.ScoredItemList;
import com.my.adpoymer.view.AdEventReporter;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Exposes no methods besides the constructor: building an instance starts the request, and the
 * fields keep SDK objects reachable from listeners that run after the constructor has returned.
 */
public class SplashAdLoader {

    /**
     * Read by the listener's onADLoaded instead of a local: the listener is created inside the
     * SplashAD constructor call, before the result is assigned, and the callback only runs after
     * fetchAdOnly, when this field is already set.
     */
    private SplashAD splashAd;
    private Context context;
    /**
     * Keeps the NativeUnifiedAD whose listener was registered, so that loadData below runs on that
     * same instance.
     */
    private NativeUnifiedAD nativeAd;
    /**
     * Read inside onAdReceived to get the eCPM, for the same reason as splashAd: the listener is
     * built before the manager is assigned to this field.
     */
    private MySplashManager splashManager;
    private TTAdNative ttAdNative;

    /**
     * type 1 requests a splash ad in the gdt, kuaishou, my and qumeng branches, and any other
     * value requests native ads in gdt, kuaishou and qumeng. An unknown platform id matches no
     * branch, starts nothing and never calls loadCallback. The try only covers code that runs
     * before the constructor returns; listener bodies that run later are outside it.
     */
    public SplashAdLoader(Context context, BidInfo.BidItem bidItem, SpreadKeepListener spreadKeepListener, AdConfig2.AdSpaceConfig adSpaceConfig, int type, final AdLoadCallback loadCallback, final AdInteractionListener interactionListener) {
        try {
            this.context = context;

            // 广点通
            if ("gdt".equals(bidItem.getPlatformId())) {
                // The request below is issued as soon as start() returns, without waiting for
                // onStartSuccess or onStartFailed, and both of those callbacks are empty.
                GDTAdSdk.initWithoutStart(context, bidItem.getAdId());
                GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                    @Override
                    public void onStartSuccess() {

                    }

                    @Override
                    public void onStartFailed(Exception e) {

                    }
                });
                // 开屏广告
                if (type == 1) {
                    // Listener for the splash request: load success and no-ad each call
                    // onLoadResult, while dismiss, click and exposure only notify the interaction
                    // listener and restamp the ad space identifiers.
                    splashAd = new SplashAD(context, bidItem.getTagId(), new SplashADListener() {

                        @Override
                        public void onADDismissed() {
                            // 开屏关闭回调
                            interactionListener.onAdClose();
                            // The close is passed to the interaction listener before the
                            // identifiers are stamped, and no load result is reported from this
                            // path.
                            adSpaceConfig.setAppId(bidItem.getAdId());
                            adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                            adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), type));
                            adSpaceConfig.setUniqueId(bidItem.getLabel());
                        }

                        @Override
                        public void onNoAD(AdError adError) {
                            // 开屏请求失败回调
                            bidItem.setSelected(false);
                            adSpaceConfig.setAppId(bidItem.getAdId());
                            adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                            adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), type));
                            adSpaceConfig.setUniqueId(bidItem.getLabel());
                            loadCallback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, adError.getErrorCode() + "");
                        }

                        @Override
                        public void onADPresent() {
                        }

                        @Override
                        public void onADClicked() {
                            // 开屏点击回调
                            interactionListener.onAdClick();
                            // Most callbacks rewrite app id, space id, platform id and unique id
                            // just before passing adSpaceConfig on, so the object carries this bid
                            // item's identifiers at that moment, whatever was written into it
                            // earlier.
                            adSpaceConfig.setAppId(bidItem.getAdId());
                            adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                            adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), type));
                            adSpaceConfig.setUniqueId(bidItem.getLabel());
                            // The click is reported with event code 3 and "0" through
                            // AdEventReporter, after the interaction listener has been told.
                            AdEventReporter.reportAdEventNoView(context, adSpaceConfig, 3, "0");
                        }

                        @Override
                        public void onADTick(long l) {
                        }

                        @Override
                        public void onADExposure() {
                            // 开屏展示回调
                            adSpaceConfig.setAppId(bidItem.getAdId());
                            adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                            adSpaceConfig.setSortIndex(bidItem.getPrice());
                            adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), type));
                            adSpaceConfig.setUniqueId(bidItem.getLabel());
                            interactionListener.onAdDisplay("");
                        }

                        // 开屏拉取成功回调
                        @Override
                        public void onADLoaded(long l) {
                            bidItem.setSelected(true);
                            bidItem.setExtra(splashAd);
                            // An eCPM of -1 is treated as no price: the bid item keeps whatever
                            // price it had and ready is not set, and that old price goes to
                            // onLoadResult. An eCPM of 850 instead sets price 850 and sort index
                            // 850 and marks the bid ready.
                            if (splashAd.getECPM() != -1) {
                                bidItem.setPrice(splashAd.getECPM());
                                adSpaceConfig.setSortIndex(splashAd.getECPM());
                                bidItem.setReady(true);
                            }
                            interactionListener.onAdReceived();
                            adSpaceConfig.setAppId(bidItem.getAdId());
                            adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                            // The ad title is set to the platform id string only on success paths
                            // like this one.
                            adSpaceConfig.setAdTitle(bidItem.getPlatformId());
                            adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), type));
                            adSpaceConfig.setUniqueId(bidItem.getLabel());
                            loadCallback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, "0");
                        }

                    });
                    // This call only fetches; nothing in this class shows the splash, and the
                    // loaded SplashAD is left in the bid item's extra.
                    splashAd.fetchAdOnly();
                } else {
                    // 根据展示类型确定请求广告数量
                    int displayTime = adSpaceConfig.getDisplayTime();
                    int videoAD = 1;
                    if (displayTime == 5 || displayTime == 6) {
                        videoAD = 2;
                    } else if (displayTime == 9 || displayTime == 2) {
                        videoAD = 3;
                    }
                    nativeAd = new NativeUnifiedAD(context, bidItem.getTagId(), new NativeADUnifiedListener() {

                        @Override
                        public void onADLoaded(List<NativeUnifiedADData> list) {
                            // Only the first ad's eCPM sets the price and becomes the extra, while
                            // the whole list is kept through setUnifiedAds for later use.
                            if (list != null && list.size() > 0) {
                                bidItem.setSelected(true);
                                NativeUnifiedADData nativeBase = list.get(0);
                                if (nativeBase.getECPM() != -1) {
                                    bidItem.setPrice(nativeBase.getECPM());
                                    adSpaceConfig.setSortIndex(nativeBase.getECPM());
                                    bidItem.setReady(true);
                                }
                                bidItem.setExtra(nativeBase);
                                bidItem.setUnifiedAds(list);
                                interactionListener.onAdReceived();
                                adSpaceConfig.setAppId(bidItem.getAdId());
                                adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                                adSpaceConfig.setAdTitle(bidItem.getPlatformId());
                                adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), type));
                                adSpaceConfig.setUniqueId(bidItem.getLabel());
                                loadCallback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, "0");
                            } else {
                                // A null or empty list is reported with code "20001" and the bid
                                // item's unchanged price.
                                adSpaceConfig.setAppId(bidItem.getAdId());
                                adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                                adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), type));
                                adSpaceConfig.setUniqueId(bidItem.getLabel());
                                loadCallback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, "20001");
                            }

                        }

                        @Override
                        public void onNoAD(AdError adError) {
                            adSpaceConfig.setAppId(bidItem.getAdId());
                            adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                            adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), type));
                            adSpaceConfig.setUniqueId(bidItem.getLabel());
                            // The native no-ad path reports the SDK error code as text, like the
                            // splash path.
                            loadCallback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, adError.getErrorCode() + "");

                        }

                    });
                    // Requests the count worked out from displayTime above.
                    nativeAd.loadData(videoAD);
                }
            }

            // 快手
            else if ("kuaishou".equals(bidItem.getPlatformId())) {
                // The SDK is initialized again on every construction, in both the splash and
                // native branches, using the bid item's ad id as the app id.
                if (type == 1) {
                    KsAdSDK.init(context, new SdkConfig.Builder()
                            .appId(bidItem.getAdId())
                            .appName("my_sdk")
                            .showNotification(true) // 是否展示下载通知
                            .customController(AdConfigManager.getInstance().getCustomController(context))
                            .debug(false)	//设置open sdk调试日志的开关
                            .build());
                    // The tag id must parse as a long; a non-numeric tag id throws
                    // NumberFormatException, which the outer catch prints, so no request is sent
                    // and loadCallback is never called.
                    KsScene scene = new KsScene.Builder((Long.parseLong(bidItem.getTagId()))).build();
                    KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
                        @Override
                        public void onError(int i, String s) {
                            // The SDK's int error code goes to the callback as text.
                            bidItem.setSelected(false);
                            adSpaceConfig.setAppId(bidItem.getAdId());
                            adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                            adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), type));
                            adSpaceConfig.setUniqueId(bidItem.getLabel());
                            loadCallback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, i + "");
                        }

                        @Override
                        public void onRequestResult(int i) {

                        }

                        @Override
                        public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                            bidItem.setSelected(true);
                            bidItem.setExtra(ksSplashScreenAd);
                            // In this branch an eCPM of 0, not -1, means no price. The null check
                            // guards the getECPM call, and without a price the bid keeps its old
                            // value and ready stays unchanged.
                            if(ksSplashScreenAd!=null&&ksSplashScreenAd.getECPM() != 0) {
                                bidItem.setPrice(ksSplashScreenAd.getECPM());
                                adSpaceConfig.setSortIndex(ksSplashScreenAd.getECPM());
                                bidItem.setReady(true);
                            }
                            interactionListener.onAdReceived();
                            adSpaceConfig.setAppId(bidItem.getAdId());
                            adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                            adSpaceConfig.setAdTitle(bidItem.getPlatformId());
                            adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), type));
                            adSpaceConfig.setUniqueId(bidItem.getLabel());
                            loadCallback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, "0");
                        }
                    });
                } else {
                    // 根据展示类型确定请求广告数量
                    int displayTime = adSpaceConfig.getDisplayTime();
                    int videoAD = 1;
                    if (displayTime == 5 || displayTime == 6) {
                        videoAD = 2;
                    } else if (displayTime == 9 || displayTime == 2) {
                        videoAD = 3;
                    }
                    KsAdSDK.init(context, new SdkConfig.Builder()
                            .appId(bidItem.getAdId())
                            .appName("my_sdk")
                            .showNotification(true) // 是否展示下载通知
                            .customController(AdConfigManager.getInstance().getCustomController(context))
                            .debug(false)	//设置open sdk调试日志的开关
                            .build());
                    // Shake is enabled through extra data attached to the native scene; the splash
                    // scene above gets none.
                    NativeAdExtraData extraData = new NativeAdExtraData();
                    extraData.setEnableShake(true);
                    KsScene scene = new KsScene.Builder((Long.parseLong(bidItem.getTagId())))
                            .setNativeAdExtraData(extraData).build();
                    // Sets the number of native ads to request, taken from the displayTime mapping
                    // above.
                    scene.setAdNum(videoAD);
                    KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
                        @Override
                        public void onError(int i, String s) {
                            bidItem.setSelected(false);
                            adSpaceConfig.setAppId(bidItem.getAdId());
                            adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                            adSpaceConfig.setAdTitle(bidItem.getPlatformId());
                            adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), type));
                            adSpaceConfig.setUniqueId(bidItem.getLabel());
                            loadCallback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, i + "");
                        }

                        @Override
                        public void onNativeAdLoad(List<KsNativeAd> list) {
                            if (list != null && list.size() > 0) {
                                bidItem.setSelected(true);
                                KsNativeAd adBase = list.get(0);
                                // As in the splash path, 0 means no price: only a non-zero eCPM
                                // from the first ad updates price, sort index and ready. The full
                                // list is stored through setKsNativeAds.
                                if (adBase.getECPM() != 0) {
                                    bidItem.setPrice(adBase.getECPM());
                                    adSpaceConfig.setSortIndex(adBase.getECPM());
                                    bidItem.setReady(true);
                                }
                                bidItem.setExtra(adBase);
                                bidItem.setKsNativeAds(list);
                                interactionListener.onAdReceived();
                                adSpaceConfig.setAppId(bidItem.getAdId());
                                adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                                adSpaceConfig.setAdTitle(bidItem.getPlatformId());
                                adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), type));
                                adSpaceConfig.setUniqueId(bidItem.getLabel());
                                loadCallback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, "0");
                            } else {
                                // A null or empty list is reported with "20001" and the unchanged
                                // price.
                                adSpaceConfig.setAppId(bidItem.getAdId());
                                adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                                adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), type));
                                adSpaceConfig.setUniqueId(bidItem.getLabel());
                                loadCallback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, "20001");
                            }
                        }
                    });
                }

            }

            // 穿山甲
            else if ("toutiao".equals(bidItem.getPlatformId())) {
                // The app id is written before TtConfigManager.init, so adSpaceConfig already
                // carries it when it is placed into the mediation slot below.
                adSpaceConfig.setAppId(bidItem.getAdId());
                TtConfigManager.init(context, bidItem.getAdId());
                ttAdNative = TtConfigManager.getAdManager().createAdNative(context);
                // 创建广告请求参数AdSlot
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;
                // Starts as an empty list and is handed to the slot as the "prices" extra object.
                // onSplashLoadSuccess later reads the same instance back through
                // AdUtils.getPriceList, so anything added to it during the request appears in the
                // bid item's unified ads.
                ScoredItemList prices = new ScoredItemList();
                prices.setItems(new ArrayList<>());
                // Bid notification is turned on, playback is muted, and adSpaceConfig itself is
                // passed as the "config" extra object, so later changes to it are made on that
                // same object.
                MediationAdSlot mediationAdSlot = new MediationAdSlot.Builder()
                        .setBidNotify(true)
                        .setExtraObject("config", adSpaceConfig)
                        .setExtraObject("prices", prices)
                        .setMuted(true)
                        .build();
                // The image size is given in pixels with the status bar height added to the
                // height, and the express size is the same area converted to dp. For example, 1080
                // by 2340 px with an 80 px status bar gives 1080 by 2420 px, roughly 360 by 807 dp
                // at density 3.
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(bidItem.getTagId())
                        .setAdLoadType(TTAdLoadType.LOAD)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(screenWidth, screenHeight+AdUtils.getStatusBarHeight(context))
                        .setExpressViewAcceptedSize(AdUtils.px2dip(context,screenWidth),AdUtils.px2dip(context,screenHeight+AdUtils.getStatusBarHeight(context)))
                        .setMediationAdSlot(mediationAdSlot)
                        .build();
                // 请求开屏广告，渲染成功后回调
                ttAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
                    // Render success is the only success path that calls onLoadResult here. It
                    // reads no eCPM, so the price stays as the bid item had it and ready is not
                    // changed.
                    @Override
                    public void onSplashRenderSuccess(CSJSplashAd ad) {
                        bidItem.setSelected(true);
                        bidItem.setExtra(ad);
                        interactionListener.onAdReceived();
                        adSpaceConfig.setAppId(bidItem.getAdId());
                        adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                        adSpaceConfig.setAdTitle(bidItem.getPlatformId());
                        adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), type));
                        adSpaceConfig.setUniqueId(bidItem.getLabel());
                        loadCallback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, "0");
                    }

                    @Override
                    public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                        // A render failure clears selected and reports the error's code as text.
                        bidItem.setSelected(false);
                        adSpaceConfig.setAppId(bidItem.getAdId());
                        adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                        adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), type));
                        adSpaceConfig.setUniqueId(bidItem.getLabel());
                        loadCallback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, error.getCode()+"");
                    }

                    @Override
                    public void onSplashLoadSuccess(CSJSplashAd ad) {
                        // Load success only stores the collected price list and reports nothing;
                        // the outcome is reported later by one of the render callbacks.
                        bidItem.setUnifiedAds(AdUtils.getPriceList(prices));
                    }

                    @Override
                    public void onSplashLoadFail(CSJAdError error) {
                        // A load failure clears selected and reports the error code as text.
                        bidItem.setSelected(false);
                        adSpaceConfig.setAppId(bidItem.getAdId());
                        adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                        adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), type));
                        adSpaceConfig.setUniqueId(bidItem.getLabel());
                        loadCallback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, error.getCode()+"");
                    }
                }, 3500);
            }

            else if ("my".equals(bidItem.getPlatformId())) {
                // Only type 1 is handled for this platform; any other type starts no request and
                // never calls loadCallback.
                if (type == 1) {
                    // Initialization takes the Application, so the application context is cast;
                    // this depends on getApplicationContext returning an Application instance.
                    MobAdEntrance.getInstance().init((Application) context.getApplicationContext());
                    // The manager is given the bid item's app key, ad id, tag id and label, plus a
                    // null argument, and the listener below.
                    splashManager = new MySplashManager(context, bidItem.getAppKey(), bidItem.getAdId(),
                            bidItem.getTagId(), bidItem.getLabel(), null, new MySplashListener() {

                        @Override
                        public void onAdFailed(String s) {
                            // 开屏请求失败回调
                            bidItem.setSelected(false);
                            adSpaceConfig.setAppId(bidItem.getAdId());
                            adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                            adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), type));
                            adSpaceConfig.setUniqueId(bidItem.getLabel());
                            loadCallback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, s);
                        }

                        @Override
                        public void onAdReceived(String s) {
                            // 开屏拉取成功回调
                            bidItem.setSelected(true);
                            // Here only a positive eCPM counts as a price. For example, 0 leaves
                            // the price and ready untouched, while 120 sets price 120, sort index
                            // 120 and ready.
                            if (splashManager.getEcpm() > 0) {
                                bidItem.setPrice(splashManager.getEcpm());
                                adSpaceConfig.setSortIndex(splashManager.getEcpm());
                                bidItem.setReady(true);
                            }
                            bidItem.setExtra(splashManager);
                            interactionListener.onAdReceived();
                            adSpaceConfig.setAppId(bidItem.getAdId());
                            adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                            adSpaceConfig.setAdTitle(bidItem.getPlatformId());
                            adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), type));
                            adSpaceConfig.setUniqueId(bidItem.getLabel());
                            loadCallback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, "0");
                        }

                        @Override
                        public void onAdDisplay(String s) {
                            // 开屏展示回调
                            adSpaceConfig.setAppId(bidItem.getAdId());
                            adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                            // As with the other splash path, the sort index is refreshed from the
                            // stored bid price before display is announced.
                            adSpaceConfig.setSortIndex(bidItem.getPrice());
                            adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), type));
                            adSpaceConfig.setUniqueId(bidItem.getLabel());
                            interactionListener.onAdDisplay("");
                        }

                        @Override
                        public void onAdClick() {
                            // 开屏点击回调
                            interactionListener.onAdClick();
                            adSpaceConfig.setAppId(bidItem.getAdId());
                            adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                            adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), type));
                            adSpaceConfig.setUniqueId(bidItem.getLabel());
                            // Clicks are reported through AdEventReporter with event code 3, the
                            // same call the gdt splash path makes.
                            AdEventReporter.reportAdEventNoView(context, adSpaceConfig, 3, "0");
                        }

                        @Override
                        public void onAdClose(String s) {
                            // 开屏关闭回调
                            interactionListener.onAdClose();
                            adSpaceConfig.setAppId(bidItem.getAdId());
                            adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                            adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), type));
                            adSpaceConfig.setUniqueId(bidItem.getLabel());
                        }

                        @Override
                        public void onADTick(long l) {
                        }

                    });
                    // Only loads the ad; the manager stored as the bid item's extra is what
                    // remains for showing.
                    splashManager.loadAdOnly();
                }
            }

            else if ("qumeng".equals(bidItem.getPlatformId())) {
                // Initialization runs before the type check, so both the splash and the native
                // request use an initialized manager.
                AiClkAdManager.getInstance().init(new QMConfig.Builder().build(context));
                if (type == 1) {
                    // The "countdown_time" value of 5 travels in the extra bundle, and only the
                    // splash request gets this bundle.
                    Bundle bundle = new Bundle();
                    bundle.putInt("countdown_time", 5);
                    // Ad type 6 is requested for type 1 and ad type 3 otherwise; both values go
                    // straight to the builder.
                    AdRequestParam param = new AdRequestParam.Builder().
                            adslotID(bidItem.getTagId()).//广告位id
                            adType(6).//广告类型
                            adLoadListener(new AdRequestParam.ADLoadListener() {
                                //广告加载监听
                                @Override
                                public void onADLoaded(IMultiAdObject adObject) {
                                    // A null ad object counts as a failure: selected is cleared
                                    // and "20001" is reported.
                                    if (adObject != null) {
                                        bidItem.setSelected(true);
                                        bidItem.setExtra(adObject);
                                        // A non-zero eCPM becomes the price, sort index and ready
                                        // flag, while 0 leaves the earlier price in place.
                                        if (adObject.getECPM() != 0) {
                                            bidItem.setPrice(adObject.getECPM());
                                            adSpaceConfig.setSortIndex(adObject.getECPM());
                                            bidItem.setReady(true);
                                        }
                                        interactionListener.onAdReceived();
                                        adSpaceConfig.setAppId(bidItem.getAdId());
                                        adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                                        adSpaceConfig.setAdTitle(bidItem.getPlatformId());
                                        adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), type));
                                        adSpaceConfig.setUniqueId(bidItem.getLabel());
                                        loadCallback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, "0");
                                    } else {
                                        bidItem.setSelected(false);
                                        adSpaceConfig.setAppId(bidItem.getAdId());
                                        adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                                        adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), type));
                                        adSpaceConfig.setUniqueId(bidItem.getLabel());
                                        loadCallback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, "20001");
                                    }
                                }

                                @Override
                                public void onAdFailed(String s) {
                                    bidItem.setSelected(false);
                                    adSpaceConfig.setAppId(bidItem.getAdId());
                                    adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                                    adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), type));
                                    adSpaceConfig.setUniqueId(bidItem.getLabel());
                                    // Concatenating with "" makes a null message arrive as the
                                    // text "null".
                                    loadCallback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, s+"");
                                }
                            }).//必须设置
                            extraBundle(bundle).//额外数据
                            build();
                    // 请求广告
                    IMultiAdRequest adRequest = AiClkAdManager.getInstance().createAdRequest();
                    // createAdRequest can return null; the request is then never invoked and no
                    // callback fires.
                    if (adRequest != null) {
                        adRequest.invokeADV(param);
                    }
                }else{
                    // The request object is created before its parameters here. It is still only
                    // used if it is non-null, so a null result means no request and no callback.
                    IMultiAdRequest adRequest = AiClkAdManager.getInstance().createAdRequest();
                    AdRequestParam param =  new AdRequestParam.Builder().
                            adslotID(bidItem.getTagId()).//广告位id
                            adType(3).//广告类型
                            adLoadListener(new AdRequestParam.ADLoadListener() {
                                //广告加载监听
                                @Override
                                public void onADLoaded(IMultiAdObject adObject) {
                                    // Same handling as the splash listener: null means "20001",
                                    // and a non-zero eCPM updates price, sort index and ready.
                                    if (adObject != null) {
                                        bidItem.setSelected(true);
                                        if (adObject.getECPM() != 0) {
                                            bidItem.setPrice(adObject.getECPM());
                                            adSpaceConfig.setSortIndex(adObject.getECPM());
                                            bidItem.setReady(true);
                                        }
                                        bidItem.setExtra(adObject);
                                        interactionListener.onAdReceived();
                                        adSpaceConfig.setAppId(bidItem.getAdId());
                                        adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                                        adSpaceConfig.setAdTitle(bidItem.getPlatformId());
                                        adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), type));
                                        adSpaceConfig.setUniqueId(bidItem.getLabel());
                                        loadCallback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, "0");
                                    } else {
                                        bidItem.setSelected(false);
                                        adSpaceConfig.setAppId(bidItem.getAdId());
                                        adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                                        adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), type));
                                        adSpaceConfig.setUniqueId(bidItem.getLabel());
                                        loadCallback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, "20001");
                                    }
                                }

                                @Override
                                public void onAdFailed(String s) {
                                    bidItem.setSelected(false);
                                    adSpaceConfig.setAppId(bidItem.getAdId());
                                    adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                                    adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), type));
                                    adSpaceConfig.setUniqueId(bidItem.getLabel());
                                    // Unlike the splash path, the message is passed as is, so a
                                    // null message reaches the callback as null.
                                    loadCallback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, s);
                                }
                            }).//必须设置
                            build();
                    if(adRequest!=null){
                        adRequest.invokeADV(param);
                    }
                }
            }

        } catch (Exception e) {
            // A failure while setting up the request is only printed; the constructor returns
            // normally and the caller gets no load result for it.
            e.printStackTrace();
        }


    }
}
