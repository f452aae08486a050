package com.my.adpoymer.http;

/**
 * Result code and message, encapsulated in subclasses of this class.
 */
public abstract  class BaseResult {
    public int code;
    public String message;

    @Override
    public String toString() {
        String ret = "";
        ret += ("&code=" + code);
        ret += ("&msg=" + message);
        return ret;
    }

}
