package com.my.adpoymer.edimob.model.edimob;

import java.io.Serializable;

/**
 * The ad space of a click, handed to the landing page for its reports.
 */
public class TempEntry implements Serializable {
    private String spaceId;
    private String appid;
    private String adspaceid;

    public TempEntry(String spaceId, String appid, String adspaceid) {
        this.spaceId = spaceId;
        this.appid = appid;
        this.adspaceid = adspaceid;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public String getAppid() {
        return appid;
    }

    public String getAdspaceid() {
        return adspaceid;
    }
}
