/*
 * Connects one ad slot to the ad SDK reached through AiClkAdManager, for splash, reward video,
 * interstitial and native ads. The constructor starts the SDK, works out how much of the timeout
 * is left and checks AdValidator. It then starts the loader that matches the adType string, or
 * falls back through findNextAd and createAdByPlatform. Each loader sends an AdRequestParam whose
 * load listener either caches the returned IMultiAdObject or moves on to the next configured
 * source. On success it also registers this adapter with the matching manager, updates the eCPM,
 * reports "ar" and notifies the host listener. On failure it reports "fl" and tries the next
 * source, or fails the listener once none is left. Showing is a separate later call: bindContainer
 * shows a splash, and destroy shows a cached reward video or interstitial.
 */
package com.my.adpoymer.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hailiang.advlib.api.AiClkAdManager;
import com.hailiang.advlib.core.AdRequestParam;
import com.hailiang.advlib.core.IMultiAdObject;
import com.hailiang.advlib.core.IMultiAdRequest;
import com.hailiang.advlib.core.QMConfig;
import com.my.adpoymer.ad.loader2.RewardVideoManager;
import com.my.adpoymer.interfaces.NativeListener;
import com.my.adpoymer.manager.AdRequestManager;
import com.my.adpoymer.manager.BannerManager;
import com.my.adpoymer.manager.InsertManager;
import com.my.adpoymer.manager.NativeManager;
import com.my.adpoymer.manager.SpreadAd;
import com.my.adpoymer.manager.VideoManager;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.BidInfo;
import com.my.adpoymer.model.ClientParam;
import com.my.adpoymer.util.check.AdValidator;
import com.my.adpoymer.view.nativead2.PicAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Inherits from AdController the shared fields and helpers used here, such as adData, the
 * listeners, the managers, findNextAd, createAdByPlatform and reportStatistics; the constructor
 * passes the tag "qumeng" to it.
 */
public class QumengAdAdapter extends AdController {
    /**
     * Loaded splash kept until bindContainer shows it; null until a splash load succeeds.
     */
    private IMultiAdObject splashObject;
    /**
     * Set by a successful reward-video load; destroy checks this first, so it is shown ahead of
     * interactionObject when both are set.
     */
    private IMultiAdObject rewardVideoObject = null;
    /**
     * Set by a successful interstitial load and shown from destroy when no reward video is cached.
     */
    private IMultiAdObject interactionObject = null;

    public QumengAdAdapter(Context context, String spaceId, double ecpm, Object listener, String adType, AdConfig2.AdSpaceConfig adDatas, ViewGroup container, List<AdConfig2.AdSpaceConfig> listData, InsertManager insertManager, VideoManager videoManager, BannerManager bannerManager, SpreadAd spreadAd, NativeManager nativeManager, ViewGroup splashContainer, int feedCount, int showOnLoad, long startTime, int timeout) {
        super(context, spaceId, adType, adDatas, ecpm, startTime, timeout, "qumeng", listener, listData, container, insertManager, videoManager, bannerManager, spreadAd, nativeManager, splashContainer);
        // The SDK is initialized before any loader below calls createAdRequest on the same
        // AiClkAdManager instance.
        initSdk(context);
        this.showMode = showOnLoad;
        this.timeout = timeout;
        this.adCount = feedCount;
        // Time left of the timeout since startTime, which super has already set; for example, a
        // timeout of 3000 with startTime 1200 ms ago gives 1800. The value is negative once the
        // timeout has passed, and only the bidding paths receive it.
        remainingTime = (int) (timeout - (System.currentTimeMillis() - this.startTime));
        loadConfig(context, adData.getSpaceId());
        adData.setLastShowTime(System.currentTimeMillis());
        adData.setTopPriority(timeout);
        // A false result from AdValidator.canRequest, which is given the slot's click interval,
        // means this SDK is not asked at all and the else branch below takes over.
        if (AdValidator.canRequest(context, adSpaceId, adType, adDatas.getClickInterval())) {
            // Only these four adType values start a load; any other value, including "_banner",
            // passes the check but requests nothing.
            if (adType.equals("_open")) {
                loadOpenAd(remainingTime);
            } else if (adType.equals("_video")) {
                loadVideoAd();
            } else if (adType.equals("_insert")) {
                loadInsertAd();
            } else if (adType.equals("_natives")) {
                // isEnabled chooses between a view rendered by the SDK into a container and a
                // self-built PicAdView.
                if (adDatas.isEnabled()) {
                    loadExpressAd();
                } else {
                    loadFeedAd(this.adCount);
                }
            }
        } else {
            // When this source may not request, the next configured source is tried; "8303"
            // reaches the host only when no source is left.
            AdConfig2.AdSpaceConfig adConfig = findNextAd();
            if (adConfig != null) {
                createAdByPlatform(context, adConfig);
            } else {
                // "8303" goes to the listener for this adType, and a single "fl" report follows
                // whichever branch ran.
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
                reportStatistics(ClientParam.StatisticsType.fl, adData, "8303", null);
            }
        }
    }

