/*
 * Runs one bid candidate's ad request against the SDK picked by the BidItem's platform id, then
 * reports the outcome back to the bidding code. The constructor does all the work. It initialises
 * the matching SDK and builds a request from the BidItem's ids and the AdSpaceConfig. It also
 * registers anonymous listeners: when the SDK answers, they mark the BidItem selected or not,
 * store the loaded ad object and any eCPM on it, copy the ids into the AdSpaceConfig, and call
 * AdLoadCallback.onLoadResult with "0" on success or an error code otherwise. BidItem and
 * AdSpaceConfig are shared mutable state written by these callbacks, and AdEventListener2 receives
 * the received, display, click and dismiss events.
 */
package com.my.adpoymer.ad.loader2;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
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
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.api.model.NativeAdExtraData;
import com.my.adpoymer.config.AdConfigManager;
import com.my.adpoymer.config.TtConfigManager;
import com.my.adpoymer.edimob.interfaces.MyInsertListener;
import com.my.adpoymer.edimob.manager.MyInsertManager;
import com.my.adpoymer.interfaces.AdEventListener2;
import com.my.adpoymer.interfaces.AdLoadCallback;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.BidInfo;
import com.my.adpoymer.model.ScoredItemList;
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.view.AdEventReporter;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the SDK objects created by the constructor so the anonymous listeners and private helpers
 * can reach them after the constructor returns. There is no separate load method, so each instance
 * performs exactly one load, started at construction.
 */
public class AdLoader {
    /**
     * Kept so bindFullScreenListener's click handler can report through AdEventReporter after the
     * constructor has returned.
     */
    private Context context;
    /**
     * Assigned only in the "gdt" branch with adType 1. Its onRenderSuccess and
     * configureVideoOption both read it through this field, so it must be set before either runs.
     */
    private UnifiedInterstitialAD interstitialAd;
    /**
     * Request object for the "gdt" non-interstitial branch; nothing else in the class reads it
     * after loadData is called.
     */
    private NativeUnifiedAD nativeUnifiedAd;
    /**
     * Set in the "my" branch and read back by that branch's onRenderSuccess, both for the eCPM and
     * as the BidItem's extra.
     */
    private MyInsertManager insertManager;
    /**
     * Created per instance in the "toutiao" branch from TtConfigManager's ad manager.
     */
    private TTAdNative ttAdNative;

    /**
     * The branch is chosen by an exact, case-sensitive match of bidItem.getPlatformId() against
     * "gdt", "kuaishou", "toutiao", "my" and "qumeng". Any other value, null included, matches
     * none, so no SDK is touched and callback is never invoked. adType 1 selects the
     * interstitial-style request in the "gdt", "kuaishou" and "qumeng" branches, and every other
     * adType takes their other path. "toutiao" and "my" use adType only when converting the
     * platform id.
     */
    public AdLoader(Context context, BidInfo.BidItem bidItem,
                    com.my.adpoymer.interfaces.AdEventListener adEventListener,
                    AdConfig2.AdSpaceConfig adSpaceConfig, int adType,
                    AdLoadCallback callback, final AdEventListener2 eventListener) {
        // A throw during setup, such as a ClassCastException when context is not an Activity or a
        // NumberFormatException from a non-numeric tag id, lands in the catch below. In that case
        // no onLoadResult is sent for this bid.
        try {
            this.context = context;

            // The BidItem's ad id serves as the SDK app id, and it is set before any request
            // object is built.
            if("gdt".equals(bidItem.getPlatformId())) {
                GDTAdSdk.initWithoutStart(context, bidItem.getAdId());
                // The start outcome is not awaited: both callbacks are empty and the request below
                // is issued right away whether start succeeds or fails.
                GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                    @Override
                    public void onStartSuccess() {
                    }

                    @Override
                    public void onStartFailed(Exception e) {
                    }
                });

                if (adType == 1) {
                    // Success is decided in onRenderSuccess, not onADReceive. An ad that arrives
                    // but fails to render is therefore reported as a failure through onRenderFail.
                    interstitialAd = new UnifiedInterstitialAD((Activity) context, bidItem.getTagId(), new UnifiedInterstitialADListener() {
                        @Override
                        public void onADReceive() {}

                        @Override
                        public void onVideoCached() {}

                        @Override
                        public void onNoAD(AdError adError) {
                            // Every failure path repeats the same four AdSpaceConfig writes before
                            // calling back, so the receiver sees this bid's ids whichever path
                            // ran. The price passed is the BidItem's incoming price, and the code
                            // is the SDK's numeric error code turned into a string.
                            bidItem.setSelected(false);
                            adSpaceConfig.setAppId(bidItem.getAdId());
                            adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                            adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), adType));
                            adSpaceConfig.setUniqueId(bidItem.getLabel());
                            callback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, adError.getErrorCode() + "");
                        }

