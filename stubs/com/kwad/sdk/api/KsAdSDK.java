// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): a plain replacement so the project's code runs; not the vendor's code.
// init records the app id; getLoadManager() is null until init was given one. The eCPM every
// stand-in ad reports is set here (0 means none).
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    private static String appId;
    private static int ecpm;
    private static KsLoadManager loadManager;

    public static void init(Context context, SdkConfig config) {
        appId = config.appId;
        loadManager = appId == null || appId.isEmpty() ? null : new KsLoadManager();
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setEcpm(int value) {
        ecpm = value;
    }

    public static int getEcpm() {
        return ecpm;
    }
}
