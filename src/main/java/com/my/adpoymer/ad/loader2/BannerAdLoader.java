/*
 * Starts one banner load for a single BidItem and reports back through AdLoadCallback. The
 * platform id picks one of five SDK paths: gdt, kuaishou, toutiao, my or qumeng. Within gdt and
 * kuaishou, apptype also picks the format. A success callback marks the BidItem selected, stores
 * the ad as its extra and may update its price. Every result callback then copies the app id, tag
 * id, converted platform id and label into the shared adConfigItem and calls onLoadResult with the
 * bid price, 1 and a status string, "0" on success. On the gdt banner and my paths, display and
 * click events also go to the KeepListener and to reportAdEventNoView with codes 2 and 3.
 */
package com.my.adpoymer.ad.loader2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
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
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.api.model.NativeAdExtraData;
import com.my.adpoymer.config.AdConfigManager;
import com.my.adpoymer.config.TtConfigManager;
import com.my.adpoymer.edimob.interfaces.MyBannerListener;
import com.my.adpoymer.edimob.manager.MobAdEntrance;
import com.my.adpoymer.edimob.manager.MyBannerManager;
import com.my.adpoymer.interfaces.AdLoadCallback;
import com.my.adpoymer.interfaces.KeepListener;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.BidInfo;
import com.my.adpoymer.model.ScoredItemList;
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.view.AdEventReporter;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * All loading happens in the constructor; the fields hold the SDK objects it creates so their
 * callbacks can reach them.
 */
public class BannerAdLoader {
    private Context context;
    private NativeUnifiedAD gdtNativeAd;
    /**
     * Read inside its own onADReceive to fetch the eCPM, which works because the field is assigned
     * before loadAD is called.
     */
    private UnifiedBannerView gdtBannerView;

    private TTAdNative csjNativeAd;

    /**
     * Read in onAdReady for its eCPM and stored there as the bid's extra.
     */
    private MyBannerManager myBannerManager;


    /**
     * The loading starts in the constructor. apptype picks the ad format inside each platform and
     * is also folded into the platform slot by toPlatformId. An unknown platform id does nothing and
     * never calls the callback.
     */
    public BannerAdLoader(final Context context, final BidInfo.BidItem bidItem, final KeepListener keepListener, final AdConfig2.AdSpaceConfig adConfigItem, final int apptype, final AdLoadCallback bannerCallback) {
        this.context = context;
        // equals is called on the literal, so a null platform id matches no branch and the
        // constructor returns without calling the callback.
        if ("gdt".equals(bidItem.getPlatformId())) {
            // The bid's ad id serves as the GDT app id and its tag id as the placement; the load
            // below does not wait for the start result.
            GDTAdSdk.initWithoutStart(context, bidItem.getAdId());

            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartSuccess() {
                }

                @Override
                public void onStartFailed(Exception e) {
                }
            });
            // apptype 1 loads a UnifiedBannerView; any other apptype loads a native ad instead.
            if (apptype == 1) {
                // The cast requires an Activity context, and no try surrounds it, so a
                // non-Activity context throws ClassCastException out of the constructor.
                gdtBannerView = new UnifiedBannerView((Activity) context, bidItem.getTagId(), new UnifiedBannerADListener() {
                    @Override
                    public void onNoAD(AdError adError) {
                        bidItem.setSelected(false);
                        adConfigItem.setAppId(bidItem.getAdId());
                        adConfigItem.setAdSpaceId(bidItem.getTagId());
                        adConfigItem.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), apptype));
                        adConfigItem.setUniqueId(bidItem.getLabel());
                        // A failure clears the selection and reports the GDT error code as text,
                        // e.g. 123 becomes "123".
                        bannerCallback.onLoadResult(adConfigItem, bidItem.getPrice(), 1, "" + adError.getErrorCode());
                    }

