package com.my.adpoymer.interfaces;

/**
 * Events of the interstitial that won a bid round.
 */
public interface AdEventListener2 {

    void onAdReceived();

    void onAdDisplay();

    void onAdClick();

    void onAdDismiss();

}
