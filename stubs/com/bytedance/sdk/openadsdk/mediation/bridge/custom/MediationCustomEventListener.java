// Stand-in for the CSJ ad SDK's mediation custom-adapter API (com.bytedance.sdk.openadsdk.mediation): a plain replacement so the project's code runs; not the vendor's code.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom;

/**
 * Set by whoever drives a custom adapter (the host). Each call* helper of the adapter base classes
 * arrives here, on the thread that called it, as the helper's name (e.g. "callLoadSuccess") and its
 * arguments (a price as a Double, a code as an Integer, a message, a list of ads, a reward item).
 */
public interface MediationCustomEventListener {
    void onEvent(String event, Object... args);
}
