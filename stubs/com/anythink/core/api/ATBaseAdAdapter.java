// Stand-in for the TopOn mediation host's custom-adapter API (com.anythink): a plain replacement so the project's adapters run; not the vendor's code.
package com.anythink.core.api;

import android.content.Context;

import java.util.Map;

/**
 * What the host calls on every custom adapter it creates by class name. The host sets the load
 * listener, then calls loadCustomNetworkAd or startBiddingRequest with the placement's serverExtra.
 */
public abstract class ATBaseAdAdapter {

    protected ATCustomLoadListener mLoadListener;

    public void setLoadListener(ATCustomLoadListener loadListener) {
        mLoadListener = loadListener;
    }

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra);

    public abstract boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener);

    public abstract void destory();

    public abstract String getNetworkName();

    public abstract String getNetworkPlacementId();

    public abstract String getNetworkSDKVersion();
}
