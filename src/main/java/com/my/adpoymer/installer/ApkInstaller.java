/*
 * Downloads an ad's APK into a folder under the app's external files directory through the system
 * DownloadManager, then launches the package installer for it. downloadApk derives an .apk file
 * name from the ad title, fires tracking type 1 and hands off to startDownload. startDownload
 * rejects names that resolve outside the folder, installs at once if the file already exists, and
 * otherwise records the ad in download keyed by file name before enqueueing. install opens the app
 * if it is already installed, otherwise fires tracking type 3 and starts an install intent, using
 * a FileProvider URI on Android N and later.
 */
package com.my.adpoymer.installer;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.my.adpoymer.edimob.model.AdRequestData;
import com.my.adpoymer.edimob.util.AdActionUtils;
import com.my.adpoymer.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 安装类
 */
public class ApkInstaller {
    //下载目的地
    private static final String DESTINATION = ".";
    private static Map<String, String> downloadNames = new HashMap<>();


    /**
     * Pending downloads keyed by the final .apk file name, filled in startDownload only when the
     * file is not already present.
     */
    public static Map<String, AdRequestData> download = new HashMap<>();
    /**
     * Ads keyed by the getIconUrl value, recorded for every startDownload call that passes the
     * folder check, including ones installed straight away.
     */
    public static Map<String, AdRequestData> adsById = new HashMap<>();

    private static void startDownload(final Context context, final String temp, final String filename,
                                      AdRequestData ad) {
        // With temp "." and filename "Game.apk" this is <external files dir>/./Game.apk, the same
        // place setDestinationInExternalFilesDir writes to below.
        String dest = context.getExternalFilesDir(null) + "/" + temp + "/" + filename;
        // Canonical paths resolve "..", so a title such as "../x" is rejected here before either
        // map is touched or any request is made.
        if (!isInsideFolder(new File(context.getExternalFilesDir(null) + "/" + temp), new File(dest))) {
            Logger.log("下载文件名无效：" + filename);
            return;
        }
        adsById.put(ad.getIconUrl(), ad);
        // An existing file at the destination is installed directly instead of being downloaded
        // again.
        if (new File(dest).exists()) {
            ad.setFilePath(dest);
            install(context, ad);
            return;
        }

        // 准备下载
        download.put(filename, ad);
        //创建下载路径
        String tempPath = context.getExternalFilesDir(null) + "/" + temp;
        File file = new File(tempPath);
        // mkdir creates only the last path level; with "." the path resolves to the external files
        // directory itself.
        if (!file.exists()) {
            file.mkdir();//该方法会创建下载路径下的.的目录，用户无法找到下载文件；
        }
        try {
            //通过URL获取下载地址
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // The download URI is read from getAdId.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(ad.getAdId()));
            //在通知栏中显示,下载完成后也显示
            request.setTitle(filename);
            request.setDestinationInExternalFilesDir(context, temp, filename);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            assert downloadManager != null;
            downloadManager.enqueue(request);
        } catch (Exception e) {
            Logger.log("缺少必要的权限，点击无效" + e);

        }
    }

    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Appending the separator stops a sibling folder such as "files2" from matching
            // "files", and also rejects the base folder itself.
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public static void downloadApk(final Context h, final AdRequestData ad) {
        final String title = ad.getTitle();
        // A null or empty title returns before any tracking event fires.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        String filename;

        // "Game" becomes "Game.apk", while "Game.apk" is kept as is.
        if (!title.endsWith(".apk")) {
            filename = title + ".apk";
        } else {
            filename = title;
        }

        // Tracking type 1 fires before startDownload, so it fires even when the name is later
        // rejected.
        AdActionUtils.trackEventUrls(ad.getBidObject(), 1, h);
        startDownload(h, DESTINATION, filename, ad);
    }

    /**
     * 安装
     *
     * @param context 上下文
     * @param ad      广告
     */
    public static void install(Context context, AdRequestData ad) {
        String adId = ad.getIconUrl();
        String localPath = ad.getFilePath();
        // The file path is set by startDownload only when the file already exists at call time.
        if (TextUtils.isEmpty(localPath)) {
            Logger.warn("sd卡找不到本地路径，安装失败");
            return;
        }

        // The getIconUrl value is used as the package identifier for the installed check and the
        // launch.
        if (AdActionUtils.isAppInstalled(context, adId)) {
            AdActionUtils.launchApp(context, adId);
            return;
        }
        AdActionUtils.trackEventUrls(ad.getBidObject(), 3, context);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
            Uri apkUri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".fileprovider",
                    new File(localPath));
            //Granting Temporary Permissions to a URI
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } else {
            // Before Android N a plain file URI can be handed to the installer.
            intent.setDataAndType(Uri.fromFile(new File(localPath)),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

}
