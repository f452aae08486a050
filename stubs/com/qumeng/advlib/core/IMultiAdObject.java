// Stand-in for the Qumeng ad SDK (com.qumeng.advlib): a plain replacement so the project's code runs; not the vendor's code.
package com.qumeng.advlib.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** A loaded ad: its material, its views and the ways to show it. */
public interface IMultiAdObject {
    String getTitle();

    String getDesc();

    String getAppLogoUrl();

    List<String> getImageUrls();

    /** 4 and 9 are video material; other values are images. */
    int getMaterialType();

    int getInteractionType();

    int getECPM();

    View getVideoView(Context context);

    void bindEvent(ViewGroup container, List<View> clickViews, ADEventListener listener);

    void bindView(ViewGroup container, ADEventListener listener);

    void setADStateListener(a listener);

    void showSplashView(ViewGroup container, SplashEventListener listener);

    void showInteractionAd(Activity activity, AdRequestParam.ADInteractionListener listener);

    void showRewardVideo(Activity activity, AdRequestParam.ADRewardVideoListener listener);

    interface ADEventListener {
        void onADExposed();

        void onAdClick();

        void onAdFailed(String msg);
    }

    interface SplashEventListener {
        void onObShow();

        void onObClicked();

        void onObSkip();

        void onObTimeOver();
    }

    /** State events of a bound ad; type 2: the user closed it. */
    interface a {
        void onAdEvent(int type, Bundle bundle);
    }
}
