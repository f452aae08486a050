// Stand-in for the CSJ ad SDK's mediation custom-adapter API (com.bytedance.sdk.openadsdk.mediation): a plain replacement so the project's code runs; not the vendor's code.
package com.bytedance.sdk.openadsdk.mediation;

public final class MediationConstant {
    private MediationConstant() {
    }

    public enum AdIsReadyStatus {
        AD_IS_READY,
        AD_IS_NOT_READY
    }
}
