/*
 * Carries the device and app details of one ad request: package and bundle names, app, OS and SDK
 * versions, screen size and density, device model and maker, the ad space id, local time and a
 * free info string. Each field has a JsonKey annotation giving a short key, such as pk for
 * packageName or dw for deviceWidth, and each field is filled only through its setter.
 */
package com.my.adpoymer.model;

import com.my.adpoymer.json.JsonKey;

public class AdRequestInfo {

    @JsonKey(key = "pk")
    private String packageName;
    @JsonKey(key = "bn")
    private String bundleName;
    @JsonKey(key = "appv")
    private String appVersion;
    /**
     * osType, deviceWidth and deviceHeight are ints with no range check; if unset they stay 0,
     * while unset String fields stay null.
     */
    @JsonKey(key = "os")
    private int osType;
    @JsonKey(key = "osver")
    private String osVersion;
    @JsonKey(key = "dw")
    private int deviceWidth;
    @JsonKey(key = "dh")
    private int deviceHeight;
    @JsonKey(key = "density")
    private String density;
    @JsonKey(key = "mn")
    private String modelName;
    @JsonKey(key = "make")
    private String make;
    @JsonKey(key = "sdkv")
    private String sdkVersion;
    @JsonKey(key = "spaceId")
    private String spaceId;
    /**
     * localTime and info are plain strings, and no format is enforced on them here.
     */
    @JsonKey(key = "localTime")
    private String localTime;
    @JsonKey(key = "info")
    private String info;
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public void setDensity(String density) {
        this.density = density;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setLocalTime(String localTime) {
        this.localTime = localTime;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }
    public void setDeviceHeight(int deviceHeight) {
        this.deviceHeight = deviceHeight;
    }

    public void setDeviceWidth(int deviceWidth) {
        this.deviceWidth = deviceWidth;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }
}
