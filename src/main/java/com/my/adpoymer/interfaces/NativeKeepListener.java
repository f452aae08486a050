package com.my.adpoymer.interfaces;

import android.view.View;

import com.my.adpoymer.model.NativeAdDataImpl;

import java.util.List;

/**
 * Events of the native ads that won a bid round: their views (or self-render data) with the price, then their events.
 */
public interface NativeKeepListener {

    void onAdReceived();

    void onAdPresent(List<?> ads, int price);

    void onUnifiedAdPresent(List<NativeAdDataImpl> list);

    void onAdDisplay(String s);

    void onAdClick();

    void onAdClose(View view);

    void onAdFailed(String s);

}
