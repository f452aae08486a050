/*
 * Wraps a list of AdRequest objects under key 'list'; the setter keeps the caller's list
 * reference.
 */
package com.my.adpoymer.model;

import com.my.adpoymer.json.JsonKey;
import java.util.List;

public class AdRequestBatch {
    @JsonKey(key = "list")
    private List<AdRequest> adRequests;

    public void setAdRequests(List<AdRequest> adRequests) {
        this.adRequests = adRequests;
    }
}
