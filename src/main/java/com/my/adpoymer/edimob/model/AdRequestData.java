/*
 * Immutable holder for one ad's icon URL, title, ID and bid, plus a ration and file path that are
 * set after construction.
 */
package com.my.adpoymer.edimob.model;

import com.my.adpoymer.edimob.model.edimob.BidObject;

public class AdRequestData {
    private String iconUrl;
    private String title;
    private String adId;
    private BidObject bidObject;
    private String ration;
    private String filePath;

    /**
     * Only the four core values are set here; ration and filePath stay null until their setters
     * run.
     */
    public AdRequestData(String iconUrl, String title, String adId, BidObject bidObject) {
        this.iconUrl = iconUrl;
        this.title = title;
        this.adId = adId;
        this.bidObject = bidObject;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getRation() {
        return ration;
    }

    public String getAdId() {
        return adId;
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

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
