/*
 * Shows a splash ad that closes itself 5000 ms after show() and reports at most one click, whether
 * from a tap, a swipe, a shake or a gyroscope twist. The constructor inflates the layout, binds
 * its views and sets up the in-dialog WebView. show() then starts the close timer, asks
 * ImageLoader for the slot's creative and calls setupViews, which wires click, swipe and sensor
 * input. When the image arrives, the view is attached and exposure is reported, and either a video
 * or the still image is shown. The clicked flag limits click reports to one and the closed flag
 * limits close callbacks to one; the touch listeners write the coordinate fields that reportClick
 * later reads.
 */
package com.my.adpoymer.edimob.view.base;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.adpoymer.R;
import com.my.adpoymer.edimob.interfaces.AdEventListener;
import com.my.adpoymer.edimob.interfaces.MySplashListener;
import com.my.adpoymer.edimob.model.AdViewTracker;
import com.my.adpoymer.edimob.model.edimob.AppObject;
import com.my.adpoymer.edimob.model.edimob.BidObject;
import com.my.adpoymer.edimob.model.edimob.OptimizeObject;
import com.my.adpoymer.edimob.model.TouchEventData;
import com.my.adpoymer.edimob.view.ViewHelper;
import com.my.adpoymer.edimob.view.mobvideoplayer.widget.MediaVideoPlayer;
import com.my.adpoymer.util.ImageLoader;
import com.my.adpoymer.util.Logger;
import com.my.adpoymer.util.SpUtil;
import com.my.adpoymer.util.check.AdValidator;

/**
 * Implements SensorEventListener so that one instance can be registered for both the accelerometer
 * and the gyroscope; onSensorChanged tells the two streams apart by sensor type.
 */
public class SplashAdView2 extends BaseAdView implements SensorEventListener {

    private View contentView;
    private ImageView picImage, logoImage;
    private FrameLayout nativeContainer;
    private MediaVideoPlayer videoPlayer;
    private FrameLayout shakeContainer;
    private TextView closeView;
    private TextView customText;
    private ViewGroup container;
    private MySplashListener listener;
    /**
     * Stays empty unless the constructor receives a non-null adModel; it then holds the slot id,
     * which show() passes to ImageLoader as the key of the image to fetch.
     */
    private String adCode = "";
    private AdViewTracker adModel;
    /**
     * Filler value written into every touch-coordinate field of a sensor click, because a shake or
     * twist has no touch position.
     */
    private float defaultValue = -999f;

    private BidObject bidObject;

