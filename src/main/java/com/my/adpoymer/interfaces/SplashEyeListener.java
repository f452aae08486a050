package com.my.adpoymer.interfaces;

/**
 * Handed to SpreadAd.initSplashClickEyeData for the splash small-window ("click eye") ad.
 */
public interface SplashEyeListener {
}
