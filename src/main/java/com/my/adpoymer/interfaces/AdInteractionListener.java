package com.my.adpoymer.interfaces;

/**
 * Events of the splash ad that won a bid round.
 */
public interface AdInteractionListener {

    void onAdReceived();

    void onAdDisplay(String s);

    void onAdClick();

    void onAdClose();

}
