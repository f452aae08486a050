/*
 * Shows an interstitial ad in a full-screen, focusable PopupWindow over the activity's decor view,
 * fills it with an image or a video, and turns taps, accelerometer shakes or accumulated gyroscope
 * rotation into click reports. The constructor inflates the layout and wires the touch, click and
 * window-state listeners; show() then opens the popup, loads the media and calls
 * startShakeSensors, which registers sensors and may wire the close button. Taps go through
 * reportClick and sensor events through reportShake. Both raise the "mobfre" counter for adKey,
 * bind close to closeAd, and call adData.reportClick and then adListener.onAdClick. The flags
 * shakeTriggered, windowVisible and dismissHandled are shared across callbacks: at most one shake
 * is reported, only while the window is visible, and the popup's own dismiss listener skips a
 * dismissal that closeAd or dismiss() has already handled.
 */
package com.my.adpoymer.edimob.view.insert;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.adpoymer.R;
import com.my.adpoymer.edimob.interfaces.AdEventListener;
import com.my.adpoymer.edimob.interfaces.MyInsertListener;
import com.my.adpoymer.edimob.model.AdViewTracker;
import com.my.adpoymer.edimob.model.TouchEventData;
import com.my.adpoymer.edimob.model.edimob.AppObject;
import com.my.adpoymer.edimob.model.edimob.BidObject;
import com.my.adpoymer.edimob.model.edimob.OptimizeObject;
import com.my.adpoymer.edimob.util.AdActionUtils;
import com.my.adpoymer.edimob.view.OutFrameLayout;
import com.my.adpoymer.edimob.view.ViewHelper;
import com.my.adpoymer.edimob.view.ViewStatusListener;
import com.my.adpoymer.edimob.view.base.BaseAdView;
import com.my.adpoymer.edimob.view.mobvideoplayer.widget.MediaVideoPlayer;
import com.my.adpoymer.util.ImageLoader;
import com.my.adpoymer.util.Logger;
import com.my.adpoymer.util.ScreenUtil;
import com.my.adpoymer.util.SpUtil;

/**
 * Ad view that also acts as its own sensor listener, so every register and unregister call passes
 * this same instance.
 */
public class ShakeInsertView extends BaseAdView implements SensorEventListener {
    private View rootView;
    private MediaVideoPlayer videoPlayer;
    private ImageView mainImage;
    private TextView titleView;
    private TextView descView;
    private ImageView logoView;
    private OutFrameLayout containerLayout;
    private ImageView closeView;
    private PopupWindow popupWindow;
    /**
     * Image URL for the ad, taken from adData.getSlotId() in initViews and again in show(); a null
     * value there makes show() use the video path.
     */
    private String adUrl = "";


    private ImageView shakeImage;
    private AnimationDrawable shakeAnimation;
    private Vibrator vibrator;
    private SensorManager sensorManager;
    private MyInsertListener adListener;
    private AdViewTracker adData;
    private OptimizeObject optimizeObject;
    private BidObject bidObject;
    private Activity activity;

    /**
     * Coordinates of the last touch, written by the touch listener. reportClick sends the raw down
     * values as width and height and the raw up values as clickX and clickY.
     */
    private float downX, downY, upX, upY, downRawX, downRawY, upRawX, upRawY;

    /**
     * Written into all eight touch coordinate fields of a shake report, because a shake has no
     * touch position.
     */
    private float unsetValue = -999.0F;

    /**
     * Set only in reportShake and never reset, so once one shake is reported, later accelerometer
     * or gyroscope crossings report nothing.
     */
    private boolean shakeTriggered = false;
    /**
     * Mirrors the window visibility from containerLayout's listener; reportShake and the
     * accelerometer branch act only while it is true.
     */
    private boolean windowVisible = false;
    /**
     * Set before the popup is closed in code, so the popup's dismiss listener knows whether it
     * still has to call onAdDismiss.
     */
    private boolean dismissHandled = false;

