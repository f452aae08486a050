/*
 * Describes the "video" part of an AdmObject: a video URL, an int width, height and duration, a
 * "curl" String, and a list of VtsObject entries. All fields are read-only through getters.
 */
package com.my.adpoymer.edimob.model.edimob;

import com.my.adpoymer.json.JsonKey;

import java.util.List;

public class VideoObject {

    @JsonKey(key = "vurl")
    private String vurl;
    @JsonKey(key = "w")
    private int videowidth;
    @JsonKey(key = "h")
    private int videohigh;
    /**
     * Here "curl" is bound to a single String, while BidObject binds the same key to a list of
     * strings.
     */
    @JsonKey(key = "curl")
    private String curl;
    @JsonKey(key = "duration")
    private int duration;
    @JsonKey(key = "vts")
    private List<VtsObject> vtsObject;

    public String getCurl() {
        return curl;
    }

    public int getDuration() {
        return duration;
    }

    public int getVideohigh() {
        return videohigh;
    }

    public int getVideowidth() {
        return videowidth;
    }

    public List<VtsObject> getVtsObject() {
        return vtsObject;
    }

    public String getVurl() {
        return vurl;
    }
}
