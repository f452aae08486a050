/*
 * Common base for the ad adapters. It stores the context, placement id, containers and the five
 * format managers, and turns the adTypeKey string into an AdType plus one typed listener.
 * Subclasses supply loading, display, pricing and bid reporting, and register themselves in a
 * manager's adapter field once an ad is ready.
 */
package com.my.adpoymer.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.my.adpoymer.edimob.interfaces.MyBannerListener;
import com.my.adpoymer.edimob.interfaces.MyInsertListener;
import com.my.adpoymer.edimob.interfaces.MyNativeListener;
import com.my.adpoymer.edimob.interfaces.MySplashListener;
import com.my.adpoymer.edimob.interfaces.MyVideoListener;
import com.my.adpoymer.edimob.manager.MyBannerManager;
import com.my.adpoymer.edimob.manager.MyInsertManager;
import com.my.adpoymer.edimob.manager.MyNativeManger;
import com.my.adpoymer.edimob.manager.MySplashManager;
import com.my.adpoymer.edimob.manager.MyVideoManger;
import com.my.adpoymer.edimob.model.ClientParam;

public abstract class BaseAdAdapter {
    protected Context context;

    /**
     * Receives the subclass's spaceId argument.
     */
    protected String placementId;
    protected String adTypeKey;
    protected ClientParam.AdType adType;

    protected MySplashListener splashListener;
    protected MyInsertListener insertListener;
    protected MyBannerListener bannerListener;
    protected MyNativeListener nativeListener;
    protected MyVideoListener videoListener;

    protected MyInsertManager insertManager;
    protected MyVideoManger videoManager;
    protected MyBannerManager bannerManager;
    protected MySplashManager splashManager;
    protected MyNativeManger nativeManager;

    protected ViewGroup container;

    /**
     * Stored for subclasses; neither adapter shown here reads it.
     */
    protected ViewGroup overlayContainer;

    public BaseAdAdapter(Context context, String placementId, String adTypeKey, Object listener, ViewGroup container,
                         MyInsertManager insertManager,
                         MyVideoManger videoManager,
                         MyBannerManager bannerManager,
                         MySplashManager splashManager,
                         MyNativeManger nativeManager,
                         ViewGroup overlayContainer) {
        this.context = context;
        this.placementId = placementId;
        this.adTypeKey = adTypeKey;
        this.container = container;
        this.overlayContainer = overlayContainer;
        this.insertManager = insertManager;
        this.videoManager = videoManager;
        this.bannerManager = bannerManager;
        this.splashManager = splashManager;
        this.nativeManager = nativeManager;
        // Only the listener for the matched key is set, and the other four stay null. The listener
        // must implement that key's interface, or the cast throws ClassCastException. An unmatched
        // key leaves adType null, so later adType.equals calls in subclasses would throw, and a
        // null adTypeKey throws right here.
        if (adTypeKey.equals("_open")) {
            adType = ClientParam.AdType.open;
            splashListener = (MySplashListener) listener;
        } else if (adTypeKey.equals("_insert")) {
            adType = ClientParam.AdType.insert;
            insertListener = (MyInsertListener) listener;
        } else if (adTypeKey.equals("_banner")) {
            adType = ClientParam.AdType.banner;
            bannerListener = (MyBannerListener) listener;
        } else if (adTypeKey.equals("_natives")) {
            adType = ClientParam.AdType.natives;
            nativeListener = (MyNativeListener) listener;
        } else if (adTypeKey.equals("_video")) {
            // The key _video maps to AdType.videos.
            adType = ClientParam.AdType.videos;
            videoListener = (MyVideoListener) listener;
        }

    }

    public abstract void setVisibility(int visibility);

    public abstract void load();

    public abstract void show();

    public abstract void attachToContainer(ViewGroup container);

    /**
     * Subclasses return the price of the bid they kept, 0 before any response.
     */
    public abstract int getPrice();

    public abstract void renderInContainer(ViewGroup container);

    /**
     * Default no-ops; neither subclass shown overrides them.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Both subclasses shown forward these two ints to AdActionUtils.trackLocationUrls once they
     * hold a bid.
     */
    public abstract void reportBidResult(int price, int winner);

    public abstract View getView();
}
