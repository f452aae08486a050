/*
 * Pairs an int type with a list of URL strings; VideoObject keeps a list of these under the "vts"
 * key.
 */
package com.my.adpoymer.edimob.model.edimob;

import com.my.adpoymer.json.JsonKey;

import java.util.List;

public class VtsObject {
    @JsonKey(key = "type")
    private int type;
    @JsonKey(key = "urls")
    private List<String> urls;

    public int getType() {
        return type;
    }

    public List<String> getUrls() {
        return urls;
    }
}
