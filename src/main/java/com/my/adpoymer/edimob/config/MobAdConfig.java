/*
 * Each construction registers two new broadcast receivers on the application context, one for
 * finished DownloadManager downloads and one for newly installed packages. Constructing it more
 * than once registers duplicate receivers.
 */
package com.my.adpoymer.edimob.config;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 广告配置
 */
public class MobAdConfig {
    public Context context;

    public MobAdConfig(Context ctx) {
        // The application context keeps the receivers registered beyond the lifetime of whatever
        // component created this object.
        this.context = ctx.getApplicationContext();
        registerAllRecevier();
    }



    //注册下载和安装的监听
    private void registerAllRecevier() {
        startDownloadRecevier();
        startInstallRecevier();
    }

    private void startDownloadRecevier() {
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        context.registerReceiver(new MobCompleteReceiver(), intentFilter);
    }
    private void startInstallRecevier() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry a package: data URI, and a filter without this scheme
        // would not match them.
        intentFilter.addDataScheme("package");
        context.registerReceiver(new MobAppInstallReceiver(), intentFilter);
    }
}
