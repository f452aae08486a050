/*
 * Shows a splash ad on launch, then hands over to MainActivity. onCreate schedules a 6000 ms
 * fallback message and picks the ad unit id from the "splash_rit" extra, or SPACE_ID when that is
 * absent. It then requests the ad through SpreadAd with a 5000 ms timeout. A rendered ad is shown
 * and sets mHasLoaded, so the fallback does nothing; after that, closing the ad leads to the main
 * screen. A failure cancels the fallback and goes straight there. Events reach JavaScript through
 * the static mReactContext under "splashEventReminder".
 */
package com.teltanex.ad.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.my.adpoymer.interfaces.SpreadListener;
import com.my.adpoymer.manager.SpreadAd;
import com.teltanex.MainActivity;
import com.teltanex.R;
import com.teltanex.ad.WeakHandler;
import com.my.adpoymer.config.TtConfigManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 开屏广告界面
 */
public class SplashActivity extends Activity implements WeakHandler.IHandler {

    private static final String TAG = "SplashActivity";
    /**
     * Pending messages from this handler arrive in handleMsg; MSG_GO_MAIN is the only one acted
     * on.
     */
    private final WeakHandler mHandler = new WeakHandler(this);
    private TTAdNative mTTAdNative;
    /**
     * 开屏广告加载超时时间
     */
    private static final int AD_TIME_OUT = 6000;
    private static final String SPACE_ID = "11595";
    private boolean mHasLoaded;
    /**
     * Passed to SpreadAd as the ad timeout, which is shorter than the 6000 ms fallback scheduled
     * in onCreate.
     */
    private int fetchDelay = 5000;
    private int requestAdOnly = 0;
    private static final int MSG_GO_MAIN = 1;
    private RelativeLayout container;
    /**
     * Static, and must be set before any event is sent. sendEvent calls it without a null check,
     * so a null value throws NullPointerException.
     */
    public static ReactContext mReactContext;
    /**
     * Static, so it keeps its true value after this activity finishes.
     */
    public static boolean isSplashAdDidBack = false;
    private SpreadAd mSpreadAd;
    private FrameLayout mSplashContainer;
    /**
     * Set in onStop, so only a resume after the activity was stopped, not the first resume, forces
     * the jump to the main screen.
     */
    private boolean mForceGoMain = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mSplashContainer = findViewById(R.id.splash_container);
        //超时后强制跳转到主页面
        mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, 6000);
        //初始化TTAdNative
        mTTAdNative = TtConfigManager.getAdManager().createAdNative(this);
        String splashId = getIntent().getStringExtra("splash_rit");
        // A missing or empty extra falls back to SPACE_ID.
        if( splashId == null || splashId.isEmpty()){
            splashId = SPACE_ID;
        }
        Log.i(TAG, "fetchSplashAD ");
        fetchSplashAD(this, splashId, mSplashContainer, fetchDelay, requestAdOnly);
    }


    /**
     * 申请部分权限
     */
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        //去除不存在的权限申请
        List<String> permissionsInManifest = getPermissionsInManifest();
        if (!(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            // Requires a non-empty manifest list that contains this permission, so an undeclared
            // storage permission is never requested.
            if (permissionsInManifest != null
                    && permissionsInManifest.size() > 0
                    && permissionsInManifest.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                lackedPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            if (permissionsInManifest != null
                    && permissionsInManifest.size() > 0
                    && permissionsInManifest.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

        if (!(checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (lackedPermission.size() == 0) {
            // Uses SPACE_ID directly, not the "splash_rit" extra chosen in onCreate.
            fetchSplashAD(this, SPACE_ID, mSplashContainer, fetchDelay, requestAdOnly);
        } else {
            // 权限缺失, 重新请求权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }
    }

    /**
     * 加载开屏广告
     */
    private void fetchSplashAD(Activity activity, final String adId, final ViewGroup container, final int timeOut, final int requestCount) {
        // Only adId, container and timeOut reach SpreadAd; the activity argument is used as the
        // ad's context. The assignment to mSpreadAd finishes before onRenderSuccess can use the
        // field.
        mSpreadAd = new SpreadAd(activity, adId, container, new SpreadListener() {
            @Override
            public void onAdReceived(String adnetId) {
                Log.i(TAG, "onAdReceived " + adnetId);
            }

            @Override
            public void onRenderSuccess() {
                if ( mSpreadAd != null ) {
                    Log.d(TAG, "成功");
                    // Setting mHasLoaded makes the pending fallback message a no-op, so navigation
                    // then waits for onAdClose, onAdFailed or the resume check.
                    mHasLoaded = true;
                    mSpreadAd.showSplash(mSplashContainer);
                }
            }

            @Override
            public void onAdClick() {
                Log.i(TAG, "onAdClick ");
            }

            @Override
            public void onAdDisplay(String adnetId) {
                Log.d(TAG, "onAdDisplay");
            }

            @Override
            public void onAdFailed(String error) {
                Log.i(TAG, "onAdFailed " + error);
                // Cancels the pending fallback so that goToMainActivity does not run a second time
                // from handleMsg.
                mHandler.removeCallbacksAndMessages(null);
                goToMainActivity();
            }

            @Override
            public void onADTick(long millisUntilFinished) {
            }

            @Override
            public void isSupportSplashClickEye(boolean isSupportSplashClickEye) {  // 是否支持开屏广告点睛

            }

            @Override
            public void onSplashClickEyeAnimationFinish() {
            }

            @Override
            public void onAdClose(String adnetId) {
                // The handler is not cleared here. The fallback is still harmless because
                // mHasLoaded was set when the ad rendered.
                goToMainActivity();
            }
        }, timeOut);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of a back key is intercepted: it emits splashAdDidBack and returns
        // false without calling super. Repeats and other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            sendEvent("splashAdDidBack");
            isSplashAdDidBack = true;
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        //判断是否该跳转到主页面
        if (mForceGoMain) {
            // Removes the fallback message before navigating, so the main screen is not started
            // twice.
            mHandler.removeCallbacksAndMessages(null);
            goToMainActivity();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

        mForceGoMain = true;
    }

    /**
     * 跳转到主页面
     */
    private void goToMainActivity() {
        Log.d(TAG, "goToMainActivity");
        // Starts MainActivity, empties the splash container, emits splashAdDidClose, then finishes
        // this activity.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        if ( mSplashContainer != null ) {
            mSplashContainer.removeAllViews();
        }
        sendEvent("splashAdDidClose");
        finish();

    }

    private void sendEvent( String eventType) {
        WritableMap params = Arguments.createMap();
        params.putString("eventType",eventType);
        mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("splashEventReminder", params);
    }

    @Override
    public void handleMsg(Message msg) {
        // Only MSG_GO_MAIN is handled, and it navigates only if no ad has rendered yet.
        if (msg.what == MSG_GO_MAIN) {
            if (!mHasLoaded) {
                goToMainActivity();
            }
        }
    }

    /**
     * 获取AndroidManifest里面申明的权限
     */
    private List<String> getPermissionsInManifest() {
        String[] permissions = null;
        try {
            //获取包的权限信息
            PackageManager pm = this.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            permissions = packageInfo.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns null if the package lookup fails or nothing is requested, so callers check for
        // null before using the list.
        return permissions == null ? null : Arrays.asList(permissions);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation resources turn off the exit transition.
        overridePendingTransition(0, 0);
    }
}
