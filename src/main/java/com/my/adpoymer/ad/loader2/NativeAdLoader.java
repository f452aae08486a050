/*
 * Issues one native-ad request for a bid item on the network that item.getPlatformId() names:
 * "gdt", "kuaishou", "toutiao", "my" or "qumeng". The constructor initializes that network's SDK,
 * builds the request and attaches callbacks. Some callbacks are inline; others are the package
 * helpers KsFeedListener, QumengLoadListener and ToutiaoExpressListener, which read this loader's
 * context. A successful load stores ads on the item in a form chosen by network, type and
 * config.isValid(): express ads, views, view items, ad materials, Mob views or NativeAdDataImpl
 * records. It then marks the item selected, replaces the price when the network supplies one,
 * notifies NativeKeepListener.onAdReceived and reports "0". All callbacks share and mutate the
 * same item and config, so each report rewrites the config's ids just before it is sent.
 */
package com.my.adpoymer.ad.loader2;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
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
import com.my.adpoymer.edimob.interfaces.MyNativeListener;
import com.my.adpoymer.edimob.manager.MyNativeManger;
import com.my.adpoymer.edimob.model.MobNativeADInfo;
import com.my.adpoymer.edimob.view.MobAdView;
import com.my.adpoymer.interfaces.AdLoadCallback;
import com.my.adpoymer.interfaces.NativeKeepListener;
import com.my.adpoymer.interfaces.NativeListener;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.BidInfo;
import com.my.adpoymer.model.NativeAdDataImpl;
import com.my.adpoymer.model.ScoredItemList;
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.view.AdEventReporter;
import com.my.adpoymer.view.NativeAdView;
import com.my.adpoymer.view.nativead2.PicAdView;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts one native-ad request for a single bid item, choosing the ad network by item.getPlatformId() and the
 * format by type (1 means feed/express, anything else self-rendered). Every outcome is reported
 * through callback.onLoadResult with code "0" for success or an error code string.
 */
public class NativeAdLoader {

    /**
     * Left package-visible because the helper listeners read it as outer.context when they report
     * events.
     */
    Context context;

    /**
     * The constructor assigns at most one of these four fields, matching the branch it takes.
     * Holding them as fields keeps the request objects referenced after the constructor returns.
     */
    private NativeExpressAD expressAd;
    private NativeUnifiedAD unifiedAd;
    private TTAdNative toutiaoAdNative;
    /**
     * nativeManager is read inside its own callbacks to get the eCPM, so it must be assigned
     * before loadAd() can deliver a result.
     */
    private MyNativeManger nativeManager;

