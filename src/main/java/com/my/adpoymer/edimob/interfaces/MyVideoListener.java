package com.my.adpoymer.edimob.interfaces;

/**
 * Reward video callbacks of the edimob platform.
 */
public interface MyVideoListener {

    void onRewardVideoCached();

    void onAdShow();

    void onAdVideoBarClick();

    void onAdClick();

    void onVideoComplete();

    void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

    void onAdClose();

    void onAdFailed(String s);

}
