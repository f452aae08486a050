package com.my.adpoymer.interfaces;

/**
 * Events of the splash ad that won a bid round; onAdPresent carries its price.
 */
public interface SpreadKeepListener {

    void onAdReceived();

    void onAdPresent(int price);

    void onAdDisplay(String s);

    void onAdClick();

    void onAdClose();

    void onAdFailed(String s);

}
