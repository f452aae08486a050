package com.my.adpoymer.edimob.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.my.adpoymer.installer.ApkInstaller;
import com.my.adpoymer.edimob.model.AdRequestData;
import com.my.adpoymer.edimob.util.AdActionUtils;

/**
 * 安装完成后回调 上报安装完成
 */
public class MobAppInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
                String packageName = intent.getData().getSchemeSpecificPart();
                // only apps that this SDK downloaded are tracked
                AdRequestData bidInfo = ApkInstaller.adsById.remove(packageName);
                if (bidInfo != null) {
                    AdActionUtils.trackEventUrls(bidInfo.getBidObject(), 4, context);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
