package com.my.adpoymer.interfaces;

/**
 * Exposure, click and error of a self-render native ad bound to the app's views.
 */
public interface NativeInfoListener {

    void onADExposed();

    void onADClicked();

    void onADError(String s);

}
