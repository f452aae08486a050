// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): a plain replacement so the project's code runs; not the vendor's code.
package com.kwad.sdk.api.model;

public class NativeAdExtraData {
    public void setEnableShake(boolean enable) {
    }
}
