package com.my.adpoymer.edimob.interfaces;

/**
 * Banner ad callbacks of the edimob platform; the String argument is the platform or the failure reason.
 */
public interface MyBannerListener {

    void onAdReady(String s);

    void onAdDisplay(String s);

    void onAdClick(String s);

    void onAdClose(String s);

    void onAdFailed(String s);

}
