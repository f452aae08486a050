package com.my.adpoymer.config;

import android.content.Context;

import com.kwad.sdk.api.KsCustomController;

/**
 * Holds the custom controller handed to the Kuaishou SDK at its init.
 */
public class AdConfigManager {
    private static volatile AdConfigManager instance;
    private KsCustomController customController;

    private AdConfigManager() {
    }

    public static AdConfigManager getInstance() {
        if (instance == null) {
            synchronized (AdConfigManager.class) {
                if (instance == null) {
                    instance = new AdConfigManager();
                }
            }
        }
        return instance;
    }

    public synchronized KsCustomController getCustomController(Context context) {
        if (customController == null) {
            customController = new KsCustomController() {
            };
        }
        return customController;
    }
}
