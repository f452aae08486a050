/*
 * Loads one interstitial-style ad from one of several ad networks and then shows it, keeping
 * everything in a single shared AdLoader instance. loadAd stores the context, slot config,
 * callback and request id in fields, clears any previously held ad, and then sends the request to
 * the network chosen by the platform code. Each network's load listener stores its result in a
 * field. show() later displays whichever of those fields is set. loadAd must therefore run before
 * show(). Every listener reads the shared fields when it fires, not when it was created, so a
 * later loadAd call redirects callbacks and reports from an earlier request still in flight.
 */
package com.my.adpoymer.ad.loader;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.hailiang.advlib.api.AiClkAdManager;
import com.hailiang.advlib.core.AdRequestParam;
import com.hailiang.advlib.core.IMultiAdObject;
import com.hailiang.advlib.core.IMultiAdRequest;
import com.hailiang.advlib.core.QMConfig;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.SdkConfig;
import com.my.adpoymer.config.AdConfigManager;
import com.my.adpoymer.config.TtConfigManager;
import com.my.adpoymer.interfaces.AdCallback;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.AdStatsInfo;
import com.my.adpoymer.util.SpUtil;
import com.my.adpoymer.view.AdEventReporter;
import com.my.adpoymer.view.NativeAdContainer2;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Singleton holding at most one loaded ad per network type. It uses the network classes' listener
 * callbacks to report load results, exposures, clicks and closes to the AdCallback and to
 * AdEventReporter.
 */
public class AdLoader {
    private TTNativeExpressAd ttExpressAd;
    private TTFullScreenVideoAd ttFullScreenAd;
    private TTAdNative ttAdNative;
    /**
     * Written once under the lock and read without it. volatile makes a fully constructed instance
     * visible to threads that skip the lock.
     */
    private static volatile AdLoader instance; //静态实例
    /**
     * Shared by every listener. Each listener resets its ad space id to requestId before
     * reporting, so reports carry the space id from the stats info.
     */
    private AdConfig2.AdSpaceConfig spaceConfig;// 广告详情
    private NativeAdContainer2 nativeAdView;  // 原生插屏显示View
    private Context context;
    private UnifiedInterstitialAD gdtInterstitialAd = null;   // 广点通插屏
    private KsInterstitialAd ksInterstitialAd;
    /**
     * Selects the network branch in loadAd. 1 is GDT native, 2 is GDT interstitial, 3 is Kuaishou
     * native, 4 is Kuaishou interstitial, 5 is Pangle full-screen video and 11 is AiClk. Any other
     * value loads nothing.
     */
    private int adPlatform = 1;
    /**
     * AiClk ad kept after a successful load until show() displays it.
     */
    private IMultiAdObject multiAdObject = null;
    private AdCallback callback;
    /**
     * Insert space id saved at load time. Listeners write it back into spaceConfig before each
     * report.
     */
    private String requestId;

    /**
     * 单例模式
     **/
    public static AdLoader getInstance() {
        // Double-checked locking. The second null check stops two threads that both passed the
        // first check from each creating an instance.
        if (instance == null) {
            synchronized (InterstitialCache.class) {
                if (instance == null) {
                    instance = new AdLoader();
                }
            }
        }
        // Every caller shares this one instance, so its fields hold only the most recent load's
        // state.
        return instance;
    }

