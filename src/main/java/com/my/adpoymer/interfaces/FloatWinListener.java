package com.my.adpoymer.interfaces;

/**
 * Float window ad callbacks handed to FloatManager.
 */
public interface FloatWinListener {

    void onAdReceived();

    void onAdDisplay();

    void onAdClick();

    void onADClosed();

    void onAdFailed(String s);

}
