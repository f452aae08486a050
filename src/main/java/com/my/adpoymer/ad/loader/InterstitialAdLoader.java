/*
 * Requests one ad for an insert slot and shows it as soon as it arrives. The constructor copies
 * the app id, space id and platform number from the AdStatsInfo into the shared AdSpaceConfig,
 * rolls against the insert ratio, and on a pass calls one load method for that platform. Each load
 * method sets up its SDK and requests the ad. From the SDK callbacks it reports results through
 * AdEventReporter.reportAdClick, and then either shows the ad itself or hands the loaded list to
 * NativeAdRenderer2. The interstitial exposure callbacks add one to a persisted counter keyed by
 * "fre" plus the space id.
 */
package com.my.adpoymer.ad.loader;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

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
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.AdStatsInfo;
import com.my.adpoymer.util.SpUtil;
import com.my.adpoymer.view.AdEventReporter;
import com.my.adpoymer.view.NativeAdRenderer2;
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
 * The constructor is the only public member and starts all loading, so each request needs a new
 * instance.
 */
public class InterstitialAdLoader {
    private Context context;
    /**
     * The same object the caller passed in; the constructor and the native loaders write app id,
     * space id, last show time and render type into it, so the caller sees those changes.
     */
    private AdConfig2.AdSpaceConfig adConfig;
    /**
     * The default 1 is always overwritten in the constructor before any branch reads it.
     */
    private int adType = 1;

    /**
     * Filled from the first ad of a Kuaishou interstitial load; showKsInterstitial does nothing
     * while it is null.
     */
    private KsInterstitialAd ksInterstitialAd;
    /**
     * Holds the loaded Qumeng ad while its interaction listener is attached and shown.
     */
    private IMultiAdObject adObject = null;
    /**
     * Created in loadGdtInterstitial; its own listener reads this field to show the ad after
     * rendering and to close it.
     */
    private UnifiedInterstitialAD gdtInterstitialAd;
    /**
     * Only the most recently built renderer is referenced here.
     */
    private NativeAdRenderer2 nativeAdRenderer;

