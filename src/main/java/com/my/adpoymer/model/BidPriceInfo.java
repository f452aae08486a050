package com.my.adpoymer.model;

import com.my.adpoymer.json.JsonKey;

/**
 * 曝光竞胜提交信息
 */
public class BidPriceInfo {

    @JsonKey(key = "outPrice")
    private int outPrice;
    @JsonKey(key = "bidSucPlatform")
    private int bidSucPlatform;
    /**
     * 无法展示原因
     */
    @JsonKey(key = "undisplayReason")
    private int undisplayReason;
    @JsonKey(key = "disPrice")
    private int disPrice;
    /**
     * 竞价失败原因
     */
    @JsonKey(key = "bidFailReason")
    private int bidFailReason;
    @JsonKey(key = "upperPrice")
    private int upperPrice;
    @JsonKey(key = "bidFailPrice")
    private int bidFailPrice;
    @JsonKey(key = "currerntRate")
    private double currentRate;
    private String extraInfo;

    public void setCurrentRate(double currentRate) {
        this.currentRate = currentRate;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setBidSucPlatform(int bidSucPlatform) {
        this.bidSucPlatform = bidSucPlatform;
    }

    public void setBidFailReason(int bidFailReason) {
        this.bidFailReason = bidFailReason;
    }

    public void setUndisplayReason(int undisplayReason) {
        this.undisplayReason = undisplayReason;
    }

    public void setUpperPrice(int upperPrice) {
        this.upperPrice = upperPrice;
    }

    public void setOutPrice(int outPrice) {
        this.outPrice = outPrice;
    }

    public void setDisPrice(int disPrice) {
        this.disPrice = disPrice;
    }

    public void setBidFailPrice(int bidFailPrice) {
        this.bidFailPrice = bidFailPrice;
    }

    public int getUpperPrice() {
        return upperPrice;
    }
}
