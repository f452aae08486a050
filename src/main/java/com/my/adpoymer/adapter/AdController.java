package com.my.adpoymer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.my.adpoymer.ad.loader.AdLoader;
import com.my.adpoymer.ad.loader.InterstitialAdLoader;
import com.my.adpoymer.ad.loader.NativeAdLoader;
import com.my.adpoymer.ad.loader2.BannerAdController;
import com.my.adpoymer.ad.loader2.InsertAdController;
import com.my.adpoymer.ad.loader2.RewardVideoManager;
import com.my.adpoymer.ad.loader2.SplashAdController;
import com.my.adpoymer.ad.loader2.SplashAdManager;
import com.my.adpoymer.interfaces.AdCallback;
import com.my.adpoymer.interfaces.AdEventListener;
import com.my.adpoymer.interfaces.BannerListener;
import com.my.adpoymer.interfaces.FloatWinListener;
import com.my.adpoymer.interfaces.InsertListener;
import com.my.adpoymer.interfaces.KeepListener;
import com.my.adpoymer.interfaces.NativeKeepListener;
import com.my.adpoymer.interfaces.NativeListener;
import com.my.adpoymer.interfaces.RewardVideoListener;
import com.my.adpoymer.interfaces.SpreadKeepListener;
import com.my.adpoymer.interfaces.SpreadListener;
import com.my.adpoymer.interfaces.VideoListener;
import com.my.adpoymer.json.JsonUtils;
import com.my.adpoymer.manager.BannerManager;
import com.my.adpoymer.manager.InsertManager;
import com.my.adpoymer.manager.NativeManager;
import com.my.adpoymer.manager.SpreadAd;
import com.my.adpoymer.manager.VideoManager;
import com.my.adpoymer.model.AdConfig2.AdSpaceConfig;
import com.my.adpoymer.model.AdStatsInfo;
import com.my.adpoymer.model.BidInfo;
import com.my.adpoymer.model.ClientParam;
import com.my.adpoymer.model.NativeAdDataImpl;
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.util.SpUtil;
import com.my.adpoymer.view.AdEventReporter;
import com.my.adpoymer.view.DialogAdView;
import com.my.adpoymer.view.NativeAdRenderer;
import com.my.adpoymer.view.insert.FeedImageView;
import com.my.adpoymer.view.insert.FeedTemplateView;
import com.my.adpoymer.view.insert.FeedVideoView;
import com.my.adpoymer.view.insert.NativeVideoRender;
import com.my.adpoymer.view.nativead.FeedGroupImageRender;
import com.my.adpoymer.view.nativead.FeedVideoRender;
import com.my.adpoymer.view.nativead2.SplashGdtNewView;
import com.my.adpoymer.view.nativead2.SplashRecommendView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the platform adapters. It holds one request of one ad type ("_open", "_insert",
 * "_banner", "_natives", "_video", "_videos", "_float") for one space config of the server's list,
 * and runs the waterfall: when the platform fails or refuses the space, findNextAd names the next
 * space config of the list and createAdByPlatform starts the adapter of its platform with the same
 * request. A space with a bidding config goes to the ad/loader2 auction controllers instead.
 * The names of the show/dismiss calls are the ones the adapters override: destroy() shows the ad,
 * startAd() dismisses it and getAdType() returns the eCPM.
 */
public abstract class AdController {

    /**
     * Set while createAdByPlatform builds the next adapter of a waterfall, so that the op
     * config's extra ads start only once per request.
     */
    private static boolean startingNext = false;

    protected Context context;
    /** The platform's placement id of the space. */
    protected String adSpaceId;
    /** The platform's app id of the space. */
    protected String appId;
    /** The ad type of the request: "_open", "_insert", "_banner", "_natives", "_video", ... */
    protected String adTypeKey;
    protected AdSpaceConfig adData;
    protected int ecpm;
    protected long startTime;
    protected int timeout;
    protected int loadTimeout;
    /** The space's op config, read by loadConfig. */
    protected AdStatsInfo adConfig;

