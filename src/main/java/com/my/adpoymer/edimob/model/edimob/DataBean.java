/*
 * Top of the bid response tree: a response id, a bid id under key "bidId", and the "seatBid" list
 * of SeatBidObject entries, each of which holds its own BidObject list.
 */
package com.my.adpoymer.edimob.model.edimob;

import com.my.adpoymer.json.JsonKey;

import java.util.List;

public class DataBean {

    @JsonKey(key = "id")
    private String id;
    @JsonKey(key = "bidId")
    private String bidid;
    @JsonKey(key = "seatBid")
    private List<SeatBidObject> seatbid;

    public String getBidid() {
        return bidid;
    }

    public String getId() {
        return id;
    }

    public List<SeatBidObject> getSeatbid() {
        return seatbid;
    }
}