    /**
     * 加载Feed广告
     */
    private void loadFeedAd(int feedCount) {
        // createAdRequest can return null, in which case no request is sent and no listener is
        // called.
        IMultiAdRequest bdAdRequest = AiClkAdManager.getInstance().createAdRequest();
        // The value passed to adType selects the kind of slot for the SDK; the feed and express
        // loaders both use the same value.
        AdRequestParam adRequestParam = new AdRequestParam.Builder()
                .adslotID(adSpaceId)
                .adType(3)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject object) {
                        // A null object counts as a failure with code "20001" and takes the same
                        // fallback path as onAdFailed.
                        if (null != object) {
                            updateEcpm(object.getECPM());
                            // Registering with nativeManager lets the manager reach this adapter
                            // for later calls.
                            nativeManager.adapter = QumengAdAdapter.this;
                            reportStatistics(ClientParam.StatisticsType.ar, adData, "0", null);
                            // The loaded object is wrapped in one PicAdView and delivered as a
                            // one-item list, whatever feedCount was passed in.
                            List<View> viewlist = new ArrayList<View>();
                            // Click, display, close and failure events from the view are forwarded
                            // to nativeListener; the two list callbacks are left empty because the
                            // list is delivered directly below.
                            PicAdView pView = new PicAdView(context, adData, object, new NativeListener() {
                                @Override
                                public void OnAdViewReceived(List<? extends View> list) {

                                }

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
                                public void onAdFailed(String s) {
                                    nativeListener.onAdFailed(s);
                                }

                                @Override
                                public void onAdReceived(List list) {

                                }
                            });
                            viewlist.add(pView);
                            nativeListener.OnAdViewReceived(viewlist);
                        } else {
                            reportStatistics(ClientParam.StatisticsType.fl, adData, "20001", null);
                            // The next source inherits this slot's weightFactor and scoreFactor
                            // before it is created.
                            AdConfig2.AdSpaceConfig adConfig = findNextAd();
                            if (adConfig != null) {
                                adConfig.setWeightFactor(adData.getWeightFactor());
                                adConfig.setScoreFactor(adData.getScoreFactor());
                                createAdByPlatform(context, adConfig);
                            } else {
                                // The static isNotRequestInsert flag is set only once the fallback
                                // chain is exhausted.
                                AdRequestManager.isNotRequestInsert = true;
                                nativeListener.onAdFailed("20001");
                            }
                        }
                    }

