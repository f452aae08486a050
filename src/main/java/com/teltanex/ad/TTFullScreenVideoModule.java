/*
 * Loads and then shows a full-screen video ad from the ad SDK in two separate JS calls. loadAd
 * builds an AdSlot for the given code id. Through its listener it keeps the loaded ad in
 * mttFullVideoAd and sets mIsLoaded once the video is cached. palyAd shows the ad only when both
 * are set and then clears the stored ad. Load errors emit status -1 on the "RewardVideoEvent"
 * device event, the same event name the rewarded-video module uses.
 */
package com.teltanex.ad;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class TTFullScreenVideoModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext context;
    /**
     * The single pending ad, shared by loadAd's listener and palyAd; a second loadAd replaces it
     * when its load callback fires.
     */
    private TTFullScreenVideoAd mttFullVideoAd;
    /**
     * Set true on caching and never reset in this class, so after one show it stays true while
     * mttFullVideoAd is null, and the null check in palyAd is what blocks a repeat show.
     */
    private boolean mIsLoaded;

    public TTFullScreenVideoModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
    }

    @ReactMethod
    public void palyAd() {
        // A call before both load and cache callbacks have fired does nothing and sends nothing to
        // JS.
        if (mttFullVideoAd != null && mIsLoaded) {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //在获取到广告后展示
                    Activity activity = getCurrentActivity();
                    // Checked again on the UI thread because the field can be cleared between the
                    // check above and this run, for example by two quick palyAd calls that both
                    // pass the outer test.
                    if (mttFullVideoAd == null) {
                        return;
                    }
                    mttFullVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                    // Cleared right after showing so the same ad object is never shown twice;
                    // another loadAd is needed before the next show.
                    mttFullVideoAd = null;
                }
            });
        }
    }

    @ReactMethod
    public void loadAd(String codeId, Callback callBack) {


//创建TTAdNative对象，用于调用广告请求接口
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(this.context);

//创建全屏视频广告加载请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //填写广告位ID
                .setSupportDeepLink(true)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

//加载全屏视频广告
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Only status -1 reaches JS; the error code and message are not included in the
                // event.
                WritableMap params = Arguments.createMap();
                params.putInt("status", -1);
                getReactApplicationContext()
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("RewardVideoEvent", params);
                JSONObject obFull = new JSONObject();
                try {
                    obFull.put("os", "android");
                    obFull.put("reason",message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            //视频文件资源缓存到本地的回调
            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // Load and cache arrive as separate callbacks: the ad is stored here, but palyAd
                // also waits for the cached callback below.
                mttFullVideoAd = ad;
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                // Only this overload, which receives the ad, sets the flag; the no-argument
                // onFullScreenVideoCached above does nothing.
                if (ad != null) {
                    mIsLoaded = true;
                }
            }
        });

    }


    @Nonnull
    @Override
    public String getName() {
        return "TTFullScreenVideoModule";
    }
}
