/*
 * Holds the options under the "optimize" key of an AdmObject: mostly int values, plus four
 * Strings. Several fields have a Java name unlike their short key; for example, "clb" feeds
 * closebtn and "clsc" feeds closeBtnClick, so a search by key has to go through the annotations.
 * All fields are read-only here and default to 0 or null when unfilled.
 */
package com.my.adpoymer.edimob.model.edimob;

import com.my.adpoymer.json.JsonKey;

public class OptimizeObject {
    @JsonKey(key = "clb")
    private int closebtn;
    @JsonKey(key = "fre")
    private int fre;
    @JsonKey(key = "re")
    private int re;
    @JsonKey(key = "dresp")
    private int dresp;
    @JsonKey(key = "dbls")
    private int doubleScreen;
    /**
     * twist, shake, slide and light are Strings, not ints, so they are handed on as text, and any
     * numeric use needs parsing first.
     */
    @JsonKey(key = "twist")
    private String twist;
    @JsonKey(key = "shake")
    private String shake;
    @JsonKey(key = "slide")
    private String slide;
    @JsonKey(key = "sck")
    private int screenclick;
    @JsonKey(key = "xxlc")
    private int xxlc;
    @JsonKey(key = "clsc")
    private int closeBtnClick;
    @JsonKey(key = "mute")
    private int mute;
    @JsonKey(key = "downConfirm")
    private int downConfirm;
    @JsonKey(key = "light")
    private String light;
    @JsonKey(key = "amt")
    private int animationType;
    @JsonKey(key = "cth")
    private int clickThrough;


    public int getAnimationType() {
        return animationType;
    }

    public int getClickThrough() {
        return clickThrough;
    }

    public int getCloseBtnClick() {
        return closeBtnClick;
    }

    public int getClosebtn() {
        return closebtn;
    }

    public int getDoubleScreen() {
        return doubleScreen;
    }

    public int getDownConfirm() {
        return downConfirm;
    }

    public int getDresp() {
        return dresp;
    }

    public int getFre() {
        return fre;
    }

    public String getLight() {
        return light;
    }

    public int getMute() {
        return mute;
    }

    public int getRe() {
        return re;
    }

    public int getScreenclick() {
        return screenclick;
    }

    public String getShake() {
        return shake;
    }

    public String getSlide() {
        return slide;
    }

    public String getTwist() {
        return twist;
    }

    public int getXxlc() {
        return xxlc;
    }
}
