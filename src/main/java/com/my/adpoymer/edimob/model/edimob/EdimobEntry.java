/*
 * Wraps an int status, two long values under "ts" and "save_time", and a data payload kept as a
 * raw String rather than a parsed object, so the payload has to be parsed separately before its
 * contents can be used.
 */
package com.my.adpoymer.edimob.model.edimob;

import com.my.adpoymer.json.JsonKey;

public class EdimobEntry {

    @JsonKey(key = "status")
    private int status;
    @JsonKey(key = "ts")
    private long ts;
    @JsonKey(key = "data")
    private String data;
    @JsonKey(key = "save_time")
    private long saveTime;

    public String getData() {
        return data;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public int getStatus() {
        return status;
    }

    public long getTs() {
        return ts;
    }
}
