/*
 * Initializes MobAdEntrance on a new thread, using the application context cast to Application,
 * and reports success only after init returns. If isInit() already holds, nothing runs and no
 * success callback is sent. The reported network SDK version is a fixed string.
 */
package com.my.adpoymer.adapter.csj.adx;

import android.app.Application;
import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;
import com.my.adpoymer.edimob.manager.MobAdEntrance;

import java.util.Map;

public class AdxCustomerInit extends MediationCustomInitLoader {

    @Override
    public void initializeADN(final Context context, MediationCustomInitConfig mediationCustomInitConfig, Map<String, Object> map) {
        if (!this.isInit()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MobAdEntrance.getInstance().init((Application)context.getApplicationContext());
                    callInitSuccess();
                }
            }).start();
        }

    }

    @Override
    public String getNetworkSdkVersion() {
        return "5.2.38";
    }
}
