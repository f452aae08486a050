package com.my.adpoymer.util;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.my.adpoymer.json.JsonUtils;
import com.my.adpoymer.model.AdConfig2.AdSpaceConfig;
import com.my.adpoymer.model.AdRequest;
import com.my.adpoymer.model.AdRequestLite;
import com.my.adpoymer.model.BidPriceInfo;
import com.my.adpoymer.model.DeviceInfo;
import com.my.adpoymer.model.NetInfoUtils;
import com.my.adpoymer.model.TimeConfig;
import com.my.adpoymer.util.check.AdValidator;
import com.my.adpoymer.util.security.RootChecker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.UUID;

public class DeviceInfoBuilder {
    /**
     * 构建设备信息
     */
    public static String buildDeviceInfo(Context context, String currentTime) {
        String data = "";
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        Display d = wm.getDefaultDisplay();
        try {
            AdRequestLite deviceInfo = new AdRequestLite();
            String ec = SpUtil.getString(context, "loc_android");
            if (!"".equals(ec)) {
                deviceInfo.setAndroidId(ec);
            } else {
                String se = ScreenUtil.getAndroidId(context);
                deviceInfo.setAndroidId(se);
                SpUtil.putString(context, "loc_android", se);
            }
            String bd = SpUtil.getString(context, "loc_mac");
            if (!"".equals(bd)) {
                deviceInfo.setMac(bd);
                deviceInfo.setGMac(bd);
            } else {
                String cd = NetInfoUtils.getWifiMacAddress(context);
                deviceInfo.setMac(cd);
                deviceInfo.setGMac(cd);
                SpUtil.putString(context, "loc_mac", cd);
            }
            deviceInfo.setBundleName(android.os.Build.BRAND);
            deviceInfo.setModel(Build.MODEL);
            deviceInfo.setOsType(1);
            deviceInfo.setOsVersion(Build.VERSION.RELEASE);
            deviceInfo.setDeviceWidth(d.getWidth());
            deviceInfo.setDeviceHeight(d.getHeight());
            deviceInfo.setNetworkType(ScreenUtil.getNetworkType(context));
            deviceInfo.setLongitude(NetInfoUtils.getLastLocation(context).longitude);
            deviceInfo.setLatitude(NetInfoUtils.getLastLocation(context).latitude);
            deviceInfo.setScreenType(ScreenUtil.getOrientation(context));
            deviceInfo.setDensity(metrics.density);
            deviceInfo.setManufacturer(Build.MANUFACTURER);
            deviceInfo.setDpi(metrics.densityDpi);
            deviceInfo.setHardware(Build.HARDWARE);
            deviceInfo.setFingerprint(Build.FINGERPRINT);
            deviceInfo.setTimestamp(System.currentTimeMillis() / 1000);
            deviceInfo.setUser(android.os.Build.USER);
            deviceInfo.setHost(android.os.Build.HOST);
            deviceInfo.setCheckCode(AdValidator.getCheckCode(context) + "");
            deviceInfo.setPackageName(context.getPackageName());
            deviceInfo.setPackageName2(context.getPackageName());
            deviceInfo.setAppDirName(getAppDirName(context));
            deviceInfo.setSdkVersion(VERSION);
            deviceInfo.setBattery(String.valueOf(ScreenUtil.getBatteryLevel(context)));
            deviceInfo.setNetworkName(PermissionUtils.getOperator(context));
            deviceInfo.setAppClientId("87260394" + SpUtil.getString(context, "appclentid"));
            deviceInfo.setMobileNetworkCode(ScreenUtil.getCarrierType(context));

            String oaid = SpUtil.getString(context, "oaid");
            if(Build.VERSION.SDK_INT < 29) {
                ec = SpUtil.getString(context, "loc_imei");
                if ("".equals(ec)) {
                    ec = ScreenUtil.getImei(context, 0);
                    SpUtil.putString(context, "loc_imei", ec);
                }
            }else{
                ec = "";
            }

            deviceInfo.setOaid(oaid);
            deviceInfo.setImei(ec);
            deviceInfo.setImei2(ec);
            deviceInfo.setMeid(ec);

            try{

                if (oaid != null && ec != null && oaid.isEmpty() && ec.isEmpty()){
                    if (readEmpId().isEmpty()){
                        String uuid = UUID.randomUUID().toString();
                        saveEmpId(uuid);
                        deviceInfo.setImei(readEmpId());
                        saveTencId(uuid);
                        deviceInfo.setImei2(readTencId());
                    }else{
                        deviceInfo.setImei(readEmpId());
                        deviceInfo.setImei2(readTencId());
                    }
                }
                if (PermissionUtils.checkPermissions(context, writePermissions) == 1){
                    if (readEmpId().isEmpty()){
                        String uuid = UUID.randomUUID().toString();
                        saveEmpId(uuid);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // 设备环境检测
            int isRoot = 0;
            int isUn = 0;
            int isEmu = 0;
            int isVirtual = 0;
            int isDebug = 0;
            if (RootChecker.getInstance().isRooted(context)) {
                isRoot = 1;
            }
            if(AdValidator.isUnlocked(context)) {
                isUn = 1;
            }
            if(AdValidator.isEmulator(context)) {
                isEmu = 1;
            }
            if(AdValidator.isVirtualDevice(context)) {
                isVirtual = 1;
            }
            if(android.os.Debug.isDebuggerConnected()) {
                isDebug = 1;
            }
            if (isRoot != 1 && isUn != 1 && isEmu != 1 && isVirtual != 1 && isDebug != 1){
                deviceInfo.setInvalidUser(0);
            }else{
                deviceInfo.setInvalidUser(1);
            }
            // 拼接各项检测结果
            String isAll = isRoot+""+isUn+isEmu+isVirtual+isDebug;
            deviceInfo.setCpu(android.os.Build.CPU_ABI);
            deviceInfo.setUserPhoneState(isAll);
            deviceInfo.setDeviceInfo(buildDeviceParams(context, 0, null, 0));

            if (SpUtil.getBoolean(context, "fisrt", true)){
                deviceInfo.setFirst(true);
                deviceInfo.setFirstRequest(0);
                SpUtil.putBoolean(context, "fisrt", false);
            }else{
                deviceInfo.setFirstRequest(1);
                deviceInfo.setFirst(false);
            }
            
            data = JsonUtils.toJson(deviceInfo);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 保存TENC_ID
     */
    private static void saveTencId(String current) {
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File tencDir = new File(
                        Environment.getExternalStorageDirectory() + "/tencent");
                if (!tencDir.exists()) {
                    tencDir.mkdirs();
                }
                FileOutputStream empStream = new FileOutputStream(
                        tencDir.getCanonicalPath() + "/tenc.dat");
                empStream.write(current.getBytes());
                empStream.close();
            } else {
                Logger.log("sd卡不存在");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取TENC_ID
     */
    private static String readTencId() {
        StringBuffer result = new StringBuffer();
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File tenFile = new File(
                        Environment.getExternalStorageDirectory().getCanonicalPath()
                                + "/tencent/" + "tenc.dat");
                if (tenFile.exists()) {
                    FileInputStream tenStream = new FileInputStream(tenFile);
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            tenStream));

                    String tenString = null;
                    while ((tenString = br.readLine()) != null) {
                        result.append(tenString);
                    }
                    tenStream.close();
                } else {
                    Logger.log("该目录下文件不存在");
                }
            } else {
                Logger.log("sd卡不存在");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }
    public final static String VERSION = "5.2.38";

    private static String[] writePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private static String phonePermission = Manifest.permission.READ_PHONE_STATE;
    private static String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * 构建设备参数
     */
    private static DeviceInfo buildDeviceParams(Context context, int visibility, View view, int isNew){
        DeviceInfo deviceParams = new DeviceInfo();
        int granted = PermissionUtils.checkPermissions(context, phonePermission);
        deviceParams.setSdPermission(PermissionUtils.checkPermissions(context, writePermissions));
        deviceParams.setLocalPermission(PermissionUtils.checkPermissions(context, locationPermissions));
        deviceParams.setPhonePermission(granted);
        deviceParams.setHeadset(PermissionUtils.isHeadsetConnected(context));
        deviceParams.setVolume(PermissionUtils.getVolume(context));
        deviceParams.setRingerMode(PermissionUtils.getRingerMode(context));
        deviceParams.setAdViewVisible(visibility);
        deviceParams.setTotalMemory(PermissionUtils.getTotalMemory(context));
        deviceParams.setAvailableStorage(PermissionUtils.getAvailableStorage(context));
        deviceParams.setTotalStorage(PermissionUtils.getTotalStorage(context));
        deviceParams.setAvailableMemory(PermissionUtils.getAvailableMemory());
        deviceParams.setTotalSdStorage(PermissionUtils.getTotalSdStorage());
        deviceParams.setAvailableSdStorage(PermissionUtils.getAvailableSdStorage());
        deviceParams.setWifiProxy(PermissionUtils.isWifiProxy(context));
        if (isNew == 1){
            deviceParams.setDevSerial("c_" + Build.SERIAL);
        }else {
            deviceParams.setDevSerial(Build.SERIAL);
        }
        deviceParams.setNfc(PermissionUtils.isNfcSupported(context));
        if (PermissionUtils.checkPermissions(context, writePermissions) == 1) { // 是否有存储权限
            deviceParams.setEmpId(readEmpId());
        }
        if (view != null) {
            deviceParams.setAdWidth(view.getWidth()); // 控件宽度 px
            deviceParams.setAdHeight(view.getHeight()); // 控件高度 px
        }
        if (PermissionUtils.isNfcSupported(context) == 1){
            if (granted == 1) { // 是否有电话权限
                deviceParams.setOperator(PermissionUtils.getOperator(context));
                deviceParams.setRoaming(PermissionUtils.isRoaming(context));
            }
        }
        return deviceParams;
    }

    /**
     * 构建时间参数
     */
    private static TimeConfig buildTimingInfo(Context context, AdSpaceConfig adSpaceConfig, String isAdDispatch, int adType) {
        TimeConfig timingInfo = new TimeConfig();

        timingInfo.setConfigTime(SpUtil.getLong(context, "allot_plant_time") - SpUtil.getLong(context, "config_request_time") + "");
        timingInfo.setUseConfigCache(SpUtil.getInt(context, "use_cache_config" + isAdDispatch, 0));

        if (adType == 1 || adType == 11) {
            timingInfo.setMediaWaitTime(String.valueOf(System.currentTimeMillis() - adSpaceConfig.getLastLoadTime()));
            timingInfo.setMediaAdcTime(String.valueOf(System.currentTimeMillis() - SpUtil.getLong(context, "config_request_time")));
        }
        if (adType == 4){
            timingInfo.setAdShowTime(String.valueOf(System.currentTimeMillis() - adSpaceConfig.getLastShowTime()));
        }

        timingInfo.setUpperTime(adSpaceConfig.getTopPriority() + "");
        timingInfo.setMediaInitRequest(SpUtil.getLong(context, "config_request_time") - SpUtil.getLong(context, "init_time")  +"");
        timingInfo.setUseCacheAd(0);
        return timingInfo;
    }

    /**
     * 构建广告信息
     */
    private static BidPriceInfo buildAdInfo(int adType, AdSpaceConfig adSpaceConfig) {
        BidPriceInfo adInfo = new BidPriceInfo();

        // The ad's price is its sort index (the eCPM the adapter stored); a shown or won ad
        // (2 or 20) also reports it as the display price.
        adInfo.setUpperPrice(adSpaceConfig.getSortIndex());
        if (adType == 2 || adType == 20) {
            adInfo.setDisPrice(adSpaceConfig.getSortIndex());
        }
        adInfo.setBidSucPlatform(AdUtils.getPlatformCode(adSpaceConfig.getPlatformId()));
        adInfo.setCurrentRate(adSpaceConfig.getFloorRate());
        return adInfo;
    }

    /**
     * 构建广告请求参数
     */
    public static String buildAdRequest(Context context, AdSpaceConfig adSpaceConfig,
                                        int type, String isAdDispatch, float mDownX, float mDownY, float mUpX,
                                        float mUpY, float mRawDeltaX, float mRawDeltaY, float mDeltaX,
                                        float mDeltaY, int visibility, int adType, double nativePrice, View view) {
        String data = "";
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        assert wm != null;
        Display defaultDisplay = wm.getDefaultDisplay();
        try {
            AdRequest deviceInfo = new AdRequest();
            deviceInfo.setCheckCode(AdValidator.getCheckCode(context) + "");
            String ec = SpUtil.getString(context, "loc_android");
            if (!"".equals(ec)) {
                deviceInfo.setAndroidId(ec);
            } else {
                String se = ScreenUtil.getAndroidId(context);
                deviceInfo.setAndroidId(se);
                SpUtil.putString(context, "loc_android", se);
            }
            String bd = SpUtil.getString(context, "loc_mac");
            if (!"".equals(bd)) {
                deviceInfo.setMac(bd);
                deviceInfo.setGMac(bd);
            } else {
                String cd = NetInfoUtils.getWifiMacAddress(context);
                deviceInfo.setMac(cd);
                deviceInfo.setGMac(cd);
                SpUtil.putString(context, "loc_mac", cd);
            }
            deviceInfo.setAdSpaceId(AdUtils.convertSpaceId(adSpaceConfig.getSpaceId()));
            deviceInfo.setBundleName(android.os.Build.BRAND);
            deviceInfo.setModel(Build.MODEL);
            deviceInfo.setOsType(1);
            deviceInfo.setOsVersion(Build.VERSION.RELEASE);
            deviceInfo.setDeviceWidth(defaultDisplay.getWidth());
            deviceInfo.setDeviceHeight(defaultDisplay.getHeight());
            deviceInfo.setNetworkType(ScreenUtil.getNetworkType(context));
            deviceInfo.setLongitude(NetInfoUtils.getLastLocation(context).longitude);
            deviceInfo.setLatitude(NetInfoUtils.getLastLocation(context).latitude);
            deviceInfo.setScreenType(ScreenUtil.getOrientation(context));
            deviceInfo.setDensity((double)metrics.density);
            deviceInfo.setManufacturer(Build.MANUFACTURER);
            deviceInfo.setDpi(metrics.densityDpi);
            deviceInfo.setHardware(Build.HARDWARE);

            deviceInfo.setFingerprint(Build.FINGERPRINT);
            deviceInfo.setTimestamp(System.currentTimeMillis() / 1000);
            deviceInfo.setUser(android.os.Build.USER);
            deviceInfo.setHost(android.os.Build.HOST);
            deviceInfo.setPackageName(context.getPackageName());
            deviceInfo.setPackageName2(context.getPackageName());
            deviceInfo.setAppDirName(getAppDirName(context));
            deviceInfo.setSdkVersion(VERSION);
            deviceInfo.setBattery(String.valueOf(ScreenUtil.getBatteryLevel(context)));
            deviceInfo.setNetworkName(PermissionUtils.getOperator(context));
            deviceInfo.setFirst(false);
            deviceInfo.setAppId(adSpaceConfig.getAppId());
            deviceInfo.setFloorPrice(adSpaceConfig.getFloorRate());
            deviceInfo.setType(type);
            deviceInfo.setStatus(isAdDispatch);
            if (!"".equals(adSpaceConfig.getUniqueId()) && adSpaceConfig.getUniqueId() != null) {
                deviceInfo.setUserId(adSpaceConfig.getUniqueId());
            } else {
                deviceInfo.setUserId(UUID.randomUUID().toString().replace("-", "").toLowerCase() + "_" + UUID.randomUUID().toString().replace("-", "").toLowerCase());
            }
            deviceInfo.setAdType(adType);
            deviceInfo.setDownX(mDownX);
            deviceInfo.setDownY(mDownY);
            deviceInfo.setUpX(mUpX);
            deviceInfo.setUpY(mUpY);
            deviceInfo.setRawDeltaX(mRawDeltaX);
            deviceInfo.setRawDeltaY(mRawDeltaY);
            deviceInfo.setUpX(mDeltaX);
            deviceInfo.setUpY(mDeltaY);
            deviceInfo.setAdPackageName(adSpaceConfig.getTagName());
            deviceInfo.setBidType(adSpaceConfig.getBbjFlag());
            deviceInfo.setMaxHeight(adSpaceConfig.getHeight());
            deviceInfo.setMaxWidth(adSpaceConfig.getWidth());
            deviceInfo.setSpaceType(adSpaceConfig.getRenderType());
            deviceInfo.setAppClientId("87260394" + SpUtil.getString(context, "appclentid"));

            String oaid = SpUtil.getString(context, "oaid");
            if(Build.VERSION.SDK_INT < 29) {
                ec = SpUtil.getString(context, "loc_imei");
                if ("".equals(ec)) {
                    ec = ScreenUtil.getImei(context, 0);
                    SpUtil.putString(context, "loc_imei", ec);
                }
            }else{
                ec = "";
            }

            deviceInfo.setOaid(oaid);
            deviceInfo.setImei(ec);
            deviceInfo.setImei2(ec);
            deviceInfo.setMeid(ec);

            try{

                if (oaid != null && ec != null && oaid.isEmpty() && ec.isEmpty()){
                    if (readEmpId().isEmpty()){
                        String uuid = UUID.randomUUID().toString();
                        saveEmpId(uuid);
                        deviceInfo.setImei(readEmpId());
                        saveTencId(uuid);
                        deviceInfo.setImei2(readTencId());
                    }else{
                        deviceInfo.setImei(readEmpId());
                        deviceInfo.setImei2(readTencId());
                    }
                }
                if (PermissionUtils.checkPermissions(context, writePermissions) == 1){
                    if (readEmpId().isEmpty()){
                        String uuid = UUID.randomUUID().toString();
                        saveEmpId(uuid);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            deviceInfo.setCpu(android.os.Build.CPU_ABI);

            deviceInfo.setTimeInfo(buildTimingInfo(context, adSpaceConfig, adSpaceConfig.getSpaceId(), adType));

            deviceInfo.setDeviceInfo(buildDeviceParams(context, visibility, view, 1));

            deviceInfo.setBidInfo(buildAdInfo(adType, adSpaceConfig));
            deviceInfo.setDispatchType(adSpaceConfig.getSpaceId());

            data = JsonUtils.toJson(deviceInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public static AdRequest buildAdRequestModel( Context context, AdSpaceConfig config,
                                                 String isAdDispatch,  int type, double nativePrice){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        assert wm != null;
        Display defaultDisplay = wm.getDefaultDisplay();
        AdRequest deviceInfo = new AdRequest();
        try{
            deviceInfo.setAppId(config.getAppId());
            deviceInfo.setAdPackageName(config.getTagName());
            if (!"".equals(config.getUniqueId()) && config.getUniqueId() != null) {
                deviceInfo.setUserId(config.getUniqueId());
            } else {
                deviceInfo.setUserId(UUID.randomUUID().toString().replace("-", "").toLowerCase() + "_" + UUID.randomUUID().toString().replace("-", "").toLowerCase());
            }
            deviceInfo.setAdSpaceId(config.getSpaceId());
            deviceInfo.setFloorPrice(config.getFloorRate());
            deviceInfo.setBidType(config.getBbjFlag());
            deviceInfo.setSpaceType(config.getRenderType());
            deviceInfo.setCheckCode(AdValidator.getCheckCode(context) + "");
            deviceInfo.setAdType(type);

            String ec = SpUtil.getString(context, "loc_android");
            if (!"".equals(ec)) {
                deviceInfo.setAndroidId(ec);
            } else {
                String se = ScreenUtil.getAndroidId(context);
                deviceInfo.setAndroidId(se);
                SpUtil.putString(context, "loc_android", se);
            }
            String bd = SpUtil.getString(context, "loc_mac");
            if (!"".equals(bd)) {
                deviceInfo.setMac(bd);
                deviceInfo.setGMac(bd);
            } else {
                String cd = NetInfoUtils.getWifiMacAddress(context);
                deviceInfo.setMac(cd);
                deviceInfo.setGMac(cd);
                SpUtil.putString(context, "loc_mac", cd);
            }
            deviceInfo.setBundleName(android.os.Build.BRAND);
            deviceInfo.setModel(Build.MODEL);
            deviceInfo.setOsType(1);
            deviceInfo.setOsVersion(Build.VERSION.RELEASE);
            deviceInfo.setDeviceWidth(defaultDisplay.getWidth());
            deviceInfo.setDeviceHeight(defaultDisplay.getHeight());
            deviceInfo.setNetworkType(ScreenUtil.getNetworkType(context));
            deviceInfo.setLongitude(NetInfoUtils.getLastLocation(context).longitude);
            deviceInfo.setLatitude(NetInfoUtils.getLastLocation(context).latitude);
            deviceInfo.setScreenType(ScreenUtil.getOrientation(context));
            deviceInfo.setDensity((double)metrics.density);
            deviceInfo.setManufacturer(Build.MANUFACTURER);
            deviceInfo.setDpi(metrics.densityDpi);
            deviceInfo.setHardware(Build.HARDWARE);

            deviceInfo.setFingerprint(Build.FINGERPRINT);
            deviceInfo.setTimestamp(System.currentTimeMillis() / 1000);
            deviceInfo.setUser(android.os.Build.USER);
            deviceInfo.setHost(android.os.Build.HOST);
            deviceInfo.setPackageName(context.getPackageName());
            deviceInfo.setPackageName2(context.getPackageName());
            deviceInfo.setAppDirName(getAppDirName(context));
            deviceInfo.setSdkVersion(VERSION);
            deviceInfo.setBattery(String.valueOf(ScreenUtil.getBatteryLevel(context)));
            deviceInfo.setNetworkName(PermissionUtils.getOperator(context));
            deviceInfo.setFirst(false);
            deviceInfo.setStatus(isAdDispatch);
            deviceInfo.setAppClientId("87260394" + SpUtil.getString(context, "appclentid"));

            String oaid = SpUtil.getString(context, "oaid");
            if(Build.VERSION.SDK_INT < 29) {
                ec = SpUtil.getString(context, "loc_imei");
                if ("".equals(ec)) {
                    ec = ScreenUtil.getImei(context, 0);
                    SpUtil.putString(context, "loc_imei", ec);
                }
            }else{
                ec = "";
            }

            deviceInfo.setOaid(oaid);
            deviceInfo.setImei(ec);
            deviceInfo.setImei2(ec);
            deviceInfo.setMeid(ec);

            try{

                if (oaid != null && ec != null && oaid.isEmpty() && ec.isEmpty()){
                    if (readEmpId().isEmpty()){
                        String uuid = UUID.randomUUID().toString();
                        saveEmpId(uuid);
                        deviceInfo.setImei(readEmpId());
                        saveTencId(uuid);
                        deviceInfo.setImei2(readTencId());
                    }else{
                        deviceInfo.setImei(readEmpId());
                        deviceInfo.setImei2(readTencId());
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            deviceInfo.setCpu(android.os.Build.CPU_ABI);

            deviceInfo.setTimeInfo(buildTimingInfo(context, config, config.getSpaceId(), type));

            deviceInfo.setDeviceInfo(buildDeviceParams(context, 0, null, 1));

            deviceInfo.setBidInfo(buildAdInfo(type, config));

        }catch (Exception e){
            e.printStackTrace();
        }
        return deviceInfo;
    }

    private static String getAppDirName(Context ctx) {
        String dir = ctx.getCacheDir().getAbsolutePath();
        String[] pDir = dir.split("\\/");
        if(pDir.length > 5) {
            return pDir[4];
        }else{
            return "";
        }
    }

    /**
     * 保存EMP_ID
     */
    private static void saveEmpId(String current) {
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // 目录
                File empDir = new File(
                        Environment.getExternalStorageDirectory() + "/data");
                if (!empDir.exists()) {
                    empDir.mkdirs();
                }
                FileOutputStream empStream = new FileOutputStream(
                        empDir.getCanonicalPath() + "/emp.dat");
                empStream.write(current.getBytes());
                empStream.close();
            } else {
                Logger.log("sd卡不存在");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取EMP_ID
     */
    private static String readEmpId() {
        StringBuffer result = new StringBuffer();
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File empFile = new File(
                        Environment.getExternalStorageDirectory().getCanonicalPath()
                                + "/data/" + "emp.dat");
                if (empFile.exists()) {
                    FileInputStream empStream = new FileInputStream(empFile);
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            empStream));

                    String empString = null;
                    while ((empString = br.readLine()) != null) {
                        result.append(empString);
                    }
                    empStream.close();
                } else {
                    Logger.log("该目录下文件不存在");
                }
            } else {
                Logger.log("sd卡不存在");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
