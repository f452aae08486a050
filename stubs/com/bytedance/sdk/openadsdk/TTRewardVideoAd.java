// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): a plain replacement so the project's code runs; not the vendor's code.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * A loaded reward video ad (see StandInVideoAd for how a show runs). A video played to its end
 * earns the reward: verify and arrived follow the completion.
 */
public class TTRewardVideoAd extends StandInVideoAd {
    public interface RewardAdInteractionListener extends StandInVideoAd.Listener {
        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);
    }

    TTRewardVideoAd(AdSlot slot) {
        super(slot);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        show(activity);
    }

    @Override
    void onComplete() {
        super.onComplete();
        RewardAdInteractionListener reward = (RewardAdInteractionListener) listener;
        reward.onRewardVerify(true, 1, "reward", 0, "");
        reward.onRewardArrived(true, 0, new Bundle());
    }
}
