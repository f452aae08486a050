/*
 * Bridges a KsAdSDK rewarded video into the mediation framework as a custom reward-video loader.
 * load reads the space config and the shared price list from the slot's extra object. It then
 * requests a rewarded video on the UI thread for the network slot ID and keeps the first ad
 * returned. Under client bidding, that ad's eCPM is clamped at zero, appended to the price list
 * and passed with the success callback. The ad's playback events are forwarded to the framework's
 * reward callbacks. isReadyCondition, receiveBidResult and showAd all act on the stored ad, so
 * they depend on an earlier successful load.
 */
package com.my.adpoymer.adapter.csj.ks;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.my.adpoymer.adapter.csj.ThreadUtils;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.ScoredItem;
import com.my.adpoymer.model.ScoredItemList;
import com.my.adpoymer.util.KsReporter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class KsCustomRewardLoader extends MediationCustomRewardVideoLoader {

    private static final String TAG = "MySDK_" + "KsCustomRewardLoader";
    /**
     * Set only in onRewardVideoAdLoad. It stays null until a load returns at least one ad, and
     * showAd and bid reporting both read it.
     */
    private KsRewardVideoAd mKsRewardVideoAd;
    /**
     * Price list shared through the slot's extra object under "prices". Each successful
     * client-bidding load appends one ScoredItem to it, so repeated loads add repeated entries.
     */
    private ScoredItemList ttPriceEntry;
    /**
     * Space config taken from the extra object under "config". It supplies the reward name and
     * amount reported when the reward is verified.
     */
    private AdConfig2.AdSpaceConfig mConfig;

    /**
     * Client bidding means bidding type 1. Any other value makes load report success without a
     * price and leaves the price list untouched.
     */
    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }
    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        // The availability check runs on the thread pool and the caller waits at most 500 ms, so a
        // slow isAdEnable call cannot block it for longer than that.
        Future future = ThreadUtils.runOnThreadPool(new Callable<MediationConstant.AdIsReadyStatus>() {
            @Override
            public MediationConstant.AdIsReadyStatus call() throws Exception{
                if(mKsRewardVideoAd != null && mKsRewardVideoAd.isAdEnable()){
                    return MediationConstant.AdIsReadyStatus.AD_IS_READY;
                }else {
                    return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
                }
            }
        });
        try {
            MediationConstant.AdIsReadyStatus readyStatus = (MediationConstant.AdIsReadyStatus) future.get(500, TimeUnit.MILLISECONDS);
            if(readyStatus != null){
                return readyStatus;
            }else {
                return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
            }
        } catch (Exception e) {
            // A timeout, an interruption or an exception thrown inside the check lands here, and
            // the method reports not ready.
            e.printStackTrace();
        }
        return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }

    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig mediationCustomServiceConfig) {
        // Without an extra object, the fields keep whatever a previous load set. On a first load
        // both are still null, so the check below fails with 9001.
        if (null != adSlot.getMediationAdSlot().getExtraObject()) {
            mConfig = (AdConfig2.AdSpaceConfig) adSlot.getMediationAdSlot().getExtraObject().get("config");
            ttPriceEntry = (ScoredItemList) adSlot.getMediationAdSlot().getExtraObject().get("prices");
        }
        if(mConfig == null || ttPriceEntry == null){
            callLoadFail(9001, "请求参数缺失");
            return;
        }
        // The request is made on the UI thread. If KsAdSDK has no load manager, the runnable
        // returns and no load callback is issued.
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (KsAdSDK.getLoadManager() == null) {
                    return;
                }
                long KSPositionId;
                try {
                    // The network slot ID must parse as a long: "123" becomes 123L, while a
                    // non-numeric ID fails the load with code -1.
                    KSPositionId = Long.parseLong(mediationCustomServiceConfig.getADNNetworkSlotId());
                }catch (Exception e){
                    callLoadFail(-1, "msg");
                    return;
                }
                KsScene scene = new KsScene.Builder(KSPositionId).build();
                KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        callLoadFail(i, s);
                    }

                    @Override
                    public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                        // Only the first ad in the list is used, and a null or empty list fails
                        // the load with 30001.
                        if (null != list && list.size() > 0) {
                            mKsRewardVideoAd = list.get(0);
                            double ecpm;
                            if(isClientBidding()){
                                ecpm = mKsRewardVideoAd.getECPM();
                                // A negative eCPM is clamped to 0 (for example, -1 becomes 0)
                                // before it is recorded in the shared list and passed to
                                // callLoadSuccess.
                                if(ecpm < 0){
                                    ecpm = 0;
                                }
                                ttPriceEntry.getItems().add(new ScoredItem(ecpm, "kuaishou"));
                                callLoadSuccess(ecpm);
                            }else {
                                callLoadSuccess();
                            }
                            // The listener is attached after success has been reported. It maps
                            // play start, end, error, skip, close and click to the framework's
                            // reward-video callbacks, and the step-reward callbacks do nothing.
                            mKsRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                                @Override
                                public void onVideoPlayStart() {
                                    //视频播放开始
                                    callRewardVideoAdShow();
                                }

                                @Override
                                public void onVideoPlayEnd() {
                                    //视频播放结束,激励已达成
                                    callRewardVideoComplete();
                                }

                                @Override
                                public void onVideoPlayError(int code, int extra) {
                                    //视频播放出错
                                    callRewardVideoError();
                                }

                                @Override
                                public void onVideoSkipToEnd(long playTime) {
                                    //视频播放中途退出
                                    callRewardVideoSkippedVideo();
                                }

                                // The reward item reads its name and amount from mConfig whenever
                                // the framework queries it, reports no custom data and always
                                // reports the reward as verified.
                                @Override
                                public void onRewardVerify() {
                                    //视频播放达到激励条件
                                    callRewardVideoRewardVerify(new MediationRewardItem() {
                                        @Override
                                        public String getRewardName() {
                                            return mConfig.getRewardName();
                                        }

                                        @Override
                                        public float getAmount() {
                                            return mConfig.getRewardAmount();
                                        }

                                        @Override
                                        public Map<String, Object> getCustomData() {
                                            return null;
                                        }

                                        @Override
                                        public boolean rewardVerify() {
                                            return true;
                                        }
                                    });
                                }
                                @Override
                                public void onRewardStepVerify(int went, int total) {
                                    //阶梯奖励-达成一步阶梯奖励

                                }
                                @Override
                                public void onExtraRewardVerify(int count) {
                                    //阶梯奖励-达成全部阶梯奖励

                                }

                                @Override
                                public void onPageDismiss() {
                                    //关闭广告
                                    callRewardVideoAdClosed();
                                }

                                @Override
                                public void onAdClicked() {
                                    //广告被点击
                                    callRewardVideoAdClick();
                                }


                            });
                        }else {
                            callLoadFail(30001, "数据为空");
                        }
                    }

                    @Override
                    public void onRewardVideoResult(List<KsRewardVideoAd> adResultData) {

                    }
                });


            }
        });
    }
    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int lossReason, Map<String, Object> extra) {
        // The base class receives the outcome first. KsReporter then gets type 0 for a win or -1
        // for a loss, plus the winner price cast to int, which truncates 12.9 to 12.
        super.receiveBidResult(win, winnerPrice, lossReason, extra);
        KsReporter.setType(win ? 0 : -1);
        KsReporter.notifyBidding(mKsRewardVideoAd, (int) winnerPrice);
    }



    @Override
    public void showAd(Activity activity) {
        // Relies on a successful load having set mKsRewardVideoAd; before that the field is null
        // and this call throws a NullPointerException.
        mKsRewardVideoAd.showRewardVideoAd(activity, null);

    }

    /**
     * The pause, resume and destroy hooks do nothing in this loader.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }
}
