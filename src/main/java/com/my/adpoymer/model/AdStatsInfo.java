/*
 * Holds ad display and fill statistics under short keys: counts, failure and result codes, ids,
 * floor price, fill order and rate, and insert and native settings. None of the class's methods
 * assigns a field. Each field has a getter that returns it unchanged, so an instance whose fields
 * were never filled gives 0 for the ints and null for the Strings.
 */
package com.my.adpoymer.model;

import com.my.adpoymer.json.JsonKey;

public class AdStatsInfo {
    @JsonKey(key = "at")
    private int actionTime;
    /**
     * showCount is tagged 'sc', the same key AdRequest uses for screenCount, so the meaning of
     * 'sc' depends on which class holds it.
     */
    @JsonKey(key = "sc")
    private int showCount;
    @JsonKey(key = "fc")
    private String failCode;
    /**
     * 'fai' holds nativeSpaceId, and 'lig' below holds nativeAppId. These keys do not resemble the
     * Java names, so look fields up by key.
     */
    @JsonKey(key = "fai")
    private String nativeSpaceId;
    @JsonKey(key = "fs")
    private int failSource;
    /**
     * An int here, unlike the double floorPrice in AdRequest.
     */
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
     * 'pisai', 'pissi' and 'pisr' hold the insert app id, insert space id and insert ratio, while
     * 'pis' alone is pictureSize.
     */
    @JsonKey(key = "pisai")
    private String insertAppId;
    @JsonKey(key = "pissi")
    private String insertSpaceId;
    @JsonKey(key = "pisr")
    private int insertRatio;
    @JsonKey(key = "lig")
    private String nativeAppId;
    @JsonKey(key = "re")
    private int resultCode;
    @JsonKey(key = "fsi")
    private String fsiInfo;
    @JsonKey(key = "sh")
    private String showType;
    @JsonKey(key = "sk")
    private int skipCount;
    @JsonKey(key = "syt")
    private int insertPlatform;
    @JsonKey(key = "xxlc")
    private int xxlCount;
    @JsonKey(key = "xxln")
    private int xxlNumber;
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

    public int getInsertPlatform() {
            return insertPlatform;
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

    public String getInsertSpaceId() {
            return insertSpaceId;
    }

    public String getInsertAppId() {
            return insertAppId;
    }

    public int getInsertRatio() {
            return insertRatio;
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

    public String getNativeAppId() {
            return nativeAppId;
    }

    public String getNativeSpaceId() {
            return nativeSpaceId;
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
