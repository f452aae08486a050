/*
 * Connects the GDT ad SDK to the app's ad controller for five ad kinds: splash, interstitial,
 * banner, native and reward video. The constructor starts the SDK and works out how much of the
 * request time budget is left. It then asks AdValidator whether this space may be requested and,
 * if so, loads the kind named by adType; if not, it moves on to the next configured ad source.
 * Each load first looks for a bidding config: with one it takes the inherited bidding loader,
 * without one it builds the SDK object itself. SDK callbacks report statistics, record eCPM,
 * register this adapter on the matching manager and forward events to that kind's listener, and
 * every SDK failure runs the same waterfall step.
 */
package com.my.adpoymer.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.my.adpoymer.ad.loader.InterstitialCache;
import com.my.adpoymer.ad.loader2.RewardVideoManager;
import com.my.adpoymer.interfaces.NativeListener;
import com.my.adpoymer.manager.AdRequestManager;
import com.my.adpoymer.manager.BannerManager;
import com.my.adpoymer.manager.InsertManager;
import com.my.adpoymer.manager.NativeManager;
import com.my.adpoymer.manager.SpreadAd;
import com.my.adpoymer.manager.VideoManager;
import com.my.adpoymer.model.AdConfig2.AdSpaceConfig;
import com.my.adpoymer.model.BidInfo;
import com.my.adpoymer.model.ClientParam;
import com.my.adpoymer.model.NativeAdDataImpl;
import com.my.adpoymer.util.BiddingNotifier;
import com.my.adpoymer.util.check.AdValidator;
import com.my.adpoymer.view.NativeAdView;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps one SDK object field per ad kind. The constructor dispatches a single adType, so at most
 * one of them is created, and the null checks in the show and close methods act only on the one
 * that exists.
 */
public class GdtAdapter extends AdController {

    private UnifiedInterstitialAD interstitialAd;
    private NativeExpressAD nativeExpressAd;
    private RewardVideoAD rewardVideoAd;
    private SplashAD splashAd;
    private UnifiedBannerView bannerView;
    private NativeUnifiedAD nativeUnifiedAd;

    /**
     * eCPM of the last loaded interstitial or reward video. It is stored only when the SDK returns
     * a value other than -1. destroy reports it to BiddingNotifier before showing, and skips that
     * report while the value is still 0.
     */
    private int lastEcpm = 0;

    /**
     * While true, the next click on a native express view is neither reported nor forwarded, and
     * that click sets it back to false.
     */
    private Boolean skipNextClick = false;

