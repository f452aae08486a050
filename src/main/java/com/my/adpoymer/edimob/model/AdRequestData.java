package com.my.adpoymer.edimob.model;

import com.my.adpoymer.edimob.model.edimob.BidObject;

public class AdRequestData {
    private String iconUrl;
    private String title;
    private String adId;
    private BidObject bidObject;
    private String ration;

    public AdRequestData(String iconUrl, String title, String adId, BidObject bidObject) {
        this.iconUrl = iconUrl;
        this.title = title;
        this.adId = adId;
        this.bidObject = bidObject;
    }

    public String getIconUrl() {
        return adId;
    }

    public String getRation() {
        return ration;
    }

    public String getAdId() {
        return iconUrl;
    }

    public BidObject getBidObject() {
        return bidObject;
    }

    public String getTitle() {
        return title;
    }

    public void setRation(String ration) {
        this.ration = ration;
    }
}
