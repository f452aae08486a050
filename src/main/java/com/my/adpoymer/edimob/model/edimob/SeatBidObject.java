/*
 * Wraps the "bid" list of BidObject entries for one seat bid; the list reads null when the key was
 * not filled.
 */
package com.my.adpoymer.edimob.model.edimob;

import com.my.adpoymer.json.JsonKey;

import java.util.List;

public class SeatBidObject {

    @JsonKey(key = "bid")
    private List<BidObject> bidObjectList;

    public List<BidObject> getBidObjectList() {
        return bidObjectList;
    }
}
