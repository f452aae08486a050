/*
 * Lets JS request and play a rewarded video through the VideoManager singleton and reports the
 * outcome as "RewardVideoEvent" device events. playAd sends one request bound to the current
 * activity. When the listener reports the video cached, it shows the ad if the manager says it is
 * ready. JS receives status 0 on show, 1 on a verified reward and -1 on failure, so a listener
 * subscribed to "RewardVideoEvent" should be in place before playAd is called.
 */
package com.teltanex.ad;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.my.adpoymer.interfaces.VideoListener;
import com.my.adpoymer.manager.VideoManager;

import javax.annotation.Nonnull;

public class RewardVideoModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext context;

    private TTRewardVideoAd mttRewardVideoAd;

    private static final String SPACE_ID = "YOUR_SPACE_ID";

    /**
     * Obtained once in the constructor from VideoManager.getInstance, so every playAd call goes
     * through this same manager instance.
     */
    private VideoManager mVideoManager;

    private String TAG="RewardVideoModule";

    public RewardVideoModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
        mVideoManager=VideoManager.getInstance(reactContext);
    }

    @ReactMethod
    public void playAd(String codeId,final Callback callBack) {
        Log.i(TAG,"playAd ");
        // The current activity is read at call time and may be null when the app has no foreground
        // activity; the fixed arguments after codeId are sent unchanged with every request.
        mVideoManager.request(context.getCurrentActivity(), codeId,"复活", "userId123", 1, 100, new VideoListener() {

            @Override
            public void onRewardVerify(boolean state, int amount, String msg) {
                Log.i(TAG,"onRewardVerify "+msg);
                // Only a verified reward emits status 1; when state is false the message is logged
                // and JS receives no event for this callback.
                if(state){
                    WritableMap params = Arguments.createMap();
                    params.putInt("status", 1);
                    getReactApplicationContext()
                            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("RewardVideoEvent", params);
                }
            }

            @Override
            public void onVideoComplete() {
                Log.i(TAG,"onVideoComplete ");
            }

            @Override
            public void onAdReceive() {
                Log.i(TAG,"onAdReceive ");
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdVideoBarClick() {
                Log.i(TAG,"onAdVideoBarClick ");
            }

            @Override
            public void onAdShow() {
                Log.i(TAG,"onAdShow ");
                // Status 0 marks the ad being shown; the reward later arrives as status 1 on the
                // same event name, so JS tells the stages apart by the status value alone.
                WritableMap params = Arguments.createMap();
                params.putInt("status", 0);
                getReactApplicationContext()
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("RewardVideoEvent", params);
            }

            @Override
            public void onAdClose() {
                Log.i(TAG,"onAdClose ");
            }

            @Override
            public void onRewardVideoCached() {
                Log.i(TAG,"onRewardVideoCached ");
                // Showing is driven from the cache callback, so one playAd call both loads and
                // plays; if isReady is false here nothing is shown and no event is emitted.
                if (mVideoManager.isReady()) {
                    mVideoManager.showAd();
                }
            }

            @Override
            public void onAdFailed(String error) {
                Log.i(TAG,"onAdFailed "+error);
                // Failure emits -1; the error text is only logged and is not included in the event
                // sent to JS.
                WritableMap params = Arguments.createMap();
                params.putInt("status", -1);
                getReactApplicationContext()
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("RewardVideoEvent", params);
            }
        });

    }

    @Nonnull
    @Override
    public String getName() {
        return "RewardVideoModule";
    }

}
