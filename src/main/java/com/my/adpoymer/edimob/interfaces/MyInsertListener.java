package com.my.adpoymer.edimob.interfaces;

/**
 * Interstitial ad callbacks of the edimob platform; the String argument is the platform or the failure reason.
 */
public interface MyInsertListener {

    void onAdReceived(String s);

    void onRenderSuccess();

    void onAdDisplay(String s);

    void onAdClick(String s);

    void onAdDismiss(String s);

    void onAdFailed(String s);

}
