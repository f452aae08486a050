package com.my.adpoymer.edimob.interfaces;

import android.view.View;

import com.my.adpoymer.edimob.model.MobNativeADInfo;
import com.my.adpoymer.edimob.view.MobAdView;

import java.util.List;

/**
 * Native ad callbacks of the edimob platform: the ad views, or the self-render data, then their events.
 */
public interface MyNativeListener {

    void OnAdViewReceived(List<MobAdView> views);

    void onAdReceived(List<MobNativeADInfo> list);

    void onAdDisplay();

    void onAdClick();

    void onADClosed(View view);

    void onAdFailed(String s);

}
