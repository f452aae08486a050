// Stand-in for the CSJ ad SDK's mediation custom-adapter API (com.bytedance.sdk.openadsdk.mediation): a plain replacement so the project's code runs; not the vendor's code.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;

import java.util.Map;

public abstract class MediationCustomInitLoader extends MediationCustomEvents {
    private volatile boolean init;

    public abstract void initializeADN(Context context, MediationCustomInitConfig config, Map<String, Object> extra);

    public abstract String getNetworkSdkVersion();

    public boolean isInit() {
        return init;
    }

    public void callInitSuccess() {
        init = true;
        dispatch("callInitSuccess");
    }
}