                        @Override
                        public void onADOpened() {}

                        @Override
                        public void onADExposure() {
                            // Exposure refreshes the config, including sortIndex from the current
                            // bid price, before telling the listener. That price may already be
                            // the eCPM written in onRenderSuccess.
                            adSpaceConfig.setAppId(bidItem.getAdId());
                            adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                            adSpaceConfig.setSortIndex(bidItem.getPrice());
                            adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), adType));
                            adSpaceConfig.setUniqueId(bidItem.getLabel());
                            eventListener.onAdDisplay();
                        }

                        @Override
                        public void onADClicked() {
                            // The listener hears of the click first; the refreshed config then
                            // goes to AdEventReporter with the same fixed arguments every click
                            // path in this class uses.
                            eventListener.onAdClick();
                            adSpaceConfig.setAppId(bidItem.getAdId());
                            adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                            adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), adType));
                            adSpaceConfig.setUniqueId(bidItem.getLabel());
                            AdEventReporter.reportAdEventNoView(context, adSpaceConfig, 3, "0");
                        }

                        @Override
                        public void onADLeftApplication() {}

                        @Override
                        public void onADClosed() {
                            // Closing only forwards the dismissal; no BidItem or config field
                            // changes.
                            eventListener.onAdDismiss();
                        }

                        @Override
                        public void onRenderSuccess() {
                            // On success the steps run in this order: BidItem marked and given the
                            // ad, price possibly replaced, listener told, config filled, then
                            // onLoadResult.
                            bidItem.setSelected(true);
                            bidItem.setExtra(interstitialAd);
                            // getECPM returning -1 leaves the incoming bid price in place. Any
                            // other value, for example 1200, becomes both the BidItem price and
                            // the config's sortIndex, and the same 1200 is then passed to
                            // onLoadResult with "0".
                            if (interstitialAd.getECPM() != -1) {
                                bidItem.setPrice(interstitialAd.getECPM());
                                adSpaceConfig.setSortIndex(interstitialAd.getECPM());
                            }
                            eventListener.onAdReceived();
                            adSpaceConfig.setAppId(bidItem.getAdId());
                            adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                            adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), adType));
                            adSpaceConfig.setUniqueId(bidItem.getLabel());
                            callback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, "0");
                        }

                        @Override
                        public void onRenderFail() {
                            bidItem.setSelected(false);
                            adSpaceConfig.setAppId(bidItem.getAdId());
                            adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                            adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), adType));
                            adSpaceConfig.setUniqueId(bidItem.getLabel());
                            // Render failure sends the fixed code "20001" instead of an SDK code.
                            // This class sends the same code for empty result lists and null ad
                            // objects.
                            callback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, "20001");
                        }
                    });
                    // Must come after the assignment above, because configureVideoOption
                    // dereferences the interstitialAd field; it also runs before loadAD starts the
                    // request.
                    configureVideoOption();
                    interstitialAd.loadAD();
                } else {
                    // adNum is the number of native ads requested, derived from displayTime: 5 or
                    // 6 gives 2, 9 or 2 gives 3, and anything else, e.g. 0 or 4, keeps 1. The
                    // "kuaishou" native branch repeats this mapping.
                    int adNum = 1;
                    int displayTimer = adSpaceConfig.getDisplayTime();
                    if (displayTimer == 5 || displayTimer == 6) {
                        adNum = 2;
                    } else if (displayTimer == 9 || displayTimer == 2) {
                        adNum = 3;
                    }
                    nativeUnifiedAd = new NativeUnifiedAD(context, bidItem.getTagId(), new NativeADUnifiedListener() {
                        @Override
                        public void onADLoaded(List<NativeUnifiedADData> adList) {
                            // A null or empty list is a failure with "20001". Otherwise the first
                            // ad supplies the price and the extra, while the whole list, up to
                            // adNum ads, is stored on the BidItem as well.
                            if (adList != null && adList.size() > 0) {
                                bidItem.setSelected(true);
                                NativeUnifiedADData ad = adList.get(0);
                                // As in the interstitial path, -1 means the SDK gave no eCPM and
                                // the incoming price stays.
                                if (ad.getECPM() != -1) {
                                    bidItem.setPrice(ad.getECPM());
                                    adSpaceConfig.setSortIndex(ad.getECPM());
                                }
                                bidItem.setExtra(ad);
                                bidItem.setUnifiedAds(adList);
                                eventListener.onAdReceived();
                                adSpaceConfig.setAppId(bidItem.getAdId());
                                adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                                adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), adType));
                                adSpaceConfig.setUniqueId(bidItem.getLabel());
                                callback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, "0");
                            } else {
                                // selected is not changed on this path or in onNoAD below, whereas
                                // the interstitial failure paths set it to false.
                                adSpaceConfig.setAppId(bidItem.getAdId());
                                adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                                adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), adType));
                                adSpaceConfig.setUniqueId(bidItem.getLabel());
                                callback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, "20001");
                            }
                        }

                        @Override
                        public void onNoAD(AdError adError) {
                            adSpaceConfig.setAppId(bidItem.getAdId());
                            adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                            adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), adType));
                            adSpaceConfig.setUniqueId(bidItem.getLabel());
                            callback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, adError.getErrorCode() + "");
                        }
                    });
                    nativeUnifiedAd.loadData(adNum);
                }
            }else if("kuaishou".equals(bidItem.getPlatformId())){
                // Initialises the SDK on every construction with the BidItem's ad id as app id and
                // a custom controller taken from the AdConfigManager singleton.
                KsAdSDK.init(context, new SdkConfig.Builder()
                        .appId(bidItem.getAdId())
                        .appName("my_sdk")
                        .showNotification(true)
                        .customController(AdConfigManager.getInstance().getCustomController(context))
                        .debug(false)
                        .build());

                if (adType == 1){
                    // The scene's position id is the tag id parsed as a long.
                    KsScene scene = new KsScene.Builder(Long.parseLong(bidItem.getTagId())).build();
                    KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
                        @Override
                        public void onError(int i, String s) {
                            // i + "" turns the SDK's int error code into the result string passed
                            // to onLoadResult.
                            bidItem.setSelected(false);
                            adSpaceConfig.setAppId(bidItem.getAdId());
                            adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                            adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), adType));
                            adSpaceConfig.setUniqueId(bidItem.getLabel());
                            callback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, i + "");
                        }

                        @Override
                        public void onRequestResult(int adNumber) {

                        }

                        @Override
                        public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
                            // Here an eCPM of 0, not -1, means no price, and ready is set only
                            // when a price arrived. A loaded ad with eCPM 0 is therefore selected
                            // but not ready, and it keeps the incoming price.
                            if (list != null && list.size() > 0) {
                                bidItem.setSelected(true);
                                bidItem.setExtra(list.get(0));
                                if (list.get(0) != null && list.get(0).getECPM() != 0) {
                                    bidItem.setPrice(list.get(0).getECPM());
                                    adSpaceConfig.setSortIndex(list.get(0).getECPM());
                                    bidItem.setReady(true);
                                }
                                eventListener.onAdReceived();
                                adSpaceConfig.setAppId(bidItem.getAdId());
                                adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                                adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), adType));
                                adSpaceConfig.setUniqueId(bidItem.getLabel());
                                callback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, "0");
                            } else {
                                bidItem.setSelected(false);
                                adSpaceConfig.setAppId(bidItem.getAdId());
                                adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                                adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), adType));
                                adSpaceConfig.setUniqueId(bidItem.getLabel());
                                callback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, "20001");
                            }
                        }
                    });
                } else {
                    int adNum = 1;
                    int displayTimer = adSpaceConfig.getDisplayTime();
                    if (displayTimer == 5 || displayTimer == 6) {
                        adNum = 2;
                    } else if (displayTimer == 9 || displayTimer == 2) {
                        adNum = 3;
                    }
                    // Shake is enabled only on the native request; the interstitial scene above is
                    // built without extra data.
                    NativeAdExtraData nativeAdExtraData = new NativeAdExtraData();
                    nativeAdExtraData.setEnableShake(true);
                    KsScene scene = new KsScene.Builder(Long.parseLong(bidItem.getTagId()))
                            .setNativeAdExtraData(nativeAdExtraData)
                            .build();
                    // The scene asks for adNum ads, using the same displayTime mapping as above,
                    // e.g. displayTime 6 gives 2.
                    scene.setAdNum(adNum);
                    KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
                        @Override
                        public void onError(int i, String s) {
                            adSpaceConfig.setAppId(bidItem.getAdId());
                            adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                            adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), adType));
                            adSpaceConfig.setUniqueId(bidItem.getLabel());
                            callback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, i + "");
                        }

                        @Override
                        public void onNativeAdLoad(List<KsNativeAd> adList) {
                            // Both the first ad and the full list are stored, as in the "gdt"
                            // native branch. The null check on the first element only guards the
                            // eCPM read and the ready flag.
                            if (adList != null && adList.size() > 0) {
                                bidItem.setSelected(true);
                                KsNativeAd ad = adList.get(0);
                                if (ad != null && ad.getECPM() != 0) {
                                    bidItem.setPrice(ad.getECPM());
                                    adSpaceConfig.setSortIndex(ad.getECPM());
                                    bidItem.setReady(true);
                                }
                                bidItem.setExtra(ad);
                                bidItem.setKsNativeAds(adList);
                                eventListener.onAdReceived();
                                adSpaceConfig.setAppId(bidItem.getAdId());
                                adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                                adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), adType));
                                adSpaceConfig.setUniqueId(bidItem.getLabel());
                                callback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, "0");
                            } else {
                                adSpaceConfig.setAppId(bidItem.getAdId());
                                adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                                adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), adType));
                                adSpaceConfig.setUniqueId(bidItem.getLabel());
                                callback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, "20001");
                            }
                        }
                    });
                }
            } else if ("toutiao".equals(bidItem.getPlatformId())) {
                // The app id is written first, so the config passed as the "config" extra already
                // carries it when the slot is built and the load starts.
                adSpaceConfig.setAppId(bidItem.getAdId());
                TtConfigManager.init(context, bidItem.getAdId());
                // This branch ignores adType for the request itself and always loads a full-screen
                // video ad.
                ttAdNative = TtConfigManager.getAdManager().createAdNative(context);

                // priceList starts as an empty list and is handed to the mediation slot under
                // "prices". It is read back only once the ad is cached, to derive the bid price
                // via getMaxPrice.
                final ScoredItemList priceList = new ScoredItemList();
                priceList.setItems(new ArrayList());

                // Bid notification is enabled and both the config and the shared price list are
                // attached as extra objects, so the mediation slot holds the same instances this
                // class later reads. Playback is muted.
                MediationAdSlot mediationAdSlot = new MediationAdSlot.Builder()
                        .setBidNotify(true)
                        .setExtraObject("config", adSpaceConfig)
                        .setExtraObject("prices", priceList)
                        .setMuted(true)
                        .build();

                // The accepted express view size comes from the config's width and height, and the
                // tag id is the code id.
                ttAdNative.loadFullScreenVideoAd(new AdSlot.Builder()
                        .setCodeId(bidItem.getTagId())
                        .setSupportDeepLink(true)
                        .setAdLoadType(TTAdLoadType.LOAD)
                        .setExpressViewAcceptedSize(adSpaceConfig.getWidth(), adSpaceConfig.getHeight())
                        .setMediationAdSlot(mediationAdSlot)
                        .build(), new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // The code from onError becomes the result string, and selected is cleared
                        // before the callback.
                        bidItem.setSelected(false);
                        adSpaceConfig.setAppId(bidItem.getAdId());
                        adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                        adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), adType));
                        adSpaceConfig.setUniqueId(bidItem.getLabel());
                        callback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, code + "");
                    }

                    @Override
                    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                        // The price here never comes from the ad object. It is whatever
                        // AdUtils.getMaxPrice returns for priceList, set without any sentinel
                        // check, and sortIndex is not updated on this path. Success is keyed on
                        // this cached callback with a non-null ad; the other two load callbacks
                        // below are empty.
                        if (ad != null) {
                            bidItem.setPrice(AdUtils.getMaxPrice(priceList));
                            bidItem.setSelected(true);
                            bidItem.setExtra(ad);
                            eventListener.onAdReceived();
                            adSpaceConfig.setAppId(bidItem.getAdId());
                            adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                            adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), adType));
                            adSpaceConfig.setUniqueId(bidItem.getLabel());
                            // Binding comes before onLoadResult, so if the receiver shows the ad
                            // from inside that callback, the interaction listener is already
                            // attached.
                            bindFullScreenListener(ad, adSpaceConfig, bidItem, eventListener);
                            callback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, "0");
                        } else {
                            bidItem.setSelected(false);
                            adSpaceConfig.setAppId(bidItem.getAdId());
                            adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                            adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), adType));
                            adSpaceConfig.setUniqueId(bidItem.getLabel());
                            // A cached callback with a null ad is treated like an empty result and
                            // reported with "20001".
                            callback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, "20001");
                        }
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {}

                    @Override
                    public void onFullScreenVideoCached() {}
                });
            } else if ("my".equals(bidItem.getPlatformId())) {
                // Built from the BidItem's app key, ad id, tag id and label. The listener reports
                // success only from onRenderSuccess; onAdReceived is ignored.
                insertManager = new MyInsertManager(context, bidItem.getAppKey(), bidItem.getAdId(), bidItem.getTagId(), bidItem.getLabel(), new MyInsertListener() {
                    @Override
                    public void onAdReceived(String pos) {}

                    @Override
                    public void onAdFailed(String msg) {
                        bidItem.setSelected(false);
                        adSpaceConfig.setAppId(bidItem.getAdId());
                        adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                        adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), adType));
                        adSpaceConfig.setUniqueId(bidItem.getLabel());
                        // The failure text is passed through unchanged as the result code, so the
                        // receiver gets whatever message the manager supplies instead of a numeric
                        // code.
                        callback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, msg);
                    }

                    @Override
                    public void onAdDisplay(String pos) {
                        adSpaceConfig.setAppId(bidItem.getAdId());
                        adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                        adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), adType));
                        // Display copies the current bid price into sortIndex, matching the "gdt"
                        // interstitial exposure handler.
                        adSpaceConfig.setSortIndex(bidItem.getPrice());
                        adSpaceConfig.setUniqueId(bidItem.getLabel());
                        eventListener.onAdDisplay();
                    }

                    @Override
                    public void onAdClick(String pos) {
                        // Click handling follows the same order as the "gdt" interstitial:
                        // listener first, then the config refresh and the AdEventReporter report.
                        eventListener.onAdClick();
                        adSpaceConfig.setAppId(bidItem.getAdId());
                        adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                        adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), adType));
                        adSpaceConfig.setUniqueId(bidItem.getLabel());
                        AdEventReporter.reportAdEventNoView(context, adSpaceConfig, 3, "0");
                    }

                    @Override
                    public void onAdDismiss(String pos) {
                        eventListener.onAdDismiss();
                    }

                    @Override
                    public void onRenderSuccess() {
                        bidItem.setSelected(true);
                        bidItem.setExtra(insertManager);
                        // Only a positive eCPM replaces the price. Zero or a negative value keeps
                        // the incoming one, so with an eCPM of 0 a price of 50 stays 50.
                        if (insertManager.getEcpm() > 0) {
                            bidItem.setPrice(insertManager.getEcpm());
                            adSpaceConfig.setSortIndex(insertManager.getEcpm());
                        }
                        eventListener.onAdReceived();
                        adSpaceConfig.setAppId(bidItem.getAdId());
                        adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                        adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), adType));
                        adSpaceConfig.setUniqueId(bidItem.getLabel());
                        callback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, "0");
                    }
                });
                // loadAd runs only after the field is assigned, so listener callbacks triggered by
                // the load find insertManager set.
                insertManager.loadAd();
            } else if("qumeng".equals(bidItem.getPlatformId())) {
                // The SDK is initialised with a config built only from context; the slot id
                // travels in each request instead.
                AiClkAdManager.getInstance().init(new QMConfig.Builder().build(context));

                if(adType == 1) {
                    // adType 1 sends a request with SDK ad type 2; every other adType sends type 3
                    // below. Both listeners apply the same success and failure logic.
                    AdRequestParam param = new AdRequestParam.Builder()
                            .adslotID(bidItem.getTagId())
                            .adType(2)
                            .adLoadListener(new AdRequestParam.ADLoadListener() {
                                @Override
                                public void onADLoaded(IMultiAdObject adObject) {
                                    // A null object is a failure with "20001". Otherwise an eCPM
                                    // of 0 means no price, and ready is set only when a nonzero
                                    // eCPM replaced the price.
                                    if (adObject != null) {
                                        bidItem.setSelected(true);
                                        bidItem.setExtra(adObject);
                                        if (adObject.getECPM() != 0) {
                                            bidItem.setPrice(adObject.getECPM());
                                            adSpaceConfig.setSortIndex(adObject.getECPM());
                                            bidItem.setReady(true);
                                        }
                                        eventListener.onAdReceived();
                                        adSpaceConfig.setAppId(bidItem.getAdId());
                                        adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                                        adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), adType));
                                        adSpaceConfig.setUniqueId(bidItem.getLabel());
                                        callback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, "0");
                                    } else {
                                        bidItem.setSelected(false);
                                        adSpaceConfig.setAppId(bidItem.getAdId());
                                        adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                                        adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), adType));
                                        adSpaceConfig.setUniqueId(bidItem.getLabel());
                                        callback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, "20001");
                                    }
                                }

                                @Override
                                public void onAdFailed(String s) {
                                    // s + "" passes the failure text through, and a null message
                                    // becomes the string "null".
                                    bidItem.setSelected(false);
                                    adSpaceConfig.setAppId(bidItem.getAdId());
                                    adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                                    adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), adType));
                                    adSpaceConfig.setUniqueId(bidItem.getLabel());
                                    callback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, s + "");
                                }
                            })
                            .build();
                    // When createAdRequest returns null, invokeADV is skipped and no result is
                    // reported for this bid.
                    IMultiAdRequest multiAdRequest = AiClkAdManager.getInstance().createAdRequest();
                    if (multiAdRequest != null) {
                        multiAdRequest.invokeADV(param);
                    }
                } else {
                    // The request object is fetched before the parameters are built here. The
                    // order has no effect, because invokeADV is only called once both exist, and
                    // it is again skipped when the request is null.
                    IMultiAdRequest multiAdRequest = AiClkAdManager.getInstance().createAdRequest();
                    AdRequestParam param = new AdRequestParam.Builder()
                            .adslotID(bidItem.getTagId())
                            .adType(3)
                            .adLoadListener(new AdRequestParam.ADLoadListener() {
                                @Override
                                public void onADLoaded(IMultiAdObject adObject) {
                                    if (adObject != null) {
                                        bidItem.setSelected(true);
                                        bidItem.setExtra(adObject);
                                        if (adObject.getECPM() != 0) {
                                            bidItem.setPrice(adObject.getECPM());
                                            adSpaceConfig.setSortIndex(adObject.getECPM());
                                            bidItem.setReady(true);
                                        }
                                        eventListener.onAdReceived();
                                        adSpaceConfig.setAppId(bidItem.getAdId());
                                        adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                                        adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), adType));
                                        adSpaceConfig.setUniqueId(bidItem.getLabel());
                                        callback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, "0");
                                    } else {
                                        bidItem.setSelected(false);
                                        adSpaceConfig.setAppId(bidItem.getAdId());
                                        adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                                        adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), adType));
                                        adSpaceConfig.setUniqueId(bidItem.getLabel());
                                        callback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, "20001");
                                    }
                                }

                                @Override
                                public void onAdFailed(String s) {
                                    bidItem.setSelected(false);
                                    adSpaceConfig.setAppId(bidItem.getAdId());
                                    adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                                    adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(), adType));
                                    adSpaceConfig.setUniqueId(bidItem.getLabel());
                                    callback.onLoadResult(adSpaceConfig, bidItem.getPrice(), 1, s + "");
                                }
                            })
                            .build();
                    if (multiAdRequest != null) {
                        multiAdRequest.invokeADV(param);
                    }
                }

            }
        } catch (Exception e) {
            // The exception is not rethrown, so constructing the AdLoader still succeeds even when
            // no load was started and no callback will follow.
            e.printStackTrace();
        }
    }

    /**
     * Attaches show, close and click handling to a cached full-screen video ad. The adSpaceConfig
     * passed in is the same instance the cached callback just filled, so click reports carry this
     * bid's ids.
     */
    private void bindFullScreenListener(final TTFullScreenVideoAd ad,
                                        final AdConfig2.AdSpaceConfig adSpaceConfig,
                                        final BidInfo.BidItem bidItem,
                                        final AdEventListener2 listener) {
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                try {
                    // At show time the price is replaced by the eCPM the mediation manager reports
                    // for the shown ad, converted by AdUtils.parseEcpm; a null eCPM keeps the
                    // price set when the ad was cached. Any exception, for example from a null
                    // manager or show-eCPM object, is caught so onAdDisplay below still fires.
                    if (ad.getMediationManager().getShowEcpm().getEcpm() != null) {
                        bidItem.setPrice(AdUtils.parseEcpm(ad.getMediationManager().getShowEcpm().getEcpm()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.onAdDisplay();
            }

            @Override
            public void onAdClose() {
                // Close only forwards the dismissal, without touching the bid or the config.
                listener.onAdDismiss();

            }

            @Override
            public void onAdVideoBarClick() {
                // The video bar click is the only click signal handled. The report uses the
                // context field and the same fixed arguments as the other click paths.
                listener.onAdClick();
                AdEventReporter.reportAdEventNoView(context, adSpaceConfig, 3, "0");
            }

            @Override
            public void onVideoComplete() {}

            @Override
            public void onSkippedVideo() {}
        });
    }

    /**
     * Builds muted autoplay options with auto-play policy 1 and a muted detail page, then applies
     * them to interstitialAd. Calling it before that field is assigned throws a
     * NullPointerException.
     */
    private void configureVideoOption() {
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(1)
                .setDetailPageMuted(true)
                .build();
        interstitialAd.setVideoOption(videoOption);
    }
}