    public GdtAdapter(Context context, String spaceId, double rate, Object listener, String adType, AdSpaceConfig adData,
                      ViewGroup viewGroup, List<AdSpaceConfig> list, InsertManager insertManager, VideoManager videoManager, BannerManager bannerManager,
                      SpreadAd spreadAd, NativeManager nativeManager, ViewGroup splashContainer, int nativeRenderType, int loadNumber,
                      long startTime, int adTimeout) {
        // The network tag "gdt" and every manager, listener and container go to the base
        // controller before any SDK call is made.
        super(context, spaceId, adType, adData, rate, startTime, adTimeout, "gdt", listener, list, viewGroup, insertManager, videoManager,
                bannerManager, spreadAd, nativeManager, splashContainer);
        // Any exception thrown during setup or the first request is caught here and printed, and
        // no listener call is made for it.
        try {
            // For two device brands, matched against the lowercased Build.BRAND, collection of app
            // install status is switched off in GlobalSetting before the SDK is initialised.
            int phoneType = 0;
            String brand = Build.BRAND;
            if ("huawei".equals(brand.toLowerCase()) || "honor".equals(brand.toLowerCase())) {
                phoneType = 1;
            }
            if (phoneType == 1) {
                GlobalSetting.setEnableCollectAppInstallStatus(false);
            }
            // The SDK is initialised with the app id and then started. The start listener ignores
            // both outcomes, so the request below goes ahead without waiting for the start to
            // finish.
            GDTAdSdk.initWithoutStart(context, this.appId);
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartSuccess() {

                }

                @Override
                public void onStartFailed(Exception e) {

                }
            });
            // showMode comes from loadNumber. A value of 0 makes splash and banner show themselves
            // as soon as they load; any other value leaves showing to bindContainer or
            // showInContainer.
            this.showMode = loadNumber;
            this.timeout = adTimeout;
            this.adCount = nativeRenderType;
            // Time left of the budget. For example, a timeout of 5000 ms with startTime 1200 ms
            // ago gives 3800. The value goes negative once the budget is spent, and the splash
            // fetch and the bidding loads both receive it.
            remainingTime = (int) (this.timeout - (System.currentTimeMillis() - this.startTime));
            loadConfig(context, this.adData.getSpaceId());
            // Stamps the show time and stores the timeout as top priority on the config before the
            // request gate is checked.
            this.adData.setLastShowTime(System.currentTimeMillis());
            this.adData.setTopPriority(adTimeout);
            // AdValidator decides, using the config's click interval, whether this space may be
            // requested now. Only an allowed request reaches the load methods below.
            if (AdValidator.canRequest(context, adSpaceId, adType, this.adData.getClickInterval())) {
                if (adType.equals("_open")) {
                    loadOpenAd(remainingTime);
                } else if (adType.equals("_insert")) {
                    loadInterstitial();
                } else if (adType.equals("_banner")) {
                    loadBanner();
                } else if (adType.equals("_natives")) {
                    // Native spaces with the enabled flag are requested as express views. All
                    // other native spaces go through the bidding check and then load unified
                    // native data.
                    if (adData.isEnabled()) {
                        requestNativeExpress(adData, nativeRenderType);
                    } else {
                        loadNative(adData, nativeRenderType);
                    }
                } else if (adType.equals("_video")) {
                    loadVideo(adData, videoManager);
                }
            } else {
                // When the request is not allowed, the next config in the waterfall is loaded.
                // Only when none is left does the listener for this kind get "8303", and a failure
                // statistic with the same code is reported.
                AdSpaceConfig nextAd = findNextAd();
                if (nextAd != null) {
                    createAdByPlatform(context, nextAd);
                } else {
                    if (adType.equals("_open")) {
                        spreadListener.onAdFailed("8303");
                    } else if (adType.equals("_insert")) {
                        insertListener.onAdFailed("8303");
                    } else if (adType.equals("_banner")) {
                        bannerListener.onAdFailed("8303");
                    } else if (adType.equals("_natives")) {
                        nativeListener.onAdFailed("8303");
                    } else if (adType.equals("_video")) {
                        videoListener.onAdFailed("8303");
                    }
                    reportStatistics(ClientParam.StatisticsType.fl, this.adData, "8303", null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-null bidding config sends the splash through the inherited bidding loader with the
     * time left. Null means a plain SDK fetch that uses the same time as its timeout.
     */
    private void loadOpenAd(int remainTimeout) {
        try {
            BidInfo biddingConfig = getBiddingConfig(this.adData);
            if (biddingConfig != null) {
                loadSpreadAd(biddingConfig, remainTimeout);
            } else {
                requestSplash(remainTimeout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same choice as loadOpenAd: the bidding path receives the remainingTime field, and the plain
     * path needs no time value.
     */
    private void loadInterstitial() {
        try {
            BidInfo biddingConfig = getBiddingConfig(this.adData);
            if (biddingConfig != null) {
                loadInsertAd(biddingConfig, remainingTime);
            } else {
                requestInterstitial();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same choice for banners. Exceptions from either path are printed and produce no listener
     * call.
     */
    private void loadBanner() {
        try {
            BidInfo biddingConfig = getBiddingConfig(this.adData);
            if (biddingConfig != null) {
                loadBannerAd(biddingConfig, remainingTime);
            } else {
                requestBanner();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a splash that was fetched but not auto-shown (showMode != 0). A bid result is reported
     * only when the SDK returns a real eCPM, since -1 means it has none.
     */
    @Override
    public void bindContainer(final ViewGroup viewGroup) {
        if (splashAd != null) {
            if (splashAd.getECPM() != -1) {
                BiddingNotifier.setType(0);
                BiddingNotifier.notifyBidding(splashAd, splashAd.getECPM());
                adData.setSortIndex(splashAd.getECPM());
            }
            splashAd.showAd(viewGroup);
        }
        // A non-null spreadAdapter is also rendered into the same container, so both branches can
        // run in one call.
        if (spreadAdapter != null) {
            renderAd(spreadAdapter, viewGroup);
        }
    }

    /**
     * 开屏
     */
    private void requestSplash(final int adTimeout) {
        // The splash receives the remaining time as its fetch timeout and is only fetched, so it
        // is shown later from onADLoaded or from bindContainer.
        splashAd = new SplashAD(context, adSpaceId, new SplashADListener() {

            @Override
            public void onADDismissed() {
                spreadListener.onAdClose("");
            }

            @Override
            public void onNoAD(AdError adError) {
                // Waterfall step: the next config is loaded, or the splash listener gets the SDK
                // error code when no config is left.
                AdSpaceConfig nextAd = findNextAd();
                if (nextAd != null) {
                    createAdByPlatform(context, nextAd);
                } else {
                    spreadListener.onAdFailed(adError.getErrorCode() + "");
                }
                // The statistic carries the error message instead of the code when the code is
                // 6000. It is reported after the fallback or the failure call has already been
                // made.
                reportStatistics(ClientParam.StatisticsType.fl, adData, adError.getErrorCode() == 6000 ? adError.getErrorMsg() : ("" + adError.getErrorCode()), container);
            }

            @Override
            public void onADPresent() {
            }

            @Override
            public void onADExposure() {
                // The space id is written back onto the config so that the exposure statistic is
                // recorded against this SDK space.
                adData.setAdSpaceId(adSpaceId);
                reportStatistics(ClientParam.StatisticsType.im, adData, "0", container);
                spreadListener.onAdDisplay("");
            }

            @Override
            public void onADClicked() {
                reportStatistics(ClientParam.StatisticsType.ck, adData, "0", container);
                spreadListener.onAdClick();
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                // Unlike the other kinds, the splash passes getECPM() to updateEcpm without first
                // checking for -1.
                updateEcpm(splashAd.getECPM());
                spreadListener.onAdReceived("");
                // This adapter is registered on spreadManager before render success is signalled.
                // Render success is sent right after loading, before anything is shown.
                spreadManager.adapter = GdtAdapter.this;
                reportStatistics(ClientParam.StatisticsType.ar, adData, "0", container);
                spreadListener.onRenderSuccess();
                // In showMode 0 the splash shows itself straight into the container. In other
                // modes it waits for bindContainer.
                if (showMode == 0) {
                    if (splashAd.getECPM() != -1) {
                        BiddingNotifier.setType(0);
                        BiddingNotifier.notifyBidding(splashAd, splashAd.getECPM());
                        adData.setSortIndex(splashAd.getECPM());
                    }
                    splashAd.showAd(container);
                }
            }


            /**
             * 倒计时回调，返回广告还将被关闭的剩余时间。
             *
             * @param l 剩余毫秒数
             */
            @Override
            public void onADTick(long l) {
                // Passes the SDK's remaining countdown in milliseconds straight to the splash
                // listener.
                spreadListener.onADTick(l);
            }
        }, adTimeout);
        splashAd.fetchAdOnly();
    }

    @Override
    public int getAdType() {
        // Returns the eCPM stored through updateEcpm, not a code for the ad kind.
        return ecpm;
    }

    private void requestInterstitial() {
        try {
            // Only a cache count of exactly 1 asks InterstitialCache for an ad. Any other value
            // forces a fresh SDK request.
            if (adData.getCacheCount() == 1) {
                interstitialAd = InterstitialCache.getInstance().getGdtInterstitial(context, this.adData, insertListener, appId);
            } else {
                interstitialAd = null;
            }
            // A cached interstitial is reported as received and rendered at once, and loadAD is
            // never called for it.
            if (interstitialAd != null) {
                insertManager.adapter = this;
                insertListener.onAdReceived("");
                insertListener.onRenderSuccess();

            } else {
                // The SDK constructor needs context cast to Activity. A non-Activity context
                // throws ClassCastException, which the outer catch prints.
                interstitialAd = new UnifiedInterstitialAD((Activity) context,
                        adSpaceId, new UnifiedInterstitialADListener() {
                    public void onNoAD(AdError error) {
                        adData.setAdSpaceId(adSpaceId);
                        // Failure statistics use the error message when the code is 6000 and the
                        // code otherwise. This happens before the waterfall step runs.
                        reportStatistics(ClientParam.StatisticsType.fl, adData, error.getErrorCode() == 6000 ? error.getErrorMsg() : ("" + error.getErrorCode()), null);
                        AdSpaceConfig nextAd = findNextAd();
                        if (nextAd != null) {
                            createAdByPlatform(context, nextAd);
                        } else {
                            // On the final failure, the global insert flag is set before the
                            // listener hears the error code.
                            AdRequestManager.isNotRequestInsert = true;
                            insertListener.onAdFailed(error.getErrorCode() + "");
                        }
                    }

                    // The listener hears received and render success only here, after the SDK has
                    // rendered, and not from onADReceive.
                    public void onRenderSuccess() {
                        insertListener.onAdReceived("");
                        insertListener.onRenderSuccess();
                    }

                    public void onRenderFail() {
                        // A render failure uses the fixed code "20001" for the statistic and for
                        // the final listener call, and it falls through the waterfall the same way
                        // onNoAD does.
                        reportStatistics(ClientParam.StatisticsType.fl, adData, "20001", null);
                        AdSpaceConfig nextAd = findNextAd();
                        if (nextAd != null) {
                            createAdByPlatform(context, nextAd);
                        } else {
                            AdRequestManager.isNotRequestInsert = true;
                            insertListener.onAdFailed("20001");
                        }
                    }

                    @Override
                    public void onADReceive() {
                        // On receipt, a real price is recorded and this adapter is registered on
                        // insertManager, but the listener is not told anything until
                        // onRenderSuccess.
                        if (interstitialAd.getECPM() != -1) {
                            lastEcpm = interstitialAd.getECPM();
                            updateEcpm(lastEcpm);
                        }
                        insertManager.adapter = GdtAdapter.this;
                        AdRequestManager.isNotRequestInsert = true;
                        reportStatistics(ClientParam.StatisticsType.ar, adData, "0", null);
                    }

                    @Override
                    public void onADLeftApplication() {
                    }

                    public void onADOpened() {
                    }

                    public void onADExposure() {
                        adData.setAdSpaceId(adSpaceId);
                        reportStatistics(ClientParam.StatisticsType.im, adData, "0", container);
                        insertListener.onAdDisplay("");
                    }

                    public void onADClicked() {
                        adData.setAdSpaceId(adSpaceId);
                        reportStatistics(ClientParam.StatisticsType.ck, adData, "0", container);
                        insertListener.onAdClick("");
                    }

                    public void onADClosed() {
                        insertListener.onAdDismiss("");
                    }

                    public void onVideoCached() {
                    }
                });
                // The options need the SDK object to exist and must be set before loadAD so that
                // this load uses them.
                configureVideoOptions();
                interstitialAd.loadAD();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Video interstitials autoplay muted and stay muted on the detail page. The autoplay policy is
     * passed as the SDK value 1.
     */
    private void configureVideoOptions() {
        VideoOption option = new VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(1)
                .setDetailPageMuted(true)
                .build();
        interstitialAd.setVideoOption(option);
    }

    @Override
    public void startAd() {
        try {
            if (interstitialAd != null) {
                interstitialAd.close();
            }
            if (bannerView != null) {
                bannerView.destroy();
                bannerManager.adapter = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        try {
            if (interstitialAd != null) {
                // The bid result is reported before showing, and only when a real eCPM was
                // recorded. A lastEcpm of 0 skips the report.
                if (lastEcpm != 0) {
                    BiddingNotifier.setType(0);
                    BiddingNotifier.notifyBidding(interstitialAd, lastEcpm);
                }
                // Showing needs context to be an Activity, just as loading did.
                interstitialAd.show((Activity) context);
            }
            // The hasShown check stops the same reward video from being shown twice.
            if (rewardVideoAd != null && !rewardVideoAd.hasShown()) {
                if (lastEcpm != 0) {
                    BiddingNotifier.setType(0);
                    BiddingNotifier.notifyBidding(rewardVideoAd, lastEcpm);
                }
                rewardVideoAd.showAD();
            }
            // Ads loaded through the bidding path are held in insertAdapter or videoAdapter and
            // are shown through their own helpers.
            if (insertAdapter != null) {
                showAdView(insertAdapter);
            }
            if (videoAdapter != null) {
                ((RewardVideoManager) videoAdapter).showAd(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * There is no try block here, so an exception from either path reaches the constructor's
     * catch.
     */
    private void loadVideo(AdSpaceConfig adSpaceConfig, VideoManager videoManager) {
        BidInfo biddingConfig = getBiddingConfig(adSpaceConfig);
        if (biddingConfig != null) {
            loadVideoAd(biddingConfig, remainingTime);
        } else {
            requestRewardVideo(adSpaceConfig, videoManager);
        }
    }


    private void requestRewardVideo(final AdSpaceConfig adSpaceConfig, final VideoManager videoManager) {
        rewardVideoAd = new RewardVideoAD(context, adSpaceId, new RewardVideoADListener() {

            @Override
            public void onADLoad() {

            }

            @Override
            public void onVideoCached() {
                // onVideoCached, not onADLoad, is where the video counts as ready. There the ar
                // statistic is reported, the eCPM is recorded, this adapter is registered on
                // videoManager and the global video flag is set.
                reportStatistics(ClientParam.StatisticsType.ar, adSpaceConfig, "0", null);
                if (rewardVideoAd.getECPM() != -1) {
                    lastEcpm = rewardVideoAd.getECPM();
                    updateEcpm(lastEcpm);
                }
                videoManager.adapter = GdtAdapter.this;
                videoListener.onRewardVideoCached();
                AdRequestManager.isNotRequestVideo = true;
            }

            @Override
            public void onReward(Map<String, Object> map) {
                // The reward amount and name come from the config. The map supplied by the SDK is
                // not read.
                videoListener.onRewardVerify(true, adSpaceConfig.getRewardAmount(), adSpaceConfig.getRewardName());
            }

            @Override
            public void onADShow() {
                reportStatistics(ClientParam.StatisticsType.im, adSpaceConfig, "0", null);
                videoListener.onAdShow();
            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onADClose() {
                videoListener.onAdClose();
            }

            @Override
            public void onADClick() {
                reportStatistics(ClientParam.StatisticsType.ck, adSpaceConfig, "0", container);
                videoListener.onAdClick();
            }

            @Override
            public void onVideoComplete() {
                videoListener.onVideoComplete();
            }

            @Override
            public void onError(AdError adError) {
                // The waterfall step runs on video errors the same way it does for the other
                // kinds.
                reportStatistics(ClientParam.StatisticsType.fl, adData, adError.getErrorCode() == 6000 ? adError.getErrorMsg() : ("" + adError.getErrorCode()), null);
                AdSpaceConfig nextAd = findNextAd();
                if (nextAd != null) {
                    createAdByPlatform(context, nextAd);
                } else {
                    videoListener.onAdFailed(adError.getErrorCode() + "");
                }
            }

        }, false);
        rewardVideoAd.loadAD();
    }

    private void requestNativeExpress(AdSpaceConfig configAd, int renderBuffer) {
        float width = 0;
        float height = 0;
        // The size comes from the config's width and height only when the weight factor and floor
        // rate are both 0; otherwise those two fields are used as width and height.
        if (configAd.getWeightFactor() == 0 && configAd.getFloorRate() == 0) {
            width = configAd.getWidth();
            height = configAd.getHeight();
        } else {
            width = configAd.getWeightFactor();
            height = (float) configAd.getFloorRate();
        }
        ADSize adSize;
        // Size choice, for example: width 360 and height 0 give ADSize(360, -2); width 360 and
        // height 200 give ADSize(360, 200); any negative value gives the fixed pair (-1, -2).
        // Width and height are cast to int.
        if (width < 0 || height < 0) {
            adSize = new ADSize(-1, -2);
        } else if (height == 0) {
            adSize = new ADSize((int) width, -2);
        } else {
            adSize = new ADSize((int) width, (int) height);
        }

        nativeExpressAd = new NativeExpressAD(context, adSize, adSpaceId, new NativeExpressAD.NativeExpressADListener() {
            public void onNoAD(AdError error) {
                reportStatistics(ClientParam.StatisticsType.fl, configAd, error.getErrorCode() == 6000 ? error.getErrorMsg() : ("" + error.getErrorCode()), null);
                AdSpaceConfig nextAd = findNextAd();
                if (nextAd != null) {
                    // Before falling through, the next config gets this config's weight factor and
                    // its floor rate as scoreFactor.
                    nextAd.setWeightFactor(configAd.getWeightFactor());
                    nextAd.setScoreFactor((float) configAd.getFloorRate());
                    createAdByPlatform(context, nextAd);
                } else {
                    nativeListener.onAdFailed(error.getErrorCode() + "");
                }
            }

            public void onADLoaded(List<NativeExpressADView> list) {

                if (list != null && list.size() > 0) {
                    // The render type is set to the number of views returned, and the price is
                    // read from the first view only.
                    configAd.setRenderType(list.size());
                    if (list.get(0).getECPM() != -1) {
                        updateEcpm(list.get(0).getECPM());
                    }
                    nativeManager.adapter = GdtAdapter.this;
                    reportStatistics(ClientParam.StatisticsType.ar, configAd, "0", null);
                    nativeListener.OnAdViewReceived(list);
                } else {
                    // An empty or null list reports "no_ad" straight to the listener, without
                    // trying the next source.
                    nativeListener.onAdFailed("no_ad");
                }
            }


            /**
             * 渲染成功回调
             */
            public void onRenderSuccess(NativeExpressADView adView) {

            }

            public void onRenderFail(NativeExpressADView adView) {

            }

            public void onADExposure(NativeExpressADView adView) {
                // Exposure and click statistics are reported against the specific view that raised
                // them.
                reportStatistics(ClientParam.StatisticsType.im, configAd, "0", adView);
                nativeListener.onAdDisplay();
            }

            public void onADClicked(NativeExpressADView adView) {
                if (!skipNextClick) {
                    reportStatistics(ClientParam.StatisticsType.ck, configAd, "0", adView);
                    nativeListener.onAdClick();
                } else {
                    skipNextClick = false;
                }
            }

            /**
             * 原生广告关闭回调
             */
            public void onADClosed(NativeExpressADView adView) {
                nativeListener.onADClosed(adView);
            }

            /**
             * 原生广告点击离开应用回调
             */
            public void onADLeftApplication(NativeExpressADView adView) {

            }
        });
        // Requests renderBuffer express ads in one load.
        nativeExpressAd.loadAD(renderBuffer);
    }

    private void requestNativeUnified(final AdSpaceConfig adSpaceConfig, final int renderBuffer) {
        nativeUnifiedAd = new NativeUnifiedAD(context, adSpaceId,
                new NativeADUnifiedListener() {
                    public void onNoAD(AdError error) {
                        reportStatistics(ClientParam.StatisticsType.fl, adSpaceConfig, error.getErrorCode() == 6000 ? error.getErrorMsg() : ("" + error.getErrorCode()), null);
                        AdSpaceConfig nextAd = findNextAd();
                        if (nextAd != null) {
                            nextAd.setWeightFactor(adSpaceConfig.getWeightFactor());
                            nextAd.setScoreFactor((float) adSpaceConfig.getFloorRate());
                            createAdByPlatform(context, nextAd);
                        } else {
                            nativeListener.onAdFailed(error.getErrorCode() + "");
                        }
                    }

                    public void onADLoaded(List<NativeUnifiedADData> list) {
                        // A null or empty list produces no listener call at all.
                        if (list != null && list.size() > 0) {
                            // The ar statistic is reported before the price is read, the reverse
                            // of the express path.
                            adSpaceConfig.setRenderType(list.size());
                            reportStatistics(ClientParam.StatisticsType.ar, adSpaceConfig, "0", null);
                            if (list.get(0).getECPM() != -1) {
                                updateEcpm(list.get(0).getECPM());
                            }
                            nativeManager.adapter = GdtAdapter.this;
                            // A valid config gets ready-made NativeAdView wrappers. Otherwise the
                            // caller receives raw data items from buildAdItems.
                            if (adSpaceConfig.isValid()) {
                                List<View> adViews = new ArrayList<>();
                                for (int i = 0; i < list.size(); i++) {
                                    // The render type is set to i + 1 on the shared config just
                                    // before each view is built. After the loop it equals
                                    // list.size().
                                    adSpaceConfig.setRenderType(i + 1);
                                    // Each wrapper gets a listener that forwards click, failure,
                                    // close and display to the native listener and ignores the two
                                    // received callbacks.
                                    NativeAdView adView = new NativeAdView(context, adSpaceConfig
                                            , "zxr", list.get(i), new NativeListener() {
                                        @Override
                                        public void onAdReceived(List nativeAdData) {

                                        }

                                        @Override
                                        public void onAdClick() {
                                            nativeListener.onAdClick();
                                        }

                                        @Override
                                        public void onAdFailed(String error) {
                                            nativeListener.onAdFailed(error);
                                        }

                                        @Override
                                        public void OnAdViewReceived(List<? extends View> nativeAdView) {

                                        }

                                        @Override
                                        public void onADClosed(View adView) {
                                            nativeListener.onADClosed(adView);
                                        }

                                        @Override
                                        public void onAdDisplay() {
                                            nativeListener.onAdDisplay();
                                        }
                                    });
                                    adViews.add(adView);
                                }
                                nativeListener.OnAdViewReceived(adViews);
                            } else {
                                ArrayList<NativeAdDataImpl> adInfoList = buildAdItems(list, adSpaceConfig);
                                nativeListener.onAdReceived(adInfoList);
                            }
                        }
                    }
                });
        // Requests renderBuffer unified native items in one load.
        nativeUnifiedAd.loadData(renderBuffer);
    }

    /**
     * Copies each SDK item into a NativeAdDataImpl with a 1-based style type, the "zxrold"
     * platform tag and bindDone false, and keeps the SDK item itself through setAdData. A null or
     * empty list gives an empty list.
     */
    private ArrayList<NativeAdDataImpl> buildAdItems(List<NativeUnifiedADData> list, AdSpaceConfig adSpaceConfig) {
        ArrayList<NativeAdDataImpl> adInfoList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                NativeUnifiedADData adData = list.get(i);
                NativeAdDataImpl nativeAdData = new NativeAdDataImpl();
                nativeAdData.setDesc(adData.getDesc());
                nativeAdData.setIconUrl(adData.getIconUrl());
                nativeAdData.setImgUrl(adData.getImgUrl());
                nativeAdData.setTitle(adData.getTitle());
                nativeAdData.setPlatform("zxrold");
                nativeAdData.setAppAd(adData.isAppAd());
                nativeAdData.setAdData(adData);
                nativeAdData.setStyleType(i + 1);
                nativeAdData.setBindDone(false);
                nativeAdData.setAdInfo(adSpaceConfig);
                nativeAdData.setAdType(adData.getAdPatternType());
                nativeAdData.setLogoUrl("http://resource.adhost.example/img/ssp/logos/gdt_logo.png");
                adInfoList.add(nativeAdData);
            }
        }
        return adInfoList;
    }

    /**
     * Same bidding-or-direct choice as the other kinds, with exceptions printed.
     */
    private void loadNative(AdSpaceConfig adSpaceConfig, int renderBuffer) {
        try {
            BidInfo biddingConfig = getBiddingConfig(adSpaceConfig);
            if (biddingConfig != null) {
                loadNativeAd(biddingConfig, remainingTime);
            } else {
                requestNativeUnified(adSpaceConfig, renderBuffer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestBanner() {
        // The banner also needs context cast to Activity.
        bannerView = new UnifiedBannerView((Activity) context, adSpaceId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                reportStatistics(ClientParam.StatisticsType.fl, adData, adError.getErrorCode() == 6000 ? adError.getErrorMsg() : ("" + adError.getErrorCode()), null);
                if (adError.getErrorCode() != 3001) {
                    splashContainer.removeView(bannerView);
                }
                splashContainer.removeView(bannerView);
                // Waterfall step. The global banner flag is set only when no next source is left.
                AdSpaceConfig nextAd = findNextAd();
                if (nextAd != null) {
                    createAdByPlatform(context, nextAd);
                } else {
                    AdRequestManager.isNotRequestBanner = true;
                    bannerListener.onAdFailed(adError.getErrorCode() + "");
                }
            }


            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADExposure() {
                reportStatistics(ClientParam.StatisticsType.im, adData, "0", splashContainer);
                // The global banner flag is set again on exposure, close and click.
                AdRequestManager.isNotRequestBanner = true;
                bannerListener.onAdDisplay("");
            }

            public void onADReceive() {
                // Unlike the splash, the banner reports its bid result as soon as it loads, and
                // only for a real eCPM.
                if (bannerView.getECPM() != -1) {
                    BiddingNotifier.setType(0);
                    BiddingNotifier.notifyBidding(bannerView, bannerView.getECPM());
                    updateEcpm(bannerView.getECPM());
                }
                reportStatistics(ClientParam.StatisticsType.ar, adData, "0", splashContainer);
                AdRequestManager.isNotRequestBanner = true;
                bannerManager.adapter = GdtAdapter.this;
                bannerListener.onAdReady("50");
                // showMode 0 attaches the banner to the container right away. Otherwise the caller
                // does it through showInContainer.
                if (showMode == 0) {
                    showInContainer(splashContainer);
                }
            }

            @Override
            public void onADClosed() {
                AdRequestManager.isNotRequestBanner = true;
                bannerListener.onAdClose("");
                // On close, the banner is detached from the current container and destroyed.
                splashContainer.removeView(bannerView);
                bannerView.destroy();
            }

            @Override
            public void onADClicked() {
                AdRequestManager.isNotRequestBanner = true;
                reportStatistics(ClientParam.StatisticsType.ck, adData, "0", splashContainer);
                bannerListener.onAdClick("");
            }
        });
        bannerView.loadAD();

    }

    /**
     * Sizes the banner to the full screen width with height width / 6.4, rounded. For example,
     * 1080 px gives 168.75, which rounds to 169.
     */
    private FrameLayout.LayoutParams createBannerParams() {
        Point screenPoint = new Point();
        ((Activity) context).getWindowManager().getDefaultDisplay().getSize(screenPoint);
        int screenWidth = screenPoint.x;
        return new FrameLayout.LayoutParams(screenWidth, Math.round((float) screenWidth / 6.4f));
    }
    @Override
    public void showInContainer(ViewGroup viewGroup) {
        // Does nothing for the banner until requestBanner has created bannerView.
        if (bannerView != null) {
            // The new container replaces splashContainer, so the later removeView calls in the
            // banner callbacks act on this container.
            splashContainer = viewGroup;
            bannerView.setId(627555);
            // The banner is detached from any previous parent first, because a view can have only
            // one parent. That parent may be any ViewGroup.
            ViewGroup parent = (ViewGroup) bannerView.getParent();
            if (parent!=null) {
            parent.removeView(bannerView);
            }
            splashContainer.addView(bannerView, createBannerParams());
            // The banner refresh is set from the width field after the banner is attached.
            bannerView.setRefresh(width);
            viewGroup.invalidate();
        }
        // A non-null spreadAdapter is also rendered into the same view group.
        if (spreadAdapter != null) {
            renderAd(spreadAdapter, viewGroup);
        }
    }
}