    /**
     * NaN until the first gyroscope event arrives; that event's three values are then stored here
     * and later used as the base for the reported offsets.
     */
    private float initAccelX = Float.NaN, initAccelY = Float.NaN, initAccelZ = Float.NaN;
    /**
     * Rotation summed per axis from gyroscope rate times elapsed time, in radians because the
     * gyroscope reports rad/s.
     */
    private float rotationX = 0, rotationY = 0, rotationZ = 0;
    /**
     * Nanosecond timestamp of the previous gyroscope event. Zero means none has been seen yet, so
     * the first event is only recorded.
     */
    private long lastGyroTime = 0;
    /**
     * Wall-clock milliseconds of the first gyroscope event, used to report how long the twist
     * took.
     */
    private long startTime = 0;

    private FrameLayout shakeFrame;

    //协议相关页面
    private TextView appNameView;
    private TextView appVersionView;
    private TextView developerView;
    private TextView permissionView;
    private TextView privacyView;
    private TextView funcDescView;
    private TextView dialogTitleView;
    private LinearLayout dialogLayout;
    private Button dialogCloseButton;
    private WebView dialogWebView;
    private TextView permissionText;
    private LinearLayout appInfoLayout;

    /**
     * The context is cast to Activity, so any other context throws here. initViews runs last
     * because it reads adData and the other fields set above.
     */
    public ShakeInsertView(Context context, AdViewTracker adData, BidObject bidObject, OptimizeObject optimizeObject, MyInsertListener adListener) {
        this.context = context;
        this.adListener = adListener;
        this.adData = adData;
        this.optimizeObject = optimizeObject;
        this.bidObject = bidObject;
        activity = (Activity) context;
        adKey = bidObject.getMobAdSpcaeId();
        initViews();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Exceptions are caught and printed, so a bad sample or config value skips that event and
        // does not crash the sensor thread.
        try {
            // Accelerometer shakes count only while the window is visible. Any axis above
            // shakeCount triggers, and the listener is removed first so later samples cannot
            // report again.
            if ((event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) && windowVisible) {
                float[] values = event.values;
                if (Math.abs(values[0]) > shakeCount || Math.abs(values[1]) > shakeCount || Math.abs(values[2]) > shakeCount) {
                    sensorManager.unregisterListener(this);
                    // vibrate(long) takes a duration in milliseconds, so shakeInterval sets how
                    // long the phone buzzes.
                    vibrator.vibrate(shakeInterval);
                    // Passes touch type 2 and the three axis readings. reportShake stores each one
                    // times 100 as an int, so x = 15.34 is sent as 1534.
                    reportShake(2, values[0], values[1], values[2], 0, 0, 0, 0);
                }
            } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                // Only the first gyroscope event matches, because initAccelZ stays non-NaN after
                // that event unless a sensor itself reports NaN.
                if (Float.isNaN(initAccelZ)) {
                    startTime = System.currentTimeMillis();
                    float[] values = event.values;
                    initAccelX = values[0];
                    initAccelY = values[1];
                    initAccelZ = values[2];
                }
                if (lastGyroTime != 0) {
                    //角速度乘以时间间隔，累计旋转角度
                    float deltaTime = (event.timestamp - lastGyroTime) / 1e9f;
                    float deltaZ = event.values[2] * deltaTime;
                    float deltaX = event.values[0] * deltaTime;
                    float deltaY = event.values[1] * deltaTime;
                    rotationZ += deltaZ;
                    rotationX += deltaX;
                    rotationY += deltaY;
                    // twistValue is parsed on every event. A value that does not parse throws
                    // into the catch below and no shake is reported. The size of the accumulated
                    // rotation is compared, so turning either way on an axis can cross the
                    // threshold.
                    if (Math.abs(rotationX) > Double.parseDouble(twistValue) || Math.abs(rotationY) > Double.parseDouble(twistValue) || Math.abs(rotationZ) > Double.parseDouble(twistValue)) {
                        // The flag also blocks a report when several gyroscope events were already
                        // queued before the unregister took effect.
                        if (!shakeTriggered) {
                            sensorManager.unregisterListener(this);
                            vibrator.vibrate(shakeInterval);
                            // Sends touch type 5 with zeros in the first three slots. The offsets
                            // first value minus rotation are cast to int inside reportShake, so
                            // 0.2 - 1.1 = -0.9 becomes 0. The elapsed milliseconds go in as the
                            // timestamp.
                            reportShake(5, 0, 0, 0, initAccelX - rotationX, initAccelY - rotationY, initAccelZ - rotationZ, System.currentTimeMillis() - startTime);
                        }
                    }
                }
                // Stored after the check, so the next event measures its interval from this
                // sample.
                lastGyroTime = event.timestamp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Used for the close button. It sets dismissHandled first and reports onAdDismiss itself, so
     * the popup's dismiss listener that runs during popupWindow.dismiss() does not report it a
     * second time.
     */
    private void closeAd() {
        try {
            dismissHandled = true;
            adListener.onAdDismiss("");
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a tap on the ad. The per-slot counter stored under "mobfre" plus adKey goes up
     * by one on every reported click.
     */
    private void reportClick() {
        try {
            // SpUtil returns the stored count. Writing it back plus one keeps a running total
            // across sessions for this ad slot.
            int clickCount = SpUtil.getInt(context, "mobfre" + adKey);
            SpUtil.putInt(context, "mobfre" + adKey, 1 + clickCount);
            TouchEventData touchEventData = new TouchEventData();
            touchEventData.setDownX(downX);
            touchEventData.setDownY(downY);
            touchEventData.setUpX(upX);
            touchEventData.setUpY(upY);
            // Raw screen coordinates of the press and release go into width, height, clickX and
            // clickY, and the view-relative ones into down and up.
            touchEventData.setWidth(downRawX);
            touchEventData.setHeight(downRawY);
            touchEventData.setClickX(upRawX);
            touchEventData.setClickY(upRawY);

            // After any click the close button closes the ad, even when dialogResponse did not
            // enable it in startShakeSensors.
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAd();
                }
            });

            // Tracking is reported before the listener callback, so the listener sees the click
            // after adData has recorded it.
            adData.reportClick(context, rootView, touchEventData);
            adListener.onAdClick("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startShakeSensors() {
        // The enable flags, the sensor thresholds and dialogResponse are read only after
        // applyOptimizeConfig returns, so it must stay first.
        applyOptimizeConfig();
        if (shakeEnabled == 1 || twistEnabled == 1) {
            // The shake hint and its animation appear only when at least one sensor mode is
            // enabled.
            shakeFrame.setVisibility(View.VISIBLE);
            shakeImage.setImageResource(R.drawable.mob_anim_shake);
            // The cast assumes mob_anim_shake is an animation drawable. Any other drawable throws,
            // and this method has no catch of its own, so the exception reaches show()'s catch.
            shakeAnimation = (AnimationDrawable) shakeImage.getDrawable();
            shakeAnimation.start();

            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

            // Each sensor is registered on its own, so both can feed onSensorChanged at the same
            // time. Both use SENSOR_DELAY_NORMAL.
            if (shakeEnabled == 1) {
                sensorManager.registerListener(this,
                        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        SensorManager.SENSOR_DELAY_NORMAL);
            }
            if (twistEnabled == 1) {
                sensorManager.registerListener(this,
                        sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
                        SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
        // Any dialogResponse other than 0 leaves the close button without a handler until a click
        // or shake is reported.
        if (dialogResponse == 0) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAd();
                }
            });
        }
    }

    /**
     * Called once, from the constructor. It finds every view, fills the title, description and
     * image URL from adData, and attaches the listeners that later feed reportClick and the
     * window-state flags.
     */
    private void initViews() {
        // Inflated with no parent, so the view first gets a parent when show() puts it in the
        // popup.
        this.rootView = LayoutInflater.from(this.context).inflate(R.layout.mob_insert_recommend, null);
        this.mainImage = this.rootView.findViewById(R.id.my_img_pic);
        this.titleView = this.rootView.findViewById(R.id.my_txt_title);
        this.descView = this.rootView.findViewById(R.id.my_txt_des);
        this.logoView = this.rootView.findViewById(R.id.my_img_logo);
        this.videoPlayer = this.rootView.findViewById(R.id.media_my_splash);
        this.containerLayout = this.rootView.findViewById(R.id.myapi_native_ad_container);
        this.closeView = this.rootView.findViewById(R.id.my_txt_close);
        this.shakeImage = this.rootView.findViewById(R.id.mob_img_shake);
        this.shakeFrame = this.rootView.findViewById(R.id.frame_shake);

        //协议相关页面
        this.appNameView = this.rootView.findViewById(R.id.my_app_name);
        this.appVersionView = this.rootView.findViewById(R.id.my_app_version);
        this.developerView = this.rootView.findViewById(R.id.my_app_version_develop);
        this.permissionView = this.rootView.findViewById(R.id.my_app_version_quanxian);
        this.privacyView = this.rootView.findViewById(R.id.my_app_version_yinsixieyi);
        this.funcDescView = this.rootView.findViewById(R.id.my_app_version_gongnengjieshao);
        this.dialogTitleView = this.rootView.findViewById(R.id.my_txt_tanchuang_title);
        this.dialogLayout = this.rootView.findViewById(R.id.my_linear_tanchuang);
        this.dialogCloseButton = this.rootView.findViewById(R.id.my_btn_close);
        this.dialogWebView = this.rootView.findViewById(R.id.my_tanchuang_web);
        this.permissionText = this.rootView.findViewById(R.id.my_quanxian_shuoming);
        this.appInfoLayout = this.rootView.findViewById(R.id.my_linder_appinfo);
        // JavaScript is on for the privacy, permission and description pages. Because
        // shouldOverrideUrlLoading returns false, links open inside this WebView.
        dialogWebView.getSettings().setJavaScriptEnabled(true);
        dialogWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }
        });

