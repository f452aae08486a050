/*
 * Runs one ad request through the KsAdSDK and reports the result to the listener for the current
 * position. The constructor starts the SDK and loads the space config. If AdValidator allows a
 * request, it branches on adTypeKey to the splash, native/feed, float, reward video or
 * interstitial loader; if not, it hands off to the next configured platform or fails that
 * position's listener. Each loader either takes the inherited bidding path, when getBiddingConfig
 * returns a BidInfo, or calls the SDK loader directly. SDK errors and empty results go through
 * findNextAd and createAdByPlatform before the listener hears of a failure. Loaded splash,
 * interstitial and reward video ads are kept in fields and shown later through bindContainer or
 * destroy.
 */
package com.my.adpoymer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.api.model.NativeAdExtraData;
import com.my.adpoymer.ad.loader2.RewardVideoManager;
import com.my.adpoymer.ad.loader.InterstitialCache;
import com.my.adpoymer.config.AdConfigManager;
import com.my.adpoymer.interfaces.NativeListener;
import com.my.adpoymer.manager.AdRequestManager;
import com.my.adpoymer.manager.BannerManager;
import com.my.adpoymer.manager.InsertManager;
import com.my.adpoymer.manager.NativeManager;
import com.my.adpoymer.manager.SpreadAd;
import com.my.adpoymer.manager.VideoManager;
import com.my.adpoymer.model.BidInfo;
import com.my.adpoymer.model.ClientParam;
import com.my.adpoymer.model.NativeAdDataImpl;
import com.my.adpoymer.model.AdConfig2.AdSpaceConfig;
import com.my.adpoymer.util.KsReporter;
import com.my.adpoymer.util.Logger;
import com.my.adpoymer.util.check.AdValidator;
import com.my.adpoymer.view.BannerAdView2;
import com.my.adpoymer.view.FloatAdView;
import com.my.adpoymer.view.NativeAdView;

import java.util.ArrayList;
import java.util.List;

/*
   快手广告管理类
 */
public class KuaishouAdapter extends AdController {
    //激励视频
    private KsRewardVideoAd rewardVideoAd;
    //插屏
    private KsInterstitialAd interstitialAd;
    //banner
    private BannerAdView2 adView;
    /**
     * eCPM from the last interstitial or reward video load, shared by both types. The interstitial
     * path stores it only when positive and the video path only when non-zero, so otherwise it
     * keeps its earlier value, 0 on a new adapter. destroy reports it through KsReporter only when
     * it is non-zero.
     */
    private int ecpm2 = 0;
    /**
     * Set in onSplashScreenAdLoad. With showMode 0 the ad is rendered at once; with any other mode
     * it waits here until bindContainer renders it.
     */
    private KsSplashScreenAd splashAd = null;

