/*
 * Initializes the ad network SDK for the mediation layer. initializeADN does nothing when the base
 * class already reports isInit(). Otherwise a Runnable on ThreadUtils.runOnThreadPool builds a
 * QMConfig whose custom control withholds the app list, passes it to AiClkAdManager.init and then
 * calls callInitSuccess.
 */
package com.my.adpoymer.adapter.csj.qumeng;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;
import com.hailiang.advlib.api.AiClkAdManager;
import com.hailiang.advlib.core.QMConfig;
import com.hailiang.advlib.core.QMCustomControl;
import com.my.adpoymer.adapter.csj.ThreadUtils;

import java.util.List;
import java.util.Map;

public class QMCustomerInit extends MediationCustomInitLoader {
    @Override
    public void initializeADN(final Context context, MediationCustomInitConfig mediationCustomInitConfig, Map<String, Object> map) {
        if (!isInit()) {
            ThreadUtils.runOnThreadPool(new Runnable() {
                @Override
                public void run() {
                    // the SDK is not allowed to read the installed app list
                    QMConfig qmConfig = new QMConfig.Builder()
                            .customControl(new QMCustomControl() {
                                @Override
                                public boolean isCanUseAppList() {
                                    return false;
                                }

                                @Override
                                public List<PackageInfo> getAppList() {
                                    // No package list is supplied either, in line with
                                    // isCanUseAppList returning false.
                                    return null;
                                }
                            })
                            .build(context);
                    AiClkAdManager.getInstance().init(qmConfig);
                    // Success is reported only after init returns; if init throws, callInitSuccess
                    // is never reached.
                    callInitSuccess();
                }
            });

        }
    }

    @Override
    public String getNetworkSdkVersion() {
        // A fixed string constant, not read from the SDK at run time.
        return "3.459.10.424";
    }
}
