/*
 * Reacts to a finished download by finding the downloaded file's name from the download id and
 * building its path under the app's external files directory. It then reads the APK's package name
 * and moves the ad record from ApkInstaller.download, keyed by file name, into
 * ApkInstaller.adsById, keyed by package name. After tracking event 2 it starts installation when
 * the file is not empty. Any exception is printed and ignored.
 */
package com.my.adpoymer.edimob.config;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.my.adpoymer.installer.ApkInstaller;
import com.my.adpoymer.edimob.model.AdRequestData;
import com.my.adpoymer.edimob.util.AdActionUtils;
import com.my.adpoymer.util.FileUtil;
import com.my.adpoymer.util.Logger;

import java.io.File;

/**
 * 下载完成后回调 下载完成后自动安装
 */
public class MobCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            switch (intent.getAction()) {
                case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
                    // If the id extra is missing, -1 is used, which matches no download row.
                    long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    //启动安装
                    String apkPath = getDownloadedFileName(context, id);
                    if (apkPath == null) {
                        return;
                    }
                    //通过apk获取包名
                    String path = context.getExternalFilesDir(null) + "/./" + apkPath;
                    File file = new File(path);
                    if (file.exists()) {
                        String packageName = getApkPackageName(context, path);
                        // The record is re-registered under the APK's package name so it can be
                        // found by package rather than by file name.
                        AdRequestData bidInfo = ApkInstaller.download.get(apkPath);
                        ApkInstaller.adsById.put(packageName, bidInfo);
                        assert bidInfo != null;
                        bidInfo.setFilePath(path);
                        AdActionUtils.trackEventUrls(bidInfo.getBidObject(), 2, context);
                        if (!TextUtils.isEmpty(path)) {
                            long fileSize = 0;
                            try {
                                fileSize = FileUtil.getFileSize(new File(path));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A file of size zero, or one whose size could not be read, is never
                            // installed.
                            if (fileSize != 0) {
                                ApkInstaller.install(context, bidInfo);
                            }
                        }
                    } else {
                        // If no file exists at the expected path, this is only logged and nothing
                        // is tracked or installed.
                        Logger.log("还没下载好");
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 通过downLoadId查询下载的apk文件名
    private String getDownloadedFileName(Context context, long downloadId) {
        try {
            DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = dManager.query(query);
            String filePath;
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            } else {
                filePath = null;
            }
            String filename;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                if (filePath != null) {
                    Uri uri = Uri.parse(filePath);
                    String path = uri.getPath();
                    // last path segment is the file name
                    filename = path.split("\\/")[path.split("\\/").length - 1];
                }else{
                    // When no download row matched, this returns an empty string rather than null.
                    filename = "";
                }
            } else {
                filename = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
            }
            return filename;
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Null is returned only when one of the steps above threw an exception.
        return null;
    }

    // 根据APK路径获取包名
    public String getApkPackageName(Context context, String filePath) {
        try {
            PackageManager pm = context.getPackageManager();
            // This reads the manifest from the APK file without installing it. If the file cannot
            // be parsed, the result is null and an empty package name is returned.
            PackageInfo info = pm.getPackageArchiveInfo(filePath,
                    PackageManager.GET_ACTIVITIES);
            if (info != null) {
                ApplicationInfo appInfo = info.applicationInfo;
                return appInfo.packageName; // 得到包名
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
