/*
 * Holds the app details found under the "app" key of an AdmObject: text fields that describe the
 * app, plus a list of DptObject entries under "dpt". Fields are only read through getters and stay
 * null when unfilled.
 */
package com.my.adpoymer.edimob.model.edimob;

import com.my.adpoymer.json.JsonKey;

import java.util.List;

public class AppObject {
    @JsonKey(key = "bundle")
    private String bundle;
    @JsonKey(key = "icon" )
    private String icon;
    @JsonKey(key = "appname" )
    private String appname;
    @JsonKey(key = "appv" )
    private String appv;
    /**
     * The key "desc" is bound to appdesc, so getAppdesc returns it; the class has no getDesc
     * method.
     */
    @JsonKey(key = "desc" )
    private String appdesc;
    @JsonKey(key = "developer" )
    private String developer;
    @JsonKey(key = "privacy" )
    private String privacy;
    @JsonKey(key = "permission" )
    private String permission;
    @JsonKey(key = "permissionUrl" )
    private String permissionUrl;
    @JsonKey(key = "fallback" )
    private String fallback;
    /**
     * appsize is a String, so any size arithmetic needs parsing first.
     */
    @JsonKey(key = "appsize" )
    private String appsize;
    @JsonKey(key = "dpt" )
    private List<DptObject> dptObject;

    public String getAppdesc() {
        return appdesc;
    }

    public String getAppname() {
        return appname;
    }

    public String getAppsize() {
        return appsize;
    }

    public String getAppv() {
        return appv;
    }

    public String getBundle() {
        return bundle;
    }

    public String getDeveloper() {
        return developer;
    }

    public List<DptObject> getDptObject() {
        return dptObject;
    }

    public String getFallback() {
        return fallback;
    }

    public String getIcon() {
        return icon;
    }

    public String getPermission() {
        return permission;
    }

    public String getPermissionUrl() {
        return permissionUrl;
    }

    public String getPrivacy() {
        return privacy;
    }
}
