package com.my.adpoymer.interfaces;

import android.view.View;

import java.util.List;

/**
 * Native ad callbacks handed to NativeManager: the ad views, or the self-render data, then their events.
 */
public interface NativeListener {

    void OnAdViewReceived(List<? extends View> views);

    void onAdReceived(List list);

    void onAdDisplay();

    void onAdClick();

    void onADClosed(View view);

    void onAdFailed(String s);

}
