// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): a plain replacement so the project's code runs; not the vendor's code.
package com.bytedance.sdk.openadsdk;

public class CSJAdError {
    private final int code;

    CSJAdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
