package com.my.adpoymer.edimob.interfaces;

/**
 * Splash ad callbacks of the edimob platform; the String argument is the platform or the failure reason.
 */
public interface MySplashListener {

    void onAdReceived(String s);

    void onAdDisplay(String s);

    void onAdClick();

    void onAdClose(String s);

    void onAdFailed(String s);

    void onADTick(long millisUntilFinished);

}