                    @Override
                    public void onADReceive() {
                        bidItem.setSelected(true);
                        bidItem.setExtra(gdtBannerView);
                        // An eCPM of -1 leaves the bid's price and the sort index as they were,
                        // while a value such as 350 replaces both with 350.
                        if (gdtBannerView.getECPM() != -1) {
                            bidItem.setPrice(gdtBannerView.getECPM());
                            adConfigItem.setSortIndex(gdtBannerView.getECPM());
                        }
                        // The KeepListener hears of the load before onLoadResult runs, and both
                        // happen after the bid is marked selected.
                        keepListener.onAdReceived();
                        adConfigItem.setAppId(bidItem.getAdId());
                        adConfigItem.setAdSpaceId(bidItem.getTagId());
                        adConfigItem.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), apptype));
                        adConfigItem.setUniqueId(bidItem.getLabel());
                        bannerCallback.onLoadResult(adConfigItem, bidItem.getPrice(), 1, "0");
                    }

                    @Override
                    public void onADExposure() {
                        keepListener.onAdDisplay("");
                        adConfigItem.setAppId(bidItem.getAdId());
                        adConfigItem.setAdSpaceId(bidItem.getTagId());
                        // On exposure the sort index is set to the current bid price, which is the
                        // eCPM if onADReceive replaced it.
                        adConfigItem.setSortIndex(bidItem.getPrice());
                        adConfigItem.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), apptype));
                        adConfigItem.setUniqueId(bidItem.getLabel());
                        // Exposure reports code 2 here; the click callback below reports code 3
                        // through the same method.
                        AdEventReporter.reportAdEventNoView(context, adConfigItem, 2, "0");
                    }

                    @Override
                    public void onADClosed() {
                        keepListener.onAdClose();
                    }

                    @Override
                    public void onADClicked() {
                        keepListener.onAdClick();
                        adConfigItem.setAppId(bidItem.getAdId());
                        adConfigItem.setAdSpaceId(bidItem.getTagId());
                        adConfigItem.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), apptype));
                        adConfigItem.setUniqueId(bidItem.getLabel());
                        AdEventReporter.reportAdEventNoView(context, adConfigItem, 3, "0");
                    }

                    @Override
                    public void onADLeftApplication() {
                    }
                });
                gdtBannerView.loadAD();
            } else {
                gdtNativeAd = new NativeUnifiedAD(context, bidItem.getTagId(), new NativeADUnifiedListener() {
                    @Override
                    public void onADLoaded(List<NativeUnifiedADData> list) {
                        if (list != null && list.size() > 0) {
                            bidItem.setSelected(true);
                            // Only the first ad sets the price and the extra, but the whole list
                            // is kept on the bid through setUnifiedAds.
                            NativeUnifiedADData nativeUnifiedADData = list.get(0);
                            if (nativeUnifiedADData.getECPM() != -1) {
                                bidItem.setPrice(nativeUnifiedADData.getECPM());
                                adConfigItem.setSortIndex(nativeUnifiedADData.getECPM());
                            }
                            bidItem.setExtra(nativeUnifiedADData);
                            bidItem.setUnifiedAds(list);
                            keepListener.onAdReceived();
                            adConfigItem.setAppId(bidItem.getAdId());
                            adConfigItem.setAdSpaceId(bidItem.getTagId());
                            adConfigItem.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), apptype));
                            adConfigItem.setUniqueId(bidItem.getLabel());
                            bannerCallback.onLoadResult(adConfigItem, bidItem.getPrice(), 1, "0");
                        } else {
                            adConfigItem.setAppId(bidItem.getAdId());
                            adConfigItem.setAdSpaceId(bidItem.getTagId());
                            adConfigItem.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), apptype));
                            adConfigItem.setUniqueId(bidItem.getLabel());
                            // A null or empty list reports "20001" and does not change the
                            // selection flag.
                            bannerCallback.onLoadResult(adConfigItem, bidItem.getPrice(), 1, "20001");
                        }
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        adConfigItem.setAppId(bidItem.getAdId());
                        adConfigItem.setAdSpaceId(bidItem.getTagId());
                        adConfigItem.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), apptype));
                        adConfigItem.setUniqueId(bidItem.getLabel());
                        bannerCallback.onLoadResult(adConfigItem, bidItem.getPrice(), 1, adError.getErrorCode() + "");
                    }
                });
                // loadData is given 1 here, unlike the interstitial loader, which passes the
                // configured number.
                gdtNativeAd.loadData(1);
            }
        } else if ("kuaishou".equals(bidItem.getPlatformId())) {
            // The Kuaishou SDK is initialized with the bid's ad id before the apptype check, so
            // the init runs even when no ad is requested.
            KsAdSDK.init(context, new SdkConfig.Builder()
                    .appId(bidItem.getAdId()).appName("my_sdk")
                    .showNotification(true)
                    .customController(AdConfigManager.getInstance().getCustomController(context))
                    .debug(false)
                    .build());
            // Only apptype 2 requests a native ad; any other apptype reports "20001" at once,
            // synchronously inside the constructor.
            if (apptype == 2) {
                NativeAdExtraData nativeAdExtraData = new NativeAdExtraData();
                nativeAdExtraData.setEnableShake(true);
                // The tag id goes through parseLong with no try, so a non-numeric tag id throws
                // NumberFormatException out of the constructor before any callback. The request is
                // for one ad with shake enabled.
                KsScene scene = new KsScene.Builder(Long.parseLong(bidItem.getTagId()))
                        .adNum(1)
                        .setNativeAdExtraData(nativeAdExtraData)
                        .build();

                KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
                    @Override
                    public void onError(int errCode, String msg) {
                        bidItem.setSelected(false);
                        adConfigItem.setAppId(bidItem.getAdId());
                        adConfigItem.setAdSpaceId(bidItem.getTagId());
                        adConfigItem.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), apptype));
                        adConfigItem.setUniqueId(bidItem.getLabel());
                        bannerCallback.onLoadResult(adConfigItem, bidItem.getPrice(), 1, "" + errCode);
                    }

                    @Override
                    public void onNativeAdLoad(List<KsNativeAd> list) {
                        if (list != null && list.size() > 0) {
                            bidItem.setSelected(true);
                            KsNativeAd ksInterstitialAd = list.get(0);

                            // An eCPM of 0 keeps the existing price and leaves the ready flag
                            // unset; a nonzero eCPM such as 120 sets price and sort index to 120
                            // and marks the bid ready.
                            if (ksInterstitialAd != null && ksInterstitialAd.getECPM() != 0) {
                                bidItem.setPrice(ksInterstitialAd.getECPM());
                                adConfigItem.setSortIndex(ksInterstitialAd.getECPM());
                                bidItem.setReady(true);
                            }
                            bidItem.setExtra(ksInterstitialAd);
                            // Besides the first ad stored as the extra, the full list is kept on
                            // the bid.
                            bidItem.setKsNativeAds(list);
                            keepListener.onAdReceived();
                            adConfigItem.setAppId(bidItem.getAdId());
                            adConfigItem.setAdSpaceId(bidItem.getTagId());
                            adConfigItem.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), apptype));
                            adConfigItem.setUniqueId(bidItem.getLabel());
                            bannerCallback.onLoadResult(adConfigItem, bidItem.getPrice(), 1, "0");
                        } else {
                            adConfigItem.setAppId(bidItem.getAdId());
                            adConfigItem.setAdSpaceId(bidItem.getTagId());
                            adConfigItem.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), apptype));
                            adConfigItem.setUniqueId(bidItem.getLabel());
                            bannerCallback.onLoadResult(adConfigItem, bidItem.getPrice(), 1, "20001");
                        }
                    }
                });
            } else {
                adConfigItem.setAppId(bidItem.getAdId());
                adConfigItem.setAdSpaceId(bidItem.getTagId());
                adConfigItem.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), apptype));
                adConfigItem.setUniqueId(bidItem.getLabel());
                bannerCallback.onLoadResult(adConfigItem, bidItem.getPrice(), 1, "20001");
            }
        } else if ("toutiao".equals(bidItem.getPlatformId())) {
            // The app id is written into the config before init, and again by each result
            // callback.
            adConfigItem.setAppId(bidItem.getAdId());
            TtConfigManager.init(context, bidItem.getAdId());
            csjNativeAd = TtConfigManager.getAdManager().createAdNative(context);
            // The empty list is handed to the mediation slot under the key "prices"; after the
            // load, the price comes from AdUtils.getMaxPrice over whatever that same list holds by
            // then.
            ScoredItemList prices = new ScoredItemList();
            prices.setItems(new ArrayList<>());
            MediationAdSlot mediationAdSlot = new MediationAdSlot.Builder()
                    .setBidNotify(true)
                    .setExtraObject("config", adConfigItem)
                    .setExtraObject("prices", prices)
                    .setExtraObject("bannerLayout", null)
                    .setMuted(true)
                    .build();
            // Requests one express banner sized from adConfigItem's width and height; here apptype
            // matters only to toPlatformId.
            csjNativeAd.loadBannerExpressAd(new AdSlot.Builder().setCodeId(bidItem.getTagId())
                            .setSupportDeepLink(true).setAdLoadType(TTAdLoadType.LOAD).setAdCount(1)
                            .setMediationAdSlot(mediationAdSlot).setExpressViewAcceptedSize(adConfigItem.getWidth(), adConfigItem.getHeight()).build(),
                    new TTAdNative.NativeExpressAdListener() {
                        @Override
                        public void onError(int code, String msg) {
                            bidItem.setSelected(false);
                            adConfigItem.setAppId(bidItem.getAdId());
                            adConfigItem.setAdSpaceId(bidItem.getTagId());
                            adConfigItem.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), apptype));
                            adConfigItem.setUniqueId(bidItem.getLabel());
                            bannerCallback.onLoadResult(adConfigItem, bidItem.getPrice(), 1, "" + code);
                        }

                        @Override
                        public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                            if (list != null && list.size() > 0) {
                                // The price is replaced on every successful load, with no eCPM
                                // check, and the sort index is left unchanged.
                                bidItem.setPrice(AdUtils.getMaxPrice(prices));
                                bidItem.setSelected(true);
                                bidItem.setExtra(list.get(0));
                                keepListener.onAdReceived();
                                adConfigItem.setAppId(bidItem.getAdId());
                                adConfigItem.setAdSpaceId(bidItem.getTagId());
                                adConfigItem.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), apptype));
                                adConfigItem.setUniqueId(bidItem.getLabel());
                                bannerCallback.onLoadResult(adConfigItem, bidItem.getPrice(), 1, "0");
                            } else {
                                bidItem.setSelected(false);
                                adConfigItem.setAppId(bidItem.getAdId());
                                adConfigItem.setAdSpaceId(bidItem.getTagId());
                                adConfigItem.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), apptype));
                                adConfigItem.setUniqueId(bidItem.getLabel());
                                bannerCallback.onLoadResult(adConfigItem, bidItem.getPrice(), 1, "20001");
                            }
                        }
                    });

        } else if ("my".equals(bidItem.getPlatformId())) {
            // The application context is cast to Application for the SDK entry point's init.
            MobAdEntrance.getInstance().init((Application) context.getApplicationContext());
            // The field is assigned before loadAd is called below, which lets onAdReady read it;
            // the argument 0 is passed through as given.
            myBannerManager = new MyBannerManager(context,bidItem.getAppKey(), bidItem.getAdId(), bidItem.getTagId(), bidItem.getLabel(), 0, new MyBannerListener() {
                @Override
                public void onAdClick(String from) {
                    keepListener.onAdClick();
                    adConfigItem.setAppId(bidItem.getAdId());
                    adConfigItem.setAdSpaceId(bidItem.getTagId());
                    adConfigItem.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), apptype));
                    adConfigItem.setUniqueId(bidItem.getLabel());
                    AdEventReporter.reportAdEventNoView(context, adConfigItem, 3, "0");
                }

                @Override
                public void onAdClose(String from) {
                    keepListener.onAdClose();
                }

                @Override
                public void onAdDisplay(String from) {
                    keepListener.onAdDisplay("");
                    adConfigItem.setAppId(bidItem.getAdId());
                    adConfigItem.setAdSpaceId(bidItem.getTagId());
                    adConfigItem.setSortIndex(bidItem.getPrice());
                    adConfigItem.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), apptype));
                    adConfigItem.setUniqueId(bidItem.getLabel());
                    AdEventReporter.reportAdEventNoView(context, adConfigItem, 2, "0");
                }

                @Override
                public void onAdReady(String ss) {
                    bidItem.setSelected(true);
                    bidItem.setExtra(myBannerManager);
                    // Only a positive eCPM replaces the bid price; 0 or less keeps the price the
                    // bid arrived with, and the sort index is not updated on this path.
                    if (myBannerManager.getEcpm() > 0) {
                        bidItem.setPrice(myBannerManager.getEcpm());
                    }
                    keepListener.onAdReceived();
                    adConfigItem.setAppId(bidItem.getAdId());
                    adConfigItem.setAdSpaceId(bidItem.getTagId());
                    adConfigItem.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), apptype));
                    adConfigItem.setUniqueId(bidItem.getLabel());
                    bannerCallback.onLoadResult(adConfigItem, bidItem.getPrice(), 1, "0");
                }

                @Override
                public void onAdFailed(String s) {
                    bidItem.setSelected(false);
                    adConfigItem.setAppId(bidItem.getAdId());
                    adConfigItem.setAdSpaceId(bidItem.getTagId());
                    adConfigItem.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), apptype));
                    adConfigItem.setUniqueId(bidItem.getLabel());
                    // The SDK's failure string is forwarded unchanged as the status.
                    bannerCallback.onLoadResult(adConfigItem, bidItem.getPrice(), 1, s);
                }
            });
            myBannerManager.loadAd();
        } else if ("qumeng".equals(bidItem.getPlatformId())) {

            // The Qumeng SDK is initialized on every banner load, before the request is created.
            AiClkAdManager.getInstance().init(new QMConfig.Builder().build(context));
            // If createAdRequest returns null, no request is sent and bannerCallback is never
            // called for this bid.
            IMultiAdRequest adRequest = AiClkAdManager.getInstance().createAdRequest();
            AdRequestParam adRequestParam = new AdRequestParam.Builder()
                    .adslotID(bidItem.getTagId())
                    .adType(3)
                    .adLoadListener(new AdRequestParam.ADLoadListener() {
                        @Override
                        public void onADLoaded(IMultiAdObject iMultiAdObject) {
                            if (iMultiAdObject != null) {
                                bidItem.setSelected(true);
                                // As with Kuaishou, a zero eCPM keeps the existing price and
                                // leaves the ready flag unset, while a nonzero value sets price,
                                // sort index and ready.
                                if (iMultiAdObject.getECPM() != 0) {
                                    bidItem.setPrice(iMultiAdObject.getECPM());
                                    adConfigItem.setSortIndex(iMultiAdObject.getECPM());
                                    bidItem.setReady(true);
                                }
                                bidItem.setExtra(iMultiAdObject);
                                keepListener.onAdReceived();
                                adConfigItem.setAppId(bidItem.getAdId());
                                adConfigItem.setAdSpaceId(bidItem.getTagId());
                                adConfigItem.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), apptype));
                                adConfigItem.setUniqueId(bidItem.getLabel());
                                bannerCallback.onLoadResult(adConfigItem, bidItem.getPrice(), 1, "0");
                            }else{
                                adConfigItem.setAppId(bidItem.getAdId());
                                adConfigItem.setAdSpaceId(bidItem.getTagId());
                                adConfigItem.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), apptype));
                                adConfigItem.setUniqueId(bidItem.getLabel());
                                bannerCallback.onLoadResult(adConfigItem, bidItem.getPrice(), 1, "20001");
                            }
                        }

                        @Override
                        public void onAdFailed(String s) {
                            bidItem.setSelected(false);
                            adConfigItem.setAppId(bidItem.getAdId());
                            adConfigItem.setAdSpaceId(bidItem.getTagId());
                            adConfigItem.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), apptype));
                            adConfigItem.setUniqueId(bidItem.getLabel());
                            // String concatenation turns a null message into the text "null".
                            bannerCallback.onLoadResult(adConfigItem, bidItem.getPrice(), 1, "" + s);
                        }
                    })
                    .build();
            if (adRequest != null) {
                adRequest.invokeADV(adRequestParam);
            }
        }
    }

}
