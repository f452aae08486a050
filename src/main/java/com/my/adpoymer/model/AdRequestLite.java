/*
 * Holds a smaller set of device, app, network and location values than AdRequest, each field
 * tagged with a JsonKey key. Every key it shares with AdRequest has the same Java field name and
 * type there, so both classes can be filled the same way. It drops, among others, the ad-space,
 * bid, TimeConfig and touch fields. It adds userPhoneState, mobileNetworkCode, invalidUser and
 * firstRequest. It has setters only and no getters, and keeps DeviceAddress and DeviceInfo by
 * reference. Unset fields keep Java defaults.
 */
package com.my.adpoymer.model;

import com.my.adpoymer.json.JsonKey;

public class AdRequestLite {
    /**
     * As in AdRequest, names and keys differ in places: androidId is 'anid', packageName 'pk',
     * packageName2 'pk2', appDirName 'pk3', remoteIp 'rip'.
     */
    @JsonKey(key = "mac")
    private String mac;
    @JsonKey(key = "anid")
    private String androidId;
    @JsonKey(key = "pk")
    private String packageName;
    @JsonKey(key = "pk2")
    private String packageName2;
    @JsonKey(key = "pk3")
    private String appDirName;
    @JsonKey(key = "rip")
    private String remoteIp;
    @JsonKey(key = "sdkv")
    private String sdkVersion;
    @JsonKey(key = "user")
    private String user;
    /**
     * Key 'userPhoneState' exists only in this class, not in AdRequest.
     */
    @JsonKey(key = "userPhoneState")
    private String userPhoneState;

    /**
     * first (boolean, key 'first') and firstRequest (int, key 'firstReq') are separate fields, and
     * setting one does not change the other.
     */
    public void setFirst(boolean first) {
        this.first = first;
    }

    @JsonKey(key = "devAdd")
    private DeviceAddress devAddress;

    /**
     * Keeps the caller's DeviceAddress reference, so later changes to that object are seen here.
     */
    public void setDevAddress(DeviceAddress devAddress) {
        this.devAddress = devAddress;
    }

    public void setAppClientId(String appClientId) {
        this.appClientId = appClientId;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public void setFirstRequest(int firstRequest) {
        this.firstRequest = firstRequest;
    }

    /**
     * Stores into invalidUser, whose key is spelled 'invialUser'; look the value up by that exact
     * string.
     */
    public void setInvalidUser(int invalidUser) {
        this.invalidUser = invalidUser;
    }

    /**
     * Held as an int under 'mnc', so a code that was never set reads as 0.
     */
    public void setMobileNetworkCode(int mobileNetworkCode) {
        this.mobileNetworkCode = mobileNetworkCode;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImei2(String imei2) {
        this.imei2 = imei2;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setMeid(String meid) {
        this.meid = meid;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPackageName2(String packageName2) {
        this.packageName2 = packageName2;
    }

    public void setAppDirName(String appDirName) {
        this.appDirName = appDirName;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setUserPhoneState(String userPhoneState) {
        this.userPhoneState = userPhoneState;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setDeviceHeight(int deviceHeight) {
        this.deviceHeight = deviceHeight;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setDeviceWidth(int deviceWidth) {
        this.deviceWidth = deviceWidth;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public void setGMac(String gMac) {
        this.gMac = gMac;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    public void setDensity(double density) {
        this.density = density;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public void setBootTime(long bootTime) {
        this.bootTime = bootTime;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    @JsonKey(key = "first")
    private boolean first;
    @JsonKey(key = "appv")
    private int appVersion;
    @JsonKey(key = "manu")
    private String manufacturer;
    @JsonKey(key = "mn")
    private String model;
    @JsonKey(key = "os")
    private int osType;
    @JsonKey(key = "osver")
    private String osVersion;
    @JsonKey(key = "imei")
    private String imei;
    @JsonKey(key = "imei2")
    private String imei2;
    @JsonKey(key = "meid")
    private String meid;
    @JsonKey(key = "oaid")
    private String oaid;
    @JsonKey(key = "net")
    private int networkType;
    @JsonKey(key = "mnc")
    private int mobileNetworkCode;
    @JsonKey(key = "dw")
    private int deviceWidth;
    @JsonKey(key = "dh")
    private int deviceHeight;
    @JsonKey(key = "screen")
    private int screenType;
    /**
     * Primitive doubles, as in AdRequest, so a missing location appears as 0.0 rather than null.
     */
    @JsonKey(key = "longitude")
    private double longitude;
    @JsonKey(key = "latitude")
    private double latitude;
    @JsonKey(key = "battery")
    private String battery;
    @JsonKey(key = "density")
    private double density;
    @JsonKey(key = "gmac")
    private String gMac;
    @JsonKey(key = "invialUser")
    private int invalidUser;
    @JsonKey(key = "btime")
    private long bootTime;
    @JsonKey(key = "hardware")
    private String hardware;
    @JsonKey(key = "finger")
    private String fingerprint;
    @JsonKey(key = "cpu")
    private String cpu;
    @JsonKey(key = "dpi")
    private int dpi;
    @JsonKey(key = "bn")
    private String bundleName;
    @JsonKey(key = "appclentid")
    private String appClientId;
    @JsonKey(key = "host")
    private String host;
    @JsonKey(key = "firstReq")
    private int firstRequest;

    // Filled by util/DeviceInfoBuilder.
    @JsonKey(key = "checkCode")
    private String checkCode;
    @JsonKey(key = "ts")
    private long timestamp;
    @JsonKey(key = "netName")
    private String networkName;
    @JsonKey(key = "devInfo")
    private DeviceInfo deviceInfo;

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    /**
     * Stores the DeviceInfo reference itself, not a copy.
     */
    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
