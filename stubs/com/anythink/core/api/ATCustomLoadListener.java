// Stand-in for the TopOn mediation host's custom-adapter API (com.anythink): a plain replacement so the project's adapters run; not the vendor's code.
package com.anythink.core.api;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;

/** Takes an adapter's load result; the host (example or test) implements it. Native adapters hand over their ads. */
public interface ATCustomLoadListener {

    void onAdCacheLoaded(CustomNativeAd... nativeAds);

    void onAdLoadError(String errorCode, String errorMsg);
}
