package com.my.adpoymer.config;

import android.content.Context;

/**
 * Global settings handed to each manager's init; configMode says how the space config is fetched.
 */
public class AdConfig {
    public Context context;
    public String configMode;

    public AdConfig(Context ctx) {
        this.context = ctx.getApplicationContext();
    }

    public AdConfig setConfigMode(String configMode) {
        this.configMode = configMode;
        return this;
    }
}
