/*
 * Loads ads for one ad space through the TTAdSdk open ad SDK and its mediation layer, and hands
 * the results to the listeners and managers kept by AdController. The constructor initialises the
 * SDK and checks whether the space may be requested. It then picks a splash, interstitial, native
 * feed, banner or reward-video path from the type string. Each path either passes a BidInfo to a
 * bidding loader or builds an AdSlot and calls the SDK directly. Every failure reports an "fl"
 * statistic and tries findNextAd with createAdByPlatform; only when no next config exists does the
 * listener for that type receive onAdFailed. Loaded ads are held in fields until bindContainer,
 * showInContainer or destroy shows them, and each impression copies the shown eCPM into adData's
 * sort index.
 */
package com.my.adpoymer.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo;
import com.my.adpoymer.ad.loader2.RewardVideoManager;
import com.my.adpoymer.config.TtConfigManager;
import com.my.adpoymer.edimob.util.AdActionUtils;
import com.my.adpoymer.manager.AdRequestManager;
import com.my.adpoymer.manager.BannerManager;
import com.my.adpoymer.manager.InsertManager;
import com.my.adpoymer.manager.NativeManager;
import com.my.adpoymer.manager.SpreadAd;
import com.my.adpoymer.manager.VideoManager;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.BidInfo;
import com.my.adpoymer.model.ClientParam;
import com.my.adpoymer.model.ScoredItemList;
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.util.ClickEyeManager;
import com.my.adpoymer.util.Logger;
import com.my.adpoymer.util.check.AdValidator;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class ToutiaoAdLoader extends AdController {

    /**
     * Set by onSplashRenderSuccess; bindSplashView and bindContainer read it, so bindContainer
     * binds nothing before a splash has rendered.
     */
    private CSJSplashAd splashAd;
    /**
     * Kept from onRewardVideoAdLoad until destroy shows it and clears it.
     */
    private TTRewardVideoAd rewardVideoAd;
    /**
     * The single banner ad taken from the list returned by loadBannerExpressAd; showInContainer
     * places its view and startAd destroys it.
     */
    private TTNativeExpressAd expressAd;
    /**
     * Overwritten on every pass of the feed loop, so after a load it holds the last ad of the
     * batch.
     */
    private TTFeedAd feedAd;
    /**
     * Set only once the video is cached with a non-null ad; destroy shows it and startAd drops it.
     */
    private TTFullScreenVideoAd fullScreenVideoAd;
    /**
     * Replaced by a new TTAdNative at the start of every load method.
     */
    private TTAdNative adNative;
    private CSJSplashAd.SplashClickEyeListener clickEyeListener;
    private ClickEyeManager clickEyeManager;
    /**
     * Impression guard shared by the splash and express-banner show callbacks. It is never reset,
     * so this loader reports at most one impression through those two paths. It is volatile
     * because SDK callbacks may set it.
     */
    private volatile boolean splashShown = false;
    /**
     * Set to true by active-download callbacks; only the reward video's onIdle sets it back to
     * false.
     */
    private boolean downloading = false;
    /**
     * Passed to ClickEyeListener as autoFinish, so the floating splash window and finishing the
     * activity both depend on it.
     */
    private boolean clickEyeEnabled = true;
    /**
     * Per-ad impression flags for the current feed batch: false after rendering, true after the
     * first show. It is rebuilt on each successful feed load.
     */
    private HashMap<Object, Boolean> feedShownMap;

    /**
     * Stores the request settings, works out the time left before the timeout, initialises the SDK
     * and starts the load path that matches type. Any exception is printed and swallowed, so the
     * caller receives no callback for it.
     */
    public ToutiaoAdLoader(Context context, String spaceId, double rate,
                           Object listener, String type, AdConfig2.AdSpaceConfig spaceConfig,
                           ViewGroup container, List<AdConfig2.AdSpaceConfig> adDatas,
                           InsertManager insertManager, VideoManager videoManager,
                           BannerManager bannerManager, SpreadAd spreadManager,
                           NativeManager nativeManager, ViewGroup viewGroup,
                           int feedCount, int showMode, long requestStartTime, int timeout) {
        super(context, spaceId, type, spaceConfig , rate,
                requestStartTime, timeout, "toutiao",
                listener, adDatas, container, insertManager,
                videoManager, bannerManager, spreadManager, nativeManager, viewGroup);

        this.showMode = showMode;
        this.timeout = timeout;
        this.adCount = feedCount;
        // Time left from the overall timeout, measured once here before the SDK-readiness wait
        // below. Example: with timeout 5000 and a start 1200 ms ago, remainingTime is 3800; a
        // start 6000 ms ago gives a negative value.
        remainingTime = (int) (timeout - (System.currentTimeMillis() - this.startTime));

        loadConfig(context, adData.getSpaceId());

        adData.setLastShowTime(System.currentTimeMillis());
        adData.setTopPriority(timeout);

        try {
            TtConfigManager.init(context, spaceConfig.getAppId());

            // If the SDK is not ready yet, this blocks the calling thread once for 700 ms and then
            // goes on whether or not the SDK has become ready.
            if (!TTAdSdk.isSdkReady()) {
                try {
                    Thread.sleep(700L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // canRequest receives the space's click interval. If the type string matches none of
            // the five branches, nothing is loaded and no listener is called.
            if (AdValidator.canRequest(context, this.adSpaceId, type, adData.getClickInterval())) {
                if (type.equals("_open")) {
                    loadOpenAd(remainingTime);
                } else if (type.equals("_insert")) {
                    showInsertAd();
                } else if (type.equals("_natives")) {
                    showNativeAd();
                } else if (type.equals("_banner")) {
                    showBannerAd();
                } else if (type.equals("_video")) {
                    showVideoAd();
                }
            } else {
                // The request is refused here, so the next configured space is tried instead.
                AdConfig2.AdSpaceConfig nextController = findNextAd();
                if (nextController != null) {
                    createAdByPlatform(context, nextController);
                } else {
                    // With no next space, only the listener that matches type receives "8303".
                    if (type.equals("_open")) {
                        spreadListener.onAdFailed("8303");
                    } else if (type.equals("_insert")) {
                        insertListener.onAdFailed("8303");
                    } else if (type.equals("_banner")) {
                        bannerListener.onAdFailed("8303");
                    } else if (type.equals("_natives")) {
                        nativeListener.onAdFailed("8303");
                    } else if (type.equals("_video")) {
                        videoListener.onAdFailed("8303");
                    }
                    // This is reported even when type matched no listener branch above.
                    reportStatistics(ClientParam.StatisticsType.fl, adData, "8303", null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadSplashAd(int timeout) {
        try {
            int width;
            int height;

            // Each load creates its own TTAdNative from the shared manager that
            // TtConfigManager.init set up.
            adNative = TtConfigManager.getAdManager().createAdNative(context);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Raw pixel sizes; the express size below turns them into dp with px2dip, while the
            // image size stays in pixels.
            width = dm.widthPixels;
            height = dm.heightPixels;

            // This empty list travels with the slot so the bidding layer can fill in prices.
            // getMaxPrice reads it back after loading.
            ScoredItemList scoredItemList = new ScoredItemList();
            scoredItemList.setItems(new ArrayList<>());
            MediationAdSlot mediationAdSlot = new MediationAdSlot.Builder()
                    .setBidNotify(true)
                    .setExtraObject("config", adData)
                    .setExtraObject("prices", scoredItemList)
                    .setMuted(true)
                    .build();

            MediationSplashRequestInfo requestInfo = new MediationSplashRequestInfo("pangle",
                    adData.getAppKey(), adData.getAppId(), "") {
            };
            // The accepted image height adds the status bar height to the screen height. Example:
            // a 1080x2340 screen with an 80 px status bar gives 1080x2420.
            AdSlot.Builder builder = new AdSlot.Builder()
                    .setCodeId(adData.getAdSpaceId())
                    .setAdLoadType(TTAdLoadType.LOAD)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(width, height + AdUtils.getStatusBarHeight(context));

            // Only this slot, carrying the mediation splash request info together with the shared
            // price list and config, is passed to loadSplashAd.
            AdSlot adSlot = builder.setExpressViewAcceptedSize(AdUtils.px2dip(context, width), AdUtils.px2dip(context,height + AdUtils.getStatusBarHeight(context)))
                    .setMediationAdSlot(new MediationAdSlot
                            .Builder()
                            .setMediationSplashRequestInfo(requestInfo)
                            .setBidNotify(true)
                            .setExtraObject("config", adData)
                            .setExtraObject("prices", scoredItemList)
                            .setMuted(true)
                            .build())
                    .build();

            // The timeout argument limits how long the SDK may take to load the splash.
            adNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
                @Override
                public void onSplashLoadFail(CSJAdError adError) {
                    reportStatistics(ClientParam.StatisticsType.fl, adData, adError.getCode() + "", null);
                    AdConfig2.AdSpaceConfig nextController = findNextAd();
                    if (nextController != null) {
                        createAdByPlatform(context, nextController);
                    } else {
                        spreadListener.onAdFailed(adError.getCode() + "");
                    }
                }

                @Override
                public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                    // By now the bidding layer may have filled the shared list, so its highest
                    // price becomes this loader's eCPM before rendering finishes.
                    updateEcpm(AdUtils.getMaxPrice(scoredItemList));
                }

                @Override
                public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                    // A rendered splash registers this loader as the spread manager's adapter and
                    // reports "ar" before anything is shown.
                    if (csjSplashAd != null) {
                        splashAd = csjSplashAd;
                        spreadManager.adapter = ToutiaoAdLoader.this;
                        spreadListener.onAdReceived("");
                        spreadListener.onRenderSuccess();

                        reportStatistics(ClientParam.StatisticsType.ar, adData, "0", null);

                        // With showMode 0 the splash is shown at once; with any other mode it
                        // waits until a caller passes a container to bindContainer.
                        if (showMode == 0) {
                            bindSplashView(container);
                        }
                        // The click-eye shrink handling is set up after the render whatever
                        // showMode is.
                        showSplashClickEye(splashAd, csjSplashAd.getSplashView());
                    } else {
                        // A null ad from a successful render counts as no fill under code 20001
                        // and falls back like any other failure.
                        reportStatistics(ClientParam.StatisticsType.fl, adData, "20001", null);
                        AdConfig2.AdSpaceConfig nextController = findNextAd();
                        if (nextController != null) {
                            createAdByPlatform(context, nextController);
                        } else {
                            spreadListener.onAdFailed("20001");
                        }
                    }
                }

                // Render failures are reported and fall back the same way as load failures.
                @Override
                public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError adError) {
                    reportStatistics(ClientParam.StatisticsType.fl, adData, adError.getCode() + "", null);
                    AdConfig2.AdSpaceConfig nextController = findNextAd();
                    if (nextController != null) {
                        createAdByPlatform(context, nextController);
                    } else {
                        spreadListener.onAdFailed(adError.getCode() + "");
                    }
                }
            }, timeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one express banner sized to the screen width and the configured height, and places it
     * in splashContainer.
     */
    private void loadExpressBannerAd() {
        try {
            TTAdManager ttAdManager = TtConfigManager.getAdManager();
            int width = context.getResources().getDisplayMetrics().widthPixels;
            adNative = ttAdManager.createAdNative(context);
            ScoredItemList scoredItemList = new ScoredItemList();
            scoredItemList.setItems(new ArrayList<>());

            // Passes splashContainer as it stands now; it may still be null if showInContainer has
            // not yet been called.
            MediationAdSlot mediationAdSlot = new MediationAdSlot.Builder()
                    .setBidNotify(true)
                    .setExtraObject("config", adData)
                    .setExtraObject("prices", scoredItemList)
                    .setExtraObject("bannerLayout", splashContainer)
                    .setMuted(true)
                    .build();

            // Width goes from pixels to dp, and the configured height is treated as dp and turned
            // into pixels for the image size. Example: 1080 px at density 3 gives 360 dp, and a
            // height of 60 gives 180 px.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adData.getAdSpaceId())
                    .setSupportDeepLink(true)
                    .setAdLoadType(TTAdLoadType.LOAD)
                    .setAdCount(1)
                    .setMediationAdSlot(mediationAdSlot)
                    .setExpressViewAcceptedSize(AdUtils.px2dip(context, width), adData.getHeight())
                    .setImageAcceptedSize(width, AdActionUtils.dp2px(context, adData.getHeight()))
                    .build();

            adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    reportStatistics(ClientParam.StatisticsType.fl, adData, code + "", null);
                    AdConfig2.AdSpaceConfig nextController = findNextAd();
                    if (nextController != null) {
                        createAdByPlatform(context, nextController);
                    } else {
                        // The static flag is set only after the fallback chain has run out.
                        AdRequestManager.isNotRequestBanner = true;
                        bannerListener.onAdFailed(code + "");
                    }
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    // A null or empty list means no fill: the statistic records 20001, but the
                    // listener receives a fixed text instead of that code.
                    if (list == null || list.size() == 0) {
                        reportStatistics(ClientParam.StatisticsType.fl, adData, "20001", null);
                        AdConfig2.AdSpaceConfig nextController = findNextAd();
                        if (nextController != null) {
                            createAdByPlatform(context, nextController);
                        } else {
                            AdRequestManager.isNotRequestBanner = true;
                            bannerListener.onAdFailed("无填充");
                        }
                        return;
                    }

                    updateEcpm(AdUtils.getMaxPrice(scoredItemList));
                    bannerManager.adapter = ToutiaoAdLoader.this;
                    reportStatistics(ClientParam.StatisticsType.ar, adData, "0", null);

                    // The slot asks for one ad, so only the first list entry is used.
                    expressAd = list.get(0);
                    // Listeners are attached before render() so the render and show callbacks are
                    // not missed.
                    bindExpressAdView(expressAd, splashContainer);
                    expressAd.render();

                    // Otherwise the view is placed later, when a caller invokes showInContainer.
                    if (showMode == 0) {
                        showInContainer(splashContainer);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a full-screen video for the interstitial path. The load callback only announces the
     * ad; the cached callback keeps it for destroy to show.
     */
    private void loadFullScreenVideoAd() {
        try {
            adNative = TtConfigManager.getAdManager().createAdNative(context);
            ScoredItemList scoredItemList = new ScoredItemList();
            scoredItemList.setItems(new ArrayList<>());
            MediationAdSlot mediationAdSlot = new MediationAdSlot.Builder()
                    .setBidNotify(true)
                    .setExtraObject("config", adData)
                    .setExtraObject("prices", scoredItemList)
                    .setMuted(true)
                    .build();
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adData.getAdSpaceId())
                    .setAdLoadType(TTAdLoadType.LOAD)
                    .setMediationAdSlot(mediationAdSlot)
                    .build();
            adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    reportStatistics(ClientParam.StatisticsType.fl, adData, code + "", null);
                    AdConfig2.AdSpaceConfig nextController = findNextAd();
                    if (nextController != null) {
                        createAdByPlatform(context, nextController);
                    } else {
                        AdRequestManager.isNotRequestInsert = true;
                        insertListener.onAdFailed(code + "");
                    }
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                    updateEcpm(AdUtils.getMaxPrice(scoredItemList));

                    insertManager.adapter = ToutiaoAdLoader.this;
                    // The static flag is set on success here as well, not only when the fallback
                    // chain runs out.
                    AdRequestManager.isNotRequestInsert = true;
                    insertListener.onAdReceived("");
                    reportStatistics(ClientParam.StatisticsType.ar, adData, "0", null);

                }

                @Override
                public void onFullScreenVideoCached() {
                }

                // Only this cached callback, the one that receives the ad, keeps it; the
                // no-argument variant does nothing.
                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                    if (ad != null) {

                        fullScreenVideoAd = ad;
                        insertListener.onRenderSuccess();
                        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                            @Override
                            public void onAdShow() {
                                try {
                                    // The show-time eCPM from mediation replaces the sort index. A
                                    // parse failure is printed and the impression is still
                                    // reported.
                                    if (ad.getMediationManager().getShowEcpm().getEcpm() != null) {
                                        adData.setSortIndex(AdUtils.parseEcpm(ad.getMediationManager().getShowEcpm().getEcpm()));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                reportStatistics(ClientParam.StatisticsType.im, adData, "0", null);
                                insertListener.onAdDisplay("");
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                reportStatistics(ClientParam.StatisticsType.ck, adData, "0", container);
                                insertListener.onAdClick("");
                            }

                            @Override
                            public void onAdClose() {
                                insertListener.onAdDismiss("");
                            }

                            @Override
                            public void onVideoComplete() {
                            }

                            @Override
                            public void onSkippedVideo() {

                            }
                        });

                    } else {
                        // A null cached ad counts as no fill under code 20001.
                        reportStatistics(ClientParam.StatisticsType.fl, adData, "20001", null);
                        AdConfig2.AdSpaceConfig nextController = findNextAd();
                        if (nextController != null) {
                            createAdByPlatform(context, nextController);
                        } else {
                            AdRequestManager.isNotRequestInsert = true;
                            insertListener.onAdFailed("20001");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A BidInfo from getBiddingConfig sends the banner to the bidding loader along with the time
     * left; without one, the SDK is called directly.
     */
    private void showBannerAd() {
        try {
            BidInfo biddingConfig = getBiddingConfig(adData);
            if (biddingConfig != null) {
                loadBannerAd(biddingConfig, remainingTime);
            } else {
                loadExpressBannerAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showInsertAd() {
        try {
            BidInfo biddingConfig = getBiddingConfig(adData);
            if (biddingConfig != null) {
                // A bidding config is used for interstitials only when doubleShow and bidEnabled
                // are both 1; in every other case the direct full-screen video load runs.
                if (adData.getDoubleShow() == 1 && bidEnabled == 1) {
                    loadInsertAd(biddingConfig, remainingTime);
                } else {
                    loadFullScreenVideoAd();
                }
            } else {
                loadFullScreenVideoAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNativeAd() {
        try {
            BidInfo biddingConfig = getBiddingConfig(adData);
            if (biddingConfig != null) {
                // The bidding path gets remainingTime, while the direct feed load gets the
                // requested ad count.
                loadNativeAd(biddingConfig, remainingTime);
            } else {
                loadFeedAd(adCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showVideoAd() {
        try {
            BidInfo biddingConfig = getBiddingConfig(adData);
            if (biddingConfig != null) {
                loadVideoAd(biddingConfig, remainingTime);
            } else {
                // The direct reward load uses the space id as the code id and the layout type as
                // the orientation.
                loadRewardVideoAd(adData.getAdSpaceId(), adData.getLayoutType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requires splashAd to be set. It shows the splash in the given container and then attaches
     * the show, click and close callbacks, which report statistics and pass them on to
     * spreadListener.
     */
    private void bindSplashView(final ViewGroup container) {
        splashAd.showSplashView(container);
        splashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                try {
                    if (csjSplashAd.getMediationManager().getShowEcpm().getEcpm() != null) {
                        adData.setSortIndex(AdUtils.parseEcpm(csjSplashAd.getMediationManager().getShowEcpm().getEcpm()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 去重处理
                if (!splashShown) {
                    // Because splashShown is also set by the banner show callback and is never
                    // cleared, a second bindContainer call adds no impression.
                    splashShown = true;
                    reportStatistics(ClientParam.StatisticsType.im, adData, "0", container);
                    spreadListener.onAdDisplay("");
                }
            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                // Clicks are not deduplicated; each click callback reports "ck".
                reportStatistics(ClientParam.StatisticsType.ck, adData, "0", container);
                spreadListener.onAdClick();
            }

            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                try {
                    spreadListener.onAdClose("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests feedCount feed ads. Each one is rendered and its view collected, and the whole list
     * goes to the native listener at once.
     */
    private void loadFeedAd(int feedCount) {
        adNative = TtConfigManager.getAdManager().createAdNative(context);
        float width;
        // When both factors are 0 the configured width is used; otherwise weightFactor is used as
        // the width. Example: width 360 with both factors 0 gives 360, and a weightFactor of 300
        // gives 300.
        if (adData.getWeightFactor() == 0 && adData.getScoreFactor() == 0) {
            width = adData.getWidth();
            adData.getHeight();
        } else {
            width = adData.getWeightFactor();
            adData.getScoreFactor();
        }

        ScoredItemList scoredItemList = new ScoredItemList();
        scoredItemList.setItems(new ArrayList<>());
        MediationAdSlot mediationAdSlot = new MediationAdSlot.Builder()
                .setBidNotify(true)
                .setExtraObject("config", adData)
                .setExtraObject("prices", scoredItemList)
                .setMuted(true)
                .build();

        // The requested height is 0 for both the express and the image size; only the width is
        // fixed.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adData.getAdSpaceId())
                .setSupportDeepLink(true)
                .setAdLoadType(TTAdLoadType.LOAD)
                .setAdCount(feedCount)
                .setExpressViewAcceptedSize(width, 0)
                .setImageAcceptedSize(AdUtils.getScreenWidth(context), 0)
                .setMediationAdSlot(mediationAdSlot)
                .build();
        adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {

            @Override
            public void onError(int i, String s) {
                // The statistic records the SDK message text rather than the numeric code.
                reportStatistics(ClientParam.StatisticsType.fl, adData, s + "", null);
                AdConfig2.AdSpaceConfig nextController = findNextAd();
                if (nextController != null) {
                    // The next space keeps this request's two factors, so a fallback feed picks
                    // the same width as this one.
                    nextController.setWeightFactor(adData.getWeightFactor());
                    nextController.setScoreFactor(adData.getScoreFactor());
                    createAdByPlatform(context, nextController);
                } else {
                    AdRequestManager.isNotRequestInsert = true;
                    nativeListener.onAdFailed(s);
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                if (list != null && list.size() != 0) {
                    nativeManager.adapter = ToutiaoAdLoader.this;
                    // The render type stores how many ads came back. Example: three ads give 3,
                    // three map entries and three views.
                    adData.setRenderType(list.size());
                    reportStatistics(ClientParam.StatisticsType.ar, adData, "0", null);
                    List<View> views = new ArrayList<>();
                    // A new map for each batch means flags from an earlier batch never block
                    // impressions in this one.
                    feedShownMap = new HashMap<>();
                    for (int i = 0; i < list.size(); i++) {
                        feedAd = list.get(i);
                        bindFeedAd(feedAd);
                        // The flag is set before render(), so a show callback that arrives during
                        // rendering finds false and counts.
                        feedShownMap.put(feedAd, false);
                        feedAd.render();
                        views.add(feedAd.getAdView());
                    }

                    updateEcpm(AdUtils.getMaxPrice(scoredItemList));
                    // Views are delivered in the order the SDK returned them, after the eCPM
                    // update.
                    nativeListener.OnAdViewReceived(views);
                } else {
                    reportStatistics(ClientParam.StatisticsType.fl, adData, "20001", null);
                    AdConfig2.AdSpaceConfig nextController = findNextAd();
                    if (nextController != null) {
                        createAdByPlatform(context, nextController);
                    } else {
                        AdRequestManager.isNotRequestInsert = true;
                        nativeListener.onAdFailed("20001");
                    }
                }
            }
        });
    }

    /**
     * The same bidding rule as interstitials: the bidding spread loader runs only when doubleShow
     * and bidEnabled are both 1.
     */
    private void loadOpenAd(int timeout) {
        try {
            BidInfo biddingConfig = getBiddingConfig(adData);
            if (biddingConfig != null) {
                if (adData.getDoubleShow() == 1 && bidEnabled == 1) {
                    loadSpreadAd(biddingConfig, timeout);
                } else {
                    loadSplashAd(timeout);
                }
            } else {
                loadSplashAd(timeout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Casts context to Activity, so it requires an Activity context. Picking a dislike reason
     * reports that ad's view as closed.
     */
    private void setFeedDislike(TTFeedAd ad) {
        ad.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                nativeListener.onADClosed(ad.getAdView());
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public int getAdType() {
        // Returns the stored ecpm value, not a type code.
        return ecpm;
    }

    /**
     * Shows a stored splash, a bidding spread adapter, or both, in the given container.
     */
    @Override
    public void bindContainer(ViewGroup container) {
        if (splashAd != null) {
            bindSplashView(container);
        }
        if (spreadAdapter != null) {
            renderAd(spreadAdapter, container);
        }
    }

    @Override
    public void showInContainer(ViewGroup container) {
        // The container is stored first so that later banner callbacks and the dislike handler use
        // it even when no ad is ready yet.
        splashContainer = container;
        if (expressAd != null) {
            View expressView = expressAd.getExpressAdView();
            if (expressView != null && splashContainer != null) {
                // Clears the container before adding the banner so repeated calls leave a single
                // view in it.
                splashContainer.removeAllViews();
                splashContainer.addView(expressView);
            }
        }
        if (spreadAdapter != null) {
            renderAd(spreadAdapter, container);
        }
    }

    /**
     * Connects the banner's click, show and render callbacks to bannerListener and statistics,
     * adds the dislike handler, and adds a download listener for download ads.
     */
    private void bindExpressAdView(final TTNativeExpressAd ad, final ViewGroup container) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                bannerListener.onAdClick(type + "");
                // The click is passed on before the statistic, the reverse of the splash click
                // order.
                reportStatistics(ClientParam.StatisticsType.ck, adData, "0", splashContainer);
            }

            @Override
            public void onAdShow(View view, int type) {
                try {
                    if (ad.getMediationManager().getShowEcpm().getEcpm() != null) {
                        adData.setSortIndex(AdUtils.parseEcpm(ad.getMediationManager().getShowEcpm().getEcpm()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 去重处理
                if (!splashShown) {
                    // Shares the splashShown flag with the splash path, so only the first banner
                    // impression of this loader is reported.
                    splashShown = true;
                    reportStatistics(ClientParam.StatisticsType.im, adData, "0", splashContainer);
                    bannerListener.onAdDisplay("");
                }
            }

            @Override
            public void onRenderFail(View view, String message, int type) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Logger.debug("-onRenderSuccess--1111-->");
                // Render success reports readiness together with the configured height as a
                // string.
                bannerListener.onAdReady(adData.getHeight() + "");
            }
        });

        bindExpressAd(ad,false);

        // Interaction type 4 gets a download listener that only sets the downloading flag.
        if (ad.getInteractionType() == 4) {
            //下载监听设置
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!downloading) {
                        downloading = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                }
            });
        }
    }


    /**
     * Loads a reward video for the given code id, using the configured width and height as the
     * express size, tagName as the user id and layoutType as the orientation.
     */
    private void loadRewardVideoAd(String codeId, int layoutType) {
        adNative = TtConfigManager.getAdManager().createAdNative(context);
        ScoredItemList scoredItemList = new ScoredItemList();
        scoredItemList.setItems(new ArrayList<>());
        MediationAdSlot mediationAdSlot = new MediationAdSlot.Builder()
                .setBidNotify(true)
                .setExtraObject("config", adData)
                .setExtraObject("prices", scoredItemList)
                .setMuted(true)
                .build();
        AdSlot adSlot = new AdSlot
                .Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdLoadType(TTAdLoadType.LOAD)
                .setMediationAdSlot(mediationAdSlot)
                .setExpressViewAcceptedSize(adData.getWidth(), adData.getHeight())
                .setUserID(adData.getTagName())
                .setOrientation(layoutType)
                .build();

        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                reportStatistics(ClientParam.StatisticsType.fl, adData, code + "", null);
                AdConfig2.AdSpaceConfig nextController = findNextAd();
                if (nextController != null) {
                    createAdByPlatform(context, nextController);
                } else {
                    // Unlike the other paths, the listener receives the SDK message text rather
                    // than the code.
                    videoListener.onAdFailed(message);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The ad is kept and wired up here, but readiness is announced only in the
                // no-argument cached callback.
                rewardVideoAd = ad;
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        try {
                            if (ad.getMediationManager().getShowEcpm().getEcpm() != null) {
                                adData.setSortIndex(AdUtils.parseEcpm(ad.getMediationManager().getShowEcpm().getEcpm()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        videoListener.onAdShow();
                        reportStatistics(ClientParam.StatisticsType.im, adData, "0", null);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        videoListener.onAdVideoBarClick();
                        reportStatistics(ClientParam.StatisticsType.ck, adData, "0", container);
                    }

                    @Override
                    public void onAdClose() {
                        videoListener.onAdClose();
                    }

                    @Override
                    public void onVideoComplete() {
                        videoListener.onVideoComplete();
                    }

                    @Override
                    public void onVideoError() {
                        // A playback error is reported as 8506 to both the statistics and the
                        // listener.
                        reportStatistics(ClientParam.StatisticsType.fl, adData, "8506", null);
                        videoListener.onAdFailed("8506");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

                    }

                    @Override
                    public void onSkippedVideo() {
                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        // The reward result goes on with its validity and type and a fixed text;
                        // onRewardVerify is ignored.
                        videoListener.onRewardVerify(isRewardValid, rewardType, "签到成功");
                    }
                });
                rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // This is the only place where downloading goes back to false.
                        downloading = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!downloading) {
                            downloading = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {

            }

            // The no-argument cached callback is the one that announces readiness; the variant
            // that receives the ad does nothing.
            @Override
            public void onRewardVideoCached() {
                updateEcpm(AdUtils.getMaxPrice(scoredItemList));

                videoManager.adapter = ToutiaoAdLoader.this;
                reportStatistics(ClientParam.StatisticsType.ar, adData, "0", null);
                videoListener.onRewardVideoCached();
            }
        });
    }

    /**
     * Sets up one feed ad's callbacks: clicks, a single impression per ad through feedShownMap,
     * render failures, dislike and downloads.
     */
    private void bindFeedAd(final TTFeedAd ad) {
        ad.setExpressRenderListener(new MediationExpressRenderListener() {
            @Override
            public void onAdClick() {
                reportStatistics(ClientParam.StatisticsType.ck, adData, "0", null);
                nativeListener.onAdClick();
            }

            @Override
            public void onAdShow() {
                // Goes on only when the map holds exactly false for this ad. Example: the first
                // show finds false and reports; a later show finds true and returns, and an ad not
                // in the map gives null and returns.
                if (!Objects.equals(feedShownMap.get(ad), false)) {
                    return;
                }
                try {
                    if (ad.getMediationManager().getShowEcpm().getEcpm() != null) {
                        adData.setSortIndex(AdUtils.parseEcpm(ad.getMediationManager().getShowEcpm().getEcpm()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                feedShownMap.put(ad, true);
                reportStatistics(ClientParam.StatisticsType.im, adData, "0", null);
                nativeListener.onAdDisplay();
            }

            @Override
            public void onRenderFail(View view, String message, int i) {
                // The statistic records the message, while the listener receives the numeric code
                // as a string.
                reportStatistics(ClientParam.StatisticsType.fl, adData, message, null);
                nativeListener.onAdFailed(i + "");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height, boolean b) {

            }
        });

        // Requires an Activity context through setFeedDislike's cast.
        setFeedDislike(ad);
        if (ad.getInteractionType() == 4) {
            //下载监听设置
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!downloading) {
                        downloading = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                }

                @Override
                public void onInstalled(String fileName, String appName) {

                }
            });
        }
    }

    /**
     * Despite its name, this shows the pending reward video and full-screen video on the Activity
     * context, then any interstitial or video adapter. Only the reward path also clears its
     * manager's adapter.
     */
    @Override
    public void destroy() {
        if (rewardVideoAd != null) {
            rewardVideoAd.showRewardVideoAd((Activity) context);
            rewardVideoAd = null;
            videoManager.adapter = null;
        }

        if (fullScreenVideoAd != null) {
            // The full-screen video is shown under the GAME_GIFT_BONUS scene with no extra
            // parameters.
            fullScreenVideoAd.showFullScreenVideoAd((Activity) context, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            fullScreenVideoAd = null;
        }
        if (insertAdapter != null) {
            showAdView(insertAdapter);
        }
        // The video adapter has to be a RewardVideoManager, or the cast throws.
        if (videoAdapter != null) {
            ((RewardVideoManager) videoAdapter).showAd(context);
        }
    }

    /**
     * Needs both the splash and its view. It attaches a ClickEyeListener and registers the splash
     * with the ClickEyeManager singleton against the activity's decor view.
     */
    private void showSplashClickEye(CSJSplashAd splashAd, View splashView) {
        // 头条穿山甲开屏缩小点击处理
        if (splashAd != null && splashView != null) {
            clickEyeListener = new ClickEyeListener((Activity) context, splashAd, container, splashView, clickEyeEnabled);
            splashAd.setSplashClickEyeListener(clickEyeListener);
            clickEyeManager = ClickEyeManager.getInstance(context);
            clickEyeManager.attach(splashAd, splashView, ((Activity) context).getWindow().getDecorView());
        }
    }

    /**
     * Handles the splash click-eye events. When the small window is ready it enables the manager
     * and animates the splash into the container; when it closes it may finish the activity and
     * always resets the manager.
     */
    public static class ClickEyeListener implements CSJSplashAd.SplashClickEyeListener {
        /**
         * A soft reference, so this listener does not keep the activity alive; each use checks it
         * again.
         */
        private SoftReference<Activity> activityRef;
        private CSJSplashAd splashAd;
        private ViewGroup container;
        private boolean autoFinish = false;
        private View splashView;

        public ClickEyeListener(Activity activity, CSJSplashAd splashAd, ViewGroup container, View splashView, boolean clickEyeEnabled) {
            activityRef = new SoftReference<>(activity);
            this.splashAd = splashAd;
            this.container = container;
            this.splashView = splashView;
            autoFinish = clickEyeEnabled;
        }

        @Override
        public void onSplashClickEyeClick() {
        }

        /**
         * The activity is finished only when autoFinish is set and the manager was enabled by the
         * ready callback; reset runs either way.
         */
        @Override
        public void onSplashClickEyeClose() {
            ClickEyeManager clickEyeManager = ClickEyeManager.getInstance(activityRef.get());
            boolean isShow = clickEyeManager.isEnabled();
            if (autoFinish && isShow) {
                finishActivity();
            }
            clickEyeManager.reset();
        }

        @Override
        public void onSplashClickEyeReadyToShow(CSJSplashAd splashAd) {
            // Enabling before the animation lets a later close callback see the window as shown.
            ClickEyeManager.getInstance(activityRef.get()).setEnabled(true);
            showSplashInClickEye(splashAd);
        }

        private void finishActivity() {
            if (activityRef.get() == null) return;
            activityRef.get().finish();
        }

        /**
         * Returns without animating if the activity is gone, the splash or container is null, or
         * autoFinish is off. Otherwise it animates into the container over the content view and
         * resets the manager at the end.
         */
        private void showSplashInClickEye(CSJSplashAd splashAd) {
            if (activityRef.get() == null || splashAd == null || container == null) return;
            // autoFinish 开启且 activity 有效才可执行小窗
            if (!autoFinish) return;
            ClickEyeManager.getInstance(activityRef.get()).animateToContainer(container, (ViewGroup) activityRef.get()
                    .findViewById(android.R.id.content), new ClickEyeManager.ClickEyeCallback() {
                @Override
                public void onAnimationEnd() {
                    ClickEyeManager.getInstance(activityRef.get()).reset();
                }

                @Override
                public void onAnimationStart(int state) {
                }
            });
        }
    }

    /**
     * Adds a dislike handler that closes the banner and empties splashContainer; nothing happens
     * while that container is null.
     */
    private void bindExpressAd(TTNativeExpressAd ad, boolean isSplash) {
        ad.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int i, String s, boolean b) {
                if(splashContainer != null){
                    bannerListener.onAdClose("");
                    splashContainer.removeAllViews();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Destroys the banner ad and drops the full-screen video reference. The other stored ads and
     * the manager adapters are left as they are.
     */
    @Override
    public void startAd() {
        if(expressAd != null){
            expressAd.destroy();
        }
        if(fullScreenVideoAd != null){
            fullScreenVideoAd = null;
        }
    }
}
