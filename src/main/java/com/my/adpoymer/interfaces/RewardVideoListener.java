package com.my.adpoymer.interfaces;

/**
 * Events of the reward video that won a bid round; onAdPresent carries its price.
 */
public interface RewardVideoListener {

    void onAdReceived();

    void onRewardVideoCached();

    void onAdPresent(int price);

    void onAdShow();

    void onAdClick();

    void onVideoComplete();

    void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

    void onAdClose();

    void onAdFailed(String s);

}
