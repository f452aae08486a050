package com.my.adpoymer.edimob.interfaces;

/**
 * Exposure and click of an edimob self-render native ad.
 */
public interface MyNativeInfoListener {

    void onADExposed();

    void onADClicked();

}