    /**
     * All work happens in the constructor. An item.getPlatformId() that matches no branch, or toutiao with a
     * type other than 1, issues no request and never calls the callback.
     */
    public NativeAdLoader(Context context, BidInfo.BidItem item, NativeKeepListener listener,
                          AdConfig2.AdSpaceConfig config, int type, AdLoadCallback callback) {
        this.context = context;
        if ("gdt".equals(item.getPlatformId())) {
            //初始化 GDT SDK
            GDTAdSdk.initWithoutStart(context, item.getAdId());
            //启动 GDT SDK
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartSuccess() {
                }

                @Override
                public void onStartFailed(Exception e) {
                }
            });
            // Type 1 asks for express ads at full width and automatic height, and stores the SDK
            // views themselves. Any other type loads unified ad data for self-rendering.
            if (type == 1) {
                ADSize size = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
                expressAd = new NativeExpressAD(context, size, item.getTagId(), new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onADLoaded(List<NativeExpressADView> list) {
                        // An empty or null list is reported as failure with 20001, as in the
                        // unified branch.
                        if (list == null || list.isEmpty()) {
                            config.setAppId(item.getAdId());
                            config.setAdSpaceId(item.getTagId());
                            config.setPlatformId(AdUtils.toPlatformId(item.getPlatformId(), type));
                            config.setUniqueId(item.getLabel());
                            callback.onLoadResult(config, item.getPrice(), 1, "20001");
                            return;
                        }
                        item.setSelected(true);
                        // GDT reports -1 when it has no eCPM. In that case the bid price and the
                        // sort index stay as they were.
                        if (list.get(0).getECPM() != -1) {
                            item.setPrice(list.get(0).getECPM());
                            config.setSortIndex(list.get(0).getECPM());
                        }
                        item.setRank(1);
                        // The express views are handed over unrendered. The render callbacks below
                        // are empty, so a render failure never reaches the caller.
                        item.setExpressAds(list);
                        listener.onAdReceived();
                        config.setAppId(item.getAdId());
                        config.setAdSpaceId(item.getTagId());
                        config.setPlatformId(AdUtils.toPlatformId(item.getPlatformId(), type));
                        config.setUniqueId(item.getLabel());
                        callback.onLoadResult(config, item.getPrice(), 1, "0");
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {
                        //渲染失败
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                        //渲染成功
                    }

                    @Override
                    public void onADExposure(NativeExpressADView nativeExpressADView) {
                        listener.onAdDisplay("");
                        // 曝光
                        config.setAppId(item.getAdId());
                        config.setAdSpaceId(item.getTagId());
                        // The exposure report carries the item's current price as its sort index,
                        // which is the eCPM when the load step replaced it.
                        config.setSortIndex(item.getPrice());
                        config.setPlatformId(AdUtils.toPlatformId(item.getPlatformId(), type));
                        config.setUniqueId(item.getLabel());
                        // Event code 2 is exposure and 3 is click in every AdEventReporter.reportAdEventNoView call
                        // in these files.
                        AdEventReporter.reportAdEventNoView(context, config, 2, "0");
                    }

                    @Override
                    public void onADClicked(NativeExpressADView nativeExpressADView) {
                        listener.onAdClick();
                        // 点击
                        config.setAppId(item.getAdId());
                        config.setAdSpaceId(item.getTagId());
                        config.setPlatformId(AdUtils.toPlatformId(item.getPlatformId(), type));
                        config.setUniqueId(item.getLabel());
                        AdEventReporter.reportAdEventNoView(context, config, 3, "0");
                    }

                    @Override
                    public void onADClosed(NativeExpressADView nativeExpressADView) {
                        listener.onAdClose(nativeExpressADView);
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        // The GDT error code is passed through as the result code string.
                        item.setSelected(false);
                        config.setAppId(item.getAdId());
                        config.setAdSpaceId(item.getTagId());
                        config.setPlatformId(AdUtils.toPlatformId(item.getPlatformId(), type));
                        config.setUniqueId(item.getLabel());
                        callback.onLoadResult(config, item.getPrice(), 1, "" + adError.getErrorCode());

                    }
                });
                // Asks for three ads, so item.setExpressAds may receive up to three views.
                expressAd.loadAD(3);
            } else {
                unifiedAd = new NativeUnifiedAD(context, item.getTagId(), new NativeADUnifiedListener() {
                    @Override
                    public void onADLoaded(List<NativeUnifiedADData> list) {
                        if (list != null && list.size() > 0) {
                            config.setAppId(item.getAdId());
                            config.setAdSpaceId(item.getTagId());
                            config.setPlatformId(AdUtils.toPlatformId(item.getPlatformId(), type));
                            item.setSelected(true);
                            if (list.get(0).getECPM() != -1) {
                                item.setPrice(list.get(0).getECPM());
                                config.setSortIndex(list.get(0).getECPM());
                            }
                            // The tag display time is copied into config before any view is built,
                            // so every NativeAdView or record created below sees it.
                            config.setTagDisplayTime(item.getTagDisplayTime());
                            // config.isValid() selects prebuilt NativeAdView wrappers (stored via
                            // item.setViewItems) over plain data models (stored via item.setSpaceRecords) for the caller to
                            // render.
                            if (config.isValid()) {
                                List<NativeAdView> adViewsList = new ArrayList<>();
                                // One view is built per returned ad. config.setSortIndex(item.getPrice()) is
                                // repeated each pass so every view captures the same config state.
                                for (int i = 0; i < list.size(); i++) {
                                    config.setSortIndex(item.getPrice());
                                    // Only close, click and display are forwarded to the caller.
                                    // The load-related NativeListener methods are left empty
                                    // because success has already been decided here.
                                    NativeAdView view = new NativeAdView(context, config, "zxr", list.get(i), new NativeListener() {

                                        @Override
                                        public void onADClosed(View view) {
                                            listener.onAdClose(view);
                                        }

                                        @Override
                                        public void onAdClick() {
                                            listener.onAdClick();
                                        }

                                        @Override
                                        public void onAdDisplay() {
                                            listener.onAdDisplay("");
                                        }

                                        @Override
                                        public void onAdReceived(List Ad) {
                                        }

                                        @Override
                                        public void OnAdViewReceived(List<? extends View> views) {
                                        }

                                        @Override
                                        public void onAdFailed(String error) {
                                        }
                                    });
                                    adViewsList.add(view);
                                }
                                item.setViewItems(adViewsList);
                            } else {
                                // In the data-model path every record shares the one config, so a
                                // single setSortIndex before building them is enough.
                                config.setSortIndex(item.getPrice());
                                ArrayList<NativeAdDataImpl> nativeAdItems = buildUnifiedItems(list, config);
                                item.setSpaceRecords(nativeAdItems);
                            }
                            // The caller is notified of the ads before the load result is
                            // reported.
                            listener.onAdReceived();
                            config.setAppId(item.getAdId());
                            config.setAdSpaceId(item.getTagId());
                            config.setPlatformId(AdUtils.toPlatformId(item.getPlatformId(), type));
                            config.setUniqueId(item.getLabel());
                            callback.onLoadResult(config, item.getPrice(), 1, "0");
                        } else {
                            config.setAppId(item.getAdId());
                            config.setAdSpaceId(item.getTagId());
                            config.setPlatformId(AdUtils.toPlatformId(item.getPlatformId(), type));
                            config.setUniqueId(item.getLabel());
                            // item.setSelected(false) is not set here, unlike the other failure paths, so
                            // the item keeps whatever load flag it had before.
                            callback.onLoadResult(config, item.getPrice(), 1, "" + 20001);

                        }
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        config.setAppId(item.getAdId());
                        config.setAdSpaceId(item.getTagId());
                        config.setPlatformId(AdUtils.toPlatformId(item.getPlatformId(), type));
                        config.setUniqueId(item.getLabel());
                        // The error code is passed through as a string. As in the empty-list path
                        // above, the selected flag is left unchanged here.
                        callback.onLoadResult(config, item.getPrice(), 1, "" + adError.getErrorCode());
                    }

                });
                // Requests three unified ads, each of which becomes one view or one record.
                unifiedAd.loadData(3);
            }
        } else if ("kuaishou".equals(item.getPlatformId())) {
            // The SDK is initialized on every call with the item's app id, notifications on, debug
            // off and the custom controller from AdConfigManager.
            KsAdSDK.init(context, new SdkConfig.Builder()
                    .appId(item.getAdId())//填写快手联盟创建应用的APP_ID
                    .appName("my_sdk")
                    .showNotification(true)
                    .customController(AdConfigManager.getInstance().getCustomController(context))
                    .debug(false)
                    .build());
            if (type == 1) {//信息流广告
                // item.getTagId() must be a decimal slot id that fits in a long. Long.parseLong throws
                // NumberFormatException otherwise, from inside the constructor.
                KsScene scene = new KsScene.Builder(Long.parseLong(item.getTagId()))
                        .adNum(3).build();
                // Feed results go to KsFeedListener, which receives this loader so that its
                // interaction listeners can reach the context.
                KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsFeedListener(this, item, config, type, callback, context, listener));
            } else {
                // The self-rendered path asks for a single ad with shake interaction enabled.
                NativeAdExtraData nativeAdExtraData = new NativeAdExtraData();
                nativeAdExtraData.setEnableShake(true);
                KsScene scene = new KsScene.Builder(Long.parseLong(item.getTagId()))
                        .setNativeAdExtraData(nativeAdExtraData)// 自渲染广告
                        .adNum(1).build();
                KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        // The SDK's integer error code becomes the result code string.
                        item.setSelected(false);
                        config.setAppId(item.getAdId());
                        config.setAdSpaceId(item.getTagId());
                        config.setPlatformId(AdUtils.toPlatformId(item.getPlatformId(), type));
                        config.setUniqueId(item.getLabel());
                        callback.onLoadResult(config, item.getPrice(), 1, "" + i);
                    }

                    @Override
                    public void onNativeAdLoad(List<KsNativeAd> list) {
                        if (list != null && list.size() > 0) {
                            item.setSelected(true);
                            config.setAppId(item.getAdId());
                            config.setAdSpaceId(item.getTagId());
                            config.setPlatformId(AdUtils.toPlatformId(item.getPlatformId(), type));
                            config.setUniqueId(item.getLabel());
                            // For Kuaishou, an eCPM of 0 means no price, unlike GDT's -1.
                            // item.setReady(true) marks the item as carrying a real price.
                            if (list.get(0) != null && list.get(0).getECPM() != 0) {
                                item.setPrice(list.get(0).getECPM());
                                config.setSortIndex(list.get(0).getECPM());
                                item.setReady(true);
                            }
                            config.setTagDisplayTime(item.getTagDisplayTime());
                            // This is the same choice as in the GDT unified branch, but each view
                            // is given the "kuaishou" tag and the Kuaishou ad object.
                            if (config.isValid()) {
                                List<NativeAdView> adViewsList = new ArrayList<>();
                                for (int i = 0; i < list.size(); i++) {
                                    config.setSortIndex(item.getPrice());
                                    NativeAdView view = new NativeAdView(context, config, "kuaishou", list.get(i), new NativeListener() {

                                        @Override
                                        public void onADClosed(View view) {
                                            listener.onAdClose(view);
                                        }

                                        @Override
                                        public void onAdClick() {
                                            listener.onAdClick();
                                        }

                                        @Override
                                        public void onAdDisplay() {
                                            listener.onAdDisplay("");
                                        }

                                        @Override
                                        public void onAdReceived(List Ad) {
                                        }

                                        @Override
                                        public void OnAdViewReceived(List<? extends View> views) {
                                        }

                                        @Override
                                        public void onAdFailed(String error) {
                                        }
                                    });
                                    adViewsList.add(view);
                                }
                                item.setViewItems(adViewsList);
                            } else {
                                config.setSortIndex(item.getPrice());
                                // buildKsItems sets the title from the app name or the product
                                // name, depending on each ad's interaction type.
                                ArrayList<NativeAdDataImpl> nativeAdItems = buildKsItems(list, config);
                                item.setSpaceRecords(nativeAdItems);
                            }
                            listener.onAdReceived();
                            // The ids were written at the start of this success path, so the
                            // report is sent without writing them again.
                            callback.onLoadResult(config, item.getPrice(), 1, "0");
                        } else {
                            config.setAppId(item.getAdId());
                            config.setAdSpaceId(item.getTagId());
                            config.setPlatformId(AdUtils.toPlatformId(item.getPlatformId(), type));
                            config.setUniqueId(item.getLabel());
                            // A null or empty list leaves the selected flag unchanged and reports
                            // "20001".
                            callback.onLoadResult(config, item.getPrice(), 1, "" + 20001);
                        }
                    }
                });
            }
        } else if ("toutiao".equals(item.getPlatformId())) {
            // The Toutiao ad mediation slot carries config and an initially empty price list.
            // ToutiaoExpressListener later derives the item price from that same scoredItemList
            // via AdUtils.getMaxPrice.
            config.setAppId(item.getAdId());
            // TtConfigManager must be initialized with the app id before getAdManager() can supply
            // the TTAdNative used below.
            TtConfigManager.init(context, item.getAdId());
            toutiaoAdNative = TtConfigManager.getAdManager().createAdNative(context);
            ScoredItemList scoredItemList = new ScoredItemList();
            ArrayList list = new ArrayList();
            scoredItemList.setItems(list);
            // The slot enables bid notification and carries two extra objects: the shared config
            // under "config" and the empty price list under "prices".
            MediationAdSlot adSlot = new MediationAdSlot.Builder()
                    .setBidNotify(true)
                    .setExtraObject("config", config)
                    .setExtraObject("prices", scoredItemList)
                    .setMuted(true)
                    .build();
            if (type == 1) { //信息流信息广告
                float width;
                float height;
                // The default size applies only when both configured dimensions are 0. For
                // example, width 0 with height 250 keeps width 0.
                if (config.getWidth() == 0 && config.getHeight() == 0) {
                    width = config.getDefaultWidth();
                    height = config.getDefaultHeight();
                } else {
                    width = config.getWidth();
                    height = config.getHeight();
                }
                //请求广告
                toutiaoAdNative.loadNativeExpressAd(new AdSlot.Builder()
                                .setCodeId(item.getTagId())
                                .setSupportDeepLink(true)
                                .setAdLoadType(TTAdLoadType.LOAD)
                                .setAdCount(3)
                                .setExpressViewAcceptedSize(width, 0)
                                .setImageAcceptedSize(AdUtils.getScreenWidth(context), 0)
                                .setMediationAdSlot(adSlot)
                                .build(),
                        new ToutiaoExpressListener(this, item, config, type, callback, scoredItemList, listener));
            }
        } else if ("my".equals(item.getPlatformId())) {
            // The configured width and height are cast to int, which truncates: 320.7 becomes 320.
            nativeManager = new MyNativeManger(context, item.getAppKey(), item.getAdId(), item.getTagId(), item.getLabel(), (int) config.getWidth(), (int) config.getHeight(), new MyNativeListener() {
                @Override
                public void onAdFailed(String msg) {
                    item.setSelected(false);
                    config.setAppId(item.getAdId());
                    config.setAdSpaceId(item.getTagId());
                    config.setPlatformId(AdUtils.toPlatformId(item.getPlatformId(), type));
                    config.setUniqueId(item.getLabel());
                    // The failure message itself becomes the result code string.
                    callback.onLoadResult(config, item.getPrice(), 1, msg);
                }

                @Override
                public void OnAdViewReceived(List<MobAdView> adViews) {
                    item.setSelected(true);
                    // A non-positive eCPM keeps the bid price. Unlike onAdReceived below, this
                    // view path does not change the sort index.
                    if (nativeManager.getEcpm() > 0)
                        item.setPrice(nativeManager.getEcpm());
                    // In this path the manager supplies ready-made MobAdView objects, and they are
                    // stored as they are.
                    item.setMobAdViews(adViews);
                    listener.onAdReceived();
                    config.setAppId(item.getAdId());
                    config.setAdSpaceId(item.getTagId());
                    config.setPlatformId(AdUtils.toPlatformId(item.getPlatformId(), type));
                    config.setUniqueId(item.getLabel());
                    callback.onLoadResult(config, item.getPrice(), 1, "0");
                }

                @Override
                public void onADClosed(View nativeAdView) {
                    // Close, click and display come from the manager itself. Click and display are
                    // reported with event codes 3 and 2, as in the GDT express branch.
                    listener.onAdClose(nativeAdView);
                }

                @Override
                public void onAdClick() {
                    listener.onAdClick();
                    // 点击
                    config.setAppId(item.getAdId());
                    config.setAdSpaceId(item.getTagId());
                    config.setPlatformId(AdUtils.toPlatformId(item.getPlatformId(), type));
                    config.setUniqueId(item.getLabel());
                    AdEventReporter.reportAdEventNoView(context, config, 3, "0");
                }

                @Override
                public void onAdDisplay() {
                    listener.onAdDisplay("");
                    // 曝光
                    config.setAppId(item.getAdId());
                    config.setAdSpaceId(item.getTagId());
                    config.setSortIndex(item.getPrice());
                    config.setPlatformId(AdUtils.toPlatformId(item.getPlatformId(), type));
                    config.setUniqueId(item.getLabel());
                    AdEventReporter.reportAdEventNoView(context, config, 2, "0");
                }

                @Override
                public void onAdReceived(List<MobNativeADInfo> ad) {
                    // In this data-model path only ad.get(0) becomes a record. buildMobItems
                    // returns an empty list when that entry is null.
                    item.setSelected(true);
                    if (nativeManager.getEcpm() > 0) {
                        item.setPrice(nativeManager.getEcpm());
                        config.setSortIndex(nativeManager.getEcpm());
                    }
                    ArrayList<NativeAdDataImpl> nativeAdItems = buildMobItems(ad.get(0), config);
                    item.setSpaceRecords(nativeAdItems);
                    listener.onAdReceived();
                    config.setAppId(item.getAdId());
                    config.setAdSpaceId(item.getTagId());
                    config.setPlatformId(AdUtils.toPlatformId(item.getPlatformId(), type));
                    config.setUniqueId(item.getLabel());
                    callback.onLoadResult(config, item.getPrice(), 1, "0");
                }
            });
            // The request starts only after nativeManager has been assigned, because its callbacks
            // read getEcpm() from that field.
            nativeManager.loadAd();
        } else if ("qumeng".equals(item.getPlatformId())) {
            // The SDK is initialized with a default QMConfig built from the context.
            AiClkAdManager.getInstance().init(new QMConfig.Builder().build(context));
            // Type 1 uses QumengLoadListener, which binds the ad into a container view. Other
            // types build a PicAdView inline.
            if (type == 1) {
                IMultiAdRequest adRequest = AiClkAdManager.getInstance().createAdRequest();
                AdRequestParam adRequestParam = new AdRequestParam.Builder()
                        .adslotID(item.getTagId()) //广生平台代码位ID
                        .adType(3)  //您需要的广告类型
                        .adLoadListener(new QumengLoadListener(this, item, config, type, context, listener, callback)) // 广告加载结果回调
                        .build();
                // When createAdRequest returns null, no request is made and the callback is never
                // called.
                if (adRequest != null)
                    adRequest.invokeADV(adRequestParam);
            } else {
                IMultiAdRequest adRequest = AiClkAdManager.getInstance().createAdRequest();
                AdRequestParam adRequestParam = new AdRequestParam.Builder()
                        .adslotID(item.getTagId()) //广生平台代码位ID
                        .adType(3)  //您需要的广告类型
                        .adLoadListener(new AdRequestParam.ADLoadListener() {
                            @Override
                            public void onADLoaded(IMultiAdObject adObject) {
                                if (adObject != null) {
                                    item.setSelected(true);
                                    config.setAppId(item.getAdId());
                                    config.setAdSpaceId(item.getTagId());
                                    config.setPlatformId(AdUtils.toPlatformId(item.getPlatformId(), type));
                                    config.setUniqueId(item.getLabel());
                                    // Only a positive eCPM replaces the bid price and marks the
                                    // item ready.
                                    if (adObject.getECPM() > 0) {
                                        item.setPrice(adObject.getECPM());
                                        config.setSortIndex(adObject.getECPM());
                                        item.setReady(true);
                                    }
                                    config.setTagDisplayTime(item.getTagDisplayTime());
                                    // When config.isValid() is false, nothing is stored on the item, so
                                    // the load is reported as failed with 20001.
                                    if (config.isValid()) {
                                        // Exactly one PicAdView is built for the single ad object
                                        // and stored through setAdMaterials.
                                        List<PicAdView> adViewsList = new ArrayList<>();
                                        config.setSortIndex(item.getPrice());
                                        PicAdView view = new PicAdView(context, config, adObject, new NativeListener() {

                                            @Override
                                            public void onADClosed(View view) {
                                                listener.onAdClose(view);
                                            }

                                            @Override
                                            public void onAdClick() {
                                                listener.onAdClick();
                                            }

                                            @Override
                                            public void onAdDisplay() {
                                                listener.onAdDisplay("");
                                            }

                                            @Override
                                            public void onAdReceived(List Ad) {
                                            }

                                            @Override
                                            public void OnAdViewReceived(List<? extends View> views) {
                                            }

                                            @Override
                                            public void onAdFailed(String error) {
                                            }
                                        });
                                        adViewsList.add(view);
                                        item.setAdMaterials(adViewsList);
                                    } else {
                                        item.setSelected(false);
                                        // The config ids were already written at the top of this
                                        // success path, so the failure report carries them.
                                        callback.onLoadResult(config, item.getPrice(), 1, "" + 20001);
                                        return;
                                    }
                                    listener.onAdReceived();
                                    callback.onLoadResult(config, item.getPrice(), 1, "0");
                                } else {
                                    item.setSelected(false);
                                    config.setAppId(item.getAdId());
                                    config.setAdSpaceId(item.getTagId());
                                    config.setPlatformId(AdUtils.toPlatformId(item.getPlatformId(), type));
                                    config.setUniqueId(item.getLabel());
                                    callback.onLoadResult(config, item.getPrice(), 1, "" + 20001);
                                }

                            }

                            @Override
                            public void onAdFailed(String s) {
                                item.setSelected(false);
                                config.setAppId(item.getAdId());
                                config.setAdSpaceId(item.getTagId());
                                config.setPlatformId(AdUtils.toPlatformId(item.getPlatformId(), type));
                                config.setUniqueId(item.getLabel());
                                // The SDK's failure string is sent unchanged as the result code.
                                callback.onLoadResult(config, item.getPrice(), 1, "" + s);
                            }

                        }) // 广告加载结果回调
                        .build();
                if (adRequest != null)
                    adRequest.invokeADV(adRequestParam);
            }
        }
    }

    /**
     * Builds one record per unified ad, in list order. styleType is the 1-based position, so the
     * third ad gets 3. The platform tag is "zxrold" and adType comes from getAdPatternType(). A
     * null or empty list yields an empty result.
     */
    private ArrayList<NativeAdDataImpl> buildUnifiedItems(List<NativeUnifiedADData> nativeUnifiedADDatas, AdConfig2.AdSpaceConfig config) {
        ArrayList<NativeAdDataImpl> models = new ArrayList<>();
        if (nativeUnifiedADDatas == null || nativeUnifiedADDatas.size() <= 0)
            return models;
        for (int i = 0; i < nativeUnifiedADDatas.size(); i++) {
            NativeUnifiedADData ad = nativeUnifiedADDatas.get(i);
            NativeAdDataImpl model = new NativeAdDataImpl();
            model.setDesc(ad.getDesc());
            model.setIconUrl(ad.getIconUrl());
            model.setImgUrl(ad.getImgUrl());
            model.setTitle(ad.getTitle());
            model.setPlatform("zxrold");
            model.setAppAd(ad.isAppAd());
            model.setAdData(ad);
            model.setStyleType(i + 1);
            // bindDone starts false, and every record references the same shared config.
            model.setBindDone(false);
            model.setAdInfo(config);
            model.setAdType(ad.getAdPatternType());
            model.setLogoUrl("http://resource.sdk-assets.example/img/ssp/logos/gdt_logo.png");
            models.add(model);
        }
        return models;
    }

    /**
     * Returns a single record built from the ad info, or an empty list when it is null. The record
     * is marked as a non-app ad with adType 1 and styleType 1.
     */
    private ArrayList<NativeAdDataImpl> buildMobItems(MobNativeADInfo adInfo, AdConfig2.AdSpaceConfig config) {
        ArrayList<NativeAdDataImpl> models = new ArrayList<>();
        if (adInfo == null)
            return models;
        NativeAdDataImpl model = new NativeAdDataImpl();
        model.setDesc(adInfo.getDesc());
        model.setIconUrl(adInfo.getIconUrl());
        model.setImgUrl(adInfo.getImgUrl());
        model.setTitle(adInfo.getTitle());
        model.setPlatform("my");
        model.setAppAd(false);
        model.setAdData(adInfo);
        model.setStyleType(1);
        model.setBindDone(false);
        model.setAdInfo(config);
        model.setAdType(1);
        model.setLogoUrl("http://resource.sdk-assets.example/img/ssp/logos/my_logo.png");
        models.add(model);
        return models;
    }

    /**
     * Builds one record per Kuaishou ad, with styleType as the 1-based position. Interaction type
     * 1 marks an app ad: its title comes from the app name and adType is 2. Any other interaction
     * type uses the product name and adType 1. A null or empty list yields an empty result.
     */
    private ArrayList<NativeAdDataImpl> buildKsItems(List<KsNativeAd> nativeAdDatas, AdConfig2.AdSpaceConfig config) {
        ArrayList<NativeAdDataImpl> models = new ArrayList<>();
        if (nativeAdDatas == null || nativeAdDatas.size() <= 0)
            return models;
        for (int i = 0; i < nativeAdDatas.size(); i++) {
            KsNativeAd ks = nativeAdDatas.get(i);
            NativeAdDataImpl model = new NativeAdDataImpl();
            model.setDesc(ks.getAdDescription());
            model.setIconUrl(ks.getAppIconUrl());
            // Only the first image is used. An ad without images leaves imgUrl unset.
            if (ks.getImageList() != null && ks.getImageList().size() > 0) {
                model.setImgUrl(ks.getImageList().get(0).getImageUrl());
            }
            model.setPlatform("kuaishou");
            if (ks.getInteractionType() == 1) {
                model.setAppAd(true);
                model.setTitle(ks.getAppName());
            } else {
                model.setAppAd(false);
                model.setTitle(ks.getProductName());
            }
            model.setAdData(ks);
            model.setStyleType(i + 1);
            model.setBindDone(false);
            model.setAdInfo(config);
            if (ks.getInteractionType() == 1) {
                model.setAdType(2);
            } else {
                model.setAdType(1);
            }

            model.setLogoUrl("http://resource.sdk-assets.example/img/ssp/ad/ksgglm.png");
            models.add(model);
        }
        return models;
    }
}
