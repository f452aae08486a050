/*
 * Adapts one ad network's rewarded video to the mediation SDK's custom reward loader. load takes
 * the space config and shared price list from the slot's extra object and sends an adType 4
 * request on the UI thread. The returned ad is stored in rewardObject, its clamped eCPM is
 * appended to the price list and success is reported. receiveBidResult passes wins to the stored
 * ad, and showAd plays it, forwarding each playback event to the matching SDK callback and
 * building the reward item from the space config.
 */
package com.my.adpoymer.adapter.csj.qumeng;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;
import com.hailiang.advlib.api.AiClkAdManager;
import com.hailiang.advlib.core.AdRequestParam;
import com.hailiang.advlib.core.IMultiAdObject;
import com.hailiang.advlib.core.IMultiAdRequest;
import com.my.adpoymer.adapter.csj.ThreadUtils;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.ScoredItem;
import com.my.adpoymer.model.ScoredItemList;

import java.util.Map;

/**
激励视频自定义Loader
 */

public class QMCustomRewardLoader extends MediationCustomRewardVideoLoader {
    private static final String TAG = "MySDK_" + QMCustomRewardLoader.class.getSimpleName();

    private AdConfig2.AdSpaceConfig mConfig;
    /**
     * Supplied by the caller under "prices"; each successful load adds one entry tagged "qumeng",
     * so the caller sees this network's price.
     */
    private ScoredItemList ttPriceEntry;

    /**
     * Null until a load succeeds; isReadyCondition, receiveBidResult and showAd all read it.
     */
    private IMultiAdObject rewardObject=null;


    public boolean isClientBidding() {
        // True only when the base class reports bidding type 1.
        return getBiddingType() == 1;
    }

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        MediationConstant.AdIsReadyStatus rst = MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        if (rewardObject != null) {
            rst = MediationConstant.AdIsReadyStatus.AD_IS_READY;
        }
        return rst;
    }


    @Override
    public void load(Context context, AdSlot adSlot, final MediationCustomServiceConfig mediationCustomServiceConfig) {

        if (adSlot.getMediationAdSlot().getExtraObject() != null) {
            // A value of another type in the extra map throws ClassCastException from load; only
            // missing values take the 9001 path below.
            mConfig = (AdConfig2.AdSpaceConfig) adSlot.getMediationAdSlot().getExtraObject().get("config");
            ttPriceEntry = (ScoredItemList) adSlot.getMediationAdSlot().getExtraObject().get("prices");
        }
        if (mConfig == null || ttPriceEntry == null) {
            callLoadFail(9001,"请求参数缺失");
            return;
        }
        ThreadUtils.runOnUIThread(new Runnable() { //在UI线程中发起请求

            @Override
            public void run() {
                AdRequestParam adRequestParam = new AdRequestParam.Builder().adslotID(mediationCustomServiceConfig.getADNNetworkSlotId()).adType(4).
                        adLoadListener(new AdRequestParam.ADLoadListener() {
                            @Override
                            public void onADLoaded(IMultiAdObject iMultiAdObject) {
                                if (iMultiAdObject != null) {
                                    rewardObject=iMultiAdObject;
                                    // A negative eCPM is clamped to 0, so -2.0 is reported as 0.0
                                    // while 18.0 passes unchanged.
                                    double prince=iMultiAdObject.getECPM();
                                    if (prince<0){
                                        prince=0;
                                    }
                                    ttPriceEntry.getItems().add(new ScoredItem(prince,"qumeng"));
                                    callLoadSuccess(prince);
                                } else {
                                    // A null ad object is reported as a failure with code 30003
                                    // and message "20001".
                                    callLoadFail(30003,"20001");
                                }
                            }


                            @Override
                            public void onAdFailed(String s) {
                                callLoadFail(30003,s);
                            }
                        }).build();

                IMultiAdRequest iMultiAdRequest = AiClkAdManager.getInstance().createAdRequest();
                // A null request object means nothing is sent and no load callback reaches the
                // SDK.
                if (iMultiAdRequest != null) {
                    iMultiAdRequest.invokeADV(adRequestParam);
                }
            }
        });
    }

    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
        super.receiveBidResult(win, winnerPrice, loseReason, extra);
        // After the base handling, only wins are sent to the network, with the price truncated to
        // int, so 7.8 becomes 7.
        if (win && rewardObject != null) {
            rewardObject.winNotice((int) winnerPrice);
        }
    }

    /**
     * Runs on the caller's thread with no thread switch, and needs a prior successful load because
     * rewardObject is used without a null check.
     */
    @Override
    public void showAd(Activity activity) {
        //展示广告
        rewardObject.showRewardVideo(activity, new AdRequestParam.ADRewardVideoListener() {
            @Override
            public void onReward(Bundle bundle) {
                //这里调用奖励回调

                callRewardVideoRewardVerify(new MediationRewardItem() {
                    // The reward is always reported as verified; amount and name come from the
                    // space config saved in load.
                    @Override
                    public boolean rewardVerify() {
                        return true;
                    }

                    @Override
                    public float getAmount() {
                        return mConfig.getRewardAmount();
                    }

                    @Override
                    public String getRewardName() {
                        return mConfig.getRewardName();
                    }

                    @Override
                    public Map<String, Object> getCustomData() {
                        // No custom data is attached to the reward.
                        return null;
                    }
                });
            }

            @Override
            public void onSkippedVideo(Bundle bundle) {//跳过激励视频

                callRewardVideoSkippedVideo();
            }

            @Override
            public void onAdShow(Bundle bundle) {//激励视频广告开始展示

                callRewardVideoAdShow();
            }

            @Override
            public void onVideoComplete(Bundle bundle) {//激励视频播放完成

                callRewardVideoComplete();
            }

            @Override
            public void onVideoError(Bundle bundle) {//激励视频播放出错

                callRewardVideoError();
            }

            @Override
            public void onAdClick(Bundle bundle) {
                // Each playback event maps one to one onto a reward-video callback of the base
                // class.
                callRewardVideoAdClick();


            }

            @Override
            public void onAdClose(Bundle bundle) {//激励视频广告展示关闭
                // Closing only forwards the event; no state is reset, so rewardObject still holds
                // the ad that was shown.
                callRewardVideoAdClosed();
            }
        });

    }
}
