/*
 * Collects one ad request's values (status, user ids, app and SDK identity, device hardware and
 * identifiers, screen sizes, location, network, touch points, timing and bid settings) in private
 * fields, each tagged with a JsonKey annotation naming a short key. Callers fill it one setter at
 * a time, and every setter stores its argument as given. Objects such as DeviceAddress,
 * TimeConfig, BidPriceInfo and DeviceInfo are kept by reference, not copied. getBidInfo is the
 * only getter, so no other value is exposed by a method. Fields never set keep Java defaults: 0,
 * 0.0, false or null.
 */
package com.my.adpoymer.model;

import com.my.adpoymer.json.JsonKey;

public class AdRequest {
    @JsonKey(key = "status")
    private String status;

    /**
     * userId is tagged 'uid', while the separate user field below keeps the key 'user'; each has
     * its own setter and filling one leaves the other null.
     */
    @JsonKey(key = "uid")
    private String userId;

    @JsonKey(key = "user")
    private String user;

    /**
     * Nested object. It is written under "bidInfo" only in whatever form BidPriceInfo's own annotations
     * give it.
     */
    public void setBidInfo(BidPriceInfo bidInfo) {
        this.bidInfo = bidInfo;
    }

    /**
     * Returns the very reference passed to setBidInfo, or null if that setter was never called.
     */
    public BidPriceInfo getBidInfo() {
        return bidInfo;
    }

    public void setConfigId(int configId) {
        this.configId = configId;
    }

