package com.my.adpoymer.model;

import com.my.adpoymer.json.JsonKey;

/**
 * Stats record read through getters only; nothing in this class sets a field. The keys are short
 * codes ("at", "sc", "fc", and so on), and both fields and getters are matched to them by name
 * here. Keep each key paired with its field.
 */
public class AdStatsInfo {
    @JsonKey(key = "at")
    private int actionTime;
    /**
     * Key "sc" is also used by AdRequest for screenCount. The two classes are separate payloads,
     * so the clash has no effect inside one object.
     */
    @JsonKey(key = "sc")
    private int showCount;
    @JsonKey(key = "fc")
    private String failCode;
    @JsonKey(key = "fai")
    private String failInfo;
    @JsonKey(key = "fs")
    private int failSource;
    @JsonKey(key = "flo")
    private int floorPrice;
    @JsonKey(key = "fo")
    private int fillOrder;
    @JsonKey(key = "fr")
    private int fillRate;
    @JsonKey(key = "fdcp")
    private int fillDataCount;
    @JsonKey(key = "pis")
    private int pictureSize;
    /**
     * The field is pictureSizeAdInfo, but its getter is getPisaiAdInfo. Searches by field name
     * will not find the getter.
     */
    @JsonKey(key = "pisai")
    private String pictureSizeAdInfo;
    @JsonKey(key = "pissi")
    private String pictureSizeInfo;
    @JsonKey(key = "pisr")
    private int pictureSizeRatio;
    @JsonKey(key = "lig")
    private String logInfo;
    @JsonKey(key = "re")
    private int resultCode;
    @JsonKey(key = "fsi")
    private String fsiInfo;
    @JsonKey(key = "sh")
    private String showType;
    @JsonKey(key = "sk")
    private int skipCount;
    @JsonKey(key = "syt")
    private int sysTime;
    @JsonKey(key = "xxlc")
    private int xxlCount;
    @JsonKey(key = "xxln")
    private int xxlNumber;
    /**
     * fre and dresp are kept under their key names, with nothing more said about them here.
     */
    @JsonKey(key = "fre")
    private int fre;
    @JsonKey(key = "dresp")
    private int dresp;

    public int getXxlCount() {
            return xxlCount;
    }

    public int getDresp() {
            return dresp;
    }

    public int getFailSource() {
            return failSource;
    }

    public int getFillOrder() {
            return fillOrder;
    }

    public int getFloorPrice() {
            return floorPrice;
    }

    public int getFillDataCount() {
            return fillDataCount;
    }

    public String getFailCode() {
            return failCode;
    }

    public int getSysTime() {
            return sysTime;
    }

    public String getFsiInfo() {
            return fsiInfo;
    }

    public int getFillRate() {
            return fillRate;
    }

    public int getFre() {
            return fre;
    }

    public String getPictureSizeInfo() {
            return pictureSizeInfo;
    }

    public String getPisaiAdInfo() {
            return pictureSizeAdInfo;
    }

    public int getPictureSizeRatio() {
            return pictureSizeRatio;
    }

    public int getPictureSize() {
            return pictureSize;
    }

    public String getShowType() {
            return showType;
    }

    public int getShowCount() {
            return showCount;
    }

    public int getActionTime() {
            return actionTime;
    }

    public int getXxlNumber() {
            return xxlNumber;
    }

    public String getLogInfo() {
            return logInfo;
    }

    public String getFailInfo() {
            return failInfo;
    }

    public int getSkipCount() {
            return skipCount;
    }

    public int getResultCode() {
            return resultCode;
    }

    /** The close setting is the skip count, read through getSkipCount(); nothing more to load. */
    public void getCloseConfig() {
    }
}
