// Stand-in for the Hailiang ad SDK (com.hailiang.advlib): a plain replacement so the project's code runs; not the vendor's code.
package com.hailiang.advlib.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/** A loaded ad: its material, its views and the ways to show it. */
public interface IMultiAdObject {
    String getTitle();

    String getDesc();

    String getAppName();

    String getAppLogoUrl();

    String getQMLogo();

    List<String> getImageUrls();

    /** 4 and 9 are video material; other values are images. */
    int getMaterialType();

    int getECPM();

    AppInformation getAppInformation();

    View getVideoView(Context context);

    View getTwistView(Context context);

    void bindEvent(ViewGroup container, List<View> clickViews, ADEventListener listener);

    void bindView(FrameLayout container, ADEventListener listener);

    void showSplashView(ViewGroup container, SplashEventListener listener);

    void showInteractionAd(Activity activity, AdRequestParam.ADInteractionListener listener);

    void showRewardVideo(Activity activity, AdRequestParam.ADRewardVideoListener listener);

    void winNotice(int price);

    void destroy();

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

    /** The advertised app's details. */
    interface AppInformation {
        String getAppVersion();

        String getDevelopers();

        String getPrivacyProtocolUrl();

        String getPermissionProtocolUrl();

        String getFunctionDescUrl();
    }
}
