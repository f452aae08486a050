// Stand-in for the TopOn mediation host's custom-adapter API (com.anythink): a plain replacement so the project's adapters run; not the vendor's code.
package com.anythink.core.api;

/** Passed to ATInitMediation.initSDK; the project's initialiser reports nothing through it. */
public interface MediationInitCallback {
}