    // Per-request settings that the adapters set from their constructor: the count (ads to
    // load) and the show mode (0 shows once loaded, else the caller shows it later).
    protected int adCount;
    protected int showMode;
    // Time left of the request's budget, as each adapter computes it.
    protected int remainingTime;
    protected int width;
    /** 1 once getBiddingConfig found a bidding config for the space. */
    protected int bidEnabled;

    protected ViewGroup container;
    protected ViewGroup splashContainer;
    protected InsertManager insertManager;
    protected VideoManager videoManager;
    protected BannerManager bannerManager;
    protected SpreadAd spreadManager;
    protected NativeManager nativeManager;

    protected SpreadListener spreadListener;
    protected InsertListener insertListener;
    protected BannerListener bannerListener;
    protected NativeListener nativeListener;
    protected VideoListener videoListener;
    protected FloatWinListener floatWinCallback;

    /** The auction controllers or own views that hold a loaded ad until it is shown. */
    protected Object spreadAdapter;
    protected Object insertAdapter;
    protected Object videoAdapter;

    private String spaceId;
    private double rate;
    private Object listener;
    private List<AdSpaceConfig> adDatas;
    private boolean fallback;
    private boolean extraAdReceived = false;

    public AdController(Context context, String spaceId, String adTypeKey, AdSpaceConfig adData, double rate, long startTime,
                        int timeout, String platformKey, Object listener, List<AdSpaceConfig> adDatas, ViewGroup container,
                        InsertManager insertManager, VideoManager videoManager, BannerManager bannerManager,
                        SpreadAd spreadManager, NativeManager nativeManager, ViewGroup splashContainer) {
        this.context = context;
        this.spaceId = spaceId;
        this.adTypeKey = adTypeKey;
        this.adData = adData;
        this.adSpaceId = adData.getAdSpaceId();
        this.appId = adData.getAppId();
        this.rate = rate;
        this.startTime = startTime;
        this.timeout = timeout;
        this.loadTimeout = timeout;
        this.listener = listener;
        this.adDatas = adDatas != null ? new ArrayList<>(adDatas) : new ArrayList<AdSpaceConfig>();
        this.container = container;
        this.splashContainer = splashContainer;
        this.insertManager = insertManager;
        this.videoManager = videoManager;
        this.bannerManager = bannerManager;
        this.spreadManager = spreadManager;
        this.nativeManager = nativeManager;
        this.fallback = startingNext;
        if (listener instanceof SpreadListener) {
            spreadListener = (SpreadListener) listener;
        } else if (listener instanceof InsertListener) {
            insertListener = (InsertListener) listener;
        } else if (listener instanceof BannerListener) {
            bannerListener = (BannerListener) listener;
        } else if (listener instanceof NativeListener) {
            nativeListener = (NativeListener) listener;
        } else if (listener instanceof VideoListener) {
            videoListener = (VideoListener) listener;
        } else if (listener instanceof FloatWinListener) {
            floatWinCallback = (FloatWinListener) listener;
        }
    }

    /** Dismisses or releases the loaded ad. */
    public void startAd() {
    }

    /** Shows the loaded ad. */
    public void destroy() {
    }

    /** The host's pause and resume (VideoManager); the platforms' ads take none. */
    public void onPause() {
    }

    public void onResume() {
    }

    /** The eCPM of the loaded ad. */
    public int getAdType() {
        return ecpm;
    }

    /** Shows a banner that was loaded without a container, in this container. */
    public void showInContainer(ViewGroup viewGroup) {
    }

    /** Shows a splash that was fetched only, in this container. */
    public void bindContainer(ViewGroup viewGroup) {
    }

    /**
     * The caller's win notice: the price is kept as the space's sort index, which the adapters
     * send to the platform as the winning price when they show the ad.
     */
    public void reportEcpm(int price) {
        adData.setSortIndex(price);
    }

