// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): a plain replacement so the project's code runs; not the vendor's code.
package com.bytedance.sdk.openadsdk;

public class CSJAdError {
    private final int code;
    private final String msg;

    public CSJAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
