package com.my.adpoymer.interfaces;

/**
 * Splash ad callbacks handed to SpreadAd; the String argument is the platform or the failure reason.
 */
public interface SpreadListener {

    void onAdReceived(String s);

    void onAdDisplay(String s);

    void onAdClick();

    void onAdClose(String s);

    void onAdFailed(String s);

    void onADTick(long millisUntilFinished);

    void onRenderSuccess();

    void isSupportSplashClickEye(boolean isSupport);

    void onSplashClickEyeAnimationFinish();

}