    /**
     * adStatsInfo is read at once, so a null argument throws NullPointerException; adConfig is
     * changed in place, not copied.
     */
    public InterstitialAdLoader(Context context, AdConfig2.AdSpaceConfig adConfig, AdStatsInfo adStatsInfo) {
        this.adConfig = adConfig;
        this.context = context;
        adConfig.setAppId(adStatsInfo.getInsertAppId());
        adConfig.setAdSpaceId(adStatsInfo.getInsertSpaceId());
        // The show time is stamped before the ratio roll, so it changes even when no ad is
        // requested.
        adConfig.setLastShowTime(System.currentTimeMillis());
        // adType comes from getInsertPlatform() and picks the branch below. Only 1, 2, 3, 4 and 11 do
        // anything; any other value loads nothing.
        adType = adStatsInfo.getInsertPlatform();
        // random is an int from 0 to 99. The request goes out only when getInsertRatio() is
        // strictly greater. For example, a ratio of 30 passes for 0..29, which is 30 chances in
        // 100. A ratio of 0 or less never loads, and 100 or more always loads.
        int random = (int) (Math.random() * 100);
        if (adStatsInfo.getInsertRatio() > random) {
            if (adType == 1) {
                //广点通原生
                GDTAdSdk.initWithoutStart(context, adConfig.getAppId());

                // The start listener ignores both outcomes, and the load below is issued right
                // after start() without waiting for onStartSuccess.
                GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                    @Override
                    public void onStartSuccess() {
                    }

                    @Override
                    public void onStartFailed(Exception e) {
                    }
                });
                // The xxl number is used twice in loadGdtNativeAd: as the argument to loadData and
                // as the renderer's refresh time.
                loadGdtNativeAd(adStatsInfo.getXxlNumber());
            } else if (adType == 2) {
                //广点通插屏
                GDTAdSdk.initWithoutStart(context, adConfig.getAppId());

                // Same two-step GDT setup as the native branch; the interstitial request below
                // also does not wait for the start result.
                GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                    @Override
                    public void onStartSuccess() {
                    }

                    @Override
                    public void onStartFailed(Exception e) {
                    }
                });
                loadGdtInterstitial();
            } else if (adType == 3) {
                //快手原生
                loadKsNativeAd(adStatsInfo.getXxlNumber());
            } else if (adType == 4) {
                //快手插屏
                loadKsInterstitial();
            } else if (adType == 11) {
                //趣盟插屏
                loadQumengInterstitial();
            }
        }
    }

    /**
     * 快手插屏
     */
    private void loadKsInterstitial() {
        try {
            // The SDK is initialized on every request with the config's app id; an exception here
            // lands in the catch below, so nothing is reported.
            KsAdSDK.init(context, new SdkConfig.Builder()
                    .appId(adConfig.getAppId()).appName("my_sdk")
                    .showNotification(true)
                    .customController(AdConfigManager.getInstance().getCustomController(context))
                    .debug(false)
                    .build());
            ksInterstitialAd = null;

            // The space id must parse as a decimal long; otherwise NumberFormatException is caught
            // below and no request goes out.
            KsScene scene = new KsScene.Builder(Long.parseLong(adConfig.getAdSpaceId()))
                    .build();
            KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
                @Override
                public void onError(int errCode, String msg) {
                    // A load error reports code 1, with the SDK's message as the detail string.
                    AdEventReporter.reportAdClick(context, adConfig, 1, msg, null);
                }

                @Override
                public void onRequestResult(int adNumber) {
                }

                @Override
                public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
                    if (list != null && list.size() > 0) {
                        // Only the first ad is used; any further ads in the list are ignored.
                        ksInterstitialAd = list.get(0);
                        AdEventReporter.reportAdClick(context, adConfig, 11, "0", null);
                        // The shown ad plays its video with sound off.
                        KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder()
                                .videoSoundEnable(false)
                                .build();
                        showKsInterstitial(videoPlayConfig);
                    } else {
                        // A null or empty list reports code 1 with detail "20001", the same pair
                        // the native loaders use for an empty result.
                        AdEventReporter.reportAdClick(context, adConfig, 1, "20001", null);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 趣盟插屏
     */
    private void loadQumengInterstitial() {
        // Nothing in this method is inside a try, so an exception from init or from the request
        // builder reaches the constructor's caller. The slot id passed below is the config's ad
        // space id.
        AiClkAdManager.getInstance().init(new QMConfig.Builder().build(context));
        AdRequestParam adRequestParam = new AdRequestParam.Builder()
                .adslotID(adConfig.getAdSpaceId())
                .adType(2)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject iMultiAdObject) {
                        if (iMultiAdObject != null) {
                            adObject = iMultiAdObject;
                            AdEventReporter.reportAdClick(context, adConfig, 11, "0", null);
                            // Requires context to be an Activity; the cast runs inside the load
                            // callback with no try, so a non-Activity context throws
                            // ClassCastException there.
                            adObject.showInteractionAd((Activity) context, new AdRequestParam.ADInteractionListener() {
                                @Override
                                public void onADExposed() {
                                    AdEventReporter.reportAdClick(context, adConfig, 20, "0", null);
                                    // Reads the int stored under "fre" plus the space id and
                                    // writes it back one higher, e.g. key "fre42" goes from 3 to 4
                                    // on an exposure.
                                    SpUtil.putInt(context, "fre" + adConfig.getSpaceId(), SpUtil.getInt(context, "fre" + adConfig.getSpaceId()) + 1);
                                }

                                @Override
                                public void onAdClick() {
                                    AdEventReporter.reportAdClick(context, adConfig, 30, "0", null);
                                }

                                @Override
                                public void onAdFailed(String s) {

                                }

                                @Override
                                public void onAdClose(Bundle bundle) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onAdFailed(String s) {
                    }
                }).build();
        // If createAdRequest returns null, no request is sent, no listener runs and nothing is
        // reported.
        IMultiAdRequest adRequest = AiClkAdManager.getInstance().createAdRequest();
        if (adRequest != null) {
            adRequest.invokeADV(adRequestParam);
        }
    }

    /**
     * Dereferences gdtInterstitialAd, so it must run after that field is assigned. Videos autoplay
     * muted and the detail page is muted as well.
     */
    private void setGdtVideoOption() {
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(1)
                .setDetailPageMuted(true)
                .build();
        gdtInterstitialAd.setVideoOption(videoOption);
    }

    /**
     * The interaction listener is attached before showInterstitialAd, so the show and click
     * callbacks of this display reach the reporter; the null check covers a list whose first
     * element is null.
     */
    private void showKsInterstitial(KsVideoPlayConfig videoPlayConfig) {
        try {
            if (ksInterstitialAd != null) {
                ksInterstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        AdEventReporter.reportAdClick(context, adConfig, 30, "0", null);
                    }

                    @Override
                    public void onAdShow() {
                        AdEventReporter.reportAdClick(context, adConfig, 20, "0", null);
                        SpUtil.putInt(context, "fre" + adConfig.getSpaceId(), SpUtil.getInt(context, "fre" + adConfig.getSpaceId()) + 1);
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onPageDismiss() {
                    }

                    @Override
                    public void onSkippedAd() {
                    }

                    @Override
                    public void onVideoPlayStart() {
                    }

                    @Override
                    public void onVideoPlayEnd() {
                    }

                    @Override
                    public void onVideoPlayError(int code, int extra) {
                    }

                });
                // A non-Activity context makes this cast throw ClassCastException, which the catch
                // below prints.
                ksInterstitialAd.showInterstitialAd((Activity) context, videoPlayConfig);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 快手原生
     */
    private void loadKsNativeAd(int refreshTime) {
        try {
            // Unlike the interstitial init, this one sets no custom controller.
            KsAdSDK.init(context, new SdkConfig.Builder()
                    .appId(adConfig.getAppId()).appName("my_sdk")
                    .showNotification(true)
                    .debug(false)
                    .build());

            // adNum asks for as many ads as getRequestCount() returns; the space id must parse as
            // a long, or the catch below ends the load silently.
            KsScene scene = new KsScene.Builder(Long.parseLong(adConfig.getAdSpaceId()))
                    .adNum(adConfig.getRequestCount()).build();
            KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
                @Override
                public void onError(int errCode, String msg) {
                    AdEventReporter.reportAdClick(context, adConfig, 1, msg, null);
                }

                @Override
                public void onNativeAdLoad(List<KsNativeAd> list) {
                    if (list != null && list.size() > 0) {
                        // The number of ads received is stored as the render type before the
                        // renderer reads the config, e.g. a list of three sets it to 3.
                        adConfig.setRenderType(list.size());
                        AdEventReporter.reportAdClick(context, adConfig, 11, "0", null);
                        // The renderer gets the whole list plus the refresh time from the
                        // constructor, and show() runs straight away in the load callback.
                        nativeAdRenderer = new NativeAdRenderer2(context, adConfig, "kuaishouzxr", list, refreshTime);
                        nativeAdRenderer.show();
                    } else {
                        AdEventReporter.reportAdClick(context, adConfig, 1, "20001", null);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 广点通插屏
     */
    private void loadGdtInterstitial() {
        try {
            // The Activity cast happens here, so a non-Activity context throws before loadAD; the
            // exception is caught below and no ad is requested.
            gdtInterstitialAd = new UnifiedInterstitialAD((Activity) context, adConfig.getAdSpaceId(), new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    AdEventReporter.reportAdClick(context, adConfig, 11, "0", null);
                }

                @Override
                public void onNoAD(AdError adError) {
                    // Error code 6000 reports the SDK's message text; any other code reports the
                    // number as a string, e.g. 123 becomes "123".
                    AdEventReporter.reportAdClick(context, adConfig, 1, adError.getErrorCode() == 6000 ? adError.getErrorMsg() : adError.getErrorCode() + "", null);
                }

                @Override
                public void onADOpened() {

                }

                @Override
                public void onADExposure() {
                    AdEventReporter.reportAdClick(context, adConfig, 20, "0", null);
                    SpUtil.putInt(context, "fre" + adConfig.getSpaceId(), SpUtil.getInt(context, "fre" + adConfig.getSpaceId()) + 1);
                }

                @Override
                public void onADClicked() {
                    AdEventReporter.reportAdClick(context, adConfig, 30, "0", null);
                }

                @Override
                public void onADLeftApplication() {

                }

                @Override
                public void onADClosed() {
                    if (gdtInterstitialAd != null) {
                        // The closed callback closes the same ad object held in the field.
                        gdtInterstitialAd.close();
                    }
                }


                @Override
                public void onRenderSuccess() {
                    //渲染成功后展示
                    if (gdtInterstitialAd != null) {
                        // Showing waits for a successful render; onADReceive only reports code 11
                        // and does not show anything.
                        gdtInterstitialAd.show();
                    }
                }

                @Override
                public void onRenderFail() {
                }

                @Override
                public void onVideoCached() {
                    //插屏广告视频 素材缓存成功，在此接收回调
                }

            });
            // Video options go on after the constructor assigns the field and before loadAD sends
            // the request; reversing the first two steps would dereference null.
            setGdtVideoOption();
            gdtInterstitialAd.loadAD();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 广点通原生
     */
    private void loadGdtNativeAd(int refershTime) {
        try {
            // Unlike the GDT interstitial, the native ad takes the context without an Activity
            // cast.
            NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(context, adConfig.getAdSpaceId(), new NativeADUnifiedListener() {
                @Override
                public void onADLoaded(List<NativeUnifiedADData> list) {
                    if (list != null && list.size() > 0) {
                        adConfig.setRenderType(list.size());
                        AdEventReporter.reportAdClick(context, adConfig, 11, "0", null);
                        nativeAdRenderer = new NativeAdRenderer2(context, adConfig, "zxr", list, refershTime);
                        nativeAdRenderer.show();
                    } else {
                        AdEventReporter.reportAdClick(context, adConfig, 1, "20001", null);
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    AdEventReporter.reportAdClick(context, adConfig, 1, adError.getErrorCode() == 6000 ? adError.getErrorMsg() : adError.getErrorCode() + "", null);
                }
            });
            // loadData receives refershTime, the same number later handed to the renderer.
            nativeUnifiedAD.loadData(refershTime);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
