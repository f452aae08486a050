package com.my.adpoymer.interfaces;

/**
 * Interstitial ad callbacks handed to InsertManager; the String argument is the platform or the failure reason.
 */
public interface InsertListener {

    void onAdReceived(String s);

    void onRenderSuccess();

    void onAdDisplay(String s);

    void onAdClick(String s);

    void onAdDismiss(String s);

    void onAdFailed(String s);

}