    public void setAppClientId(String appClientId) {
        this.appClientId = appClientId;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public void setUpX(float upX) {
        this.upX = upX;
    }

    public void setUpY(float upY) {
        this.upY = upY;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    public void setScreenCount(int screenCount) {
        this.screenCount = screenCount;
    }

    public void setImei2(String imei2) {
        this.imei2 = imei2;
    }

    public void setAdType(int adType) {
        this.adType = adType;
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

    public void setPlatformAdSpaceId(String platformAdSpaceId) {
        this.platformAdSpaceId = platformAdSpaceId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setAdSpaceId(String adSpaceId) {
        this.adSpaceId = adSpaceId;
    }

    /**
     * Keeps the caller's DeviceAddress reference, so later changes to that object show up in this
     * request too; passing null clears it.
     */
    public void setDevAddress(DeviceAddress devAddress) {
        this.devAddress = devAddress;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public void setRawDeltaY(float rawDeltaY) {
        this.rawDeltaY = rawDeltaY;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public void setDeviceWidth(int deviceWidth) {
        this.deviceWidth = deviceWidth;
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

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * Stores the TimeConfig object itself, so values set on it later through its own setters are
     * seen here as well.
     */
    public void setTimeInfo(TimeConfig timeInfo) {
        this.timeInfo = timeInfo;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    public void setRawDeltaX(float rawDeltaX) {
        this.rawDeltaX = rawDeltaX;
    }

    public void setDeviceHeight(int deviceHeight) {
        this.deviceHeight = deviceHeight;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUser(String user) {
        this.user = user;
    }


    public void setDownY(float downY) {
        this.downY = downY;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setDownX(float downX) {
        this.downX = downX;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setDensity(double density) {
        this.density = density;
    }

    public void setBootTime(long bootTime) {
        this.bootTime = bootTime;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The declarations from here on give each value's key, and names and keys often differ:
     * androidId is 'anid', packageName 'pk', packageName2 'pk2', appDirName 'pk3', remoteIp 'rip',
     * sdkVersion 'sdkv'. Match payloads by key, not by Java name.
     */
    @JsonKey(key = "mac")
    private String mac;
    @JsonKey(key = "anid")
    private String androidId;
    @JsonKey(key = "pk")
    private String packageName;
    @JsonKey(key = "pk2")
    private String packageName2;

    public void setFirst(boolean first) {
        this.first = first;
    }

    @JsonKey(key = "pk3")
    private String appDirName;
    @JsonKey(key = "rip")
    private String remoteIp;
    @JsonKey(key = "sdkv")
    private String sdkVersion;
    /**
     * 'spaceId' and 'platformAdSpaceId' are two separate ad-space ids filled by setAdSpaceId and
     * setPlatformAdSpaceId; setting one does not set the other.
     */
    @JsonKey(key = "spaceId")
    private String adSpaceId;
    @JsonKey(key = "platformAdSpaceId")
    private String platformAdSpaceId;
    @JsonKey(key = "platformId")
    private String platformId;
    @JsonKey(key = "devAdd")
    private DeviceAddress devAddress;
    @JsonKey(key = "appId")
    private String appId;
    /**
     * adType is tagged 'type', while the field actually named type near the end is tagged 'code'.
     * setAdType and setType therefore fill different keys.
     */
    @JsonKey(key = "type")
    private int adType;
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
    /**
     * Three network values are kept apart: networkType as an int under 'net', connectType as an
     * int under 'ct', and networkName as a String under 'netName'.
     */
    @JsonKey(key = "net")
    private int networkType;
    /**
     * maxWidth and maxHeight ('mw', 'mh') are separate from deviceWidth and deviceHeight ('dw',
     * 'dh') below. Setting one pair leaves the other at 0.
     */
    @JsonKey(key = "mw")
    private int maxWidth;
    @JsonKey(key = "mh")
    private int maxHeight;
    @JsonKey(key = "dw")
    private int deviceWidth;
    @JsonKey(key = "dh")
    private int deviceHeight;
    @JsonKey(key = "screen")
    private int screenType;
    /**
     * Longitude and latitude are primitive doubles. A request with no location set therefore holds
     * 0.0 for both, not null.
     */
    @JsonKey(key = "longitude")
    private double longitude;
    @JsonKey(key = "latitude")
    private double latitude;
    @JsonKey(key = "density")
    private double density;
    @JsonKey(key = "cpu")
    private String cpu;
    @JsonKey(key = "dpi")
    private int dpi;
    @JsonKey(key = "hardware")
    private String hardware;
    @JsonKey(key = "finger")
    private String fingerprint;
    @JsonKey(key = "btime")
    private long bootTime;
    @JsonKey(key = "host")
    private String host;
    @JsonKey(key = "gmac")
    private String gMac;
    /**
     * A primitive boolean, so it reads as false until setFirst(true) is called; it cannot be left
     * empty.
     */
    @JsonKey(key = "first")
    private boolean first;
    @JsonKey(key = "ct")
    private int connectType;
    @JsonKey(key = "sc")
    private int screenCount;
    @JsonKey(key = "period")
    private long period;
    /**
     * One of six touch values: downX, downY, upX, upY, rawDeltaX and rawDeltaY. Each has its own
     * setter, so setting a down point does not fill the matching up point, and any value left
     * unset reads as 0.0f.
     */
    @JsonKey(key = "downX")
    private float downX;
    @JsonKey(key = "downY")
    private float downY;
    @JsonKey(key = "upX")
    private float upX;
    @JsonKey(key = "upY")
    private float upY;
    @JsonKey(key = "rawDX")
    private float rawDeltaX;
    @JsonKey(key = "rawDY")
    private float rawDeltaY;
    @JsonKey(key = "configId")
    private int configId;
    @JsonKey(key = "battery")
    private String battery;
    @JsonKey(key = "bn")
    private String bundleName;
    @JsonKey(key = "appclentid")
    private String appClientId;
    @JsonKey(key = "timeInfo")
    private TimeConfig timeInfo;

    @JsonKey(key = "bidInfo")
    private BidPriceInfo bidInfo;

    // Filled by util/DeviceInfoBuilder.
    @JsonKey(key = "checkCode")
    private String checkCode;
    @JsonKey(key = "ts")
    private long timestamp;
    @JsonKey(key = "netName")
    private String networkName;
    @JsonKey(key = "devInfo")
    private DeviceInfo deviceInfo;
    @JsonKey(key = "adPk")
    private String adPackageName;
    @JsonKey(key = "bidType")
    private int bidType;
    @JsonKey(key = "spaceType")
    private int spaceType;
    /**
     * A double here, whereas AdStatsInfo keeps its floorPrice as an int under key 'flo'.
     */
    @JsonKey(key = "floorPrice")
    private double floorPrice;
    @JsonKey(key = "dispatchType")
    private String dispatchType;
    @JsonKey(key = "code")
    private int type;

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setAdPackageName(String adPackageName) {
        this.adPackageName = adPackageName;
    }

    public void setBidType(int bidType) {
        this.bidType = bidType;
    }

    public void setSpaceType(int spaceType) {
        this.spaceType = spaceType;
    }

    public void setFloorPrice(double floorPrice) {
        this.floorPrice = floorPrice;
    }

    public void setDispatchType(String dispatchType) {
        this.dispatchType = dispatchType;
    }

    public void setType(int type) {
        this.type = type;
    }
}
