package com.teltanex.ad.config;

import android.content.Context;

import com.my.adpoymer.config.TtConfigManager;

/**
 * CSJ init for the React Native modules, through the SDK's own {@link TtConfigManager}.
 */
public class TTAdManagerHolder {
    /**
     * The app's CSJ app id.
     */
    private static final String APP_ID = "YOUR_APP_ID";

    public static void init(Context context) {
        TtConfigManager.init(context, APP_ID);
    }
}
