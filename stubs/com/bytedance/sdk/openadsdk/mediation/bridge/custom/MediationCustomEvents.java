// Stand-in for the CSJ ad SDK's mediation custom-adapter API (com.bytedance.sdk.openadsdk.mediation): a plain replacement so the project's code runs; not the vendor's code.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom;

/** Root of the custom adapter base classes: hands each call* helper to the host's listener. */
public abstract class MediationCustomEvents {
    private volatile MediationCustomEventListener eventListener;

    public void setEventListener(MediationCustomEventListener listener) {
        eventListener = listener;
    }

    protected final void dispatch(String event, Object... args) {
        MediationCustomEventListener listener = eventListener;
        if (listener != null) {
            listener.onEvent(event, args);
        }
    }
}