    /**
     * 请求广告接口
     **/
    public void loadAd(Context context2, AdConfig2.AdSpaceConfig slotConfig, AdStatsInfo adStatsInfo, final AdCallback callback) {
        // Overwrites the state of any earlier request. Listeners from that earlier request will
        // now report against this config and callback.
        spaceConfig = slotConfig;
        context = context2;
        this.callback = callback;
        requestId = adStatsInfo.getInsertSpaceId();
        // The slot config is rewritten with the app id and space id from the stats info. These are
        // the ids that the network SDKs below are asked to use.
        spaceConfig.setAppId(adStatsInfo.getInsertAppId());
        spaceConfig.setAdSpaceId(adStatsInfo.getInsertSpaceId());
        adPlatform = adStatsInfo.getInsertPlatform();
        spaceConfig.setLastShowTime(System.currentTimeMillis());
        // Sampling gate. Math.random()*100 truncates to an integer from 0 to 99, and the load runs
        // only when that value is below the insert ratio. With a ratio of 30, values 0 to 29 pass,
        // which is about 30% of calls. A ratio of 0 never loads, and a ratio of 100 or more always
        // loads. When the gate fails, the method returns without loading and without calling the
        // callback.
        int keySum = (int) (Math.random() * 100);
        if (keySum < adStatsInfo.getInsertRatio()) {
            // Clears the ad references left from the previous load, so show() does not show an old
            // ad next to the new one.
            gdtInterstitialAd = null;
            ksInterstitialAd = null;
            nativeAdView = null;
            multiAdObject = null;
            ttFullScreenAd = null;
            if (adPlatform == 1) {
                // The GDT SDK is started asynchronously with empty listeners. The load call below
                // goes ahead without waiting for the start result.
                GDTAdSdk.initWithoutStart(context2, adStatsInfo.getInsertAppId());
                GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                    @Override
                    public void onStartSuccess() {

                    }

                    @Override
                    public void onStartFailed(Exception e) {

                    }
                });
                // The xxl number is used both as the number of ads requested and as the count
                // passed to the native container.
                loadGdtNativeAd(adStatsInfo.getXxlNumber());
            } else if (adPlatform == 2) {
                GDTAdSdk.initWithoutStart(context2, adStatsInfo.getInsertAppId());
                GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                    @Override
                    public void onStartSuccess() {

                    }

                    @Override
                    public void onStartFailed(Exception e) {

                    }
                });
                // This branch casts the context to Activity, so it needs an Activity context.
                // Otherwise the cast throws inside the try block and is only printed.
                loadGdtInterstitial();
            } else if (adPlatform == 3) {
                loadKsNativeAd(adStatsInfo.getXxlNumber());
            } else if (adPlatform == 4) {
                loadKsInterstitial();
            } else if (adPlatform == 5) {
                loadTtFullScreenVideo();
            }else if (adPlatform == 11) {
                loadQmAd();
            }
        }
    }

    // 加载原生类广告
    private void loadKsNativeAd(final int xxlNumber) {
        // Kuaishou is initialised again on each load with the app id from the slot config. The
        // request then asks for the configured request count of ads.
        try {
            KsAdSDK.init(context, new SdkConfig.Builder()
                    .appId(spaceConfig.getAppId())
                    .appName("my_sdk")
                    .showNotification(true)
                    .debug(false) // 开启可以看到sdk的日志
                    .build());
            // Long.parseLong throws on an ad space id that is not numeric. The catch below only prints
            // it, so the caller gets no failure callback.
            KsScene scene = new KsScene.Builder(Long.parseLong(spaceConfig.getAdSpaceId())).adNum(spaceConfig.getRequestCount()).build();
            KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
                @Override
                public void onError(int i, String s) {
                    // Failures report code 1 with the SDK's message and tell the caller the load
                    // failed.
                    callback.onAdFailed();
                    spaceConfig.setAdSpaceId(requestId);
                    AdEventReporter.reportAdClick(context, spaceConfig, 1, s, null);
                }

                @Override
                public void onNativeAdLoad(List<KsNativeAd> list) {
                    // An empty or null list counts as a failure and is reported with the code
                    // 20001. Only a non-empty list builds the container and signals onAdReceived.
                    if (list != null && list.size() > 0) {
                        // Fill count records how many ads came back, for example 3 ads gives a
                        // fill count of 3. It is set before the report so the report includes it.
                        spaceConfig.setFillCount(list.size());
                        callback.onAdReceived();
                        spaceConfig.setAdSpaceId(requestId);
                        // The native container takes the whole list plus the callback. show()
                        // later calls bindAds on it to render the ads.
                        nativeAdView = new NativeAdContainer2(context, spaceConfig, "kuaishouzxr", list, xxlNumber, callback);
                        AdEventReporter.reportAdClick(context, spaceConfig, 11, "0", null);
                    } else {
                        callback.onAdFailed();
                        spaceConfig.setAdSpaceId(requestId);
                        AdEventReporter.reportAdClick(context, spaceConfig, 1, "20001", null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 加载广点通原生类广告
    private void loadGdtNativeAd(final int xxlNumber) {
        try {
            // The GDT native request uses the current ad space id. No data arrives until loadData
            // is called below.
            NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(context, spaceConfig.getAdSpaceId(), new NativeADUnifiedListener() {
                @Override
                public void onADLoaded(List<NativeUnifiedADData> list) {
                    if (list != null && list.size() > 0) {
                        spaceConfig.setFillCount(list.size());
                        spaceConfig.setAdSpaceId(requestId);
                        AdEventReporter.reportAdClick(context, spaceConfig, 11, "0", null);
                        nativeAdView = new NativeAdContainer2(context, spaceConfig, "zxr", list, xxlNumber, callback);
                        callback.onAdReceived();
                    } else {
                        AdEventReporter.reportAdClick(context, spaceConfig, 1, "20001", null);
                        callback.onAdFailed();
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    spaceConfig.setAdSpaceId(requestId);
                    // For GDT error code 6000 the SDK message is reported. Any other code is
                    // reported as its number in text, for example 5004 becomes "5004".
                    AdEventReporter.reportAdClick(context, spaceConfig, 1, adError.getErrorCode() == 6000 ? adError.getErrorMsg() : adError.getErrorCode() + "", null);
                    callback.onAdFailed();
                }
            });
            nativeUnifiedAD.loadData(xxlNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 加载广点通插屏广告
    private void loadGdtInterstitial() {
        try {
            // The interstitial object is assigned before setGdtVideoOption runs, which relies on
            // this field being non-null.
            gdtInterstitialAd = new UnifiedInterstitialAD((Activity) context, spaceConfig.getAdSpaceId(), new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    spaceConfig.setAdSpaceId(requestId);
                    AdEventReporter.reportAdClick(context, spaceConfig, 11, "0", null);
                }

                @Override
                public void onVideoCached() {


                }

                @Override
                public void onNoAD(AdError adError) {
                    spaceConfig.setAdSpaceId(requestId);
                    AdEventReporter.reportAdClick(context, spaceConfig, 1, adError.getErrorCode() == 6000 ? adError.getErrorMsg() : adError.getErrorCode() + "", null);
                    callback.onAdFailed();
                }

                @Override
                public void onADExposure() {
                    spaceConfig.setAdSpaceId(requestId);
                    // Code 20 is reported on exposure, the same code the other networks' show
                    // listeners use.
                    AdEventReporter.reportAdClick(context, spaceConfig, 20, "0", null);
                    // Each exposure adds 1 to the "insert" and "fre" counters kept per space id.
                    // An absent key is read as whatever SpUtil.getInt returns by default.
                    SpUtil.putInt(context, "insert" + spaceConfig.getSpaceId(), SpUtil.getInt(context, "insert" + spaceConfig.getSpaceId()) + 1);
                    SpUtil.putInt(context, "fre" + spaceConfig.getSpaceId(), SpUtil.getInt(context, "fre" + spaceConfig.getSpaceId()) + 1);
                }

                @Override
                public void onADClicked() {
                    spaceConfig.setAdSpaceId(requestId);
                    AdEventReporter.reportAdClick(context, spaceConfig, 30, "0", null);
                    try {
                        // Clearing every pending message on timeoutHandler cancels a scheduled
                        // timeout close once the user clicks. The try block only prints anything
                        // this throws.
                        timeoutHandler.removeCallbacksAndMessages(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onADClosed() {
                    if (gdtInterstitialAd != null) {
                        // Closes the GDT object on the SDK's close event before telling the caller
                        // the ad closed.
                        gdtInterstitialAd.close();
                    }
                    callback.onAdClosed();
                }

                @Override
                public void onADLeftApplication() {
                }

                @Override
                public void onADOpened() {
                }

                @Override
                public void onRenderSuccess() {
                    callback.onAdReceived();
                }

                @Override
                public void onRenderFail() {
                    callback.onAdFailed();
                }
            });
            // Must run after the constructor above and before loadAD, so that the options apply to
            // this request.
            setGdtVideoOption();  // 设置视频选项
            gdtInterstitialAd.loadAD();  // 加载广告
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置广点通视频广告属性
    private void setGdtVideoOption() {
        // The video muted autoplay and the detail page muted. Setting these options takes the
        // caller no action.
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(1)
                .setDetailPageMuted(true)
                .build();
        gdtInterstitialAd.setVideoOption(videoOption);
    }

    // 加载快手插屏广告
    private void loadKsInterstitial() {
        try {
            KsAdSDK.init(context, new SdkConfig.Builder()
                    .appId(spaceConfig.getAppId())
                    .appName("my_sdk")
                    .showNotification(true)
                    .customController(AdConfigManager.getInstance().getCustomController(context))
                    .debug(false) // 开启可以看到sdk的日志
                    .build());
            // Cleared before the request, so a failed load leaves nothing for show() to display.
            ksInterstitialAd = null;
            KsScene scene = new KsScene.Builder(Long.parseLong(spaceConfig.getAdSpaceId()))
                    .build();
            KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
                @Override
                public void onError(int i, String s) {
                    spaceConfig.setAdSpaceId(requestId);
                    AdEventReporter.reportAdClick(context, spaceConfig, 1, s, null);
                    callback.onAdFailed();
                }

                @Override
                public void onRequestResult(int i) {

                }

                @Override
                public void onInterstitialAdLoad(List<KsInterstitialAd> adList) {
                    if (adList != null && adList.size() > 0) {
                        // Only the first interstitial in the list is kept, even if the SDK returns
                        // more.
                        ksInterstitialAd = adList.get(0);
                        spaceConfig.setAdSpaceId(requestId);
                        AdEventReporter.reportAdClick(context, spaceConfig, 11, "0", null);
                        callback.onAdReceived();
                    } else {
                        callback.onAdFailed();
                        spaceConfig.setAdSpaceId(requestId);
                        AdEventReporter.reportAdClick(context, spaceConfig, 1, "20001", null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 展示快手插屏广告
    private void showKsInterstitial(KsVideoPlayConfig playConfig) {
        try {
            // Does nothing when no Kuaishou interstitial is held. The listener is attached before
            // showInterstitialAd, so the first events are not missed.
            if (ksInterstitialAd != null) {
                ksInterstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        spaceConfig.setAdSpaceId(requestId);
                        AdEventReporter.reportAdClick(context, spaceConfig, 30, "0", null);
                    }

                    @Override
                    public void onAdShow() {
                        spaceConfig.setAdSpaceId(requestId);
                        AdEventReporter.reportAdClick(context, spaceConfig, 20, "0", null);
                        // Same per-space exposure counters that the GDT and Pangle listeners
                        // increment.
                        SpUtil.putInt(context, "insert" + spaceConfig.getSpaceId(), SpUtil.getInt(context, "insert" + spaceConfig.getSpaceId()) + 1);
                        SpUtil.putInt(context, "fre" + spaceConfig.getSpaceId(), SpUtil.getInt(context, "fre" + spaceConfig.getSpaceId()) + 1);

                    }

                    @Override
                    public void onAdClosed() {
                        // Close, page dismiss and skip all forward to onAdClosed. A caller may
                        // therefore receive it from more than one of these events for the same ad.
                        callback.onAdClosed();
                    }

                    @Override
                    public void onPageDismiss() {
                        callback.onAdClosed();
                    }

                    @Override
                    public void onVideoPlayError(int code, int extra) {

                    }

                    @Override
                    public void onVideoPlayEnd() {
                    }

                    @Override
                    public void onVideoPlayStart() {
                    }

                    @Override
                    public void onSkippedAd() {
                        callback.onAdClosed();
                    }
                });
                // Requires an Activity context. A cast failure is caught and only printed.
                ksInterstitialAd.showInterstitialAd((Activity) context, playConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 加载穿山甲全屏广告
    private void loadTtFullScreenVideo() {
        // Pangle is initialised with the slot's app id, and a fresh native loader is created for
        // each request.
        TtConfigManager.init(context, spaceConfig.getAppId());
        ttAdNative = TtConfigManager.getAdManager().createAdNative(context);
        try {
            // The request asks for exactly one ad, with deep links supported.
            AdSlot adSlot = new AdSlot.Builder().setCodeId(spaceConfig.getAdSpaceId())
                    //模板广告需要设置期望个性化模板广告的大小,单位dp,全屏视频场景，只要设置的值大于0即可
                    .setExpressViewAcceptedSize(300, 300)
                    .setSupportDeepLink(true)
                    .setAdLoadType(TTAdLoadType.LOAD)
                    .setAdCount(1)
                    .build();
            ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

                @Override
                public void onError(int code, String message) {
                    callback.onAdFailed();
                    spaceConfig.setAdSpaceId(requestId);
                    AdEventReporter.reportAdClick(context, spaceConfig, 1, code + "", null);
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                }

                //视频缓存成功，这时候展示广告体验极佳
                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                    spaceConfig.setAdSpaceId(requestId);
                    AdEventReporter.reportAdClick(context, spaceConfig, 11, "0", null);
                    // The interaction listener is bound before the ad is stored and announced, so
                    // show() always gets an ad whose events are wired up.
                    bindTtFullScreenListener(ad);
                    ttFullScreenAd = ad;
                    callback.onAdReceived();
                }

                @Override
                public void onFullScreenVideoCached() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindTtFullScreenListener(TTFullScreenVideoAd ad) {
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                spaceConfig.setAdSpaceId(requestId);
                // Exposure reports code 20 and adds 1 to both the "insert" and "fre" counters for
                // this space id.
                AdEventReporter.reportAdClick(context, spaceConfig, 20, "0", null);
                SpUtil.putInt(context, "insert" + spaceConfig.getSpaceId(), SpUtil.getInt(context, "insert" + spaceConfig.getSpaceId()) + 1);
                SpUtil.putInt(context, "fre" + spaceConfig.getSpaceId(), SpUtil.getInt(context, "fre" + spaceConfig.getSpaceId()) + 1);

            }

            @Override
            public void onAdVideoBarClick() {
                spaceConfig.setAdSpaceId(requestId);
                // A click on the video bar reports code 30 and cancels any pending timeout close,
                // the same as a GDT click.
                AdEventReporter.reportAdClick(context, spaceConfig, 30, "0", null);
                try {
                    timeoutHandler.removeCallbacksAndMessages(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClose() {
                // Only the close event is forwarded to the caller. Completion and skip are
                // ignored.
                callback.onAdClosed();
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onSkippedVideo() {

            }
        });
    }

    // 加载 AiClk 广告
    private void loadQmAd() {
        //初始化SDK
        AiClkAdManager.getInstance().init(new QMConfig.Builder().build(context));
        //创建广告请求参数AdRequestParam
        AdRequestParam adParam = new AdRequestParam.Builder()
                .adslotID(spaceConfig.getAdSpaceId())
                .adType(2)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject ad) {
                        // A null ad in the success callback counts as a failure with code 20001,
                        // the same as an empty list from the other networks.
                        if (ad != null) {
                            // Kept until show() passes it to showInteractionAd.
                            multiAdObject = ad;
                            spaceConfig.setAdSpaceId(requestId);
                            AdEventReporter.reportAdClick(context, spaceConfig, 11, "0", null);
                            callback.onAdReceived();
                        } else {
                            callback.onAdFailed();
                            spaceConfig.setAdSpaceId(requestId);
                            AdEventReporter.reportAdClick(context, spaceConfig, 1, "20001", null);
                        }
                    }

                    @Override
                    public void onAdFailed(String error) {
                        callback.onAdFailed();
                        spaceConfig.setAdSpaceId(requestId);
                        AdEventReporter.reportAdClick(context, spaceConfig, 1, error + "", null);
                    }
                })
                .build();
        // If the manager returns no request object, nothing is sent and neither callback fires.
        IMultiAdRequest adRequest = AiClkAdManager.getInstance().createAdRequest();
        if (adRequest != null) {
            adRequest.invokeADV(adParam);
        }
    }

    /**
     * Clears the container, then shows every ad currently held. Fields are reset when a new load
     * starts, so only the latest load's ad is held.
     */
    public void show(ViewGroup adBar) {
        // The container is emptied first. Of the ad types, only the native container renders ads
        // inside the app's own views.
        adBar.removeAllViews();
        // The GDT interstitial is shown only while the SDK still reports it as valid.
        if (gdtInterstitialAd != null && gdtInterstitialAd.isValid()) {
            gdtInterstitialAd.show();
        }
        if (ksInterstitialAd != null) {
            // The Kuaishou interstitial plays with its video sound disabled.
            KsVideoPlayConfig playConfig = new KsVideoPlayConfig.Builder()
                    .videoSoundEnable(false)
                    .build();
            showKsInterstitial(playConfig);
        }
        if (nativeAdView != null) {
            nativeAdView.bindAds();
        }
        if (ttExpressAd != null) {
            ttExpressAd.showInteractionExpressAd((Activity) context);
        }
        if (ttFullScreenAd != null) {
            ttFullScreenAd.showFullScreenVideoAd((Activity) context);
        }
        if (multiAdObject != null) {
            multiAdObject.showInteractionAd((Activity) context, new AdRequestParam.ADInteractionListener() {
                @Override
                public void onAdClick() {
                    spaceConfig.setAdSpaceId(requestId);
                    AdEventReporter.reportAdClick(context, spaceConfig, 30, "0", null);
                }

                @Override
                public void onAdFailed(String error) {
                    // A show failure is reported to the caller as a close, not as a load failure.
                    callback.onAdClosed();
                }

                @Override
                public void onADExposed() {
                    spaceConfig.setAdSpaceId(requestId);
                    AdEventReporter.reportAdClick(context, spaceConfig, 20, "0", null);
                    // AiClk exposure increments only the "fre" counter, not the "insert" counter.
                    SpUtil.putInt(context, "fre" + spaceConfig.getSpaceId(), SpUtil.getInt(context, "fre" + spaceConfig.getSpaceId()) + 1);

                }

                @Override
                public void onAdClose(Bundle ext) {
                    // The AiClk object is destroyed before the caller is told the ad closed.
                    multiAdObject.destroy();
                    callback.onAdClosed();
                }
            });
        }
    }

    /**
     * Uses the Looper of the thread that created the singleton, so messages are handled on that
     * thread. Clicks remove every queued message from it.
     */
    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Message 1 takes down whichever native view or GDT interstitial is held, then signals
            // onAdClosed.
            if (msg.what == 1) {
                if (nativeAdView != null) {
                    nativeAdView.dismiss();  // 取消广告展示
                }
                if (gdtInterstitialAd != null) {
                    gdtInterstitialAd.close();  // 关闭插屏广告
                }
                callback.onAdClosed();
            }
        }
    };

}
