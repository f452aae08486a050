/*
 * Tracks one ad view and reports its exposure and clicks through AdActionUtils, using the
 * BidObject held in origin. An exposure is reported at most once per tracker, through either
 * reportExposure or reportExposureRect, and clicks are ignored until that has happened. setOrigin
 * must be called with a BidObject before any report: a null origin fails on getNurl, and any other
 * type fails the cast.
 */
package com.my.adpoymer.edimob.model;

import android.content.Context;
import android.view.View;

import com.my.adpoymer.edimob.model.edimob.BidObject;
import com.my.adpoymer.edimob.util.AdActionUtils;

public class AdViewTracker {
    private String clickUrl;
    private String landingUrl;
    private Object origin;
    private String appId;
    private int count;
    private String slotId;
    private int position;
    /**
     * 是否已经曝光
     */
    private boolean exposed = false;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public String getAppId() {
        return appId;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setOrigin(Object origin) {
        this.origin = origin;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * A click counts only after an exposure has been recorded on this same instance; with a null
     * view or before exposure the call does nothing.
     */
    public void reportClick(Context context, View clickView, TouchEventData touchEventData) {
        if (clickView == null || !exposed) {
            return;
        }
        AdActionUtils.handleAdClick(context, (BidObject) origin, touchEventData);
    }

    /**
     * 上报曝光，只上报一次
     */
    public void reportExposure(Context context, View view) {
        // reportExposure and reportExposureRect share this flag, so whichever runs first is the
        // only one that reports.
        if (view == null || exposed) {
            return;
        }
        // The flag is set before any tracking call, so if a tracking call throws, the exposure is
        // not retried on the next call.
        exposed = true;

        // The nurl list is reported together with the bid price; when nurl is null, only the iurl
        // tracking below runs.
        if (((BidObject) origin).getNurl() != null) {
            AdActionUtils.trackUrlsWithPrice(((BidObject) origin).getNurl(), context, ((BidObject) origin).getPrice());
        }

        // The view's bounds stand in for touch points, relative to its parent: a view with left
        // 10, top 20, right 110 and bottom 220 gives press (10,20) and release (110,220).
        TouchEventData touchEventData = new TouchEventData();
        touchEventData.setPressX(view.getLeft());
        touchEventData.setPressY(view.getTop());
        touchEventData.setReleaseX(view.getRight());
        touchEventData.setReleaseY(view.getBottom());
        AdActionUtils.trackUrls(((BidObject) origin).getIurl(), context, touchEventData);
    }

    /**
     * 上报曝光，只上报一次
     */
    public void reportExposureRect(Context context, View view, float pressX, float pressY, float releaseX, float releaseY) {
        // Same once-only guard as reportExposure, but the caller supplies the four coordinates
        // instead of the view's bounds.
        if (view == null || exposed) {
            return;
        }
        exposed = true;
        if (((BidObject) origin).getNurl() != null) {
            AdActionUtils.trackUrlsWithPrice(((BidObject) origin).getNurl(), context, ((BidObject) origin).getPrice());
        }

        TouchEventData touchEventData = new TouchEventData();
        touchEventData.setPressX(pressX);
        touchEventData.setPressY(pressY);
        touchEventData.setReleaseX(releaseX);
        touchEventData.setReleaseY(releaseY);
        AdActionUtils.trackUrls(((BidObject) origin).getIurl(), context, touchEventData);
    }
}
