package com.my.adpoymer.interfaces;

/**
 * Events of the interstitial that won a bid round; onAdPresent carries its price.
 */
public interface AdEventListener {

    void onAdReceived();

    void onAdPresent(int price);

    void onAdDisplay();

    void onAdClick();

    void onAdDismiss();

    void onAdFailed(String s);

}
