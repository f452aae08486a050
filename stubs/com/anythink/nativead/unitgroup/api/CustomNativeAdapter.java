// Stand-in for the TopOn mediation host's custom-adapter API (com.anythink): a plain replacement so the project's adapters run; not the vendor's code.
package com.anythink.nativead.unitgroup.api;

import com.anythink.core.api.ATBaseAdAdapter;

/** Base of a custom native adapter; it hands its CustomNativeAds to the load listener. */
public abstract class CustomNativeAdapter extends ATBaseAdAdapter {
}
