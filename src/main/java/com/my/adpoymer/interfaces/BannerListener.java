package com.my.adpoymer.interfaces;

/**
 * Banner ad callbacks handed to BannerManager; the String argument is the platform or the failure reason.
 */
public interface BannerListener {

    void onAdReady(String s);

    void onAdDisplay(String s);

    void onAdClick(String s);

    void onAdClose(String s);

    void onAdFailed(String s);

}
