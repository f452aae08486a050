package com.my.adpoymer.model;

import com.my.adpoymer.json.JsonKey;

public class DeviceInfo {


    @JsonKey(key = "outUuid")
    private String outUuid;
    @JsonKey(key = "adW")
    private int adWidth;
    @JsonKey(key ="adH")
    private int adHeight;
    @JsonKey(key ="perPhone")
    private int phonePermission;
    @JsonKey(key ="perLocal")
    private int localPermission;
    @JsonKey(key ="perSd")
    private int sdPermission;
    @JsonKey(key ="devSerial")
    private String devSerial;
    @JsonKey(key ="timeZone")
    private String timeZone;
    @JsonKey(key ="simIccid")
    private String simIccid;
    @JsonKey(key ="simPhone")
    private String simPhone;
    @JsonKey(key ="gravitySensor")
    private int gravitySensor;
    @JsonKey(key ="magneticSensor")
    private int magneticSensor;
    @JsonKey(key ="topSensor")
    private int topSensor;
    @JsonKey(key ="supsim")
    private int supportSim;
    @JsonKey(key ="supFlash")
    private int supportFlash;
    @JsonKey(key ="supCamera")
    private int supportCamera;
    @JsonKey(key ="supBlue")
    private int supportBlue;
    @JsonKey(key ="appSha")
    private String appSignature;
    @JsonKey(key ="adViewVisible")
    private int adViewVisible;
    @JsonKey(key ="sensorNum")
    private int sensorNum;

    public DeviceInfo(){}

    public void setAdViewVisible(int adViewVisible) {
        this.adViewVisible = adViewVisible;
    }

    public void setAdHeight(int adHeight) {
        this.adHeight = adHeight;
    }

    public void setOutUuid(String outUuid) {
        this.outUuid = outUuid;
    }

    public void setGravitySensor(int gravitySensor) {
        this.gravitySensor = gravitySensor;
    }

    public void setMagneticSensor(int magneticSensor) {
        this.magneticSensor = magneticSensor;
    }

    public void setLocalPermission(int localPermission) {
        this.localPermission = localPermission;
    }

    public void setPhonePermission(int phonePermission) {
        this.phonePermission = phonePermission;
    }

    public void setSdPermission(int sdPermission) {
        this.sdPermission = sdPermission;
    }

    public void setProcessInfo(int processInfo) {
        this.processInfo = processInfo;
    }

    public void setSensorNum(int sensorNum) {
        this.sensorNum = sensorNum;
    }

    public void setSupportBlue(int supportBlue) {
        this.supportBlue = supportBlue;
    }

    public void setSupportCamera(int supportCamera) {
        this.supportCamera = supportCamera;
    }

    public void setSupportFlash(int supportFlash) {
        this.supportFlash = supportFlash;
    }

    public void setSupportSim(int supportSim) {
        this.supportSim = supportSim;
    }

    public void setTopSensor(int topSensor) {
        this.topSensor = topSensor;
    }

    public void setAppSignature(String appSignature) {
        this.appSignature = appSignature;
    }

    public void setDevSerial(String devSerial) {
        this.devSerial = devSerial;
    }

    public void setAdWidth(int adWidth) {
        this.adWidth = adWidth;
    }

    public void setSimIccid(String simIccid) {
        this.simIccid = simIccid;
    }

    public void setSimPhone(String simPhone) {
        this.simPhone = simPhone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    @JsonKey(key ="processInfo")
    private  int processInfo;

    // Filled by util/DeviceInfoBuilder.
    @JsonKey(key = "headset")
    private int headset;
    @JsonKey(key = "volume")
    private int volume;
    @JsonKey(key = "ringerMode")
    private int ringerMode;
    @JsonKey(key = "totalMem")
    private long totalMemory;
    @JsonKey(key = "availMem")
    private long availableMemory;
    @JsonKey(key = "totalRom")
    private long totalStorage;
    @JsonKey(key = "availRom")
    private long availableStorage;
    @JsonKey(key = "totalSd")
    private long totalSdStorage;
    @JsonKey(key = "availSd")
    private long availableSdStorage;
    @JsonKey(key = "wifiProxy")
    private int wifiProxy;
    @JsonKey(key = "nfc")
    private int nfc;
    @JsonKey(key = "empId")
    private String empId;
    @JsonKey(key = "operator")
    private String operator;
    @JsonKey(key = "roaming")
    private int roaming;

    public void setHeadset(int headset) {
        this.headset = headset;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setRingerMode(int ringerMode) {
        this.ringerMode = ringerMode;
    }

    public void setTotalMemory(long totalMemory) {
        this.totalMemory = totalMemory;
    }

    public void setAvailableMemory(long availableMemory) {
        this.availableMemory = availableMemory;
    }

    public void setTotalStorage(long totalStorage) {
        this.totalStorage = totalStorage;
    }

    public void setAvailableStorage(long availableStorage) {
        this.availableStorage = availableStorage;
    }

    public void setTotalSdStorage(long totalSdStorage) {
        this.totalSdStorage = totalSdStorage;
    }

    public void setAvailableSdStorage(long availableSdStorage) {
        this.availableSdStorage = availableSdStorage;
    }

    public void setWifiProxy(int wifiProxy) {
        this.wifiProxy = wifiProxy;
    }

    public void setNfc(int nfc) {
        this.nfc = nfc;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setRoaming(int roaming) {
        this.roaming = roaming;
    }
}