    /**
     * Only wires views and state; nothing becomes visible until show() is called with a container.
     */
    public SplashAdView2(Context context, ViewGroup container, AdViewTracker adModel, BidObject mobVast, OptimizeObject optimizeObject, MySplashListener listener) {
        this.context = context;
        this.container = container;
        this.listener = listener;
        this.adModel = adModel;
        this.optimizeObject = optimizeObject;
        bidObject = mobVast;
        // mobVast is dereferenced here, so a null BidObject makes construction throw; adKey later
        // builds the "mobfre" counter key in SharedPreferences via SpUtil.
        this.adKey = mobVast.getMobAdSpcaeId();

        // Inflated with no parent; show() attaches it to the container only after the image has
        // loaded.
        contentView = LayoutInflater.from(this.context).inflate(R.layout.mob_api_splash_oneimage, null);
        picImage = contentView.findViewById(R.id.my_img_pic);
        logoImage = contentView.findViewById(R.id.my_img_logo);
        nativeContainer = contentView.findViewById(R.id.my_native_ad_container);
        videoPlayer = contentView.findViewById(R.id.media_my_splash);
        shakeContainer = contentView.findViewById(R.id.frame_shake);
        // The skip button comes from ViewHelper and is added on top of the native container, but
        // it only receives a click handler in setupViews when dialogResponse is 0.
        closeView = ViewHelper.createSkipButton(this.context, nativeContainer);
        customText = contentView.findViewById(R.id.tv_custom);
        nativeContainer.addView(closeView);
        shakeImage = contentView.findViewById(R.id.mob_img_shake);
        handImage = contentView.findViewById(R.id.mob_hand);
        scrollContainer = contentView.findViewById(R.id.mob_scroll_container);
        appNameText = contentView.findViewById(R.id.my_app_name);
        appVersionText = contentView.findViewById(R.id.my_app_version);
        developerText = contentView.findViewById(R.id.my_app_version_develop);
        permissionButton = contentView.findViewById(R.id.my_app_version_quanxian);
        privacyButton = contentView.findViewById(R.id.my_app_version_yinsixieyi);
        functionButton = contentView.findViewById(R.id.my_app_version_gongnengjieshao);
        dialogTitleText = contentView.findViewById(R.id.my_txt_tanchuang_title);
        dialogLayout = contentView.findViewById(R.id.my_linear_tanchuang);
        closeButton = contentView.findViewById(R.id.my_btn_close);
        webView = contentView.findViewById(R.id.my_tanchuang_web);
        permissionText = contentView.findViewById(R.id.my_quanxian_shuoming);
        appInfoLayout = contentView.findViewById(R.id.my_linder_appinfo);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is turned on for the privacy, permission and feature pages that the app-info
        // buttons load into this WebView.
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                // Returning false lets the WebView follow links itself, so navigation stays inside
                // the dialog rather than opening another app.
                return false;
            }
        });

        if (adModel != null) {
            adCode = adModel.getSlotId();
        }
    }

    private AnimationDrawable shakeAnimation;
    private ImageView shakeImage, handImage;
    private FrameLayout scrollContainer;
    private TextView appNameText, appVersionText, developerText, permissionButton, privacyButton, functionButton, dialogTitleText, permissionText;
    private LinearLayout dialogLayout, appInfoLayout;
    private Button closeButton;
    private WebView webView;
    private SensorManager sensorManager;
    private Vibrator vibrator;
    private float downX, upX, downY, upY, downRawX, downRawY, upRawX, upRawY;
    private long downTime, upTime;
    /**
     * Stays null unless slideEnabled is 1; both touch listeners call it only under that same
     * check.
     */
    private GestureDetector gestureDetector = null;
    /**
     * 用于防止重复点击。
     */
    private boolean clicked = false;
    /**
     * Set by close() so that the timer message and the skip button cannot fire onAdClose twice.
     */
    private boolean closed = false;
    private boolean refreshPending = false;
    /**
     * Handler created with the no-argument constructor, so it is bound to the looper of the thread
     * that built this view; show() posts the delayed close message to it and onError removes it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 5323) {
                if (!closed) {
                    close();
                }
            }
        }
    };

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                //加速度超过阈值时触发点击
                float[] values = event.values;
                // Fires when any axis exceeds shakeCount in magnitude: with shakeCount 15, values
                // (3, -20, 9) trigger on the y axis because |-20| is 20.
                if (Math.abs(values[0]) > shakeCount || Math.abs(values[1]) > shakeCount || Math.abs(values[2]) > shakeCount) {
                    //为了决绝多次重复点击的问题，需要取消监听。
                    sensorManager.unregisterListener(this);
                    //加速度，发生1次点击
                    vibrator.vibrate(shakeInterval);
                    // The three accelerometer readings go into the first three numeric slots and
                    // the gyroscope slots are zero; reportSensorClick still ignores this call if a
                    // click was already reported.
                    reportSensorClick(2, values[0], values[1], values[2], 0, 0, 0, 0);
                }

            } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {

                //获取初始旋转角度
                if (Float.isNaN(initialZ)) {
                    Logger.log("初始值");
                    startTime = System.currentTimeMillis();
                    float[] values = event.values;
                    initialX = values[0];
                    initialY = values[1];
                    // initialZ doubles as the first-event marker: NaN means no gyroscope sample
                    // has been seen yet, so the first event records the start angles and the start
                    // time.
                    initialZ = values[2];
                }

                if (lastTimestamp != 0) {
                    //等于0是，为初始值，下面代码无意义，因为除数为0
                    // 获取两次事件之间的时间间隔（纳秒）转换为秒
                    float dT = (event.timestamp - lastTimestamp) / 1.0E9F;

                    float[] values = event.values;
                    //角速度乘以时间，得到该时间段内转过的弧度
                    float rotationX = values[0] * dT;
                    float rotationY = values[1] * dT;
                    float rotationZ = values[2] * dT;

                    // 累计各轴转过的角度
                    travelX += rotationX;
                    travelY += rotationY;
                    travelZ += rotationZ;
                    // twistValue is parsed on every event. If it is not a number, the
                    // exception is caught below and a gyroscope click never fires. The size of
                    // each sum is compared, so turning either way can pass the threshold.
                    if ((Math.abs(travelX) > Double.parseDouble(twistValue) || Math.abs(travelY) > Double.parseDouble(twistValue) || Math.abs(travelZ) > Double.parseDouble(twistValue)) && !clicked) {
                        // unregisterListener(this) with no sensor argument drops every sensor
                        // registered for this listener, so the accelerometer stops too.
                        sensorManager.unregisterListener(this);
                        //陀螺仪，发生1次点击
                        vibrator.vibrate(shakeInterval);
                        // Reports the start value minus the accumulated turn per axis, plus the
                        // milliseconds elapsed since the first gyroscope event.
                        reportSensorClick(5, 0, 0, 0,
                                initialX - travelX, initialY - travelY, initialZ - travelZ, System.currentTimeMillis() - startTime);
                    }
                }
                // Updated after the integration step, so the first event only seeds the timestamp
                // and the next one has a real interval to work with.
                lastTimestamp = event.timestamp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gyroscope integration state: the start readings use NaN as the not-yet-set marker, and the
     * travel sums keep growing for the life of this view because nothing shown resets them.
     */
    private float initialX = Float.NaN;
    private float initialY = Float.NaN;
    private float initialZ = Float.NaN;
    private float travelX = 0f;
    private float travelY = 0f;
    private float travelZ = 0f;
    /**
     * Zero means no previous gyroscope event, which onSensorChanged uses to skip integration.
     */
    private long lastTimestamp = 0;
    private long startTime = 0;

    /**
     * Idempotent close: the first call notifies the listener, pauses the video and drops the
     * sensors; any later call, from the timer or the skip button, returns at once.
     */
    private void close() {
        if (closed) {
            return;
        }
        try {
            // onAdClose runs before closed is set, so if the listener throws, the flag stays false
            // and a later call tries again.
            listener.onAdClose("");
            closed = true;
            videoPlayer.onHostPause();
            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires every interaction for the current ad; show() calls it right after requesting the
     * image, so the handlers exist before the content view is attached.
     */
    private void setupViews() {
        // Must run first, because every mode flag and threshold read below (dialogResponse,
        // shakeEnabled, twistEnabled, slideEnabled, screenClickEnabled) is read after it.
        applyOptimizeConfig();
        // The close view is made clickable only when dialogResponse is 0. In every other mode, only the
        // timer closes the ad.
        if (dialogResponse == 0) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        }
        //摇一摇
        if (shakeEnabled == 1 || twistEnabled == 1) {
            shakeContainer.setVisibility(View.VISIBLE);
            customText.setVisibility(View.GONE);
            shakeImage.setImageResource(R.drawable.mob_anim_shake);
            // The cast holds because the resource set on the line above is an animation-list,
            // which ImageView returns as an AnimationDrawable.
            shakeAnimation = (AnimationDrawable) shakeImage.getDrawable();
            shakeAnimation.start();

            // 获取传感器的管理者，进而获取相应的传感器
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (shakeEnabled == 1) {
                // 获取加速度传感器
                Sensor accel = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                sensorManager.registerListener(this, accel, SensorManager.SENSOR_DELAY_NORMAL); // 注册监听器
            }
            if (twistEnabled == 1) {
                //获取陀螺仪
                Sensor gyro = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                sensorManager.registerListener(this, gyro, SensorManager.SENSOR_DELAY_NORMAL); // 注册监听器
            }
        }
        //滑动
        if (slideEnabled == 1) {
            scrollContainer.setVisibility(View.VISIBLE);
            startHandAnimation();
            // Only onScroll does any work; every other callback returns false or is empty, so the
            // listeners that forward to this detector do not consume touches and the normal
            // onClick still fires.
            gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent e) {

                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    try {
                        // slideValue must parse as an int. Otherwise the exception is caught
                        // and swiping never reports a click.
                        float s = Integer.parseInt(slideValue);
                        // A swipe distance is the start position minus the current one, so only
                        // swipes toward the left or the top give positive values that can pass
                        // the threshold.
                        if (e1.getX() - e2.getX() > s || e1.getY() - e2.getY() > s) {
                            if (clicked == false) {
                                reportClick(1);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {

                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return false;
                }
            });
        }
        // Adds the platform logo to the logo image.
        ViewHelper.loadLogo(context, logoImage);
        // With screenClickEnabled 0, only the text and the shake image respond. Any other value makes the
        // whole content view clickable.
        if (screenClickEnabled == 0) {
            customText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportClick(0);
                }
            });
            shakeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportClick(0);
                }
            });
            // Records the press and release positions so that a later reportClick can send them;
            // onClick fires after ACTION_UP, so the up values are already current when a tap is
            // reported.
            customText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = motionEvent.getX();
                            downRawX = motionEvent.getRawX();
                            downY = motionEvent.getY();
                            downRawY = motionEvent.getRawY();
                            downTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_UP:
                            upX = motionEvent.getX();
                            upRawX = motionEvent.getRawX();
                            upY = motionEvent.getY();
                            upRawY = motionEvent.getRawY();
                            upTime = System.currentTimeMillis();
                            break;
                        default:
                            break;
                    }
                    // With swipe enabled, the touch is also fed to the detector so that onScroll
                    // can report a swipe from this same view.
                    if (slideEnabled == 1) {
                        return gestureDetector.onTouchEvent(motionEvent);
                    }
                    return false;
                }
            });
        } else {
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportClick(0);
                }
            });
            // Same recording as the text-only branch, applied to the whole content view so that a
            // tap anywhere carries its coordinates.
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = motionEvent.getX();
                            downRawX = motionEvent.getRawX();
                            downY = motionEvent.getY();
                            downRawY = motionEvent.getRawY();
                            downTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_UP:
                            upX = motionEvent.getX();
                            upRawX = motionEvent.getRawX();
                            upY = motionEvent.getY();
                            upRawY = motionEvent.getRawY();
                            upTime = System.currentTimeMillis();
                            break;
                        default:
                            break;
                    }
                    if (slideEnabled == 1) {
                        return gestureDetector.onTouchEvent(motionEvent);
                    }
                    return false;
                }
            });
        }
        if (bidObject != null) {
            // An interact value of 1 turns on the app-info panel; getAdmObject() and
            // getAppObject() are dereferenced without a null check in that case.
            if (bidObject.getInteract() == 1) {
                final AppObject appObject = bidObject.getAdmObject().getAppObject();
                appInfoLayout.setVisibility(View.VISIBLE);
                appNameText.setText(appObject.getAppname());
                appVersionText.setText(appObject.getAppv());
                developerText.setText(appObject.getDeveloper());
                privacyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The privacy, permission and feature buttons all share one dialog, and
                        // each sets the title and chooses between the WebView and the plain
                        // permission text.
                        dialogTitleText.setText("隐私协议");
                        dialogLayout.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.VISIBLE);
                        permissionText.setVisibility(View.GONE);
                        webView.loadUrl(appObject.getPrivacy());
                    }
                });
                permissionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogTitleText.setText("权限列表");
                        dialogLayout.setVisibility(View.VISIBLE);
                        // When no permission URL is given, null or empty, the raw permission text
                        // is shown instead of a web page.
                        if (appObject.getPermissionUrl() == null || appObject.getPermissionUrl().equals("")) {
                            //网页不显示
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
                functionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogLayout.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.VISIBLE);
                        permissionText.setVisibility(View.GONE);
                        dialogTitleText.setText("功能介绍");
                        webView.loadUrl(appObject.getAppdesc());
                    }
                });
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only hides the dialog; the ad and its close timer are not affected.
                        dialogLayout.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    private void startHandAnimation() {
        // Eleven keyframes over 5000 ms give ten 500 ms segments, so the hand slides up 200 px and
        // back five times, then stops.
        ObjectAnimator animator = ObjectAnimator.ofFloat(handImage, "translationY", 200, 0, 200, 0, 200, 0, 200, 0, 200, 0);
        animator.setDuration(5000);
        animator.start();
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Entry point: starts the close timer, clears the given container, requests the creative and
     * wires the interactions; any exception thrown synchronously here is caught and printed.
     */
    public void show(ViewGroup contentContainer) {
        try {
            // The auto-close timer starts before the image is requested, so the ad closes 5000 ms
            // after show() whether or not the image has loaded, unless close() already ran or the
            // image failed to load.
            handler.sendEmptyMessageDelayed(5323, 5000);
            // Replaces the container passed to the constructor; everything added later goes into
            // this one.
            container = contentContainer;
            container.removeAllViews();
            // Loads the image keyed by the slot id; onLoaded attaches the view, and onError
            // cancels the close timer and reports failure with code "8502".
            ImageLoader.getInstance().load(adCode, new ImageLoader.LoadListener() {
                @Override
                public void onLoaded(Drawable drawable) {
                    picImage.setImageDrawable(drawable);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Detaches contentView from any earlier parent by clearing that
                                // parent, since a view cannot be added to two parents.
                                ViewGroup parent = (ViewGroup) contentView.getParent();
                                if (parent != null) {
                                    parent.removeAllViews();
                                }
                                container.addView(contentView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    adModel.reportExposure(context, container);
                    listener.onAdDisplay("");
                    if (AdValidator.hasSensor(context, 1)) {
                        if (extraPolicy == 1) {
                            refreshPending = true;
                        }
                    }

                    // A count of 2 on the tracker selects the video creative, played from the
                    // bid's video URL with the muted setting; any other value shows the still
                    // image.
                    if (adModel.getCount() == 2) {
                        videoPlayer.setVisibility(View.VISIBLE);
                        videoPlayer.setPlayerController(new AdEventListener() {
                            @Override
                            public void onAdClick() {
                                // Video clicks bump the same "mobfre" counter and notify the
                                // listener directly, without going through reportClick, so the
                                // clicked flag is not set by them.
                                SpUtil.putInt(context, "mobfre" + adKey, SpUtil.getInt(context, "mobfre" + adKey) + 1);
                                listener.onAdClick();
                            }

                            @Override
                            public void onAdFailed(String s) {
                            }
                        }, bidObject, muted);
                        videoPlayer.loadAndStartVideo((Activity) context, bidObject.getAdmObject().getVideoObject().getVurl());
                    } else {
                        videoPlayer.setVisibility(View.GONE);
                        picImage.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onError(Exception e) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Removing the pending message means close() is not called for an ad
                            // that never showed; the listener gets only onAdFailed.
                            handler.removeMessages(5323);
                            listener.onAdFailed("8502");
                        }
                    });
                }
            });
            // Runs synchronously after the image request, so sensors and the hand animation start
            // even before, or without, a successful load.
            setupViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击类型:
     * 0:正常点击
     * 1:滑动
     * 2:摇一摇
     * 5:陀螺仪
     */
    private void reportClick(int clickType) {
        // The clicked flag allows only one click report per view across taps, swipes and sensors,
        // and the "mobfre" counter for this ad key rises by 1 each time.
        try {
            if (!clicked) {
                clicked = true;
                SpUtil.putInt(context, "mobfre" + adKey, SpUtil.getInt(context, "mobfre" + adKey) + 1);
                TouchEventData mobTouchEventData = new TouchEventData();
                mobTouchEventData.setDownX(this.downX);
                mobTouchEventData.setDownY(this.downY);
                mobTouchEventData.setUpX(this.upX);
                mobTouchEventData.setUpY(this.upY);
                // The raw screen coordinates of the press go into the width and height fields, and
                // those of the release into the click x and y fields.
                mobTouchEventData.setWidth(this.downRawX);
                mobTouchEventData.setHeight(this.downRawY);
                mobTouchEventData.setClickX(this.upRawX);
                mobTouchEventData.setClickY(this.upRawY);
                mobTouchEventData.setTouchType(clickType);
                adModel.reportClick(context, contentView, mobTouchEventData);
                listener.onAdClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sensor variant of reportClick: the same clicked guard and counter apply, but the touch
     * coordinates are filled with -999 and the sensor readings are packed into the remaining
     * numeric fields.
     */
    private void reportSensorClick(int clickType, float screenWidth, float screenHeight, float touchSignalCount,
                                   float sampleCount, float dpi, float orientation, long timestamp) {
        try {
            if (!clicked) {
                clicked = true;
                SpUtil.putInt(context, "mobfre" + adKey, SpUtil.getInt(context, "mobfre" + adKey) + 1);
                TouchEventData mobTouchEventData = new TouchEventData();
                mobTouchEventData.setDownX(this.defaultValue);
                mobTouchEventData.setDownY(this.defaultValue);
                mobTouchEventData.setUpX(this.defaultValue);
                mobTouchEventData.setUpY(this.defaultValue);
                mobTouchEventData.setWidth(this.defaultValue);
                mobTouchEventData.setHeight(this.defaultValue);
                mobTouchEventData.setClickX(this.defaultValue);
                mobTouchEventData.setClickY(this.defaultValue);

                // Accelerometer readings are scaled by 100 and truncated toward zero: 1.234
                // becomes 123 and -1.239 becomes -123; for a twist these three are 0.
                mobTouchEventData.setScreenWidth((int) (screenWidth * 100));
                mobTouchEventData.setScreenHeight((int) (screenHeight * 100));
                mobTouchEventData.setSignalCount((int) (touchSignalCount * 100));

                mobTouchEventData.setTouchType(clickType);

                // The gyroscope angle differences are truncated without scaling, so a difference
                // of 0.8 rad is sent as 0; the elapsed milliseconds go into the timestamp field.
                mobTouchEventData.setSampleCount((int) sampleCount);
                mobTouchEventData.setDpi((int) dpi);
                mobTouchEventData.setOrientation((int) orientation);
                mobTouchEventData.setTimestamp(timestamp);
                adModel.reportClick(context, contentView, mobTouchEventData);
                listener.onAdClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
