package com.my.adpoymer.util;

import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.nfc.NfcAdapter;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import com.my.adpoymer.model.NetInfoUtils;

import java.io.File;

/**
 * Permission and hardware facts for the device payload. Flags are 1 for yes and 0 for no; sizes
 * are in bytes.
 */
public class PermissionUtils {

    /**
     * 1 when every one of the permissions is granted.
     */
    public static int checkPermissions(Context context, String... permissions) {
        return NetInfoUtils.checkPermissions(context, permissions) ? 1 : 0;
    }

    public static int isHeadsetConnected(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return 0;
        }
        for (AudioDeviceInfo device : am.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            int type = device.getType();
            if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                    || type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || type == AudioDeviceInfo.TYPE_USB_HEADSET) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * The media volume.
     */
    public static int getVolume(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am == null ? 0 : am.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * An AudioManager.RINGER_MODE_* value.
     */
    public static int getRingerMode(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am == null ? AudioManager.RINGER_MODE_NORMAL : am.getRingerMode();
    }

    public static long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    /**
     * The memory this process may still take.
     */
    public static long getAvailableMemory() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
    }

    public static long getTotalStorage(Context context) {
        return totalBytes(context.getFilesDir());
    }

    public static long getAvailableStorage(Context context) {
        return availableBytes(context.getFilesDir());
    }

    public static long getTotalSdStorage() {
        return totalBytes(Environment.getExternalStorageDirectory());
    }

    public static long getAvailableSdStorage() {
        return availableBytes(Environment.getExternalStorageDirectory());
    }

    private static long totalBytes(File dir) {
        try {
            return new StatFs(dir.getPath()).getTotalBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    private static long availableBytes(File dir) {
        try {
            return new StatFs(dir.getPath()).getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 1 when an HTTP proxy is set.
     */
    public static int isWifiProxy(Context context) {
        String host = System.getProperty("http.proxyHost");
        return host != null && host.length() > 0 ? 1 : 0;
    }

    public static int isNfcSupported(Context context) {
        try {
            return NfcAdapter.getDefaultAdapter(context) != null ? 1 : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The network operator's name, "" without a phone.
     */
    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static int isRoaming(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.isNetworkRoaming() ? 1 : 0;
    }
}
