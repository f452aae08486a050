package com.my.adpoymer.model;

import com.my.adpoymer.json.JsonKey;

public class ServerConfig {

    @JsonKey(key = "tot")
    private int total;
    @JsonKey(key = "cv")
    private int clickVerify;
    @JsonKey(key = "dblsc")
    private int doubleShowCount;
    @JsonKey(key = "message")
    private String message;
    @JsonKey(key = "lim")
    private int limit;
    @JsonKey(key = "data")
    private String data;
    @JsonKey(key = "bcv")
    private int bidClickVerify;
    @JsonKey(key = "br")
    private double bidRate;
    @JsonKey(key = "ts")
    private long timestamp;
    @JsonKey(key = "ocv")
    private int otherClickVerify;
    @JsonKey(key = "ct")
    private int collectTimes;
    @JsonKey(key = "dblsp")
    private int doubleShowPeriod;
    @JsonKey(key = "to")
    private int timeout;
    @JsonKey(key = "status")
    private int status;

    @JsonKey(key = "save_time")
    private long saveTime;

    public double getBidRate() {
        return bidRate;
    }

    public int getCollectTimes() {
        return collectTimes;
    }

    public int getLimit() {
        return limit;
    }

    public int getClickVerify() {
        return clickVerify;
    }

    public int getBidClickVerify() {
        return bidClickVerify;
    }

    public int getOtherClickVerify() {
        return otherClickVerify;
    }

    public int getTotal() {
        return total;
    }

    public int getTimeout() {
        return timeout;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public int getDoubleShowPeriod() {
        return doubleShowPeriod;
    }

    public String getData() {
        return data;
    }

    public int getDoubleShowCount() {
        return doubleShowCount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
