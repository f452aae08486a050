/*
 * Loads one bid candidate's reward video from one of several ad SDKs, chosen by the candidate's
 * platform id, and reports the outcome back to the caller. The constructor picks one branch
 * ("gdt", "kuaishou", "toutiao", "my" or "qumeng"), initializes that SDK, and issues the load.
 * When the load succeeds, the branch marks the BidItem as selected, stores the SDK ad object in
 * its extra, replaces its price with the reported ECPM when there is one, and calls
 * AdLoadCallback.onLoadResult with code "0". When it fails, it reports the SDK's error code
 * instead. The AdSpaceConfig passed in is shared and is rewritten before every report.
 */
package com.my.adpoymer.ad.loader2;

import android.app.Application;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.hailiang.advlib.api.AiClkAdManager;
import com.hailiang.advlib.core.AdRequestParam;
import com.hailiang.advlib.core.IMultiAdObject;
import com.hailiang.advlib.core.IMultiAdRequest;
import com.hailiang.advlib.core.QMConfig;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;
import com.my.adpoymer.config.AdConfigManager;
import com.my.adpoymer.config.TtConfigManager;
import com.my.adpoymer.edimob.interfaces.MyVideoListener;
import com.my.adpoymer.edimob.manager.MobAdEntrance;
import com.my.adpoymer.edimob.manager.MyVideoManger;
import com.my.adpoymer.interfaces.AdLoadCallback;
import com.my.adpoymer.interfaces.RewardVideoListener;
import com.my.adpoymer.model.AdConfig2.AdSpaceConfig;
import com.my.adpoymer.model.BidInfo.BidItem;
import com.my.adpoymer.model.ScoredItemList;
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.view.AdEventReporter;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loading starts in the constructor; there is no separate load call. The fields exist so that the
 * anonymous SDK callbacks can reach the ad objects created here.
 */
public class RewardVideoLoader {
   private Context context;
    /**
     * Read back inside onADLoad. This works because the field is assigned before loadAD() is
     * called.
     */
    private RewardVideoAD gdtAd;
    private KsRewardVideoAd ksAd;
    private TTAdNative toutiaoNative;
    private MyVideoManger myAd;

