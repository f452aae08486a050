/*
 * Shows a banner ad inside a React Native view. Each of the three setters stores one input and
 * calls loadAdData, which requests a banner only once the width, codeUnicornId and codeAdnetId are
 * all set. The request goes through the BannerManager singleton, tied to the current activity.
 * When the ad is ready, the view's children are replaced by a new container sized to the reported
 * height, and the banner is shown into it. Readiness is reported to JavaScript as a global device
 * event, while closing the ad sends an onAdDislike event addressed to this view's id.
 */
package com.teltanex.ad.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.my.adpoymer.interfaces.BannerListener;
import com.my.adpoymer.manager.BannerManager;
import com.my.adpoymer.edimob.util.AdActionUtils;

import javax.annotation.Nullable;

public class BannerAdView extends FrameLayout {

    private static final String userId = "13374";
    private ThemedReactContext reactContext;

    private RCTEventEmitter mEventEmitter;
    private TTNativeExpressAd expressAd;
    private Context context;
    float adWidth = 0.0f;
    float scale = 0.0f;
    String codeUnicornId = null;
    String codeAdnetId = null;

    private static final String TAG = "BannerAdView";
    private FrameLayout mContainer;

    public BannerAdView(Context context) {
        super(context);
        init(context);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The context must be a ThemedReactContext, or this cast throws ClassCastException during
        // construction, since every constructor calls init.
        reactContext = (ThemedReactContext) context;
        this.context = context;

        setFocusable(true);
        setFocusableInTouchMode(true);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // This emitter sends events addressed to this view by getId(), unlike sendEvent, which
        // broadcasts to any JavaScript listener.
        mEventEmitter = reactContext.getJSModule(RCTEventEmitter.class);
    }

    public void setAdWidth(float adWidth) {
        this.adWidth = adWidth;
        // Each setter retries the load. If width, codeId and adnetCodeId arrive in that order, the
        // first two calls return early and the third one sends the request. A later change to any
        // of them sends a new request.
        loadAdData();
    }

    public void setScale(float scale) {
    }

    public void setCodeId(String codeUnicornId) {
        this.codeUnicornId = codeUnicornId;
        loadAdData();
    }

    public void setAdnetCodeId(String codeAdnetId) {
        this.codeAdnetId = codeAdnetId;
        loadAdData();
    }

    private void loadAdData() {
        // Written as !(adWidth > 0) so that zero, negative and NaN widths all return early.
        // codeAdnetId only gates the request here; requestAd receives codeUnicornId.
        if (!(adWidth > 0) || codeUnicornId == null || codeAdnetId == null) {
            return;
        }
        try {
            BannerManager.getInstance(reactContext.getCurrentActivity()).requestAd(
                    reactContext.getCurrentActivity(), codeUnicornId,
                    new BannerListener() {
                        @Override
                        public void onAdReady(String height) {
                            WritableMap event = Arguments.createMap();
                            Log.i(TAG, "onAdReady " + height);
                            // An empty height skips building the container, but the onAdShow event
                            // below is still sent, with an empty value.
                            if (!height.isEmpty()) {
                                // Clears any earlier banner container so that a repeated request
                                // does not stack banners.
                                removeAllViews();
                                FrameLayout mContainer = new FrameLayout(
                                        reactContext);
                                mContainer
                                        .setLayoutParams(new FrameLayout.LayoutParams(
                                                LayoutParams.MATCH_PARENT,
                                                AdActionUtils.dp2px(reactContext, Integer.valueOf(height))));
                                BannerManager.getInstance(reactContext)
                                        .showBanner(mContainer);
                                addView(mContainer);
                            }
                            event.putString("value", String.valueOf(height));
                            event.putString("eventType", "onAdShow");
                            // Sent through sendEvent under "bannerEventReminder", so the payload
                            // carries no view id, and listeners can't tell which banner view it
                            // came from.
                            sendEvent(event);

                        }

                        @Override
                        public void onAdFailed(String s) {
                            Log.i(TAG, "onAdFailed " + s);
                        }

                        @Override
                        public void onAdClose(String dislikeWords) {
                            WritableMap event = Arguments.createMap();
                            event.putString("dislikeWords", dislikeWords);
                            mEventEmitter.receiveEvent(getId(), "onAdDislike",
                                    event);
                            // Closing empties the view after JavaScript has been told, leaving an
                            // empty frame until a setter triggers a new request.
                            removeAllViews();
                            Log.i(TAG, "onAdClose " + dislikeWords);
                        }

                        @Override
                        public void onAdClick(String tag) {
                            Log.i(TAG, "onAdClick " + tag);

                        }

                        @Override
                        public void onAdDisplay(String s) {
                            Log.i(TAG, "onAdDisplay " + s);
                        }
                    }, this, 3, 1);

        } catch (Exception e) {
            Log.i(TAG, "构建banner出错");
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Broadcasts on the app-wide device event channel rather than to this view; params may be
     * null.
     */
    private void sendEvent(@Nullable WritableMap params) {
        reactContext.getJSModule(
                DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(
                "bannerEventReminder", params);
    }
}
