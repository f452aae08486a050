// Stand-in for the GDT ad SDK (com.qq.e): a plain replacement so the project's code runs; not the vendor's code.
// Records the app id it is given; the eCPM every stand-in ad reports is set here (-1 means none).
package com.qq.e.comm.managers;

import android.content.Context;

import com.qq.e.comm.StandIn;

public class GDTAdSdk {
    private static String appId;
    private static int ecpm = -1;

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String id) {
        appId = id;
    }

    public static String getAppId() {
        return appId;
    }

    public static void start(final OnStartListener listener) {
        final String id = appId;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (id == null || id.isEmpty()) {
                    listener.onStartFailed(new IllegalStateException("GDTAdSdk: no app id, call initWithoutStart first"));
                } else {
                    listener.onStartSuccess();
                }
            }
        });
    }

    public static void setEcpm(int value) {
        ecpm = value;
    }

    public static int getEcpm() {
        return ecpm;
    }
}