    /**
     * The caller's loss notice: a sort index of -1 keeps the adapters from sending a win notice.
     */
    public void reportAdStat(int lossPrice, int lossType, int reason) {
        adData.setSortIndex(-1);
    }

    /** Keeps a platform's eCPM, scaled by the config's price rate when it has one. */
    protected void updateEcpm(int price) {
        ecpm = rate > 0 ? (int) (price * rate) : price;
    }

    /**
     * Reports a statistic of the space: ar (received) as event 11, im (display) as 2, ck (click)
     * as 3 and fl (failure) as 1.
     */
    protected void reportStatistics(ClientParam.StatisticsType type, AdSpaceConfig config, String code, View view) {
        int event;
        switch (type) {
            case ar:
                event = 11;
                break;
            case im:
                event = 2;
                break;
            case ck:
                event = 3;
                break;
            default:
                event = 1;
                break;
        }
        AdEventReporter.reportAdClick(context, config, event, code, view);
    }

    /**
     * Drops the current space config from the request's list and returns the next one, or null
     * when none is left.
     */
    protected AdSpaceConfig findNextAd() {
        adDatas.remove(adData);
        return adDatas.isEmpty() ? null : adDatas.get(0);
    }

    /** Hands the same request on to the adapter of the next space config's platform. */
    protected void createAdByPlatform(Context context, AdSpaceConfig next) {
        if ("_video".equals(adTypeKey)) {
            // The reward fields that VideoManager put on the first space config.
            next.setRewardName(adData.getRewardName());
            next.setTagName(adData.getTagName());
            next.setLayoutType(adData.getLayoutType());
            next.setRewardAmount(adData.getRewardAmount());
        }
        String platform = next.getPlatformId() == null ? "" : next.getPlatformId();
        startingNext = true;
        try {
            if (platform.equals("gdt") || platform.equals("jd")) {
                new GdtAdapter(context, spaceId, rate, listener, adTypeKey, next, container, adDatas, insertManager, videoManager,
                        bannerManager, spreadManager, nativeManager, splashContainer, adCount, showMode, startTime, timeout);
            } else if (platform.equals("zxr") || platform.equals("jdzxr")) {
                new NativeAdAdapter(context, spaceId, rate, listener, adTypeKey, next, container, adDatas, insertManager, videoManager,
                        bannerManager, spreadManager, nativeManager, splashContainer, adCount, showMode, startTime, timeout);
            } else if (platform.equals("kuaishou")) {
                new KuaishouAdapter(context, spaceId, rate, listener, adTypeKey, next, container, adDatas, insertManager, videoManager,
                        bannerManager, spreadManager, nativeManager, splashContainer, adCount, showMode, startTime, timeout);
            } else if (platform.equals("kuaishouzxr")) {
                new KuaishouSelfRenderAdapter(context, spaceId, rate, listener, adTypeKey, next, container, adDatas, insertManager, videoManager,
                        bannerManager, spreadManager, nativeManager, splashContainer, adCount, showMode, startTime, timeout);
            } else if (platform.equals("toutiao")) {
                new ToutiaoAdLoader(context, spaceId, rate, listener, adTypeKey, next, container, adDatas, insertManager, videoManager,
                        bannerManager, spreadManager, nativeManager, splashContainer, adCount, showMode, startTime, timeout);
            } else if (platform.equals("qumeng")) {
                new QumengAdAdapter(context, spaceId, rate, listener, adTypeKey, next, container, adDatas, insertManager, videoManager,
                        bannerManager, spreadManager, nativeManager, splashContainer, adCount, showMode, startTime, timeout);
            } else if (platform.equals("qumengzxr")) {
                new QumengSelfRenderAdapter(context, spaceId, rate, listener, adTypeKey, next, container, adDatas, insertManager, videoManager,
                        bannerManager, spreadManager, nativeManager, splashContainer, adCount, showMode, startTime, timeout);
            } else if (platform.equals("my")) {
                new MobAdAdapter(context, spaceId, rate, listener, adTypeKey, next, container, adDatas, insertManager, videoManager,
                        bannerManager, spreadManager, nativeManager, splashContainer, adCount, showMode, startTime, timeout);
            } else {
                notifyFailure("8305");
                AdEventReporter.reportAdEventNoView(context, next, 1, "8305");
            }
        } finally {
            startingNext = false;
        }
    }

