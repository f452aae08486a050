/*
 * Carries the fields under the "miniApp" key of an AdmObject: an id, an app id, a path and a list
 * of tracking strings. All of them are read-only through getters and null when absent.
 */
package com.my.adpoymer.edimob.model.edimob;

import com.my.adpoymer.json.JsonKey;

import java.util.List;

public class MiniAppObject {
    @JsonKey(key = "id")
    private String id;
    @JsonKey(key = "appid")
    private String appid;
    @JsonKey(key = "path")
    private String path;
    @JsonKey(key = "trackings")
    private List<String> trackings;

    public String getAppid() {
        return appid;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public List<String> getTrackings() {
        return trackings;
    }
}
