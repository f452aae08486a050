/*
 * Loads and shows a native express feed ad inside a React Native view. As with the banner view,
 * the three setters each store one input and call loadAdData, which acts only once all three are
 * set. It asks the ad SDK for one express ad, adWidth dp wide, destroys any ad it held before,
 * renders the new one and attaches click, render and dislike listeners. On render success, the
 * ad's view replaces this view's children, centered at the rendered size, and onAdShow carries the
 * height to JavaScript. Detaching from the window destroys the ad and sets adReleased, so
 * attaching again triggers a fresh load.
 */
package com.teltanex.ad.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.my.adpoymer.edimob.util.AdActionUtils;

import java.util.List;

public class FeedAdView extends FrameLayout {

    private static final String userId = "13374";
    private ThemedReactContext reactContext;

    private RCTEventEmitter mEventEmitter;
    private TTNativeExpressAd expressAd;
    /**
     * True only between a detach that destroyed an ad and the next attach, which reloads it and
     * clears the flag.
     */
    private boolean adReleased = false;
    float adWidth = 0.0f;
    float scale = 0.0f;
    String codeUnicornId = null;
    String codeAdnetId = null;

    public FeedAdView(Context context) {
        super(context);
        init(context);
    }

    public FeedAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FeedAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The context must be a ThemedReactContext, or this cast throws ClassCastException in
        // every constructor.
        reactContext = (ThemedReactContext) context;
        setFocusable(true);
        setFocusableInTouchMode(true);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mEventEmitter = reactContext.getJSModule(RCTEventEmitter.class);
    }

    public void setAdWidth(float adWidth) {
        this.adWidth = adWidth;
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
        // !(adWidth > 0) also rejects NaN. codeAdnetId only gates the load; the AdSlot is built
        // from codeUnicornId alone.
        if (!(adWidth > 0) || codeUnicornId == null || codeAdnetId == null) {
            return;
        }
        try {
            TTAdManager mTtAdManager = TTAdSdk.getAdManager();
            TTAdNative mTTAdNative = mTtAdManager.createAdNative(reactContext);
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeUnicornId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(adWidth, 0)// 期望模板广告view的size,单位dp
                    .setAdLoadType(TTAdLoadType.LOAD) // 标注此次的广告请求为实时加载
                    .build();
            mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.i("FeedAdView", "onError: " + code + ", message:" + message );
                    // A load error clears any ad already shown and sends the same onAdRenderFail
                    // event as a render failure, so JavaScript sees both cases alike.
                    removeAllViews();
                    if (getContext() instanceof ReactContext) {
                        WritableMap event = Arguments.createMap();
                        mEventEmitter.receiveEvent(getId(), "onAdRenderFail", event);
                    }
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    Log.i("FeedAdView", "加载成功");
                    // A null or empty result returns quietly, with no event to JavaScript and the
                    // previous ad left in place.
                    if (ads == null || ads.size() == 0) {
                        Log.i("FeedAdView", "数据空");
                        return;
                    }
                    if (expressAd != null) {
                        // The earlier ad is destroyed before the field is overwritten, because
                        // afterwards nothing would refer to it.
                        expressAd.destroy();
                    }
                    expressAd = ads.get(0);
                    expressAd.render();
                    expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            if (getContext() instanceof ReactContext) {
                                WritableMap event = Arguments.createMap();
                                mEventEmitter.receiveEvent(getId(), "onAdClick", event);
                            }
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            Log.i("FeedAdView", "onAdShow" );
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            Log.i("FeedAdView", "onRenderFail: " + msg + ", code:" + code);
                            if (getContext() instanceof ReactContext) {
                                WritableMap event = Arguments.createMap();
                                mEventEmitter.receiveEvent(getId(), "onAdRenderFail", event);
                            }
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            Log.i("FeedAdView","onRenderSuccess: " + width + ", height:" + height );
                            // Replaces whatever is shown, including an earlier ad's view, with the
                            // newly rendered one.
                            removeAllViews();
                            Log.i("FeedAdView","onRenderPx2dipSuccess: " + AdActionUtils.dp2px(getContext(),width) + ", height:" + AdActionUtils.dp2px(getContext(),height));
                            // The rendered width and height pass through dp2px for the layout
                            // size, and the ad view is centered within this frame.
                            LayoutParams params = new LayoutParams(AdActionUtils.dp2px(getContext(),width), AdActionUtils.dp2px(getContext(),height));
                            params.gravity = Gravity.CENTER;
                            view.setLayoutParams(params);
                            addView(view);
                            if (getContext() instanceof ReactContext) {
                                WritableMap event = Arguments.createMap();
                                Log.i("FeedAdView", "height: " + String.valueOf(height));
                                // The height goes out as String.valueOf of the float, so a 300 dp
                                // height arrives in JavaScript as "300.0".
                                event.putString("height", String.valueOf(height));
                                mEventEmitter.receiveEvent(getId(), "onAdShow", event);
                            }
                        }
                    });

                    // The dislike dialog is bound to the current activity. A selection only
                    // reports the chosen words under onAdDislike and leaves the ad view in place.
                    expressAd.setDislikeCallback(reactContext.getCurrentActivity(), new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onSelected(int position, String value, boolean enforce) {
                            if (getContext() instanceof ReactContext) {
                                WritableMap event = Arguments.createMap();
                                event.putString("dislikeWords", value);
                                mEventEmitter.receiveEvent(getId(), "onAdDislike", event);
                            }
                        }
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onShow() {
                        }
                    });
                }
            });
        } catch (Exception e) {
            Log.i("FeedAdView", "构建banner出错");
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reloads only when onDetachedFromWindow destroyed an ad. A first attach, or one after a
        // detach with no ad, loads nothing here.
        if (adReleased) {
            adReleased = false;
            loadAdData();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Acts only while an ad is held. It removes the ad's view before destroying the ad, then
        // marks it released for the reload on the next attach.
        if (expressAd != null) {
            removeAllViews();
            expressAd.destroy();
            expressAd = null;
            adReleased = true;
        }
    }

}
