/*
 * Gathers device, network and app details: system properties, package versions, locale, time zone,
 * CPU cores, screen size, boot ID, last known location and several routes to a MAC address. All
 * methods are static and keep no state, and most catch their own failures and return a fallback
 * such as "", -1, null or a zero location. The MAC helpers chain together. getMacAddressAuto picks
 * a route by API level, and the others fall back in turn through WifiManager, sysfs files and
 * NetworkInterface. reportLocalAppNames is the only method that writes anything, saving the
 * launcher package list through SpUtil.
 */
package com.my.adpoymer.edimob.model;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.system.Os;
import android.system.StructStat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.my.adpoymer.json.JsonUtils;
import com.my.adpoymer.util.SpUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class DeviceInfoUtils {

    /**
     * Reads a system property through reflection on android.os.SystemProperties.get(String); any
     * failure is printed and gives "".
     */
    public static String getSystemProperty(String ro) {
        String gsm = "";
        try {
            @SuppressLint("PrivateApi")
            Method method = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class);
            // A null receiver is passed because get is a static method.
            gsm = (String) method.invoke(null, ro);//虽然第一个参数存在警告但是并不影响结果
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gsm;
    }

    /**
     * Gives "" when the package isn't installed, because getPackageInfo throws and the exception
     * is caught.
     */
    public static String getAppVersionName(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            if (packageInfo != null)
                return packageInfo.versionName;
            return "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Lists the package of every launcher activity and stores the list as JSON under "localnames",
     * with the save time in milliseconds under "localnamessavetime".
     */
    public static void reportLocalAppNames(Context context) {
        LocalAppList localAppList = new LocalAppList();
        List<String> str = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        // The list is not deduplicated, so a package with two launcher activities appears twice.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 131072);
        for (ResolveInfo resolveInfo : resolveInfos) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            str.add(activityInfo.packageName);
        }
        try {
            localAppList.setLocalAppNames(str);
            SpUtil.put(context, "localnames", JsonUtils.toJson(localAppList));
            SpUtil.put(context, "localnamessavetime", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Gives "" if the telephony service can't be used, otherwise whatever the SIM reports.
     */
    public static String getSimCountry(Context context) {
        String simCountry = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            simCountry = telephonyManager.getSimCountryIso();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return simCountry;
    }

    /**
     * Counts the CPU entries under sysfs; if the directory can't be listed, the null result throws
     * inside the try and the count falls back to 1.
     */
    public static int getCpuCoreCount() {
        int cores;
        try {
            cores = new File("/sys/devices/system/cpu/").listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // Pattern.matches needs the whole name to match, so "cpu0" through "cpu9"
                    // count while "cpufreq", "cpuidle" and two-digit names don't. Eight cores
                    // cpu0..cpu7 give 8.
                    if (Pattern.matches("cpu[0-9]", pathname.getName()))
                        return true;
                    return false;
                }
            }).length;
        } catch (Exception e) {
            cores = 1;
            e.printStackTrace();
        }
        return cores;
    }

    /**
     * Returns the access time of /data/data as "seconds.fraction". It is "" below API 21, and
     * Throwable is caught because Os.stat throws ErrnoException.
     */
    public static String getDataDirStatTime() {
        try {
            String atimeCreate = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StructStat stat = Os.stat("/data/data");
                // From API 27 the nanosecond part is appended unpadded: 1234 s and 5 ns give
                // "1234.5". Older versions only have whole seconds, so ".0" is appended.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
                    atimeCreate = stat.st_atim.tv_sec + "." + stat.st_atim.tv_nsec; //API 27
                else
                    atimeCreate = stat.st_atime + ".0";
            }
            return atimeCreate;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String getTimeZoneOffset() {
        String timeZoneOffset;
        try {
            Calendar mCal = Calendar.getInstance();
            TimeZone timeZone = mCal.getTimeZone();
            // The raw offset excludes daylight saving, so the DST amount is added while the
            // current instant is in daylight time.
            int offsetInMills = timeZone.getRawOffset();
            if (timeZone.inDaylightTime(mCal.getTime())) {
                offsetInMills += timeZone.getDSTSavings();
            }
            // +8 h is 28800000 ms: 28800000/3600000 gives 8, shown as "+08", and
            // (28800000/60000)%60 gives 0, shown as "00", for "+0800".
            timeZoneOffset = String.format(Locale.getDefault(), "%+03d%02d", offsetInMills / 3600000, (offsetInMills / 60000) % 60);
            //String delimited by { and } is used to identify the time offset of the user
            timeZoneOffset = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ'{" + timeZoneOffset + "}'", Locale.getDefault()).format(mCal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            timeZoneOffset = "";
        }
        return timeZoneOffset;
    }

    /**
     * Tries WifiManager below API 23. Otherwise it reads the wlan0 address through a shell cat,
     * then the eth0 sysfs file. Every failure is only logged, so the result can be "" when all
     * routes fail.
     */
    public static String getMacAddress2(Context context) {
        String result;
        String Mac = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Mac = getWifiMacAddress(context);
            if (!TextUtils.isEmpty(Mac))
                return Mac;
        }
        String result_before6 = "";
        String str = "";
        try {
            // Below API 23 this is reached only when WifiManager gave null or ""; from API 23 Mac
            // is still "" so the shell read always runs.
            if (Mac == null || "".equals(Mac)) {
                Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
                InputStreamReader ir = new InputStreamReader(pp.getInputStream());
                LineNumberReader input = new LineNumberReader(ir);
                str = "";
                // Only the first line of output is used, trimmed of whitespace.
                for (; null != str; ) {
                    str = input.readLine();
                    if (str != null) {
                        result_before6 = str.trim();// 去空格
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("----->NetInfoManager", "getMacAddress:" + ex.toString());
        }
        result = result_before6;
        if (result == null || "".equals(result)) {
            try {
                // 如果上面不能获取Mac地址，尝试另一种方式
                result = loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("----->NetInfoManager", "getMacAddress:" + ex.toString());

            }
        }
        return result;
    }

    /**
     * Gives "" without ACCESS_WIFI_STATE or on an exception, and can still give null if
     * WifiManager reports no address.
     */
    private static String getWifiMacAddress(Context context) {
        if (isWifiStatePermitted(context)) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String macAddr = null;
            try {
                macAddr = wifi.getConnectionInfo().getMacAddress();
            } catch (Exception e) {
                Log.e("----->NetInfoManager", "getMacAddress0:" + e.toString());
                return "";
            }
            return macAddr;
        } else {
            return "";
        }
    }

    /**
     * Unlike most methods here, exceptions are not caught. It is "UNKNOWN" when there is no active
     * network or the ISO is empty, otherwise upper-cased.
     */
    public static String getNetworkCountryIso(Context context) {
        String iso = "UNKNOWN";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null) {
            iso = tm.getNetworkCountryIso();
            if (iso == null || iso.isEmpty()) {
                iso = "UNKNOWN";
            } else {
                iso = iso.toUpperCase();
            }
        }
        return iso;
    }

    /**
     * Uses the first locale of the list on API 24+ and the single config.locale before that; the
     * text is the Locale toString form, such as "en_US".
     */
    public static String getLocale(Context context) {
        String result = "";
        try {
            Configuration config = context.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= 24) {
                result = config.getLocales().get(0).toString();
            } else {
                result = config.locale.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * True only when ACCESS_WIFI_STATE is granted to the caller or this app; a grant is logged at
     * error level.
     */
    private static boolean isWifiStatePermitted(Context context) {
        boolean b = context.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE") == PackageManager.PERMISSION_GRANTED;
        if (b) {
            Log.e("----->NetInfoManager", "isAccessWifiStateAuthorized:access wifi state is enabled");
        } else {
            b = false;
        }
        return b;
    }

    /**
     * Treats the device as a tablet when the screen layout is at least LARGE or the physical
     * diagonal is at least 7 inches.
     */
    public static boolean isTablet(Context context) {
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Pixels divided by dpi give inches: 1200x1920 at 213 dpi gives 5.63 and 9.01 inches, a
        // diagonal of about 10.6, so the result is true.
        double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
        double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        return large || screenInches >= 7.0d;
    }

    /**
     * Returns the version code, or -1 when the package is missing or the lookup fails, the same as
     * getAppVersionCode.
     */
    public static int getInstalledVersionCode(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            if (packageInfo != null)
                return packageInfo.versionCode;
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static int getAppVersionCode(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            if (packageInfo != null)
                return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String getHuaweiIdVersion(Context context) {
        // Delegates to getPackageVersionCodeString, which gives "" for a package that isn't
        // installed.
        String versionCode = getPackageVersionCodeString(context, "com.huawei.hwid");
        if (versionCode == null)
            return "not_found";
        return versionCode;
    }

    /**
     * Reads the whole file as text; any exception goes to the caller, which in getMacAddress2
     * catches it.
     */
    private static String loadFileAsString(String fileName) throws Exception {
        FileReader reader = new FileReader(fileName);
        String text = readAll(reader);
        reader.close();
        return text;
    }

    /**
     * No permission check and no catch, so a missing WifiManager or connection info throws to the
     * caller.
     */
    public static String getWifiMac(Context mContext) {
        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }

    /**
     * Finds the first non-loopback address without ':', which means an IPv4 address, across all
     * interfaces, or null if none or on SocketException.
     */
    private static InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            while (en_netInterface.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) en_netInterface.nextElement();
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();
                while (en_ip.hasMoreElements()) {
                    ip = en_ip.nextElement();
                    if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1)
                        break;
                    else
                        ip = null;
                }
                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * Returns the formatted hardware address of the first interface that has a non-empty one, or
     * null when there is none or the interface list can't be read.
     */
    public static String getHardwareMacAddress() {
        String InterfaceName = null;
        Enumeration<NetworkInterface> en = null;
        try {
            en = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e2) {
            e2.printStackTrace();
        }
        if (en == null)
            return null;
        NetworkInterface intf;
        while (en.hasMoreElements()) {
            intf = en.nextElement();
            try {
                InterfaceName = formatMacAddress(intf.getHardwareAddress());
            } catch (SocketException e) {
                e.printStackTrace();
            }
            if (InterfaceName != null)
                break;
        }
        return InterfaceName;
    }

    public static String getHuaweiAppMarketVersion(Context context) {
        String versionCode = getPackageVersionCodeString(context, "com.huawei.appmarket");
        if (versionCode == null)
            return "not_found";
        return versionCode;
    }

    /**
     * Returns the first line of the kernel boot_id file, trimmed and cut to 36 characters, or ""
     * when the file is missing or unreadable.
     */
    public static String getBootId() {
        String bootID = "";
        try {
            File file = new File("/proc/sys/kernel/random/boot_id");
            if (!file.exists()) {
                return bootID;
            }
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line = reader.readLine();
                if (line != null) {
                    bootID = line.trim();
                    try {
                        // A line shorter than 36 characters makes substring throw; that is
                        // swallowed, and the whole trimmed line is kept.
                        bootID = bootID.substring(0, 36);
                    } catch (Throwable t) {
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return bootID;
    }

    /**
     * Starts from 0,0 and keeps it when no permission is held, no cached fix exists or the lookup
     * throws. Only last known fixes are read; no new fix is requested.
     */
    public static GeoLocation getLocation(Context context) {
        final GeoLocation loc = new GeoLocation();
        loc.latitude = 0;
        loc.longitude = 0;
        Location location = null;
        try {
            // check permission
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (hasPermissions(context,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                // With fine permission, GPS is tried first, then the network provider; with only
                // coarse permission, only the network provider is tried.
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null) {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            } else if (hasPermissions(context,
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (location != null) {
            loc.latitude = location.getLatitude();
            loc.longitude = location.getLongitude();
        }
        return loc;
    }

    /**
     * True only when every listed permission is granted; an empty list gives true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Gives "" when the package is not found; other exceptions from the package manager are not
     * caught.
     */
    public static String getPackageVersionCodeString(Context context, String packageName) {
        String versionCode = "";
        final PackageManager pm = context.getPackageManager();
        try {
            final PackageInfo pi = pm.getPackageInfo(packageName, 0);
            versionCode = String.valueOf(pi.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取Mac地址
     */
    public static String getMacAddressAuto(Context mContext) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return DeviceInfoUtils.getWifiMac(mContext);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return DeviceInfoUtils.getMacAddress2(mContext);
        } else {
            // Each non-empty check calls the helper again, so the network interfaces are queried
            // twice on success.
            if (!TextUtils.isEmpty(getIpMacAddress())) {
                return getIpMacAddress();
            }
            if (!TextUtils.isEmpty(getHardwareMacAddress())) {
                return getHardwareMacAddress();
            }
            return "02:00:00:00:00:00";
        }
    }

    /**
     * 获取Mac地址
     */
    public static String getIpMacAddress() {
        try {
            InetAddress ip = getLocalInetAddress();
            byte[] macAddress = NetworkInterface.getByInetAddress(ip).getHardwareAddress();
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < macAddress.length; i++) {
                if (i != 0) {
                    buf.append(':');
                }
                String s = Integer.toHexString(macAddress[i] & 0xFF);
                // 0 + s is int-plus-String concatenation, which pads a single hex digit: byte 0x0A
                // gives "a", then "0a", and the whole string is upper-cased at the end.
                buf.append(s.length() == 1 ? 0 + s : s);
            }
            return buf.toString().toUpperCase();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gives null for a null or empty array; otherwise two upper-case hex digits per byte joined by
     * ':'.
     */
    private static String formatMacAddress(byte[] mac) {
        if (mac == null || mac.length == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (byte aMac : mac) {
            // For a Byte argument, %X prints negative bytes as their unsigned value, so (byte)0xFF
            // gives "FF", and {0x0A, 0xFF} builds "0A:FF:" before the trailing colon is removed.
            builder.append(String.format("%02X:", aMac));
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    private final static String readAll(Reader reader) throws Exception {
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[4 * 1024];
        // The buffer is reused in 4096-character chunks until read returns -1 at end of stream.
        int len = reader.read(buffer);
        while (len >= 0) {
            sb.append(buffer, 0, len);
            len = reader.read(buffer);
        }
        return sb.toString();
    }
}
