/*
 * Bridges rewarded videos from MyVideoManger into the mediation SDK's custom reward-video loader.
 * load clears the ready flag, reads appid from the adapter JSON and takes the config and the
 * shared price list from the slot's extra map; it fails with 9001 if either is missing. It then
 * builds the manager on a thread pool with the reward name, tag name, layout type and reward
 * amount from the config, and starts loading. onRewardVideoCached is the only success path: it
 * marks the ad ready, appends the clamped eCPM to the price list, reports the load price and then
 * the cache event. Playback events and the reward result are forwarded to the SDK, and
 * receiveBidResult returns the auction result to the manager.
 */
package com.my.adpoymer.adapter.csj.adx;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;
import com.my.adpoymer.adapter.csj.CustomEntry;
import com.my.adpoymer.adapter.csj.ThreadUtils;
import com.my.adpoymer.json.JsonUtils;
import com.my.adpoymer.edimob.interfaces.MyVideoListener;
import com.my.adpoymer.edimob.manager.MyVideoManger;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.ScoredItem;
import com.my.adpoymer.model.ScoredItemList;

import java.util.Map;

public class AdxCustomRewardLoader extends MediationCustomRewardVideoLoader {
    private static final String TAG = "My" + "SDK_" + AdxCustomRewardLoader.class.getSimpleName();
    private String serverInfo;
    private String adxappid;
    /**
     * isReadyCondition reads this flag. It is set only in onRewardVideoCached and cleared by load
     * and by onAdFailed.
     */
    private boolean isloaded=false;
    private CustomEntry customEntry;
    private AdConfig2.AdSpaceConfig mConfig;
    private ScoredItemList ttPriceEntry;
    private MyVideoManger myVideoManger;

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        if (isloaded) {
            return MediationConstant.AdIsReadyStatus.AD_IS_READY;
        } else {
            return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        }
    }

    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig) {
        try {
            serverInfo = serviceConfig.getCustomAdapterJson();
            // An empty JSON string skips parsing and leaves adxappid null.
            if (!"".equals(serverInfo)) {
                customEntry = JsonUtils.fromJson(serverInfo, CustomEntry.class);
                adxappid = customEntry.getAppid();
            }
            // Cleared on every load, so a new request reports not ready until its video is cached.
            isloaded=false;
            if (adSlot.getMediationAdSlot().getExtraObject() != null) {
                mConfig = (AdConfig2.AdSpaceConfig) adSlot.getMediationAdSlot().getExtraObject().get("config");
                ttPriceEntry = (ScoredItemList) adSlot.getMediationAdSlot().getExtraObject().get("prices");
            }
            if (mConfig == null || ttPriceEntry == null) {
                this.callLoadFail(9001, "请求参数缺失");
                return;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            this.callLoadFail(9001, "请求参数缺失");
            return;
        }
        // load returns at once; the result arrives later through the listener.
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                // Reward and layout settings come from the ad-space config and are passed through
                // unchanged.
                myVideoManger = new MyVideoManger(context, "87260394", adxappid, serviceConfig.getADNNetworkSlotId(),
                        mConfig.getUniqueId(), mConfig.getRewardName(), mConfig.getTagName(), mConfig.getLayoutType(), mConfig.getRewardAmount(),
                        new MyVideoListener() {
                            @Override
                            public void onAdClick() {
                                callRewardVideoAdClick();
                            }

                            @Override
                            public void onAdClose() {
                                callRewardVideoAdClosed();
                            }

                            @Override
                            public void onAdFailed(String message) {
                                // Clearing the flag here makes isReadyCondition report not ready
                                // after any failure, even one after an earlier cache.
                                isloaded=false;
                                callLoadFail(30005, message);
                            }

                            @Override
                            public void onAdShow() {
                                callRewardVideoAdShow();
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                // A click on the video bar is reported to the SDK as an ordinary
                                // ad click.
                                callRewardVideoAdClick();
                            }

                            @Override
                            public void onRewardVerify(final boolean rewardVerify, final int rewardAmount, final String rewardName) {
                                // Wraps the manager's reward result in the SDK's reward item. The
                                // int amount is returned as a float (5 becomes 5.0), and the
                                // custom data is null.
                                MediationRewardItem mediationRewardItem = new MediationRewardItem() {
                                    @Override
                                    public boolean rewardVerify() {
                                        return rewardVerify;
                                    }

                                    @Override
                                    public float getAmount() {
                                        return rewardAmount;
                                    }

                                    @Override
                                    public String getRewardName() {
                                        return rewardName;
                                    }

                                    @Override
                                    public Map<String, Object> getCustomData() {
                                        return null;
                                    }
                                };
                                callRewardVideoRewardVerify(mediationRewardItem);
                            }

                            @Override
                            public void onRewardVideoCached() {
                                isloaded=true;
                                // Negative eCPM is clamped to 0 before it goes into the price list
                                // and callLoadSuccess.
                                double bid = myVideoManger.getEcpm();
                                if (bid < 0) {
                                    bid = 0;
                                }
                                ttPriceEntry.getItems().add(new ScoredItem(bid, "my"));
                                callLoadSuccess(bid);
                                // Sent after callLoadSuccess, so the SDK learns the price before
                                // it hears the video is cached.
                                callAdVideoCache();
                            }

                            @Override
                            public void onVideoComplete() {
                                callRewardVideoComplete();
                            }
                        });
                myVideoManger.loadAd();
            }
        });
    }

    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
        super.receiveBidResult(win, winnerPrice, loseReason, extra);
        // winnerPrice is cast to int, so 8.7 becomes 8; no notice is sent if the manager was never
        // built.
        if (myVideoManger != null && win) {
            myVideoManger.setWinNotice((int) winnerPrice);
        } else if (myVideoManger != null) {
            myVideoManger.setlossNotice((int) winnerPrice, loseReason);
        }
    }

    @Override
    public void showAd(Activity activity) {
        // Does nothing if load failed before the manager was built; readiness is not checked here.
        ThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                if (myVideoManger != null) {
                    myVideoManger.showAd();
                }
            }
        });

    }
}
