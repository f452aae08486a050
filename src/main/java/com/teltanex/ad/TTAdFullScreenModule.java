/*
 * Starts the ad SDK and launches SplashActivity to show a splash ad for a code id passed from JS.
 * adInit stores a protocol-accepted flag in private preferences and then initialises the SDK on
 * the UI thread. showSplashAd initialises on demand and delays the launch by one second when the
 * SDK is not yet ready, otherwise it launches at once. Either way startActivity posts the launch
 * to the UI thread. The constructor hands the React context to SplashActivity through a static
 * field, so it is set as soon as the package creates this module.
 */
package com.teltanex.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.module.annotations.ReactModule;
import com.teltanex.ad.activity.SplashActivity;
import com.teltanex.ad.config.TTAdManagerHolder;

import java.util.Timer;
import java.util.TimerTask;

@ReactModule(name = TTAdFullScreenModule.NAME)
public class TTAdFullScreenModule extends ReactContextBaseJavaModule {
  public static final String NAME = "TTAdFullScreenModule";
  private static final String mCodeId = "YOUR_CODE_ID";
  private static final int AD_TIME_OUT = 3000;
  private final ReactApplicationContext reactContext;
  private FrameLayout mSplashContainer;
  private boolean mForceGoMain;

  public TTAdFullScreenModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
    // Static assignment: each new module instance replaces the context that SplashActivity sees.
    SplashActivity.mReactContext = reactContext;
  }

  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public void adInit() {
    SharedPreferences sharedPreferences =
      this.reactContext.getSharedPreferences("protocolPreferences", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putBoolean("protocol", true);
    // commit writes synchronously, so the flag is stored before SDK initialisation starts.
    editor.commit();
    initad();
  }

  private void initad() {
    // Posted to the UI thread because @ReactMethod calls arrive on React Native's native-modules
    // thread, not the main thread.
    UiThreadUtil.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        TTAdManagerHolder.init(getCurrentActivity());
      }
    });
  }

  @ReactMethod
  public void showSplashAd(final String codeid) {
      final Activity activity = getCurrentActivity();
      if (activity != null) {
        // In this branch init runs on the calling thread, not the UI thread. The wait below is a
        // fixed 1000 ms rather than a second isInitSuccess check, so the splash launches after one
        // second even if init has not finished.
        if(!TTAdManagerHolder.isInitSuccess()){
          TTAdManagerHolder.init(activity);
          // 等待 SDK 初始化后再启动开屏页
          TimerTask timerTask =new TimerTask(){
            @Override
            public void run() {
              startActivity(codeid);
            }
          };
          Timer timer = new Timer();

          // A new Timer per call; the task runs once on that timer's own thread, which is why
          // startActivity reposts its work to the UI thread.
          timer.schedule(timerTask, 1000);
        }else{
          startActivity(codeid);
        }
      }
  }

  public void startActivity(final String codeid) {
    UiThreadUtil.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Read again on the UI thread because the activity may have gone in the meantime, for
        // example during the one-second delay; in that case nothing is launched and nothing is
        // reported.
        final Activity activity = getCurrentActivity();
        if (activity == null) {
          return;
        }
        activity.getApplicationInfo();
        Intent intent = new Intent(activity, SplashActivity.class);
        // The code id travels as the "splash_rit" extra and is_express is always false for
        // launches from this module.
        intent.putExtra("splash_rit", codeid);
        intent.putExtra("is_express", false);
        activity.startActivity(intent);
      }
    });
  }

  @ReactMethod
  public void removeListeners(Integer count) {
    // Keep: Required for RN built in Event Emitter Calls.
  }

  @ReactMethod
  public void addListener(String eventName) {
    // Keep: Required for RN built in Event Emitter Calls.
  }
}
