/*
 * Wraps one ad platform's SDK managers for splash, insert, banner, video and native ads behind the
 * shared AdController. The constructor initialises the SDK and computes the time left. If
 * AdValidator allows a request, it starts the one load method picked by the adType string;
 * otherwise it moves to the next configured ad space or reports failure code "8303". Each load
 * method builds a platform manager whose listener turns SDK callbacks into statistics reports and
 * calls on the app-facing listener, and it registers this adapter on the caller's manager once an
 * ad arrives. A failure first tries findNextAd and createAdByPlatform, so the caller hears of it
 * only when no other space is left.
 */
package com.my.adpoymer.adapter;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.my.adpoymer.edimob.interfaces.MyBannerListener;
import com.my.adpoymer.edimob.interfaces.MyInsertListener;
import com.my.adpoymer.edimob.interfaces.MyNativeListener;
import com.my.adpoymer.edimob.interfaces.MySplashListener;
import com.my.adpoymer.edimob.interfaces.MyVideoListener;
import com.my.adpoymer.edimob.manager.MobAdEntrance;
import com.my.adpoymer.edimob.manager.MyBannerManager;
import com.my.adpoymer.edimob.manager.MyInsertManager;
import com.my.adpoymer.edimob.manager.MyNativeManger;
import com.my.adpoymer.edimob.manager.MySplashManager;
import com.my.adpoymer.edimob.manager.MyVideoManger;
import com.my.adpoymer.edimob.model.MobNativeADInfo;
import com.my.adpoymer.edimob.view.MobAdView;
import com.my.adpoymer.manager.AdRequestManager;
import com.my.adpoymer.manager.BannerManager;
import com.my.adpoymer.manager.InsertManager;
import com.my.adpoymer.manager.NativeManager;
import com.my.adpoymer.manager.SpreadAd;
import com.my.adpoymer.manager.VideoManager;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.ClientParam;
import com.my.adpoymer.util.check.AdValidator;

import java.util.List;

/**
 * Only the manager for the requested ad kind is created, so the other four fields stay null;
 * destroy, showInContainer and bindContainer rely on this through their null checks.
 */
public class MobAdAdapter extends AdController {

    private MyVideoManger myVideoManager;

    private MyInsertManager myInsertManager;

    private MySplashManager splashManager;

    private MyNativeManger myNativeManager;

    private MyBannerManager myBannerManager;

