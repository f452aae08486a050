// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): a plain replacement so the project's code runs; not the vendor's code.
package com.bytedance.sdk.openadsdk.mediation.manager;

/** eCPM of a shown ad. A caller sets the value that the next loaded ads carry. */
public class MediationAdEcpmInfo {
    private static volatile String defaultEcpm = "0";
    private final String ecpm;

    public MediationAdEcpmInfo() {
        ecpm = defaultEcpm;
    }

    /** Sets the eCPM (a string, as the SDK reports it; null for none) of ads loaded from now on. */
    public static void setDefaultEcpm(String value) {
        defaultEcpm = value;
    }

    public String getEcpm() {
        return ecpm;
    }
}
