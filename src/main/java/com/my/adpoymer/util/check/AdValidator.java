package com.my.adpoymer.util.check;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.hardware.SensorManager;
import android.os.Build;

import com.my.adpoymer.edimob.model.DeviceInfoUtils;
import com.my.adpoymer.util.SpUtil;

import java.security.MessageDigest;

/**
 * The SDK's gates: may a space be requested now, does the device offer a sensor, how often a
 * cached config was replayed, and the device-risk checks for the device payload.
 */
public class AdValidator {

    /**
     * A space may be requested again once clickInterval seconds have passed since its last
     * request for this ad type; a pass records the request time.
     */
    public static boolean canRequest(Context context, String adId, String adType, int clickInterval) {
        String key = "req_time" + adId + adType;
        long now = System.currentTimeMillis();
        if (clickInterval > 0 && now - SpUtil.getLong(context, key) < clickInterval * 1000L) {
            return false;
        }
        SpUtil.putLong(context, key, now);
        return true;
    }

    /**
     * Whether the device has a sensor of this android.hardware.Sensor type (1, the accelerometer,
     * for shake).
     */
    public static boolean hasSensor(Context context, int sensorType) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sm != null && sm.getDefaultSensor(sensorType) != null;
    }

    /**
     * Counts a replay of a cached config within a period of periodMinutes; returns 1 once more
     * than maxTimes replays fall in the period (when maxTimes is positive), else 0.
     */
    public static int validate(Context context, int maxTimes, int periodMinutes) {
        long now = System.currentTimeMillis();
        if (now - SpUtil.getLong(context, "cache_replay_time") > periodMinutes * 60000L) {
            SpUtil.putLong(context, "cache_replay_time", now);
            SpUtil.putInt(context, "cache_replay_count", 0);
        }
        int count = SpUtil.getInt(context, "cache_replay_count") + 1;
        SpUtil.putInt(context, "cache_replay_count", count);
        return maxTimes > 0 && count > maxTimes ? 1 : 0;
    }

    /**
     * The MD5 of the app's signing certificate in hex, "" when it has none.
     */
    public static String getCheckCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Whether the bootloader is unlocked.
     */
    public static boolean isUnlocked(Context context) {
        return "0".equals(DeviceInfoUtils.getSystemProperty("ro.boot.flash.locked"))
                || "orange".equals(DeviceInfoUtils.getSystemProperty("ro.boot.verifiedbootstate"));
    }

    public static boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE)
                || Build.PRODUCT.startsWith("sdk");
    }

    /**
     * Whether the app runs inside an app-cloning host, whose data folder is not the app's own.
     */
    public static boolean isVirtualDevice(Context context) {
        String dir = context.getFilesDir().getAbsolutePath();
        return !dir.contains(context.getPackageName());
    }
}
