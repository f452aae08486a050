package com.my.adpoymer.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands the download of an app that is not installed to the device's app market.
 */
public class AppDownloader {
    private static AppDownloader instance;

    public static synchronized AppDownloader getInstance() {
        if (instance == null) {
            instance = new AppDownloader();
        }
        return instance;
    }

    public void download(Context context, String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.log("no app market for " + packageName);
        }
    }
}