    /**
     * When no branch matches the platform id, or any step throws, the exception is only printed
     * and the callback never fires. The caller then has to rely on its own timeout to finish the
     * selection.
     */
    public RewardVideoLoader(final Context context, final BidItem bidItem, final RewardVideoListener listener, final AdSpaceConfig adSpaceConfig, final AdLoadCallback callback){
        try {
            this.context = context;
            if("gdt".equals(bidItem.getPlatformId())) {
                // Start is requested with empty listeners, and the load below is issued at once
                // without waiting for start to succeed or fail.
                GDTAdSdk.initWithoutStart(context, bidItem.getAdId());
                GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                    @Override
                    public void onStartFailed(Exception e) {

                    }

                    @Override
                    public void onStartSuccess() {

                    }
                });
                // Built with the tag id as the placement; the listener below drives both the bid
                // result and the playback events of the "gdt" branch.
                gdtAd = new RewardVideoAD(this.context, bidItem.getTagId(), new RewardVideoADListener() {
                    @Override
                    public void onADLoad() {
                        bidItem.setSelected(true);
                        bidItem.setExtra(gdtAd);
                        // An ECPM of -1 keeps the candidate's preset price. For example, an ECPM
                        // of 1200 sets both the bid price and sortIndex to 1200, which the manager
                        // then compares against the other candidates.
                        if(gdtAd.getECPM()!=-1){
                            bidItem.setPrice(gdtAd.getECPM());
                            adSpaceConfig.setSortIndex(gdtAd.getECPM());
                        }
                        // The app listener hears about the load before the manager's callback
                        // runs, so onAdReceived fires once for each loaded candidate, not only for
                        // the winner.
                        listener.onAdReceived();
                        // adSpaceConfig is the same object for every candidate of the space, so
                        // its identity fields are reset from this bid item right before each
                        // report. Without this, a report could carry another platform's ids.
                        adSpaceConfig.setAppId(bidItem.getAdId());
                        adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                        adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(),1));
                        adSpaceConfig.setUniqueId(bidItem.getLabel());
                        callback.onLoadResult(adSpaceConfig,bidItem.getPrice(),1,"0");
                    }

                    @Override
                    public void onVideoCached() {
                        listener.onRewardVideoCached();
                    }

                    @Override
                    public void onADShow() {
                        listener.onAdShow();
                        adSpaceConfig.setAppId(bidItem.getAdId());
                        adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                        // At show time sortIndex is taken from the bid price, which may be the
                        // ECPM set in onADLoad.
                        adSpaceConfig.setSortIndex(bidItem.getPrice());
                        adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(),1));
                        adSpaceConfig.setUniqueId(bidItem.getLabel());
                        // In this file event code 2 is sent on show and 3 on click.
                        AdEventReporter.reportAdEventNoView(context,adSpaceConfig,2,"0");
                    }

                    @Override
                    public void onADExpose() {

                    }

                    @Override
                    public void onReward(Map<String, Object> map) {
                        // GDT's reward map is not read. The amount and name come from the space
                        // config's rewardAmount and rewardName.
                        listener.onRewardVerify(true,adSpaceConfig.getRewardAmount(),adSpaceConfig.getRewardName());
                    }

                    @Override
                    public void onADClick() {
                        listener.onAdClick();
                    }

                    @Override
                    public void onVideoComplete() {
                        listener.onVideoComplete();
                    }

                    @Override
                    public void onADClose() {
                        listener.onAdClose();
                    }

                    @Override
                    public void onError(AdError adError) {
                        // Clearing selected keeps this candidate out of the manager's price
                        // comparison; the load type 1 is reported with the SDK error code as a
                        // string.
                        bidItem.setSelected(false);
                        adSpaceConfig.setAppId(bidItem.getAdId());
                        adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                        adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(),1));
                        adSpaceConfig.setUniqueId(bidItem.getLabel());
                        callback.onLoadResult(adSpaceConfig,bidItem.getPrice(),1,""+adError.getErrorCode());
                    }
                });
                gdtAd.loadAD();
            }else if("kuaishou".equals(bidItem.getPlatformId())){
                // The SDK is initialized on every load with the bid's ad id as the app id.
                KsAdSDK.init(context, new SdkConfig.Builder()
                        .appId(bidItem.getAdId())
                        .appName("my_sdk")
                        .showNotification(true)
                        .customController(AdConfigManager.getInstance().getCustomController(context))
                        .debug(false)
                        .build());
                // The tag id must be numeric. Otherwise parseLong throws, the outer catch swallows
                // the error, and no result is reported for this candidate.
                KsScene scene = new KsScene.Builder(Long.parseLong(bidItem.getTagId()))
                        .screenOrientation(adSpaceConfig.getLayoutType())
                        .build();
                KsAdSDK.getLoadManager().loadRewardVideoAd(scene,new KsLoadManager.RewardVideoAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        bidItem.setSelected(false);
                        adSpaceConfig.setAppId(bidItem.getAdId());
                        adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                        adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(),1));
                        adSpaceConfig.setUniqueId(bidItem.getLabel());
                        callback.onLoadResult(adSpaceConfig,bidItem.getPrice(),1,""+i);
                    }

                    @Override
                    public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                        // Only the first ad of the returned list is used.
                        if(list!=null&&list.size()>0){
                            bidItem.setSelected(true);
                            ksAd = list.get(0);
                            // An ECPM of 0 keeps the preset price and leaves ready unchanged. A
                            // non-zero ECPM, such as 900, sets price 900, sortIndex 900 and ready
                            // true.
                            if(ksAd!=null&&ksAd.getECPM()!=0){
                                bidItem.setPrice(ksAd.getECPM());
                                adSpaceConfig.setSortIndex(ksAd.getECPM());
                                bidItem.setReady(true);
                            }

                            bidItem.setExtra(ksAd);
                            listener.onAdReceived();
                            adSpaceConfig.setAppId(bidItem.getAdId());
                            adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                            adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(),1));
                            adSpaceConfig.setUniqueId(bidItem.getLabel());
                            callback.onLoadResult(adSpaceConfig,bidItem.getPrice(),1,"0");
                        }else{
                            // An empty or null list is reported with code "20001", and selected is
                            // not changed here.
                            adSpaceConfig.setAppId(bidItem.getAdId());
                            adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                            adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(),1));
                            adSpaceConfig.setUniqueId(bidItem.getLabel());
                            callback.onLoadResult(adSpaceConfig,bidItem.getPrice(),1,"20001");
                        }
                    }

                    @Override
                    public void onRewardVideoResult(List<KsRewardVideoAd> list) {

                    }
                });
            }else if("toutiao".equals(bidItem.getPlatformId())){
                adSpaceConfig.setAppId(bidItem.getAdId());
                // The toutiao ad manager comes from TtConfigManager after it has been initialized
                // with the bid's ad id.
                TtConfigManager.init(context, bidItem.getAdId());
                toutiaoNative = TtConfigManager.getAdManager().createAdNative(context);
                // This empty list and the space config go to the mediation slot as extra objects
                // under "prices" and "config". The list is read back by getMaxPrice when the video
                // is cached.
                final ScoredItemList adsPrices = new ScoredItemList();
                adsPrices.setItems(new ArrayList());
                MediationAdSlot build = new MediationAdSlot.Builder().setBidNotify(true)
                        .setExtraObject("config", adSpaceConfig)
                        .setExtraObject("prices", adsPrices)
                        .setMuted(true)
                        .build();
                // The load type, size and orientation come from the space config;
                // setBidNotify(true) is set on the mediation slot.
                toutiaoNative.loadRewardVideoAd(new AdSlot.Builder().setCodeId(bidItem.getTagId())
                        .setSupportDeepLink(true)
                        .setAdLoadType(TTAdLoadType.LOAD)
                        .setMediationAdSlot(build)
                        .setExpressViewAcceptedSize(adSpaceConfig.getWidth(), adSpaceConfig.getHeight())
                        .setOrientation(adSpaceConfig.getLayoutType())
                        .build(), new TTAdNative.RewardVideoAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        bidItem.setSelected(false);
                        adSpaceConfig.setAppId(bidItem.getAdId());
                        adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                        adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(),1));
                        adSpaceConfig.setUniqueId(bidItem.getLabel());
                        callback.onLoadResult(adSpaceConfig,bidItem.getPrice(),1,""+i);
                    }

                    @Override
                    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                        // The price is read only at this point, so whatever has reached adsPrices
                        // by the time the video is cached decides this candidate's bid.
                        bidItem.setPrice(AdUtils.getMaxPrice(adsPrices));
                        bidItem.setSelected(true);
                        bidItem.setExtra(ttRewardVideoAd);
                        listener.onAdReceived();
                        adSpaceConfig.setAppId(bidItem.getAdId());
                        adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                        adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(),1));
                        adSpaceConfig.setUniqueId(bidItem.getLabel());
                        callback.onLoadResult(adSpaceConfig,bidItem.getPrice(),1,"0");
                    }

                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {

                    }

                    @Override
                    public void onRewardVideoCached() {

                    }
                });
            }else if("my".equals(bidItem.getPlatformId())){
                // The cast requires the application context to be an Application subclass;
                // anything else throws and ends in the outer catch.
                MobAdEntrance.getInstance().init((Application) context.getApplicationContext());
                // Reward name, reward amount, unique id and orientation come from the space
                // config. The listener is wired here, so for this platform all playback events are
                // forwarded from this point rather than by the manager.
                myAd = new MyVideoManger(context, bidItem.getAppKey(), bidItem.getAdId(), bidItem.getTagId(), bidItem.getLabel(), adSpaceConfig.getRewardName(),adSpaceConfig.getUniqueId(),adSpaceConfig.getLayoutType(),adSpaceConfig.getRewardAmount(),new MyVideoListener() {
                    @Override
                    public void onAdShow() {
                        listener.onAdShow();
                        adSpaceConfig.setAppId(bidItem.getAdId());
                        adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                        // The bid price, possibly raised by getEcpm when the video was cached,
                        // goes into sortIndex before the impression is reported.
                        adSpaceConfig.setSortIndex(bidItem.getPrice());
                        adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(),1));
                        adSpaceConfig.setUniqueId(bidItem.getLabel());
                        AdEventReporter.reportAdEventNoView(context,adSpaceConfig,2,"0");
                    }

                    @Override
                    public void onAdClose() {
                        listener.onAdClose();
                    }

                    @Override
                    public void onAdFailed(String errorMsg) {
                        bidItem.setSelected(false);
                        adSpaceConfig.setAppId(bidItem.getAdId());
                        adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                        adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(),1));
                        adSpaceConfig.setUniqueId(bidItem.getLabel());
                        // The failure message itself is passed as the result code.
                        callback.onLoadResult(adSpaceConfig,bidItem.getPrice(),1,errorMsg);
                    }

                    @Override
                    public void onRewardVideoCached() {
                        bidItem.setSelected(true);
                        bidItem.setExtra(myAd);
                        // Only a positive ECPM replaces the price. With 0 or less the preset bid
                        // price stands.
                        if(myAd.getEcpm()>0){
                            bidItem.setPrice(myAd.getEcpm());
                            adSpaceConfig.setSortIndex(myAd.getEcpm());
                        }
                        // Both app callbacks fire together here, since for this platform cached is
                        // the success signal.
                        listener.onAdReceived();
                        listener.onRewardVideoCached();
                        adSpaceConfig.setAppId(bidItem.getAdId());
                        adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                        adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(),1));
                        adSpaceConfig.setUniqueId(bidItem.getLabel());
                        callback.onLoadResult(adSpaceConfig,bidItem.getPrice(),1,"0");
                    }

                    @Override
                    public void onVideoComplete() {
                        listener.onVideoComplete();
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        listener.onRewardVerify(rewardVerify,rewardAmount,rewardName);
                    }

                    // A click is reported with event code 3; the video-bar click below is handled
                    // the same way.
                    @Override
                    public void onAdClick() {
                        listener.onAdClick();
                        adSpaceConfig.setAppId(bidItem.getAdId());
                        adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                        adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(),1));
                        adSpaceConfig.setUniqueId(bidItem.getLabel());
                        AdEventReporter.reportAdEventNoView(context,adSpaceConfig,3,"0");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        listener.onAdClick();
                        adSpaceConfig.setAppId(bidItem.getAdId());
                        adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                        adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(),1));
                        adSpaceConfig.setUniqueId(bidItem.getLabel());
                        AdEventReporter.reportAdEventNoView(context,adSpaceConfig,3,"0");
                    }
                });
                // The load must come after the constructor call above, because onRewardVideoCached
                // reads myAd.
                myAd.loadAd();
            }else if("qumeng".equals(bidItem.getPlatformId())){
                // The config is built from the context alone and passed to the manager's init
                // before a request is created.
                com.hailiang.advlib.core.QMConfig qmConfig = new com.hailiang.advlib.core.QMConfig.Builder().build(context);
                AiClkAdManager.getInstance().init(qmConfig);
                IMultiAdRequest multiAdRequest = AiClkAdManager.getInstance().createAdRequest();
                // The slot is the bid's tag id and the ad type is 4; both results arrive through
                // the load listener given here.
                AdRequestParam adRequestParam = new AdRequestParam.Builder()
                        .adslotID(bidItem.getTagId())
                        .adType(4)
                        .adLoadListener(new com.hailiang.advlib.core.AdRequestParam.ADLoadListener() {
                            @Override
                            public void onADLoaded(IMultiAdObject adObject) {
                                // A null ad object counts as a failure with code "20001" and
                                // clears selected.
                                if (adObject != null ) {
                                    bidItem.setSelected(true);
                                    adSpaceConfig.setAppId(bidItem.getAdId());
                                    adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                                    adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(),1));
                                    adSpaceConfig.setUniqueId(bidItem.getLabel());
                                    // Same rule as in the other branches: only a positive ECPM
                                    // replaces the price, and it also sets ready.
                                    if(adObject.getECPM()>0){
                                        bidItem.setPrice(adObject.getECPM());
                                        adSpaceConfig.setSortIndex(adObject.getECPM());
                                        bidItem.setReady(true);
                                    }
                                    bidItem.setExtra(adObject);
                                    listener.onAdReceived();
                                    callback.onLoadResult(adSpaceConfig,bidItem.getPrice(),1,"0");
                                }else{
                                    bidItem.setSelected(false);
                                    adSpaceConfig.setAppId(bidItem.getAdId());
                                    adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                                    adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(),1));
                                    adSpaceConfig.setUniqueId(bidItem.getLabel());
                                    callback.onLoadResult(adSpaceConfig,bidItem.getPrice(),1,"20001");
                                }
                            }

                            @Override
                            public void onAdFailed(String message) {
                                bidItem.setSelected(false);
                                adSpaceConfig.setAppId(bidItem.getAdId());
                                adSpaceConfig.setAdSpaceId(bidItem.getTagId());
                                adSpaceConfig.setPlatformId(AdUtils.toPlatformId(bidItem.getPlatformId(),1));
                                adSpaceConfig.setUniqueId(bidItem.getLabel());
                                callback.onLoadResult(adSpaceConfig,bidItem.getPrice(),1,""+message);
                            }

                        }).build();
                // When no request object is returned, nothing is invoked and no result is
                // reported, which leaves this candidate to the timeout.
                if (multiAdRequest != null) {
                    multiAdRequest.invokeADV(adRequestParam);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