                    @Override
                    public void onAdFailed(String s) {
                        // String concatenation turns a null code into the text "null" rather than
                        // throwing.
                        reportStatistics(ClientParam.StatisticsType.fl, adData, "" + s, null);
                        AdConfig2.AdSpaceConfig adConfig = findNextAd();
                        if (adConfig != null) {
                            adConfig.setWeightFactor(adData.getWeightFactor());
                            adConfig.setScoreFactor(adData.getScoreFactor());
                            createAdByPlatform(context, adConfig);
                        } else {
                            AdRequestManager.isNotRequestInsert = true;
                            nativeListener.onAdFailed(s);
                        }
                    }
                }).build();

        if (bdAdRequest != null) {
            bdAdRequest.invokeADV(adRequestParam);
        }
    }

    /**
     * 加载开屏广告
     *
     * @param remainingTime 剩余可用时间
     */
    private void loadOpenAd(int remainingTime) {
        try {
            // A non-null BidInfo sends the splash through the inherited bidding loader with the
            // time budget; without one, the SDK is requested directly.
            BidInfo bidInfo = getBiddingConfig(adData);
            if (bidInfo != null) {
                loadSpreadAd(bidInfo, remainingTime);
            } else {
                loadSplashAd();
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so spreadListener gets no failure call from
            // this path.
            e.printStackTrace();
        }
    }

    /**
     * 加载视频广告
     */
    private void loadVideoAd() {
        try {
            // Same split as loadOpenAd, but the time budget comes from the remainingTime field.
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

    /**
     * 加载插屏广告
     */
    private void loadInteractionAd() {

        // Load listener for the interstitial; it only caches the object, and the ad is shown later
        // from destroy.
        final AdRequestParam.ADLoadListener adLoaderListener = new AdRequestParam.ADLoadListener() {
            @Override
            public void onADLoaded(IMultiAdObject obj) {
                if (null != obj) {
                    // Cached for destroy, which calls showInteractionAd on it.
                    interactionObject = obj;
                    insertManager.adapter = QumengAdAdapter.this;
                    // Unlike the other loaders, this one also sets the static flag on success.
                    AdRequestManager.isNotRequestInsert = true;
                    updateEcpm(obj.getECPM());
                    // Received and render-success are reported together, because the cached object
                    // needs no separate render step before it can be shown.
                    insertListener.onAdReceived("");
                    insertListener.onRenderSuccess();
                    reportStatistics(ClientParam.StatisticsType.ar, adData, "0", null);
                } else {
                    reportStatistics(ClientParam.StatisticsType.fl, adData, "20001", null);
                    AdConfig2.AdSpaceConfig adConfig = findNextAd();
                    if (adConfig != null) {
                        createAdByPlatform(context, adConfig);
                    } else {
                        insertListener.onAdFailed("20001");
                    }
                }
            }

            @Override
            public void onAdFailed(String i) {
                reportStatistics(ClientParam.StatisticsType.fl, adData, i, null);
                AdConfig2.AdSpaceConfig adConfig = findNextAd();
                if (adConfig != null) {
                    createAdByPlatform(context, adConfig);
                } else {
                    // On the last failure, the host gets the SDK's own code as text, not "20001".
                    insertListener.onAdFailed("" + i);
                }
            }
        };
        AdRequestParam adRequestParam = new AdRequestParam.Builder()
                .adslotID(adSpaceId).adType(2).adLoadListener(adLoaderListener).build();
        // A null request object skips the call and leaves insertListener silent.
        IMultiAdRequest adRequest = AiClkAdManager.getInstance().createAdRequest();
        if (adRequest != null) {
            adRequest.invokeADV(adRequestParam);
        }
    }

    /**
     * 加载模板Feed广告
     */
    private void loadExpressAd() {
        IMultiAdRequest bdAdRequest = AiClkAdManager.getInstance().createAdRequest();
        AdRequestParam adRequestParam = new AdRequestParam.Builder()
                .adslotID(adSpaceId)
                .adType(3)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject object) {
                        if (null != object) {
                            reportStatistics(ClientParam.StatisticsType.ar, adData, "0", null);
                            updateEcpm(object.getECPM());
                            nativeManager.adapter = QumengAdAdapter.this;
                            // A full-width, wrap-content FrameLayout is created in code so the SDK
                            // can render into it through bindView.
                            final FrameLayout adContainer = new FrameLayout(context);
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            adContainer.setLayoutParams(lp);
                            // The raw List holds just the container, which is handed to the host
                            // before the SDK draws anything into it.
                            List viewlist = new ArrayList<>();
                            viewlist.add(adContainer);
                            // bindView ties exposure and click events to the container; both are
                            // forwarded to nativeListener and reported as "im" and "ck" with the
                            // container. Render failures are ignored.
                            object.bindView(adContainer, new IMultiAdObject.ADEventListener() {
                                @Override
                                public void onADExposed() {
                                    nativeListener.onAdDisplay();
                                    reportStatistics(ClientParam.StatisticsType.im, adData, "0", adContainer);
                                }

                                @Override
                                public void onAdClick() {
                                    nativeListener.onAdClick();
                                    reportStatistics(ClientParam.StatisticsType.ck, adData, "0", adContainer);
                                }

                                @Override
                                public void onAdFailed(String s) {

                                }
                            });
                            nativeListener.OnAdViewReceived(viewlist);
                        } else {
                            // On this null-object path the static isNotRequestInsert flag is left
                            // unchanged, unlike the onAdFailed path below.
                            reportStatistics(ClientParam.StatisticsType.fl, adData, "20001", null);
                            AdConfig2.AdSpaceConfig adConfig = findNextAd();
                            if (adConfig != null) {
                                adConfig.setWeightFactor(adData.getWeightFactor());
                                adConfig.setScoreFactor(adData.getScoreFactor());
                                createAdByPlatform(context, adConfig);
                            } else {
                                nativeListener.onAdFailed("20001");
                            }
                        }
                    }

                    @Override
                    public void onAdFailed(String s) {
                        reportStatistics(ClientParam.StatisticsType.fl, adData, "" + s, null);
                        AdConfig2.AdSpaceConfig adConfig = findNextAd();
                        if (adConfig != null) {
                            adConfig.setWeightFactor(adData.getWeightFactor());
                            adConfig.setScoreFactor(adData.getScoreFactor());
                            createAdByPlatform(context, adConfig);
                        } else {
                            AdRequestManager.isNotRequestInsert = true;
                            nativeListener.onAdFailed(s);
                        }
                    }
                }).build();

        if (bdAdRequest != null) {
            bdAdRequest.invokeADV(adRequestParam);
        }
    }

    @Override
    public void bindContainer(final ViewGroup container) {
        if (splashObject != null) {
            showSplashObject(splashObject, container);
        }
        if (spreadAdapter != null) {
            renderAd(spreadAdapter, container);
        }
    }

    private void showSplashObject(IMultiAdObject splashObject, final ViewGroup container) {
        // The win notice is sent with the object's own eCPM and only when that value is above
        // zero.
        if (splashObject.getECPM() > 0) {
            splashObject.winNotice(splashObject.getECPM());
        }
        // The SDK draws the splash into the container; a skip and the natural end of the countdown
        // both close it through onAdClose.
        splashObject.showSplashView(container, new IMultiAdObject.SplashEventListener() {
            @Override
            public void onObClicked() {
                // The click is reported with the container view before the listener is told.
                reportStatistics(ClientParam.StatisticsType.ck, adData, "0", container);
                spreadListener.onAdClick();
            }

            @Override
            public void onObShow() {
                reportStatistics(ClientParam.StatisticsType.im, adData, "0", container);
                spreadListener.onAdDisplay("");
            }

            @Override
            public void onObSkip() {
                spreadListener.onAdClose("");
            }

            @Override
            public void onObTimeOver() {
                spreadListener.onAdClose("");
            }
        });
    }


    @Override
    public void showInContainer(ViewGroup container) {
    }

    @Override
    public void destroy() {
        if (rewardVideoObject != null) {
            // Reward-video events are mapped onto videoListener; a skip and a close both become
            // onAdClose.
            rewardVideoObject.showRewardVideo((Activity) context, new AdRequestParam.ADRewardVideoListener() {
                @Override
                public void onAdClick(Bundle bundle) {
                    videoListener.onAdVideoBarClick();
                    reportStatistics(ClientParam.StatisticsType.ck, adData, "0", container);
                }

                @Override
                public void onAdClose(Bundle bundle) {
                    videoListener.onAdClose();
                }

                @Override
                public void onAdShow(Bundle bundle) {
                    videoListener.onAdShow();
                    reportStatistics(ClientParam.StatisticsType.im, adData, "0", null);
                }

                @Override
                public void onReward(Bundle bundle) {
                    // The reward is always reported as verified, using the amount and name
                    // configured in adData.
                    videoListener.onRewardVerify(true, adData.getRewardAmount(), adData.getRewardName());
                }

                @Override
                public void onSkippedVideo(Bundle bundle) {
                    videoListener.onAdClose();
                }

                @Override
                public void onVideoComplete(Bundle bundle) {
                    videoListener.onVideoComplete();
                }

                @Override
                public void onVideoError(Bundle bundle) {
                    // A playback error is reported and passed on as "8506"; no fallback source is
                    // tried at this stage.
                    reportStatistics(ClientParam.StatisticsType.fl, adData, "8506", null);
                    videoListener.onAdFailed("8506");
                }
            });
        } else if (interactionObject != null) {
            // A failure while showing the interstitial enters the same fallback chain as a load
            // failure, so another source may be created after this one was already chosen.
            interactionObject.showInteractionAd((Activity) context, new AdRequestParam.ADInteractionListener() {
                @Override
                public void onADExposed() {
                    reportStatistics(ClientParam.StatisticsType.im, adData, "0", null);
                    insertListener.onAdDisplay("");
                }

                @Override
                public void onAdClick() {
                    reportStatistics(ClientParam.StatisticsType.ck, adData, "0", container);
                    insertListener.onAdClick("");
                }

                @Override
                public void onAdClose(Bundle bundle) {
                    insertListener.onAdDismiss("");
                }

                @Override
                public void onAdFailed(String i) {
                    reportStatistics(ClientParam.StatisticsType.fl, adData, i, null);
                    AdConfig2.AdSpaceConfig adConfig = findNextAd();
                    if (adConfig != null) {
                        createAdByPlatform(context, adConfig);
                    } else {
                        AdRequestManager.isNotRequestInsert = true;
                        insertListener.onAdFailed(i);
                    }
                }
            });
        } else {
            // Used only when no SDK object is cached; videoAdapter must be a RewardVideoManager,
            // or the cast throws.
            if (videoAdapter != null) {
                ((RewardVideoManager) videoAdapter).showAd(context);
            } else if (insertAdapter != null) {
                showAdView(insertAdapter);
            }
        }

    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        // The extra bundle carries a countdown_time of 5 for the splash request.
        Bundle extraBundle = new Bundle();
        extraBundle.putInt("countdown_time", 5);
        AdRequestParam adRequestParam = new AdRequestParam.Builder()
                .adslotID(adSpaceId)
                .adType(6)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject object) {
                        if (null != object) {
                            // Kept for bindContainer, which shows it later when showMode is not
                            // 0.
                            splashObject = object;
                            spreadManager.adapter = QumengAdAdapter.this;
                            updateEcpm(object.getECPM());
                            // The sort index is set from the loaded eCPM, so later ordering can
                            // use the price that was actually returned.
                            adData.setSortIndex(object.getECPM());
                            spreadListener.onAdReceived("");
                            spreadListener.onRenderSuccess();
                            reportStatistics(ClientParam.StatisticsType.ar, adData, "0", null);

                            // With showMode equal to 0 the splash is shown as soon as it loads.
                            // Any other value waits for the host to call bindContainer itself.
                            if (showMode == 0) {
                                bindContainer(container);
                            }
                        } else {
                            reportStatistics(ClientParam.StatisticsType.fl, adData, "20001", null);
                            AdConfig2.AdSpaceConfig adConfig = findNextAd();
                            if (adConfig != null) {
                                createAdByPlatform(context, adConfig);
                            } else {
                                // Reached only when the object is null and no other source is
                                // left.
                                spreadListener.onAdFailed("20001");
                            }
                        }
                    }

                    @Override
                    public void onAdFailed(String i) {
                        reportStatistics(ClientParam.StatisticsType.fl, adData, i, null);
                        AdConfig2.AdSpaceConfig adConfig = findNextAd();
                        if (adConfig != null) {
                            createAdByPlatform(context, adConfig);
                        } else {
                            spreadListener.onAdFailed("" + i);
                        }
                    }
                })
                .extraBundle(extraBundle)
                .build();

        // A null request object skips the request, and no listener is called.
        IMultiAdRequest adRequest = AiClkAdManager.getInstance().createAdRequest();
        if (adRequest != null) {
            adRequest.invokeADV(adRequestParam);
        }
    }

    @Override
    public void startAd() {

    }

    @Override
    public int getAdType() {
        // Returns the eCPM field, not an ad type.
        return ecpm;
    }


    /**
     * 初始化
     */
    private void initSdk(Context context) {
        // A default QMConfig built from the context alone is used to initialize the shared
        // manager, and this runs on every adapter construction.
        QMConfig.Builder builder = new QMConfig.Builder();
        QMConfig config = builder.build(context);
        AiClkAdManager.getInstance().init(config);
    }

    /**
     * 加载激励视频广告
     */
    private void loadRewardVideoAd() {
        AdRequestParam adRequestParam = new AdRequestParam.Builder()
                .adslotID(adSpaceId)
                .adType(4)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject object) {
                        if (null != object) {
                            // Cached for destroy, which shows it with showRewardVideo.
                            rewardVideoObject = object;
                            videoManager.adapter = QumengAdAdapter.this;
                            updateEcpm(object.getECPM());
                            reportStatistics(ClientParam.StatisticsType.ar, adData, "0", null);
                            // The host is told the video is cached and ready; playback waits until
                            // destroy is called.
                            videoListener.onRewardVideoCached();
                        } else {
                            reportStatistics(ClientParam.StatisticsType.fl, adData, "20001", null);
                            AdConfig2.AdSpaceConfig adConfig = findNextAd();
                            if (adConfig != null) {
                                createAdByPlatform(context, adConfig);
                            } else {
                                videoListener.onAdFailed("20001");
                            }
                        }
                    }

                    @Override
                    public void onAdFailed(String i) {
                        // The SDK's code is reported as given; the host sees it only if no
                        // fallback source remains.
                        reportStatistics(ClientParam.StatisticsType.fl, adData, i, null);
                        AdConfig2.AdSpaceConfig adConfig = findNextAd();
                        if (adConfig != null) {
                            createAdByPlatform(context, adConfig);
                        } else {
                            videoListener.onAdFailed("" + i);
                        }
                    }
                })
                .build();
        IMultiAdRequest adRequest = AiClkAdManager.getInstance().createAdRequest();
        if (adRequest != null) {
            adRequest.invokeADV(adRequestParam);
        }
    }

    /**
     * 加载插屏广告
     */
    private void loadInsertAd() {
        try {
            // With a BidInfo the inherited bidding insert loader runs with the time budget;
            // otherwise loadInteractionAd requests the SDK directly. Exceptions are printed and
            // swallowed.
            BidInfo bidInfo = getBiddingConfig(adData);
            if (bidInfo != null) {
                loadInsertAd(bidInfo, remainingTime);
            } else {
                loadInteractionAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