    /**
     * Loading starts inside the constructor itself; the caller gets every outcome through the
     * listeners and managers held by AdController, not through a return value.
     */
    public KuaishouAdapter(Context context, String spaceId, double rate, Object object, String adTypeKey, AdSpaceConfig adConfig, ViewGroup container, List<AdSpaceConfig> adLists,
                           InsertManager insertManager, VideoManager videoManager, BannerManager bannerManager, SpreadAd spreadAd, NativeManager nativeManager, ViewGroup splashContainer, int adCount, int showMode, long startTime, int loadTimeout) {
        super(context, spaceId, adTypeKey, adConfig, rate, startTime, loadTimeout, "kuaishou", object, adLists, container, insertManager, videoManager, bannerManager, spreadAd, nativeManager, splashContainer);
        //初始化SDK
        initSdk(context);
        // showMode decides whether a loaded splash is rendered immediately (0) or kept for
        // bindContainer.
        this.showMode = showMode;
        this.loadTimeout = loadTimeout;
        this.adCount = adCount;
        // remainingTime is the load budget minus the time already spent since startTime; e.g.
        // loadTimeout 5000 with 1200 ms gone leaves 3800. It can go negative if the budget has
        // already run out, and it is what the splash and bidding loads receive as their timeout.
        this.remainingTime = (int) (loadTimeout - (System.currentTimeMillis() - startTime));
        // The space config must be loaded before the canRequest check and the loaders below,
        // because all of them read adData.
        this.loadConfig(context, adData.getSpaceId());
        this.adData.setLastShowTime(System.currentTimeMillis());
        this.adData.setTopPriority(loadTimeout);
        // When canRequest refuses, no SDK request is made for this space; control passes to the
        // next configured ad, or the position fails with 8303.
        if (AdValidator.canRequest(context, adSpaceId, adTypeKey, adConfig.getClickInterval())) {
            // Type keys are compared with equals on adTypeKey, so a null id throws here;
            // "_banner" and unknown ids start no load at all.
            if (adTypeKey.equals("_open")) {
                loadSplashAds(remainingTime);
            } else if (adTypeKey.equals("_natives")) {
                // Enabled spaces use loadConfigFeedAd, which returns SDK-rendered feed views.
                // Others use loadNativeAd, which can yield either wrapped views or raw data,
                // depending on adData.isValid.
                if (adConfig.isEnabled()) {
                    loadFeedAds(this.adCount);
                } else {
                    loadNativeAdsWithCache(this.adCount);
                }
            } else if (adTypeKey.equals("_float")) {
                loadFloatNativeAd();
            } else if (adTypeKey.equals("_video")) {
                loadVideoAds();
            } else if (adTypeKey.equals("_insert")) {
                loadInterstitialAds();
            }
        } else {
            // createAdByPlatform builds the adapter for the next config, and this adapter does
            // nothing further for the request.
            AdSpaceConfig adSpaceConfig = findNextAd();
            if (adSpaceConfig != null) {
                createAdByPlatform(context, adSpaceConfig);
            } else {
                if (adTypeKey.equals("_open")) {
                    // Only the listener for the current position is called.
                    spreadListener.onAdFailed("8303");
                } else if (adTypeKey.equals("_insert")) {
                    insertListener.onAdFailed("8303");
                } else if (adTypeKey.equals("_banner")) {
                    bannerListener.onAdFailed("8303");
                } else if (adTypeKey.equals("_natives")) {
                    nativeListener.onAdFailed("8303");
                } else if (adTypeKey.equals("_video")) {
                    videoListener.onAdFailed("8303");
                } else if (adTypeKey.equals("_float")) {
                    floatWinCallback.onAdFailed("8303");
                }
                // The statistics report is sent once for every position, after the matching
                // listener has been called.
                reportStatistics(ClientParam.StatisticsType.fl, adData, "8303", null);
            }
        }
    }

    //初始化SDK
    public void initSdk(Context context) {
        // The SDK is set up with a fixed app name, notifications on, debug logging off, and the
        // custom controller from the AdConfigManager singleton.
        KsAdSDK.init(context, new SdkConfig.Builder()
                .appId(appId)
                .appName("my_sdk") // 应用名称
                .showNotification(true)
                .customController(AdConfigManager.getInstance().getCustomController(context))
                .debug(false)  //关闭SDK的Debug日志打印
                .build());
    }

    //加载原生广告
    private void loadNativeAds(int adCount) {
        // Shake interaction is turned on only for this native request; the float request sends no
        // extra data.
        NativeAdExtraData extraData = new NativeAdExtraData();
        extraData.setEnableShake(true);
        // adSpaceId is the platform-side space id and must parse as a long. A non-numeric value
        // throws NumberFormatException; loadNativeAds and loadFloatNativeAd do not catch it
        // themselves.
        KsScene scene = new KsScene.Builder(Long.parseLong(adSpaceId))
                .adNum(adCount)
                .setNativeAdExtraData(extraData)
                .build();
        scene.setAdNum(adCount);
        KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int code, String msg) {
                // A code of 0 reports the code joined with the message, so code 0 with msg "x"
                // reports "0x". Any other code reports only its number, so code 5 reports "5".
                if (code == 0) {
                    reportStatistics(ClientParam.StatisticsType.fl, adData, code + msg, null);
                } else reportStatistics(ClientParam.StatisticsType.fl, adData, "" + code, null);
                AdSpaceConfig adSpaceConfig = findNextAd();
                if (adSpaceConfig != null) {
                    // Before handing off, the floor rate and token of this space are copied to the
                    // next config. The float, splash, interstitial and video fallbacks do not copy
                    // them.
                    adSpaceConfig.setFloorRate(adData.getFloorRate());
                    adSpaceConfig.setToken(adData.getToken());
                    createAdByPlatform(context, adSpaceConfig);
                } else if (code == 0) {
                    nativeListener.onAdFailed("" + msg);
                } else nativeListener.onAdFailed("" + code);
            }