        if (this.adData != null) {
            // The title shows getLandingUrl and the description shows getAppId, exactly as adData
            // returns them.
            this.titleView.setText(this.adData.getLandingUrl());
            this.descView.setText(this.adData.getAppId());
            this.adUrl = adData.getSlotId();
        }
        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportClick();
            }
        });
        // Returns false so the event goes on to the click listener. ACTION_UP is recorded here
        // before Android performs the click, so reportClick reads the coordinates of the current
        // tap.
        this.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downRawX = event.getRawX();
                        downY = event.getY();
                        downRawY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = event.getX();
                        upRawX = event.getRawX();
                        upY = event.getY();
                        upRawY = event.getRawY();
                        break;
                }
                return false;
            }
        });
        this.containerLayout.setViewStatusListener(new ViewStatusListener() {
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                Logger.log("-----onWindowFocusChanged---->" + hasFocus);
                // On focus loss the sensors are unregistered, and nothing registers them again
                // when focus returns, because startShakeSensors runs only from show().
                if (!hasFocus) {
                    try {
                        if (sensorManager != null) {
                            sensorManager.unregisterListener(ShakeInsertView.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onWindowVisibilityChanged(int visibility) {
                Logger.log("------onWindowVisibilityChanged--->" + visibility);
                // Any state other than VISIBLE, such as INVISIBLE or GONE, blocks shake reports
                // until the window is visible again.
                if (visibility == View.VISIBLE) {
                    windowVisible = true;
                } else {
                    windowVisible = false;
                }
            }
        });
        ViewHelper.loadLogo(this.context, this.logoView);
    }



    /**
     * Used by show() when adData.getCount() is not 1 and adUrl is null. It sizes and shows the
     * player, reports exposure and display at once, and starts playback only when the conditions
     * below hold.
     */
    private void showVideo() {
        final int[] screenSize = ScreenUtil.getScreenSize(context);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainImage.getLayoutParams();
        //高度为可用宽度的一半
        layoutParams.height = (int) ((screenSize[0] - AdActionUtils.dp2px(context, 40.0F)) * 0.5);
        // The player receives the same layout params object that mainImage uses, so later changes
        // to one affect both.
        videoPlayer.setLayoutParams(layoutParams);
        videoPlayer.setVisibility(View.VISIBLE);
        // A click on the player raises the mobfre counter and closes through dismiss(), which
        // reports no onAdDismiss, and then reports onAdClick. It does not call adData.reportClick.
        videoPlayer.setPlayerController(new AdEventListener() {
            @Override
            public void onAdFailed(String s) {

            }

            @Override
            public void onAdClick() {
                //记录mobfre 次数
                int clickCount = SpUtil.getInt(context, "mobfre" + adKey);
                SpUtil.putInt(context, "mobfre" + adKey, 1 + clickCount);
                dismiss();
                adListener.onAdClick("");
            }
        }, bidObject, optimizeObject.getMute());
        mainImage.setVisibility(View.GONE);
        // Exposure and display are reported before any video loads, even when the check below
        // skips playback.
        adData.reportExposure(context, rootView);
        adListener.onAdDisplay("");
        // Playback starts only when the count is 2 and the bid holds a video URL. Otherwise the
        // player stays visible but empty.
        if (adData.getCount() == 2 && bidObject.getAdmObject().getVideoObject() != null && bidObject.getAdmObject().getVideoObject().getVurl() != null) {
            videoPlayer.loadAndStartVideo((Activity) context, bidObject.getAdmObject().getVideoObject().getVurl());
        }
    }


    /**
     * Closes without calling onAdDismiss. dismissHandled is set before the popup closes, so its
     * dismiss listener also skips the callback.
     */
    public void dismiss() {
        try {
            dismissHandled = true;
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs after construction. The order is popup, then media, then sensors, then the app-info
     * panel. Any exception ends the remaining steps and is only printed.
     */
    public void show() {
        try {
            final int[] screenSize = ScreenUtil.getScreenSize(this.context);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.containerLayout.getLayoutParams();
            // The ad container takes 80% of each screen side. On 1080 × 2340 px that gives 864 ×
            // 1872 px.
            layoutParams.width = (int) (screenSize[0] * 0.8);
            layoutParams.height = (int) (screenSize[1] * 0.8);
            // The popup fills the screen and is focusable, so it takes key and touch focus from
            // the activity while shown.
            this.popupWindow = new PopupWindow(this.rootView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
            this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    try {
                        if (sensorManager != null) {
                            sensorManager.unregisterListener(ShakeInsertView.this);
                        }
                        // Reached on back presses, outside touches or any other dismissal. It
                        // reports onAdDismiss only if closeAd or dismiss() has not already handled
                        // it.
                        if (!dismissHandled) {
                            dismissHandled = true;
                            adListener.onAdDismiss("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The popup is shown only for a live activity. If it is not shown, the steps below
            // still load media and register sensors.
            if (this.activity.getWindow() != null && !this.activity.isFinishing() && !this.activity.isDestroyed()) {
                this.popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
            adUrl = adData.getSlotId();
            // Count 1 always loads an image. Any other count loads an image when adUrl is set and
            // falls back to video only when adUrl is null.
            if (adData.getCount() == 1) {//1-纯图片 2-原生视频
                loadImage(adUrl);
            } else {
                if (this.adUrl != null) {
                    loadImage(adUrl);
                } else {
                    showVideo();
                }
            }

            // Runs after the popup has been shown, so closeView and the shake frame already belong
            // to the live window.
            startShakeSensors();

            // The app-info panel is set up only when interact is 1. A missing app object throws
            // into the catch and ends the rest of show().
            if (bidObject != null && bidObject.getInteract() == 1) {
                final AppObject appObject = bidObject.getAdmObject().getAppObject();
                appInfoLayout.setVisibility(View.VISIBLE);
                appNameView.setText(appObject.getAppname());
                appVersionView.setText(appObject.getAppv());
                developerView.setText(appObject.getDeveloper());
                this.privacyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogTitleView.setText("隐私协议");
                        dialogLayout.setVisibility(View.VISIBLE);
                        dialogWebView.setVisibility(View.VISIBLE);
                        permissionText.setVisibility(View.GONE);

                        dialogWebView.loadUrl(appObject.getPrivacy());
                    }
                });
                this.permissionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogTitleView.setText("权限列表");
                        dialogLayout.setVisibility(View.VISIBLE);
                        // A permission URL that is null or empty shows the plain permission text.
                        // Any other value loads that URL in the WebView.
                        if (appObject.getPermissionUrl() == null || appObject.getPermissionUrl().equals("")) {
                            dialogWebView.setVisibility(View.GONE);
                            permissionText.setVisibility(View.VISIBLE);
                            permissionText.setText(appObject.getPermission());
                        } else {
                            dialogWebView.setVisibility(View.VISIBLE);
                            permissionText.setVisibility(View.GONE);
                            dialogWebView.loadUrl(appObject.getPermissionUrl());
                        }


                    }
                });
                this.funcDescView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogLayout.setVisibility(View.VISIBLE);
                        dialogWebView.setVisibility(View.VISIBLE);
                        permissionText.setVisibility(View.GONE);
                        dialogTitleView.setText("功能介绍");
                        dialogWebView.loadUrl(appObject.getAppdesc());
                    }
                });
                this.dialogCloseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides only the inner dialog. The ad and its popup stay open.
                        dialogLayout.setVisibility(View.GONE);
                    }
                });
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The image loads asynchronously. On success the callback sizes the image, reports exposure,
     * may start a video over it and reports display. On failure it reports onAdFailed with the
     * code below.
     */
    private void loadImage(String imgUrl) {
        // The screen size is read before the request, so the callback uses the size from when
        // loading started.
        final int[] screenSize = ScreenUtil.getScreenSize(context);
        ImageLoader.getInstance().load(imgUrl, new ImageLoader.LoadListener() {
            @Override
            public void onLoaded(Drawable resource) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainImage.getLayoutParams();
                // The same height rule as showVideo, half of the screen width minus 40 dp, so
                // image and player line up.
                layoutParams.height = (int) ((screenSize[0] - AdActionUtils.dp2px(context, 40.0F)) * 0.5);
                mainImage.setLayoutParams(layoutParams);
                videoPlayer.setLayoutParams(layoutParams);
                mainImage.setImageDrawable(resource);
                // Exposure is reported only after the image is on screen, so a failed load reports
                // no exposure.
                adData.reportExposure(context, rootView);
                // Any video object present here makes the player visible and starts it, whatever
                // adData.getCount() returns.
                if (bidObject.getAdmObject().getVideoObject() != null) {
                    videoPlayer.setVisibility(View.VISIBLE);
                    videoPlayer.setPlayerController(new AdEventListener() {
                        @Override
                        public void onAdFailed(String s) {

                        }

                        @Override
                        public void onAdClick() {
                            //记录mobfre 次数
                            int clickCount = SpUtil.getInt(context, "mobfre" + adKey);
                            SpUtil.putInt(context, "mobfre" + adKey, 1 + clickCount);
                            dismiss();
                            adListener.onAdClick("");
                        }
                    }, bidObject, optimizeObject.getMute());
                    videoPlayer.loadAndStartVideo((Activity) context, bidObject.getAdmObject().getVideoObject().getVurl());
                }
                adListener.onAdDisplay("");
            }

            @Override
            public void onError(Exception e) {
                // The image failed, so the listener gets a failure and never gets onAdDisplay or
                // an exposure report.
                adListener.onAdFailed("8502");
            }
        });
    }


    /**
     * The parameter names do not match what callers pass. The accelerometer sends its axis
     * readings as the first three values, and the gyroscope sends offsets and the elapsed time as
     * the last four. It reports at most once, and only while visible.
     */
    private void reportShake(int touchType, float screenWidth, float screenHeight, float signalCount, float sampleCount, float dpi, float sensorSamplex, long timestamp) {
        try {
            // Checked and set together, so a shake from either sensor reports just once.
            if (!shakeTriggered && windowVisible) {
                shakeTriggered = true;
                int clickCount = SpUtil.getInt(context, "mobfre" + adKey);
                SpUtil.putInt(context, "mobfre" + adKey, 1 + clickCount);
                TouchEventData touchEventData = new TouchEventData();
                touchEventData.setDownX(unsetValue);
                touchEventData.setDownY(unsetValue);
                touchEventData.setUpX(unsetValue);
                touchEventData.setUpY(unsetValue);
                touchEventData.setWidth(unsetValue);
                touchEventData.setHeight(unsetValue);
                touchEventData.setClickX(unsetValue);
                touchEventData.setClickY(unsetValue);
                // The first three values are scaled by 100 before the int cast, which keeps two
                // decimals: 9.876 becomes 987.
                touchEventData.setScreenWidth((int) (screenWidth * 100));
                touchEventData.setScreenHeight((int) (screenHeight * 100));
                touchEventData.setSignalCount((int) (signalCount * 100));
                touchEventData.setTouchType(touchType);
                // These values are cast to int without scaling, so any fraction is dropped toward
                // zero.
                touchEventData.setSampleCount((int) sampleCount);
                touchEventData.setDpi((int) dpi);
                touchEventData.setOrientation((int) sensorSamplex);
                touchEventData.setTimestamp(timestamp);

                // After a shake, the close button closes the ad, even when startShakeSensors left
                // it without a handler.
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeAd();
                    }
                });

                adData.reportClick(context, rootView, touchEventData);
                adListener.onAdClick("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
