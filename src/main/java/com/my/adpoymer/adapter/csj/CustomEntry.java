/*
 * Holds the custom adapter JSON that the loaders parse with JsonUtils.fromJson; each field is
 * bound to its JSON key through @JsonKey.
 */
package com.my.adpoymer.adapter.csj;

import com.my.adpoymer.json.JsonKey;

public class CustomEntry {
    @JsonKey(key = "appid")
    private String appid;
    @JsonKey(key = "drawtype")
    private int drawtype;
    @JsonKey(key = "type")
    private int type;

    public String getAppid() {
        return appid;
    }

    public int getDrawtype() {
        return drawtype;
    }

    public int getType() {
        return type;
    }
}
