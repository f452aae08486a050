package com.my.adpoymer.interfaces;

/**
 * Result and close of an extra ad from the op config.
 */
public interface AdCallback {

    void onAdReceived();

    void onAdClosed();

    void onAdFailed();

}
