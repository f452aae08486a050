/*
 * Holds one bid from a SeatBidObject: ids, an int price, the AdmObject creative, and URL fields,
 * most of them lists of strings and two of them single strings. The JSON-bound fields have only
 * getters. mobAdSpcaeId and config carry no @JsonKey and are the only fields with setters, so they
 * are not bound to a key and come in only through those setters. They tie the bid to an ad space
 * id and its AdConfig2.AdSpaceConfig.
 */
package com.my.adpoymer.edimob.model.edimob;

import com.my.adpoymer.json.JsonKey;
import com.my.adpoymer.model.AdConfig2;

import java.util.List;

public class BidObject {

    @JsonKey(key = "id")
    private String id;
    @JsonKey(key = "impid")
    private String impid;
    @JsonKey(key = "price")
    private int price;
    @JsonKey(key = "adid")
    private String adid;
    @JsonKey(key = "adm")
    private AdmObject admObject;
    @JsonKey(key = "iurl")
    private List<String> iurl;
    @JsonKey(key = "nurl")
    private List<String> nurl;
    /**
     * lurl and laurl are single Strings while the other URL fields are lists, so code that loops
     * over URL fields must handle these two separately.
     */
    @JsonKey(key = "lurl")
    private String lurl;
    @JsonKey(key = "curl")
    private List<String> curl;
    @JsonKey(key = "deurl")
    private List<String> deurl;
    @JsonKey(key = "dsurl")
    private List<String> dsurl;
    @JsonKey(key = "opurl")
    private List<String> opurl;
    @JsonKey(key = "interact")
    private int interact;
    @JsonKey(key = "insturl")
    private List<String> insturl;
    @JsonKey(key = "instsurl")
    private List<String> instsurl;
    @JsonKey(key = "laurl")
    private String laurl;

    /**
     * Until setMobAdSpcaeId and setConfig are called, these two read null. Use the name
     * mobAdSpcaeId exactly as spelled, since its getter and setter match it.
     */
    private String mobAdSpcaeId;
    private AdConfig2.AdSpaceConfig config;

    public String getAdid() {
        return adid;
    }

    public AdmObject getAdmObject() {
        return admObject;
    }

    public AdConfig2.AdSpaceConfig getConfig() {
        return config;
    }

    public List<String> getCurl() {
        return curl;
    }

    public List<String> getDeurl() {
        return deurl;
    }

    public List<String> getDsurl() {
        return dsurl;
    }

    public String getId() {
        return id;
    }

    public String getImpid() {
        return impid;
    }

    public List<String> getInstsurl() {
        return instsurl;
    }

    public List<String> getInsturl() {
        return insturl;
    }

    public int getInteract() {
        return interact;
    }

    public List<String> getIurl() {
        return iurl;
    }

    public String getLaurl() {
        return laurl;
    }

    public String getLurl() {
        return lurl;
    }

    public String getMobAdSpcaeId() {
        return mobAdSpcaeId;
    }

    public List<String> getNurl() {
        return nurl;
    }

    public List<String> getOpurl() {
        return opurl;
    }

    public int getPrice() {
        return price;
    }

    public void setConfig(AdConfig2.AdSpaceConfig config) {
        this.config = config;
    }

    public void setMobAdSpcaeId(String mobAdSpcaeId) {
        this.mobAdSpcaeId = mobAdSpcaeId;
    }
}
