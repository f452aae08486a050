/*
 * Shows an interstitial ad as a full-screen PopupWindow over the host Activity, with image or
 * video material, an optional app-information panel, and shake or twist gestures that count as
 * clicks. The constructor builds every view through initViews; show() sizes and pops the window,
 * loads the material and then calls startShake to register sensors. Clicks arrive by tap
 * (onAdClicked), by sensor (reportSensorEvent) or from the video player; each path bumps the
 * "mobfre"+adKey counter and notifies insertListener. The flags actionTriggered, windowVisible and
 * dismissHandled are shared across these paths to limit sensor clicks to one and onAdDismiss to
 * one.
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
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.my.adpoymer.R;
import com.my.adpoymer.edimob.interfaces.AdEventListener;
import com.my.adpoymer.edimob.interfaces.MyInsertListener;
import com.my.adpoymer.edimob.model.AdViewTracker;
import com.my.adpoymer.edimob.model.TouchEventData;
import com.my.adpoymer.edimob.model.edimob.AppObject;
import com.my.adpoymer.edimob.model.edimob.BidObject;
import com.my.adpoymer.edimob.model.edimob.OptimizeObject;
import com.my.adpoymer.edimob.view.OutFrameLayout;
import com.my.adpoymer.edimob.view.ViewHelper;
import com.my.adpoymer.edimob.view.ViewStatusListener;
import com.my.adpoymer.edimob.view.base.BaseAdView;
import com.my.adpoymer.edimob.view.mobvideoplayer.widget.MediaVideoPlayer;
import com.my.adpoymer.util.ImageLoader;
import com.my.adpoymer.util.ScreenUtil;
import com.my.adpoymer.util.SpUtil;

public class InsertAdView extends BaseAdView implements SensorEventListener {
    private Activity activity;
    private View adView;

    private TextView titleText;
    private TextView descText;
    private ImageView logoImage;
    private ImageView picImage;
    private LinearLayout webLayout;
    private TextView webTitleText;
    private WebView webView;
    private Button webCloseButton;
    private LinearLayout appInfoLayout;
    private TextView permissionText;
    private TextView featureButton;
    private TextView permissionButton;
    private TextView privacyButton;
    private TextView appVersionText;
    private TextView developerText;
    private TextView appNameText;
    private BidObject bidObject;
    private AdViewTracker adData;
    private MyInsertListener insertListener;
    private MediaVideoPlayer videoPlayer;
    private OutFrameLayout adContainer;
    private String landingUrl = "";
    private PopupWindow popupWindow;
    /**
     * View-relative and raw coordinates of the latest ACTION_DOWN and ACTION_UP, written by the
     * touch listener in initViews and read by onAdClicked.
     */
    private float downX, downY, upX, upY, rawDownX, rawDownY, rawUpX, rawUpY;
    private SensorManager sensorManager;
    private Vibrator vibrator;
    private FrameLayout shakeFrame;
    private ImageView shakeImage;
    private AnimationDrawable shakeAnimation;
    /**
     * Written into every coordinate slot of a sensor-triggered click; nothing here changes it from
     * -999.
     */
    private float lastShakeValue = -999;
    /**
     * Set only by reportSensorEvent and never reset, so one view reports at most one sensor click.
     */
    private boolean actionTriggered = false;
    private ImageView closeButton;
    /**
     * Mirrors the ad container's visibility; both the shake check and reportSensorEvent refuse to
     * act while it is false.
     */
    private boolean windowVisible = false;
    /**
     * Set by dismissAd and clear so the popup's dismiss listener does not send onAdDismiss a
     * second time.
     */
    private boolean dismissHandled = false;
    // gyroscope state: initial angles, accumulated rotation, last event time and start time
    private float initialX = Float.NaN;
    private float initialY = Float.NaN;
    private float initialZ = Float.NaN;
    /**
     * Each total accumulates rate times seconds, so it is the radians turned on that axis since
     * the second gyroscope event; NaN in initialZ marks that no gyroscope sample has arrived yet.
     */
    private float totalX = 0.0F;
    private float totalY = 0.0F;
    private float totalZ = 0.0F;
    /**
     * Holds the previous SensorEvent timestamp in nanoseconds, with 0 meaning none; startTime is
     * wall-clock milliseconds.
     */
    private long lastTimestamp = 0L;
    private long startTime = 0L;

    /**
     * The context must be an Activity, since it is cast here without a catch; views are built now
     * so show() finds them ready.
     */
    public InsertAdView(Context context, AdViewTracker adData, BidObject bidObject, OptimizeObject optimizeObject, MyInsertListener insertListener) {
        this.context = context;
        this.insertListener = insertListener;
        this.adData = adData;
        this.optimizeObject = optimizeObject;
        this.bidObject = bidObject;
        activity = (Activity) context;
        adKey = bidObject.getMobAdSpcaeId();
        initViews();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Both sensors deliver here, so whichever threshold is crossed first wins, and
     * unregisterListener(this) then stops both.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                if (windowVisible) {
                    float smashX = event.values[0];
                    float smashY = event.values[1];
                    float smashZ = event.values[2];
                    // Accelerometer readings include gravity, about 9.8 on the downward axis at
                    // rest; e.g. with shakeCount 15, values (3, 16.2, 9.8) trigger on Y.
                    if (Math.abs(smashX) > shakeCount || Math.abs(smashY) > shakeCount || Math.abs(smashZ) > shakeCount) {
                        // Unregistering before reporting stops further events from feeding
                        // duplicate clicks; touch type 2 marks a shake.
                        sensorManager.unregisterListener(this);
                        vibrator.vibrate(shakeInterval);
                        //触发了摇一摇
                        reportSensorEvent(2, smashX, smashY, smashZ, 0, 0, 0, 0);
                    }
                }
            } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                // The first gyroscope event only stores its raw rates and the start time.
                if (Float.isNaN(initialZ)) {
                    //初始角度，开始时间
                    startTime = System.currentTimeMillis();
                    float[] values = event.values;
                    initialX = values[0];
                    initialY = values[1];
                    initialZ = values[2];
                }
                // On the first event lastTimestamp is still 0, so integration starts with the
                // second event.
                if (lastTimestamp != 0) {
                    //时间差（秒）
                    final float dT = (event.timestamp - lastTimestamp) / 1000000000.0f;
                    // Example: timestamps 1,000,000,000 and 1,020,000,000 ns give dT 0.02 s, and a
                    // rate of 1.5 rad/s adds 0.03 to the total.
                    float[] values = event.values;
                    float wy = values[2] * dT;
                    float mx = values[0] * dT;
                    float my = values[1] * dT;
                    totalZ += wy;
                    totalX += mx;
                    totalY += my;
                    // The magnitude of each total is compared against twistValue, so turning in
                    // either direction triggers. The threshold string is
                    // parsed on every event, and a value that does not parse throws, which the
                    // outer catch swallows.
                    if (Math.abs(totalX) > Double.parseDouble(twistValue) || Math.abs(totalY) > Double.parseDouble(twistValue) || Math.abs(totalZ) > Double.parseDouble(twistValue)) {
                        if (!actionTriggered) {
                            sensorManager.unregisterListener(this);
                            // Touch type 5 marks a twist and carries, per axis, the first raw rate
                            // minus the turned total, plus elapsed milliseconds since the first
                            // sample.
                            vibrator.vibrate(shakeInterval);
                            //触发了重力感应
                            reportSensorEvent(5, 0, 0, 0, initialX - totalX, initialY - totalY, initialZ - totalZ, System.currentTimeMillis() - startTime);
                        }
                    }
                }
                // Updated on every gyroscope event, including the first, so each dT spans
                // consecutive samples.
                lastTimestamp = event.timestamp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parameter names do not match their contents: the shake path passes accelerometer X/Y/Z as
     * screenWidth/screenHeight/signalCount, and the twist path passes angle differences as
     * sampleCount/dpi/orientation.
     */
    private void reportSensorEvent(int touchType, float screenWidth, float screenHeight, float signalCount, float sampleCount, float dpi, float orientation, long timestamp) {
        try {
            // Ensures only the first qualifying sensor event, while the ad is visible, is
            // reported.
            if (!actionTriggered && windowVisible) {
                actionTriggered = true;
                // Reads the stored int, adds one and writes it back under the same key that the
                // tap and video click paths bump.
                SpUtil.put(context, "mobfre" + adKey, SpUtil.getInt(context, "mobfre" + adKey) + 1);
                TouchEventData clickGeneratora = new TouchEventData();
                clickGeneratora.setDownX(lastShakeValue);
                clickGeneratora.setDownY(lastShakeValue);
                clickGeneratora.setUpX(lastShakeValue);
                clickGeneratora.setUpY(lastShakeValue);
                clickGeneratora.setWidth(lastShakeValue);
                clickGeneratora.setHeight(lastShakeValue);
                clickGeneratora.setClickX(lastShakeValue);
                clickGeneratora.setClickY(lastShakeValue);
                // Accelerometer values are scaled by 100 and truncated toward zero, e.g. 16.237
                // becomes 1623 and -16.237 becomes -1623.
                clickGeneratora.setScreenWidth((int) (screenWidth * 100));
                clickGeneratora.setScreenHeight((int) (screenHeight * 100));
                clickGeneratora.setSignalCount((int) (signalCount * 100));
                clickGeneratora.setTouchType(touchType);
                // Angle differences are truncated without scaling, so a difference of 0.8 is
                // reported as 0.
                clickGeneratora.setSampleCount((int) sampleCount);
                clickGeneratora.setDpi((int) dpi);
                clickGeneratora.setOrientation((int) orientation);
                clickGeneratora.setTimestamp(timestamp);
                // After any click, the close button dismisses the ad even when startShake left it
                // unbound.
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissAd();
                    }
                });
                // The click is reported before the listener hears of it.
                adData.reportClick(context, adView, clickGeneratora);
                insertListener.onAdClick("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the ad on request and is the only path here that sends onAdDismiss directly.
     */
    private void dismissAd() {
        try {
            // Set first, because popupWindow.dismiss() runs the dismiss listener, which would
            // otherwise send onAdDismiss again.
            dismissHandled = true;
            insertListener.onAdDismiss("");
            if (popupWindow != null)
                popupWindow.dismiss();
            if (sensorManager != null)
                sensorManager.unregisterListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This path reports the coordinates captured by the touch listener. Raw screen coordinates go
     * into the width, height and click slots of TouchEventData.
     */
    private void onAdClicked() {
        try {
            // Unlike the sensor path, taps have no once-only guard, so every tap bumps the counter
            // and reports a click.
            SpUtil.put(context, "mobfre" + adKey, SpUtil.getInt(context, "mobfre" + adKey) + 1);
            TouchEventData clickGenerator = new TouchEventData();
            // The touch listener runs before the view's own click handling, so the UP values are
            // already current when this click fires.
            clickGenerator.setDownX(downX);
            clickGenerator.setDownY(downY);
            clickGenerator.setUpX(upX);
            clickGenerator.setUpY(upY);
            clickGenerator.setWidth(rawDownX);
            clickGenerator.setHeight(rawDownY);
            clickGenerator.setClickX(rawUpX);
            clickGenerator.setClickY(rawUpY);

            // Same rebinding as in reportSensorEvent: after a click the close button always
            // dismisses.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAd();
                }
            });

            adData.reportClick(context, adView, clickGenerator);
            insertListener.onAdClick("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startShake() {
        // Runs before the inherited settings read below (dialogResponse, shakeEnabled,
        // twistEnabled).
        applyOptimizeConfig();
        // Only with dialogResponse 0 can the user close the ad before interacting with it.
        if (dialogResponse == 0) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAd();
                }
            });
        }
        // Without either gesture enabled, no sensor is registered and the shake frame stays as the
        // layout left it.
        if (shakeEnabled == 1 || twistEnabled == 1) {
            shakeFrame.setVisibility(View.VISIBLE);
            shakeImage.setImageResource(R.drawable.mob_anim_shake);

            // The cast requires the resource to yield an AnimationDrawable; a failure here is
            // caught by show().
            shakeAnimation = (AnimationDrawable) shakeImage.getDrawable();
            shakeAnimation.start();

            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Both sensors may be registered at once; they share onSensorChanged and the single
            // actionTriggered flag.
            if (shakeEnabled == 1) {
                sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
            }
            if (twistEnabled == 1) {
                sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_NORMAL);
            }

        }
    }

    /**
     * Inflates the layout, binds every view, and installs the listeners that feed click
     * coordinates and visibility into the shared fields.
     */
    private void initViews() {
        // Inflated with no parent because the view becomes the PopupWindow content in show().
        adView = LayoutInflater.from(context).inflate(R.layout.mob_insert_onepic, null);
        picImage = adView.findViewById(R.id.my_img_pic);
        titleText = adView.findViewById(R.id.my_txt_title);
        descText = adView.findViewById(R.id.my_txt_des);
        logoImage = adView.findViewById(R.id.my_img_logo);
        videoPlayer = adView.findViewById(R.id.media_my_splash);
        adContainer = adView.findViewById(R.id.myapi_native_ad_container);
        closeButton = adView.findViewById(R.id.my_txt_close);
        shakeImage = adView.findViewById(R.id.mob_img_shake);
        shakeFrame = (FrameLayout) adView.findViewById(R.id.frame_shake);

        appNameText = adView.findViewById(R.id.my_app_name);
        appVersionText = adView.findViewById(R.id.my_app_version);
        developerText = adView.findViewById(R.id.my_app_version_develop);
        permissionButton = adView.findViewById(R.id.my_app_version_quanxian);
        privacyButton = adView.findViewById(R.id.my_app_version_yinsixieyi);
        featureButton = adView.findViewById(R.id.my_app_version_gongnengjieshao);
        webTitleText = adView.findViewById(R.id.my_txt_tanchuang_title);
        webLayout = adView.findViewById(R.id.my_linear_tanchuang);
        webCloseButton = adView.findViewById(R.id.my_btn_close);
        webView = adView.findViewById(R.id.my_tanchuang_web);
        permissionText = adView.findViewById(R.id.my_quanxian_shuoming);
        appInfoLayout = adView.findViewById(R.id.my_linder_appinfo);

        // Returning false from shouldOverrideUrlLoading keeps link navigation inside this WebView
        // instead of handing it to another app.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }
        });

        // The slot-id value stored in landingUrl is what show() later loads as the image URL.
        if (adData != null) {
            titleText.setText(adData.getLandingUrl());
            descText.setText(adData.getAppId());
            landingUrl = adData.getSlotId();
        }

        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClicked();
            }
        });

        // Records coordinates only; returning false lets the click listener still receive the tap.
        adView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        rawDownX = event.getRawX();
                        downY = event.getY();
                        rawDownY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = event.getX();
                        rawUpX = event.getRawX();
                        upY = event.getY();
                        rawUpY = event.getRawY();
                        break;
                }
                return false;
            }
        });
        adContainer.setViewStatusListener(new ViewStatusListener() {
            @Override
            public void onWindowFocusChanged(boolean hasWindowFocus) {
                //广告页面获取/失去焦点
                try {
                    // Losing focus unregisters the sensors, and nothing in this class registers
                    // them again, so gestures stop for the rest of the ad's life.
                    if (!hasWindowFocus) {
                        if (sensorManager != null)
                            sensorManager.unregisterListener(InsertAdView.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onWindowVisibilityChanged(int visibility) {
                //广告页面可见/不可见
                if (visibility == View.VISIBLE) {
                    windowVisible = true;
                } else {
                    windowVisible = false;
                }
            }
        });
        ViewHelper.loadLogo(context, logoImage);
    }

    /**
     * Shows the video player, reports exposure at once, and starts playback only for material type
     * 2 with a video URL.
     */
    private void loadVideo() {
        videoPlayer.setVisibility(View.VISIBLE);
        videoPlayer.setPlayerController(new AdEventListener() {
            @Override
            public void onAdClick() {
                SpUtil.put(context, "mobfre" + adKey, SpUtil.getInt(context, "mobfre" + adKey) + 1);
                // clear() closes the popup without sending onAdDismiss, so a video click ends with
                // onAdClick only.
                clear();
                insertListener.onAdClick("");
            }

            @Override
            public void onAdFailed(String err) {
            }
        }, bidObject, optimizeObject.getMute());
        picImage.setVisibility(View.GONE);
        // Exposure and onAdDisplay fire here before any video has loaded, unlike the image path,
        // which waits for a successful load.
        adData.reportExposure(context, adView);
        insertListener.onAdDisplay("");
        if (adData.getCount() == 2 && bidObject.getAdmObject().getVideoObject() != null && bidObject.getAdmObject().getVideoObject().getVurl() != null) {
            videoPlayer.loadAndStartVideo((Activity) context, bidObject.getAdmObject().getVideoObject().getVurl());
        }
    }

    /**
     * Closes the popup and stops sensors without sending onAdDismiss.
     */
    public void clear() {
        try {
            // Setting the flag keeps the popup's dismiss listener from sending onAdDismiss.
            dismissHandled = true;
            if (popupWindow != null)
                popupWindow.dismiss();
            if (sensorManager != null)
                sensorManager.unregisterListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the container, shows the popup, loads material, starts gestures and fills the optional
     * app panel; any exception is printed and swallowed.
     */
    public void show() {
        try {
            int[] size = ScreenUtil.getScreenSize(context);
            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) adContainer.getLayoutParams();
            // The container takes 80% of each screen dimension, e.g. a 1080x2340 screen gives
            // 864x1872.
            layoutParams2.width = (int) (size[0] * 0.8);
            layoutParams2.height = (int) (size[1] * 0.8);
            // A focusable full-screen window, so a back press dismisses it and runs the dismiss
            // listener.
            popupWindow = new PopupWindow(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    try {
                        if (sensorManager != null)
                            sensorManager.unregisterListener(InsertAdView.this);
                        // Sends onAdDismiss only when neither dismissAd nor clear has already
                        // handled the close.
                        if (!dismissHandled) {
                            dismissHandled = true;
                            insertListener.onAdDismiss("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // With a finishing or destroyed Activity the popup is not shown, but material loading
            // and sensor registration below still run.
            if (activity.getWindow() != null && !activity.isFinishing() && !activity.isDestroyed()) {
                popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
            landingUrl = adData.getSlotId();
            int materialType = adData.getCount();
            // Type 1 always loads the image; any other type uses the image when a slot-id URL
            // exists and falls back to video only when it is null.
            if (materialType == 1) {
                loadImage(landingUrl);
            } else {
                if (landingUrl != null) {
                    loadImage(landingUrl);
                } else {
                    loadVideo();
                }
            }

            // Sensors are registered only after the material load has been started.
            startShake();
            // An interact value of 1 reveals the app-info panel; its three buttons share one
            // WebView area and switch its title and content.
            if (bidObject != null && bidObject.getInteract() == 1) {
                AppObject appObject = bidObject.getAdmObject().getAppObject();
                appInfoLayout.setVisibility(View.VISIBLE);
                appNameText.setText(appObject.getAppname());
                appVersionText.setText(appObject.getAppv());
                developerText.setText(appObject.getDeveloper());
                privacyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webTitleText.setText("隐私协议");
                        webLayout.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.VISIBLE);
                        permissionText.setVisibility(View.GONE);
                        webView.loadUrl(appObject.getPrivacy());
                    }
                });
                permissionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webTitleText.setText("权限列表");
                        webLayout.setVisibility(View.VISIBLE);
                        // A null or empty permission URL shows the plain permission text instead
                        // of loading a page.
                        if (appObject.getPermissionUrl() == null || appObject.getPermissionUrl().equals("")) {
                            webView.setVisibility(View.GONE);
                            permissionText.setVisibility(View.VISIBLE);
                            permissionText.setText(appObject.getPermission());
                        } else {
                            webView.setVisibility(View.VISIBLE);
                            permissionText.setVisibility(View.GONE);
                            webView.loadUrl(appObject.getPermissionUrl());
                        }
                    }
                });
                featureButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webLayout.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.VISIBLE);
                        permissionText.setVisibility(View.GONE);
                        webTitleText.setText("功能介绍");
                        webView.loadUrl(appObject.getAppdesc());
                    }
                });
                // Hiding the layout leaves the WebView's loaded page in place for the next button.
                webCloseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webLayout.setVisibility(View.GONE);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads the image asynchronously; the exposure and display callbacks wait for success.
     */
    private void loadImage(final String url) {
        ScreenUtil.getScreenSize(context);
        ImageLoader.getInstance().load(url, new ImageLoader.LoadListener() {
            @Override
            public void onLoaded(Drawable drawable) {
                picImage.setImageDrawable(drawable);
                // Exposure is reported only after the drawable is set.
                adData.reportExposure(context, adView);
                // Any video object starts playback over the image here, whatever material type was
                // given.
                if (bidObject.getAdmObject().getVideoObject() != null) {
                    videoPlayer.setVisibility(View.VISIBLE);
                    videoPlayer.setPlayerController(new AdEventListener() {
                        @Override
                        public void onAdClick() {
                            SpUtil.put(context, "mobfre" + adKey, SpUtil.getInt(context, "mobfre" + adKey) + 1);
                            clear();
                            insertListener.onAdClick("");
                        }

                        @Override
                        public void onAdFailed(String err) {
                        }
                    }, bidObject, optimizeObject.getMute());
                    videoPlayer.loadAndStartVideo((Activity) context, bidObject.getAdmObject().getVideoObject().getVurl());
                }
                insertListener.onAdDisplay("");
            }

            @Override
            public void onError(Exception e) {
                // Load failure sends onAdFailed with the fixed code string; no exposure or display
                // is reported.
                insertListener.onAdFailed("8502");
            }
        });
    }

}
