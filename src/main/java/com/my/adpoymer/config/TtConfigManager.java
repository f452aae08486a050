package com.my.adpoymer.config;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Initialises the CSJ SDK once, with the app id from the space config.
 */
public class TtConfigManager {
    private static volatile boolean sInit;

    public static synchronized void init(Context context, String appId) {
        if (sInit) {
            return;
        }
        TTAdSdk.init(context.getApplicationContext(), new TTAdConfig.Builder()
                .appId(appId)
                .useMediation(true)
                .build());
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                sInit = true;
            }

            @Override
            public void fail(int code, String msg) {
                // Not marked as done, so the next space config's app id gets another try.
            }
        });
    }
}
