package com.my.adpoymer.interfaces;

/**
 * Reward video callbacks handed to VideoManager.
 */
public interface VideoListener {

    void onAdReceive();

    void onRewardVideoCached();

    void onAdShow();

    void onAdVideoBarClick();

    void onAdClick();

    void onVideoComplete();

    void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

    void onAdClose();

    void onAdFailed(String s);

}
