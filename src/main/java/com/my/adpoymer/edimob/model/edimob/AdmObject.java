/*
 * Models the adm part of a BidObject: text fields, image links, sizes and nested objects for a
 * mini program, a video, optimize options and an app, each field tagged with the @JsonKey key it
 * is bound to. Only getters are declared, so nothing in the class writes the fields. Any field
 * left unfilled reads null, or 0 for drawtype, so callers of the nested getters must handle null.
 */
package com.my.adpoymer.edimob.model.edimob;

import com.my.adpoymer.json.JsonKey;

public class AdmObject {

    @JsonKey(key = "title")
    private String title;
    @JsonKey(key = "desc")
    private String desc;
    @JsonKey(key = "brand")
    private String brand;
    @JsonKey(key = "logo")
    private String logo;
    @JsonKey(key = "btnTxt")
    private String btntxt;
    @JsonKey(key = "icurl")
    private String iconurl;
    @JsonKey(key = "iurl")
    private String imageurl;
    @JsonKey(key = "button")
    private String buttonimageurl;
    @JsonKey(key = "drawType")
    private int drawtype;
    /**
     * Width and height are Strings under keys "w" and "h", while VideoObject binds the same keys
     * to ints, so numeric use of these two needs parsing by the reader.
     */
    @JsonKey(key = "w")
    private String adwidth;
    @JsonKey(key = "h")
    private String adhigh;
    @JsonKey(key = "miniApp")
    private MiniAppObject miniAppObject;
    @JsonKey(key = "video")
    private VideoObject videoObject;
    @JsonKey(key = "optimize")
    private OptimizeObject optimizeObject;
    @JsonKey(key = "app")
    private AppObject appObject;

    public String getAdhigh() {
        return adhigh;
    }

    public String getAdwidth() {
        return adwidth;
    }

    public AppObject getAppObject() {
        return appObject;
    }

    public String getBrand() {
        return brand;
    }

    public String getBtntxt() {
        return btntxt;
    }

    public String getButtonimageurl() {
        return buttonimageurl;
    }

    public String getDesc() {
        return desc;
    }

    public int getDrawtype() {
        return drawtype;
    }

    public String getIconurl() {
        return iconurl;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getLogo() {
        return logo;
    }

    public MiniAppObject getMiniAppObject() {
        return miniAppObject;
    }

    public OptimizeObject getOptimizeObject() {
        return optimizeObject;
    }

    public String getTitle() {
        return title;
    }

    public VideoObject getVideoObject() {
        return videoObject;
    }
}