    /** Gives the failure to the listener of the request's ad type. */
    private void notifyFailure(String code) {
        if (spreadListener != null) {
            spreadListener.onAdFailed(code);
        } else if (insertListener != null) {
            insertListener.onAdFailed(code);
        } else if (bannerListener != null) {
            bannerListener.onAdFailed(code);
        } else if (nativeListener != null) {
            nativeListener.onAdFailed(code);
        } else if (videoListener != null) {
            videoListener.onAdFailed(code);
        } else if (floatWinCallback != null) {
            floatWinCallback.onAdFailed(code);
        }
    }

    /**
     * The bidding config that the manager stored for the space, or null when it has none or no
     * candidate.
     */
    protected BidInfo getBiddingConfig(AdSpaceConfig config) {
        try {
            BidInfo bidInfo = JsonUtils.fromJson(SpUtil.getString(context, config.getSpaceId() + "bidding_config"), BidInfo.class);
            if (bidInfo == null || bidInfo.getBidCandidates() == null || bidInfo.getBidCandidates().isEmpty()) {
                return null;
            }
            bidEnabled = 1;
            return bidInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the space's op config and starts its extra ads, once per request: the extra
     * interstitial (its "pisr" ratio), shown after the splash closes for a splash request and as
     * soon as it loads otherwise, and the floating native ad (its "fr" rate).
     */
    protected void loadConfig(Context context, String spaceId) {
        try {
            AdStatsInfo opConfig = AdUtils.getStatsInfo(context, spaceId);
            adConfig = opConfig;
            if (fallback || opConfig == null) {
                return;
            }
            if (opConfig.getInsertRatio() > 0) {
                AdSpaceConfig extra = new AdSpaceConfig();
                extra.setSpaceId(spaceId);
                extra.setRequestCount(1);
                if ("_open".equals(adTypeKey) && spreadListener != null) {
                    showExtraAdOnClose();
                    AdLoader.getInstance().loadAd(context, extra, opConfig, new AdCallback() {
                        @Override
                        public void onAdReceived() {
                            extraAdReceived = true;
                        }

                        @Override
                        public void onAdClosed() {
                        }

                        @Override
                        public void onAdFailed() {
                        }
                    });
                } else {
                    new InterstitialAdLoader(context, extra, opConfig);
                }
            }
            if (opConfig.getFillRate() > 0) {
                AdSpaceConfig extra = new AdSpaceConfig();
                extra.setSpaceId(spaceId);
                new NativeAdLoader(context, extra, opConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Puts the splash's extra interstitial up in the splash's place once the splash closes. */
    private void showExtraAdOnClose() {
        final SpreadListener listener = spreadListener;
        spreadListener = new SpreadListener() {
            @Override
            public void onAdReceived(String s) {
                listener.onAdReceived(s);
            }

            @Override
            public void onAdDisplay(String s) {
                listener.onAdDisplay(s);
            }

            @Override
            public void onAdClick() {
                listener.onAdClick();
            }

            @Override
            public void onAdClose(String s) {
                listener.onAdClose(s);
                if (extraAdReceived && container != null) {
                    extraAdReceived = false;
                    AdLoader.getInstance().show(container);
                }
            }

            @Override
            public void onAdFailed(String s) {
                listener.onAdFailed(s);
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                listener.onADTick(millisUntilFinished);
            }

            @Override
            public void onRenderSuccess() {
                listener.onRenderSuccess();
            }

            @Override
            public void isSupportSplashClickEye(boolean isSupport) {
                listener.isSupportSplashClickEye(isSupport);
            }

            @Override
            public void onSplashClickEyeAnimationFinish() {
                listener.onSplashClickEyeAnimationFinish();
            }
        };
    }

    /** Splash auction (SplashAdManager); the winner shows in the container, at once in show mode 0. */
    protected void loadSpreadAd(BidInfo bidInfo, int timeout) {
        final SplashAdManager manager = new SplashAdManager();
        spreadAdapter = manager;
        manager.loadAds(context, adData, timeout, 1, bidInfo, new SpreadKeepListener() {
            @Override
            public void onAdReceived() {
            }

            @Override
            public void onAdPresent(int price) {
                updateEcpm(price);
                if (spreadManager != null) {
                    spreadManager.adapter = AdController.this;
                }
                spreadListener.onAdReceived("");
                spreadListener.onRenderSuccess();
                if (showMode == 0) {
                    renderAd(manager, container);
                }
            }

            @Override
            public void onAdDisplay(String s) {
                spreadListener.onAdDisplay(s);
            }

            @Override
            public void onAdClick() {
                spreadListener.onAdClick();
            }

            @Override
            public void onAdClose() {
                spreadListener.onAdClose("");
            }

            @Override
            public void onAdFailed(String s) {
                notifyFailure(s);
            }
        });
    }

    /** Interstitial auction (InsertAdController); destroy() shows the winner through showAdView. */
    protected void loadInsertAd(BidInfo bidInfo, int timeout) {
        InsertAdController controller = new InsertAdController();
        insertAdapter = controller;
        controller.load(context, adData, timeout, 1, bidInfo, new AdEventListener() {
            @Override
            public void onAdReceived() {
            }

            @Override
            public void onAdPresent(int price) {
                updateEcpm(price);
                if (insertManager != null) {
                    insertManager.adapter = AdController.this;
                }
                insertListener.onAdReceived("");
                insertListener.onRenderSuccess();
            }

            @Override
            public void onAdDisplay() {
                insertListener.onAdDisplay("");
            }

            @Override
            public void onAdClick() {
                insertListener.onAdClick("");
            }

            @Override
            public void onAdDismiss() {
                insertListener.onAdDismiss("");
            }

            @Override
            public void onAdFailed(String s) {
                notifyFailure(s);
            }
        });
    }

    /** Banner auction (BannerAdController); the winner shows in the banner container. */
    protected void loadBannerAd(BidInfo bidInfo, int timeout) {
        final BannerAdController controller = new BannerAdController();
        spreadAdapter = controller;
        controller.loadAds(context, adData, timeout, 0, bidInfo, new KeepListener() {
            @Override
            public void onAdReceived() {
            }

            @Override
            public void onAdPresent(int price) {
                updateEcpm(price);
                if (bannerManager != null) {
                    bannerManager.adapter = AdController.this;
                }
                bannerListener.onAdReady("");
                if (splashContainer != null) {
                    renderAd(controller, splashContainer);
                }
            }

            @Override
            public void onAdDisplay(String s) {
                bannerListener.onAdDisplay(s);
            }

            @Override
            public void onAdClick() {
                bannerListener.onAdClick("");
            }

            @Override
            public void onAdClose() {
                bannerListener.onAdClose("");
            }

            @Override
            public void onAdFailed(String s) {
                notifyFailure(s);
            }
        });
    }

    /** Native auction (SplashAdController): the winner's views, or its self-render data. */
    protected void loadNativeAd(BidInfo bidInfo, int timeout) {
        new SplashAdController().load(context, adData, timeout, adCount, bidInfo, new NativeKeepListener() {
            @Override
            public void onAdReceived() {
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onAdPresent(List<?> ads, int price) {
                updateEcpm(price);
                if (nativeManager != null) {
                    nativeManager.adapter = AdController.this;
                }
                nativeListener.OnAdViewReceived((List<? extends View>) ads);
            }

            @Override
            public void onUnifiedAdPresent(List<NativeAdDataImpl> list) {
                if (nativeManager != null) {
                    nativeManager.adapter = AdController.this;
                }
                nativeListener.onAdReceived(list);
            }

            @Override
            public void onAdDisplay(String s) {
                nativeListener.onAdDisplay();
            }

            @Override
            public void onAdClick() {
                nativeListener.onAdClick();
            }

            @Override
            public void onAdClose(View view) {
                nativeListener.onADClosed(view);
            }

            @Override
            public void onAdFailed(String s) {
                notifyFailure(s);
            }
        });
    }

    /** Reward video auction (RewardVideoManager); destroy() shows the winner through showAd. */
    protected void loadVideoAd(BidInfo bidInfo, int timeout) {
        RewardVideoManager manager = new RewardVideoManager();
        videoAdapter = manager;
        manager.loadAds(context, adData, timeout, bidInfo, new RewardVideoListener() {
            @Override
            public void onAdReceived() {
            }

            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onAdPresent(int price) {
                updateEcpm(price);
                if (videoManager != null) {
                    videoManager.adapter = AdController.this;
                }
                videoListener.onAdReceive();
                videoListener.onRewardVideoCached();
            }

            @Override
            public void onAdShow() {
                videoListener.onAdShow();
            }

            @Override
            public void onAdClick() {
                videoListener.onAdClick();
            }

            @Override
            public void onVideoComplete() {
                videoListener.onVideoComplete();
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                videoListener.onRewardVerify(rewardVerify, rewardAmount, rewardName);
            }

            @Override
            public void onAdClose() {
                videoListener.onAdClose();
            }

            @Override
            public void onAdFailed(String s) {
                notifyFailure(s);
            }
        });
    }

    /** Puts a loaded splash or banner (an auction's winner or an own render) into the container. */
    protected void renderAd(Object ad, ViewGroup viewGroup) {
        if (ad instanceof SplashAdManager) {
            ((SplashAdManager) ad).showAd(viewGroup);
        } else if (ad instanceof BannerAdController) {
            ((BannerAdController) ad).showAd(viewGroup);
        } else if (ad instanceof FeedGroupImageRender) {
            ((FeedGroupImageRender) ad).loadBitmap(viewGroup);
        } else if (ad instanceof FeedVideoRender) {
            ((FeedVideoRender) ad).loadBitmap(viewGroup);
        } else if (ad instanceof SplashGdtNewView) {
            ((SplashGdtNewView) ad).loadBitmap(viewGroup);
        } else if (ad instanceof SplashRecommendView) {
            ((SplashRecommendView) ad).loadBitmap(viewGroup);
        }
    }

    /** Shows a loaded interstitial: an auction's winner or an own interstitial view. */
    protected void showAdView(Object ad) {
        if (ad instanceof InsertAdController) {
            ((InsertAdController) ad).show(context);
        } else if (ad instanceof FeedVideoView) {
            ((FeedVideoView) ad).show();
        } else if (ad instanceof FeedImageView) {
            ((FeedImageView) ad).show();
        } else if (ad instanceof FeedTemplateView) {
            ((FeedTemplateView) ad).show();
        } else if (ad instanceof NativeVideoRender) {
            ((NativeVideoRender) ad).show();
        } else if (ad instanceof DialogAdView) {
            ((DialogAdView) ad).show();
        } else if (ad instanceof NativeAdRenderer) {
            ((NativeAdRenderer) ad).show();
        }
    }

    /** Takes an own interstitial view down. */
    protected void dismissView(Object ad) {
        if (ad instanceof FeedVideoView) {
            ((FeedVideoView) ad).onDismiss();
        } else if (ad instanceof FeedImageView) {
            ((FeedImageView) ad).onDismiss();
        } else if (ad instanceof FeedTemplateView) {
            ((FeedTemplateView) ad).onDismiss();
        } else if (ad instanceof NativeVideoRender) {
            ((NativeVideoRender) ad).onDismiss();
        } else if (ad instanceof DialogAdView) {
            ((DialogAdView) ad).onDismiss();
        } else if (ad instanceof NativeAdRenderer) {
            ((NativeAdRenderer) ad).onDismiss();
        }
    }
}
