/*
 * Holds timing settings as Strings plus two int values about cache use, each tagged with a JsonKey
 * key equal to its field name. Setters store values as given, and nothing here parses the time
 * strings or checks the ints. An AdRequest can hold one by reference through setTimeInfo.
 */
package com.my.adpoymer.model;

import com.my.adpoymer.json.JsonKey;

public class TimeConfig {
    @JsonKey(key = "adShowTime")
    private String adShowTime;

    @JsonKey(key = "configTime")
    private String configTime;

    @JsonKey(key = "mediaAdcTime")
    private String mediaAdcTime;

    @JsonKey(key = "mediaInitRequest")
    private String mediaInitRequest;

    @JsonKey(key = "mediaWaitTime")
    private String mediaWaitTime;

    @JsonKey(key = "upperTime")
    private String upperTime;

    /**
     * Plain ints that read as 0 until their setters are called.
     */
    @JsonKey(key = "useCacheAd")
    private int useCacheAd;

    @JsonKey(key = "useConfigCache")
    private int useConfigCache;

    public void setAdShowTime(String adShowTime) {
        this.adShowTime = adShowTime;
    }

    public void setConfigTime(String configTime) {
        this.configTime = configTime;
    }

    public void setMediaAdcTime(String mediaAdcTime) {
        this.mediaAdcTime = mediaAdcTime;
    }

    public void setMediaInitRequest(String mediaInitRequest) {
        this.mediaInitRequest = mediaInitRequest;
    }

    public void setMediaWaitTime(String mediaWaitTime) {
        this.mediaWaitTime = mediaWaitTime;
    }

    public void setUpperTime(String upperTime) {
        this.upperTime = upperTime;
    }

    public void setUseCacheAd(int useCacheAd) {
        this.useCacheAd = useCacheAd;
    }

    public void setUseConfigCache(int useConfigCache) {
        this.useConfigCache = useConfigCache;
    }
}