    /**
     * 在初始化适配器的时候会调用此方法
     * @param mContext
     * @param keyAdapter
     * @param rat
     * @param object
     * @param adType
     * @param adData
     * @param spreadContainer
     * @param list
     * @param insertManager
     * @param videoManager
     * @param bannerManager
     * @param spreadManager
     * @param nativeManager
     * @param adContainer
     */
    public MobAdAdapter(Context mContext, String spaceId, double rate, Object object, String adType, AdConfig2.AdSpaceConfig adData, ViewGroup spreadContainer, List<AdConfig2.AdSpaceConfig> list, InsertManager insertManager, VideoManager videoManager, BannerManager bannerManager, SpreadAd spreadManager, NativeManager nativeManager, ViewGroup adContainer, int retryCount, int showMode, long startTime, int timeout) {
        // The fields used below without being declared here, such as context, adData, container,
        // splashContainer, ecpm and the five listeners, are inherited from AdController.
        super(mContext, spaceId, adType, adData, rate, startTime, timeout, "my", object, list, spreadContainer, insertManager, videoManager, bannerManager, spreadManager, nativeManager, adContainer);
        // The cast fails with ClassCastException if the application context is not an Application
        // instance.
        MobAdEntrance.getInstance().init((Application) mContext.getApplicationContext());
        this.showMode = showMode;
        this.timeout = timeout;
        this.adCount = retryCount;
        // The time already used since startTime is subtracted from the timeout. For example,
        // timeout 5000 with startTime 1200 ms ago gives 3800. The result goes negative once the
        // timeout has passed.
        remainingTime = (int) (timeout - (System.currentTimeMillis() - this.startTime));
        loadConfig(mContext, this.adData.getSpaceId());
        this.adData.setLastShowTime(System.currentTimeMillis());
        this.adData.setTopPriority(timeout);
        // adType must be non-null, since equals is called on it. An adType that matches none of
        // the five strings starts no load here and sends no callback.
        if (AdValidator.canRequest(mContext, this.adSpaceId, adType, adData.getClickInterval())) {
            if (adType.equals("_open")) {
                loadSplash();
            } else if (adType.equals("_insert")) {
                loadInsert();
            } else if (adType.equals("_banner")) {
                loadBanner();
            } else if (adType.equals("_video")) {
                loadVideo();
            } else if (adType.equals("_natives")) {
                loadNative();
            }
        } else {
            // When this platform may not be requested, control passes straight to the next
            // configured ad space without any SDK call.
            AdConfig2.AdSpaceConfig config = findNextAd();
            if (config != null) {
                createAdByPlatform(mContext, config);
            } else {
                if (adType.equals("_open")) {
                    // Only the listener that matches adType is told. The fl statistic below is
                    // still reported even when no branch matched.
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
                //将广告位属性加入到统计中
                reportStatistics(ClientParam.StatisticsType.fl, this.adData, "8303", null);
            }
        }
    }

    /**
     * 请求横幅
     */
    private void loadBanner() {
        // Callbacks arrive only after loadAd below. Ready, click and display are each reported to
        // statistics before the caller's listener is called.
        myBannerManager = new MyBannerManager(context, adData.getAppKey(), adData.getAppId(), adData.getAdSpaceId(), adData.getUniqueId(), 0, new MyBannerListener() {

            @Override
            public void onAdClick(String clickUrl) {
                // The shared static flag isNotRequestBanner is set on click, on display and on
                // final failure, but not on ready.
                AdRequestManager.isNotRequestBanner = true;
                reportStatistics(ClientParam.StatisticsType.ck, adData, "0", null);
                bannerListener.onAdClick("");
            }

            @Override
            public void onAdClose(String s) {
                bannerListener.onAdClose("");
            }

            @Override
            public void onAdDisplay(String s) {
                // splashContainer is the view last passed to showInContainer, so this statistic
                // carries the container the banner was shown in.
                reportStatistics(ClientParam.StatisticsType.im, adData, "0", splashContainer);
                AdRequestManager.isNotRequestBanner = true;
                bannerListener.onAdDisplay("");
            }

            @Override
            public void onAdFailed(String s) {
                reportStatistics(ClientParam.StatisticsType.fl, adData, s, null);
                // On failure the fl statistic is reported first, then the next ad space is tried.
                // The caller sees onAdFailed only when no space is left.
                AdConfig2.AdSpaceConfig config = findNextAd();
                if (config != null) {
                    createAdByPlatform(context, config);
                } else {
                    AdRequestManager.isNotRequestBanner = true;
                    bannerListener.onAdFailed(s);
                }
            }

            @Override
            public void onAdReady(String ch) {
                // The SDK's ecpm is stored before the ready statistic, and this adapter is
                // registered on the caller's banner manager before onAdReady fires.
                updateEcpm(myBannerManager.getEcpm());
                reportStatistics(ClientParam.StatisticsType.ar, adData, "0", null);
                bannerManager.adapter = MobAdAdapter.this;
                bannerListener.onAdReady("50");
                // With showMode 0 the banner is shown at once in splashContainer. Any other mode
                // leaves display to a later showInContainer call.
                if (showMode == 0) {
                    showInContainer(splashContainer);
                }
            }

        });
        myBannerManager.loadAd();
    }

    /**
     * 请求插屏
     */
    private void loadInsert() {
        // Loading starts with myInsertManager.loadAd(); the loaded ad is shown only later, by
        // destroy.
        myInsertManager = new MyInsertManager(context, adData.getAppKey(), adData.getAppId(), adData.getAdSpaceId(), adData.getUniqueId(), new MyInsertListener() {
            @Override
            public void onAdReceived(String s) {
                reportStatistics(ClientParam.StatisticsType.ar, adData, "0", null);
                updateEcpm(myInsertManager.getEcpm());
                insertManager.adapter = MobAdAdapter.this;
                // The caller gets onAdReceived and onRenderSuccess back to back here. The SDK's
                // own onRenderSuccess below is empty, so this is the caller's only render signal.
                insertListener.onAdReceived("");
                insertListener.onRenderSuccess();
            }

            @Override
            public void onAdClick(String s) {
                // adSpaceId is written into the space id before each report, so click, display and
                // failure statistics carry that value rather than the original space id.
                adData.setAdSpaceId(adSpaceId);
                reportStatistics(ClientParam.StatisticsType.ck, adData, "0", container);
                insertListener.onAdClick("");
            }

            @Override
            public void onAdDisplay(String s) {
                adData.setAdSpaceId(adSpaceId);
                reportStatistics(ClientParam.StatisticsType.im, adData, "0", null);
                insertListener.onAdDisplay("");
            }

            @Override
            public void onAdFailed(String s) {
                adData.setAdSpaceId(adSpaceId);
                reportStatistics(ClientParam.StatisticsType.fl, adData, s, null);
                AdConfig2.AdSpaceConfig config = findNextAd();
                if (config != null) {
                    createAdByPlatform(context, config);
                } else {
                    // Unlike the banner path, this flag is set only after every fallback space has
                    // failed.
                    AdRequestManager.isNotRequestInsert = true;
                    insertListener.onAdFailed(s);
                }
            }

            @Override
            public void onRenderSuccess() {

            }

            @Override
            public void onAdDismiss(String s) {
                insertListener.onAdDismiss("");
            }
        });
        myInsertManager.loadAd();
    }

    /**
     * 请求原生接口
     */
    private void loadNative() {
        // The configured width and height are passed to the SDK. Results come back either as
        // MobAdView objects or as MobNativeADInfo data, through the two receive callbacks.
        myNativeManager = new MyNativeManger(context, adData.getAppKey(), adData.getAppId(), adData.getAdSpaceId(), adData.getUniqueId(), adData.getWidth(), adData.getHeight(), new MyNativeListener() {

            @Override
            public void onAdFailed(String s) {
                reportStatistics(ClientParam.StatisticsType.fl, adData, s, null);
                AdConfig2.AdSpaceConfig config = findNextAd();
                if (config != null) {
                    // Only the native path copies the weight and score factors of the failed space
                    // onto the next config before handing it over.
                    config.setWeightFactor(adData.getWeightFactor());
                    config.setScoreFactor(adData.getScoreFactor());
                    createAdByPlatform(context, config);
                } else {
                    nativeListener.onAdFailed(s);
                }
            }

            // Both receive callbacks report the same ar statistic and register this adapter, so
            // whichever result form the SDK delivers is handled the same way.
            @Override
            public void OnAdViewReceived(List<MobAdView> adViews) {
                reportStatistics(ClientParam.StatisticsType.ar, adData, "0", null);
                nativeManager.adapter = MobAdAdapter.this;
                nativeListener.OnAdViewReceived(adViews);
            }

            @Override
            public void onAdReceived(List<MobNativeADInfo> nativeADInfos) {
                reportStatistics(ClientParam.StatisticsType.ar, adData, "0", null);
                nativeManager.adapter = MobAdAdapter.this;
                nativeListener.onAdReceived(nativeADInfos);
            }

            @Override
            public void onAdClick() {
                adData.setAdSpaceId(adSpaceId);
                reportStatistics(ClientParam.StatisticsType.ck, adData, "0", container);
                nativeListener.onAdClick();
            }

            @Override
            public void onADClosed(View view) {
                nativeListener.onADClosed(view);
            }

            @Override
            public void onAdDisplay() {
                adData.setAdSpaceId(adSpaceId);
                reportStatistics(ClientParam.StatisticsType.im, adData, "0", null);
                nativeListener.onAdDisplay();
            }
        });
        myNativeManager.loadAd();
    }

    /**
     * 请求开屏广告
     */
    private void loadSplash() {
        // loadAdOnly fetches the ad without showing it. Display happens either below when showMode
        // is 0, or through bindContainer.
        splashManager = new MySplashManager(context, adData.getAppKey(), adData.getAppId(), adData.getAdSpaceId(), adData.getUniqueId(), container, new MySplashListener() {
            @Override
            public void onADTick(long millisUntilFinished) {
                spreadListener.onADTick(millisUntilFinished);
            }

            @Override
            public void onAdClick() {
                reportStatistics(ClientParam.StatisticsType.ck, adData, "0", container);
                spreadListener.onAdClick();
            }

            @Override
            public void onAdClose(String s) {
                spreadListener.onAdClose(s);
            }

            @Override
            public void onAdDisplay(String s) {
                reportStatistics(ClientParam.StatisticsType.im, adData, "0", container);
                spreadListener.onAdDisplay("");
            }

            @Override
            public void onAdFailed(String s) {
                // Unlike the other ad kinds, the splash path tries the next ad space before it
                // reports the fl statistic, so the fallback adapter is created first.
                AdConfig2.AdSpaceConfig config = findNextAd();
                if (config != null) {
                    createAdByPlatform(context, config);
                } else {
                    spreadListener.onAdFailed(s);
                }
                reportStatistics(ClientParam.StatisticsType.fl, adData, s, container);
            }

            @Override
            public void onAdReceived(String ch) {
                // This adapter is registered on the caller's splash manager before any caller
                // callback, so the caller's manager already points here when onAdReceived fires.
                spreadManager.adapter = MobAdAdapter.this;
                reportStatistics(ClientParam.StatisticsType.ar, adData, "0", container);
                updateEcpm(splashManager.getEcpm());
                spreadListener.onAdReceived("");
                spreadListener.onRenderSuccess();
                if (showMode == 0) {
                    splashManager.showSplash(container);
                }
            }
        });
        splashManager.loadAdOnly();
    }

    /**
     * 请求视频广告
     */
    private void loadVideo() {
        // Reward name, tag name, layout type and reward amount all come from the ad space config.
        myVideoManager = new MyVideoManger(context, adData.getAppKey(), adData.getAppId(), adData.getAdSpaceId(), adData.getUniqueId(), adData.getRewardName(), adData.getTagName(), adData.getLayoutType(), adData.getRewardAmount(), new MyVideoListener() {
            @Override
            public void onAdClick() {
                reportStatistics(ClientParam.StatisticsType.ck, adData, "0", container);
                videoListener.onAdClick();
            }

            @Override
            public void onAdClose() {
                videoListener.onAdClose();
            }

            @Override
            public void onAdFailed(String s) {
                reportStatistics(ClientParam.StatisticsType.fl, adData, s, null);
                AdConfig2.AdSpaceConfig config = findNextAd();
                if (config != null) {
                    createAdByPlatform(context, config);
                } else {
                    videoListener.onAdFailed(s);
                }
            }

            @Override
            public void onAdShow() {
                reportStatistics(ClientParam.StatisticsType.im, adData, "0", null);
                videoListener.onAdShow();
            }

            @Override
            public void onAdVideoBarClick() {

            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                // The SDK's arguments are ignored. The caller always receives true, with the
                // reward amount and name from adData.
                videoListener.onRewardVerify(true, adData.getRewardAmount(), adData.getRewardName());
            }

            @Override
            public void onRewardVideoCached() {
                // For video, the ar statistic, the ecpm update and the adapter registration all
                // happen when the video is cached, not when it is shown.
                reportStatistics(ClientParam.StatisticsType.ar, adData, "0", null);
                updateEcpm(myVideoManager.getEcpm());
                videoManager.adapter = MobAdAdapter.this;
                videoListener.onRewardVideoCached();
            }

            @Override
            public void onVideoComplete() {
                videoListener.onVideoComplete();
            }
        });
        myVideoManager.loadAd();
    }

    /**
     * 展示已加载的插屏和视频广告
     */
    @Override
    public void destroy() {
        // At most one of these two managers is non-null because only one ad kind is loaded.
        // Splash, banner and native managers are not touched here.
        if (myInsertManager != null) {
            myInsertManager.showAd();
        }
        if (myVideoManager != null) {
            myVideoManager.showAd();
        }
    }

    /**
     * 展示
     * @param viewGroup
     */
    @Override
    public void showInContainer(final ViewGroup viewGroup) {
        // The container is stored even when no banner manager exists, so a later banner display
        // statistic reports this view.
        splashContainer = viewGroup;
        if (myBannerManager != null) {
            myBannerManager.showBanner(viewGroup);
        }

    }

    @Override
    public int getAdType() {
        // Returns the inherited ecpm field.
        return ecpm;
    }

    /**
     * Only one of the two managers can be non-null: a splash is shown in the given container, or a
     * native ad is rendered into it.
     */
    @Override
    public void bindContainer(ViewGroup container) {
        if (splashManager != null) {
            splashManager.showSplash(container);
        }

        if (myNativeManager != null) {
            myNativeManager.NativeRender(container);
        }
    }

    /**
     * Nothing happens here because loading already began in the constructor.
     */
    @Override
    public void startAd() {
    }



}