            @Override
            public void onNativeAdLoad(List<KsNativeAd> ksNativeAds) {
                if (ksNativeAds != null && ksNativeAds.size() > 0) {
                    // renderType is first set to the count. The loop below then sets it to each
                    // ad's 1-based position while that ad's NativeAdView is built. With 3 ads it
                    // goes 3, 1, 2, 3, so it ends back at the count.
                    adData.setRenderType(ksNativeAds.size());
                    reportStatistics(ClientParam.StatisticsType.ar, adData, "0", null);
                    // Only the first ad's eCPM is used, however many ads are returned.
                    updateEcpm(ksNativeAds.get(0).getECPM());
                    // The adapter is registered on nativeManager before any listener callback, so
                    // the manager can reach it once the caller is notified.
                    nativeManager.adapter = KuaishouAdapter.this;
                    // isValid chooses between delivering views built by NativeAdView and
                    // delivering plain data objects from buildAdInfos.
                    if (adData.isValid()) {
                        // 由SDK渲染好视图后返回给调用方
                        List<View> adViews = new ArrayList<View>();
                        for (int i = 0; i < ksNativeAds.size(); i++) {
                            adData.setRenderType(i + 1);
                            adViews.add(new NativeAdView(context, adData, "kuaishou", ksNativeAds.get(i),
                                    new NativeListener() {
                                        @Override
                                        public void onADClosed(View view) {
                                            nativeListener.onADClosed(view);
                                        }

                                        @Override
                                        public void onAdClick() {
                                            nativeListener.onAdClick();
                                        }

                                        @Override
                                        public void onAdDisplay() {
                                            nativeListener.onAdDisplay();
                                        }

                                        @Override
                                        public void onAdFailed(String msg) {
                                            nativeListener.onAdFailed(msg);
                                        }

                                        @Override
                                        public void OnAdViewReceived(List<? extends View> views) {

                                        }

                                        @Override
                                        public void onAdReceived(List list) {

                                        }
                                    }));
                        }
                        // All views are delivered in one call, after every one has been built.
                        nativeListener.OnAdViewReceived(adViews);
                    } else {
                        ArrayList<NativeAdDataImpl> adInfos = buildAdInfos(ksNativeAds, adData);
                        nativeListener.onAdReceived(adInfos);
                    }
                } else {
                    // An empty result here fails at once with 40003. It makes no statistics report
                    // and does not try the next platform.
                    nativeListener.onAdFailed("40003");
                }
            }
        });
    }

    //加载信息流广告
    private void loadFeedAds(final int adCount) {
        // Any exception, such as a non-numeric adSpaceId, is only printed; no listener is told, so
        // the request ends silently.
        try {
            BidInfo bidInfo = getBiddingConfig(adData);
            if (bidInfo != null) {
                loadNativeAd(bidInfo, remainingTime);
            } else {
                loadConfigFeedAds(adCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Feed ads come back as ready-made views from getFeedView; this adapter does not render them.
     */
    private void loadConfigFeedAds(int adCount) {
        //设置详细的广告请求参数，key渠道侧广告位id，adNum：请求广告的数量
        final KsScene scene = new KsScene.Builder(Long.parseLong(adSpaceId))
                .adNum(adCount).build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                reportStatistics(ClientParam.StatisticsType.fl, adData, "" + code, null);
                AdSpaceConfig adSpaceConfig = findNextAd();
                if (adSpaceConfig != null) {
                    adSpaceConfig.setFloorRate(adData.getFloorRate());
                    adSpaceConfig.setToken(adData.getToken());
                    createAdByPlatform(context, adSpaceConfig);
                } else nativeListener.onAdFailed("" + code);
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> adList) {
                if (adList != null && !adList.isEmpty()) {
                    reportStatistics(ClientParam.StatisticsType.ar, adData, "0", null);
                    updateEcpm(adList.get(0).getECPM());
                    nativeManager.adapter = KuaishouAdapter.this;
                    final List<View> feedViews = new ArrayList<View>();
                    adData.setRenderType(adList.size());
                    for (int i = 0; i < adList.size(); i++) {
                        final KsFeedAd feedAd = adList.get(i);
                        feedViews.add(feedAd.getFeedView(context));
                        // Each ad gets its own listener. onAdShow always reports with the first
                        // view in feedViews, whichever ad was shown.
                        adList.get(i).setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked() {
                                nativeListener.onAdClick();
                                reportStatistics(ClientParam.StatisticsType.ck, adData, "0", null);
                            }

                            @Override
                            public void onAdShow() {
                                nativeListener.onAdDisplay();
                                reportStatistics(ClientParam.StatisticsType.im, adData, "0", feedViews.get(0));
                            }

                            @Override
                            public void onDislikeClicked() {
                                // The view passed to onADClosed is fetched again from the ad, not
                                // taken from feedViews.
                                nativeListener.onADClosed(feedAd.getFeedView(context));
                            }

                            @Override
                            public void onDownloadTipsDialogShow() {

                            }

                            @Override
                            public void onDownloadTipsDialogDismiss() {

                            }
                        });
                    }
                    // Views are handed over only after every ad has its interaction listener
                    // attached.
                    nativeListener.OnAdViewReceived(feedViews);
                } else {
                    // An empty list counts like an error: it is reported with 40003, then the next
                    // platform is tried before the listener is failed.
                    reportStatistics(ClientParam.StatisticsType.fl, adData, "40003", null);
                    AdSpaceConfig adSpaceConfig = findNextAd();
                    if (adSpaceConfig != null) {
                        createAdByPlatform(context, adSpaceConfig);
                    } else nativeListener.onAdFailed("40003");
                }
            }
        });
    }

    //加载开屏广告
    private void loadSplashAds(int timeout) {
        // timeout is the remainingTime computed in the constructor; the bidding path receives it
        // as is.
        try {
            BidInfo bidInfo = getBiddingConfig(adData);
            if (bidInfo != null) {
                loadSpreadAd(bidInfo, timeout);
            } else {
                loadSplashScreenAd(timeout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载原生广告，有竞价配置时走竞价
    private void loadNativeAdsWithCache(int adCount) {
        try {
            BidInfo bidInfo = getBiddingConfig(adData);
            if (bidInfo != null) {
                loadNativeAd(bidInfo, remainingTime);
            } else {
                loadNativeAds(adCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //请求开屏广告
    private void loadSplashScreenAd(int timeout) {
        try {
            KsScene scene = new KsScene.Builder(Long.parseLong(adSpaceId)).build();
            KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
                @Override
                public void onError(int code, String msg) {
                    // This path reports and forwards the SDK message text, not the error code.
                    reportStatistics(ClientParam.StatisticsType.fl, adData, msg, null);
                    AdSpaceConfig adSpaceConfig = findNextAd();
                    if (adSpaceConfig != null) {
                        createAdByPlatform(context, adSpaceConfig);
                    } else spreadListener.onAdFailed("" + msg);
                }

                @Override
                public void onRequestResult(int adNumber) {

                }

                @Override
                public void onSplashScreenAdLoad(KsSplashScreenAd ad) {
                    // Registered on spreadManager before the listener is told, so later
                    // bindContainer calls reach this adapter.
                    spreadManager.adapter = KuaishouAdapter.this;
                    assert ad != null;
                    // The ad is kept so that bindContainer can render it when showMode is not 0.
                    splashAd = ad;
                    updateEcpm(ad.getECPM());
                    if (spreadListener != null) {
                        spreadListener.onAdReceived("");
                        spreadListener.onRenderSuccess();
                    }
                    reportStatistics(ClientParam.StatisticsType.ar, adData, "0", null);
                    // With showMode 0 the splash is rendered straight into the container given to
                    // the constructor. Before that, a non-zero eCPM is reported and saved in
                    // sortIndex.
                    if (showMode == 0) {
                        if (ad.getECPM() != 0) {
                            KsReporter.setType(10);
                            KsReporter.notifyBidding(ad, ad.getECPM());
                            // sortIndex keeps the eCPM so that bindContainer can report it again
                            // when it renders the kept ad.
                            adData.setSortIndex(ad.getECPM());
                        }
                        renderSplashAd(ad, container);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载视频广告
    private void loadVideoAds() {
        try {
            // When there is a BidInfo the inherited loadVideoAd takes over with remainingTime;
            // otherwise a direct reward video request is made.
            BidInfo bidInfo = getBiddingConfig(adData);
            if (bidInfo != null) {
                loadVideoAd(bidInfo, remainingTime);
            } else {
                loadRewardVideoAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //加载浮窗广告
    private void loadFloatNativeAd() {
        // The float request asks for exactly one ad, and the success path uses only the first one.
        KsScene scene = new KsScene.Builder(Long.parseLong(adSpaceId))
                .adNum(1) // 请求广告的数量
                .build();
        scene.setAdNum(1);
        KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {

            @Override
            public void onError(int code, String msg) {
                if (code == 0) {
                    reportStatistics(ClientParam.StatisticsType.fl, adData, code + msg, null);
                } else reportStatistics(ClientParam.StatisticsType.fl, adData, "" + code, null);
                AdSpaceConfig adSpaceConfig = findNextAd();
                if (adSpaceConfig != null) {
                    createAdByPlatform(context, adSpaceConfig);
                } else {
                    if (code == 0) {
                        floatWinCallback.onAdFailed("" + msg);
                    } else floatWinCallback.onAdFailed("" + code);
                }
            }

            @Override
            public void onNativeAdLoad(List<KsNativeAd> ksNativeAds) {
                // An empty result falls through to the next platform or fails with 40003.
                if (ksNativeAds != null && ksNativeAds.size() > 0) {
                    reportStatistics(ClientParam.StatisticsType.ar, adData, "0", null);
                    updateEcpm(ksNativeAds.get(0).getECPM());
                    // The float view is built from the first ad. onAdReceived is called before
                    // show, so the callback hears of the ad before it appears.
                    FloatAdView floatAdView = new FloatAdView(context, adData, adConfig, "kuaishou",
                            ksNativeAds.get(0), floatWinCallback);
                    floatWinCallback.onAdReceived();
                    floatAdView.show();
                } else {
                    reportStatistics(ClientParam.StatisticsType.fl, adData, "40003", null);
                    AdSpaceConfig adSpaceConfig = findNextAd();
                    if (adSpaceConfig != null) {
                        createAdByPlatform(context, adSpaceConfig);
                    } else floatWinCallback.onAdFailed("40003");
                }
            }
        });
    }

    //加载插屏广告
    private void loadInterstitialAds() {
        try {
            // When there is a BidInfo the inherited loadInsertAd takes over with remainingTime;
            // otherwise the cache or a direct interstitial request is used.
            BidInfo bidInfo = getBiddingConfig(adData);
            if (bidInfo != null) {
                loadInsertAd(bidInfo, remainingTime);
            } else {
                loadInterstitialAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadInterstitialAd() {
        try {
            // Cleared first so that an ad held from an earlier load cannot be reported as newly
            // received.
            interstitialAd = null;
            // The cache is consulted only when cacheCount is exactly 1. A cached ad skips the SDK
            // request and sends no ar report.
            if (adData.getCacheCount() == 1) {
                interstitialAd = InterstitialCache.getInstance().getKsInterstitial(context, adData);
            }
            if (interstitialAd != null) {
                insertManager.adapter = this;
                insertListener.onAdReceived("");
                insertListener.onRenderSuccess();
            } else {
                final KsScene scene = new KsScene.Builder(Long.parseLong(adSpaceId)).build();
                KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        reportStatistics(ClientParam.StatisticsType.fl, adData, msg, null);
                        AdSpaceConfig adSpaceConfig = findNextAd();
                        if (adSpaceConfig != null) {
                            createAdByPlatform(context, adSpaceConfig);
                        } else {
                            // The static isNotRequestInsert flag is set only when every fallback
                            // platform is exhausted.
                            AdRequestManager.isNotRequestInsert = true;
                            insertListener.onAdFailed("" + code);
                        }
                    }

                    @Override
                    public void onRequestResult(int adNumber) {

                    }

                    @Override
                    public void onInterstitialAdLoad(List<KsInterstitialAd> adList) {
                        if (adList != null && adList.size() > 0) {
                            insertManager.adapter = KuaishouAdapter.this;
                            interstitialAd = adList.get(0);
                            // Only a positive eCPM is stored. A zero leaves ecpm2 and sortIndex as
                            // they were, and destroy then skips the bidding report when ecpm2 is
                            // still 0.
                            if (interstitialAd.getECPM() > 0) {
                                ecpm2 = interstitialAd.getECPM();
                                adData.setSortIndex(ecpm2);
                                updateEcpm(ecpm2);
                            }
                            insertListener.onAdReceived("");
                            insertListener.onRenderSuccess();
                            reportStatistics(ClientParam.StatisticsType.ar, adData, "0", null);

                        } else {
                            reportStatistics(ClientParam.StatisticsType.fl, adData, "20001", null);
                            AdSpaceConfig adSpaceConfig = findNextAd();
                            if (adSpaceConfig != null) {
                                createAdByPlatform(context, adSpaceConfig);
                            } else {
                                AdRequestManager.isNotRequestInsert = true;
                                insertListener.onAdFailed("20001");
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadRewardVideoAd() {
        // Cleared so that showRewardVideoAd cannot play an ad left from an earlier load if this
        // one fails.
        rewardVideoAd = null;
        // The layout type from the config is passed as the screen orientation of the request.
        final KsScene scene = new KsScene.Builder(Long.parseLong(adSpaceId))
                .screenOrientation(adData.getLayoutType())
                .build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                reportStatistics(ClientParam.StatisticsType.fl, adData, "" + code, null);
                AdSpaceConfig adSpaceConfig = findNextAd();
                if (adSpaceConfig != null) {
                    createAdByPlatform(context, adSpaceConfig);
                } else videoListener.onAdFailed("" + code);
            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> adList) {
                // An empty list falls through to the next platform or fails with 40003.
                if (adList != null && adList.size() > 0) {
                    rewardVideoAd = adList.get(0);
                    reportStatistics(ClientParam.StatisticsType.ar, adData, "0", null);
                    if (rewardVideoAd.getECPM() != 0) {
                        ecpm2 = rewardVideoAd.getECPM();
                        adData.setSortIndex(ecpm2);
                        updateEcpm(ecpm2);
                    }
                    videoManager.adapter = KuaishouAdapter.this;
                    videoListener.onRewardVideoCached();
                    // The static isNotRequestVideo flag is set on a successful load, whereas the
                    // interstitial flag is set on final failure.
                    AdRequestManager.isNotRequestVideo = true;
                } else {
                    reportStatistics(ClientParam.StatisticsType.fl, adData, "40003", null);
                    AdSpaceConfig adSpaceConfig = findNextAd();
                    if (adSpaceConfig != null) {
                        createAdByPlatform(context, adSpaceConfig);
                    } else videoListener.onAdFailed("40003");
                }
            }

            @Override
            public void onRewardVideoResult(List<KsRewardVideoAd> adList) {
            }
        });
    }

    /**
     * The ad is shown only if it is still enabled; otherwise the next platform is tried when it is
     * shown. context must be an Activity, or the cast below throws ClassCastException.
     */
    private void showRewardVideoAd(KsVideoPlayConfig ksVideoPlayConfig) {
        if (rewardVideoAd != null && rewardVideoAd.isAdEnable()) {
            rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    reportStatistics(ClientParam.StatisticsType.ck, adData, "0", container);
                    videoListener.onAdClick();
                }

                @Override
                public void onPageDismiss() {
                    videoListener.onAdClose();
                }

                @Override
                public void onVideoPlayError(int code, int extra) {

                }

                @Override
                public void onVideoPlayEnd() {
                    videoListener.onVideoComplete();
                }

                @Override
                public void onVideoPlayStart() {
                    reportStatistics(ClientParam.StatisticsType.im, adData, "0", null);
                    videoListener.onAdShow();
                }

                @Override
                public void onVideoSkipToEnd(long playDuration) {
                }

                @Override
                public void onRewardVerify() {
                    // The reward amount and name come from the space config, not from the SDK.
                    videoListener.onRewardVerify(true, adData.getRewardAmount(), adData.getRewardName());
                }

                @Override
                public void onExtraRewardVerify(int count) {
                }

                @Override
                public void onRewardStepVerify(int taskType, int currentTaskStep) {
                }
            });
            // ksVideoPlayConfig can be null, because destroy passes null.
            rewardVideoAd.showRewardVideoAd((Activity) context, ksVideoPlayConfig);
        } else {
            reportStatistics(ClientParam.StatisticsType.fl, adData, "40003", null);
            AdSpaceConfig adSpaceConfig = findNextAd();
            if (adSpaceConfig != null) {
                createAdByPlatform(context, adSpaceConfig);
            } else videoListener.onAdFailed("40003");
        }
    }

    /**
     * destroy is where held ads are shown. The order is: the reward video (with a bidding report),
     * the interstitial (with a bidding report), then insertAdapter, then videoAdapter. After the
     * video, rewardVideoAd is cleared but videoManager.adapter is pointed at this adapter. After
     * the interstitial, insertManager.adapter is cleared but interstitialAd is kept.
     */
    @Override
    public void destroy() {
        if (rewardVideoAd != null) {
            if (ecpm2 != 0) {
                KsReporter.setType(10);
                KsReporter.notifyBidding(rewardVideoAd, ecpm2);
            }
            showRewardVideoAd(null);
            rewardVideoAd = null;
            videoManager.adapter = KuaishouAdapter.this;
        }
        if (interstitialAd != null) {
            if (ecpm2 != 0) {
                KsReporter.setType(10);
                KsReporter.notifyBidding(interstitialAd, ecpm2);
            }
            // The interstitial is shown with video sound turned off.
            showInterstitialAd(new KsVideoPlayConfig.Builder()
                    .videoSoundEnable(false)
                    .build());
            insertManager.adapter = null;
        }
        if (insertAdapter != null) {
            showAdView(insertAdapter);
            insertManager.adapter = null;
        }
        if (videoAdapter != null) {
            // videoAdapter must be a RewardVideoManager; any other type throws ClassCastException
            // here.
            RewardVideoManager rewardVideoManager = (RewardVideoManager) videoAdapter;
            rewardVideoManager.showAd(context);
        }
    }


    private void showInterstitialAd(KsVideoPlayConfig ksVideoPlayConfig) {
        if (interstitialAd != null) {
            // onAdClosed, onPageDismiss and onSkippedAd all forward to onAdDismiss; exceptions
            // from the listener are printed in the first two but not in onSkippedAd.
            interstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    try {
                        Logger.debug("-----onAdClicked----->");
                        reportStatistics(ClientParam.StatisticsType.ck, adData, "0", null);
                        insertListener.onAdClick("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClosed() {
                    try {
                        insertListener.onAdDismiss("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageDismiss() {
                    try {
                        insertListener.onAdDismiss("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
                    insertListener.onAdDismiss("");
                }

                @Override
                public void onAdShow() {
                    insertListener.onAdDisplay("");
                    reportStatistics(ClientParam.StatisticsType.im, adData, "0", null);
                }
            });
            // context must be an Activity, or the cast throws ClassCastException.
            interstitialAd.showInterstitialAd((Activity) context, ksVideoPlayConfig);
        }
    }

    @Override
    public int getAdType() {
        // Returns the inherited ecpm field rather than any type code.
        return ecpm;
    }
    

    @Override
    public void startAd() {
       
    }

    @Override
    public void bindContainer(ViewGroup container) {
        // The kept splash is rendered only if one was loaded. The eCPM saved in sortIndex is
        // reported first, but only when it is non-zero.
        if (splashAd != null) {
            if (adData.getSortIndex() != 0) {
                KsReporter.setType(10);
                KsReporter.notifyBidding(splashAd, adData.getSortIndex());
            }
            renderSplashAd(splashAd, container);
        }
        // spreadAdapter, when set, is rendered into the same container after the kept splash.
        if (spreadAdapter != null) {
            renderAd(spreadAdapter, container);
        }
    }

    private void renderSplashAd(KsSplashScreenAd splashAd, ViewGroup container) {
        // onAdShowEnd and onSkippedAd both forward to onAdClose, so either way of ending the
        // splash closes it for the caller.
        View splashView = splashAd.getView(context, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                // The platform space id is written into adData before the click is reported.
                adData.setAdSpaceId(adSpaceId);
                reportStatistics(ClientParam.StatisticsType.ck, adData, "0", container);
                spreadListener.onAdClick();
            }

            @Override
            public void onAdShowError(int i, String s) {

            }

            @Override
            public void onAdShowStart() {
                reportStatistics(ClientParam.StatisticsType.im, adData, "0", container);
                spreadListener.onAdDisplay("");
            }

            @Override
            public void onAdShowEnd() {
                spreadListener.onAdClose("");
            }

            @Override
            public void onSkippedAd() {
                spreadListener.onAdClose("");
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
        });
        // The view is always built, but it is attached only while the Activity is not finishing.
        // The container is emptied first, and the splash fills it at full width and height.
        if (!((Activity) context).isFinishing()) {
            container.removeAllViews();
            splashView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(splashView);
        }

    }


    /**
     * 快手数据适配
     */
    private ArrayList<NativeAdDataImpl> buildAdInfos(List<KsNativeAd> infos, AdSpaceConfig adData) {
        // Maps each native ad to a NativeAdDataImpl. Interaction type 1 makes an app ad titled
        // with the app name, with adType 2; any other type uses the product name, with adType 1.
        // Only the first image is kept, and styleType is the 1-based position. An empty or null
        // list gives an empty result.
        ArrayList<NativeAdDataImpl> tempData = new ArrayList<NativeAdDataImpl>();
        if (infos != null && infos.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                KsNativeAd kwaiFeedAd = infos.get(i);
                NativeAdDataImpl data = new NativeAdDataImpl();
                data.setDesc(kwaiFeedAd.getAdDescription());
                data.setIconUrl(kwaiFeedAd.getAppIconUrl());
                if (kwaiFeedAd.getImageList() != null && kwaiFeedAd.getImageList().size() > 0) {
                    data.setImgUrl(kwaiFeedAd.getImageList().get(0).getImageUrl());
                }
                data.setPlatform("kuaishou");
                if (kwaiFeedAd.getInteractionType() == 1) {
                    data.setAppAd(true);
                    data.setTitle(kwaiFeedAd.getAppName());
                } else {
                    data.setAppAd(false);
                    data.setTitle(kwaiFeedAd.getProductName());
                }
                data.setAdData(kwaiFeedAd);
                data.setStyleType(i + 1); // 设置广告的样式类型
                // Every item starts unbound and carries the same config object adData.
                data.setBindDone(false);
                data.setAdInfo(adData);
                if (kwaiFeedAd.getInteractionType() == 1) {
                    data.setAdType(2);
                } else {
                    data.setAdType(1);
                }
                // Every item gets the same fixed logo URL, whatever the ad.
                data.setLogoUrl("http://static.sdk.example/img/ssp/ad/ksgglm.png");
                tempData.add(data);
            }
        }
        return tempData;
    }

    @Override
    public void showInContainer(ViewGroup container) {
        // The container is stored as splashContainer even when adView is null and nothing is
        // added.
        this.splashContainer = container;
        if (adView != null) {
            // bindData runs before the view is added to the container.
            adView.bindData();
            splashContainer.addView(adView);
        }
    }
}
