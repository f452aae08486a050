/*
 * Builds and runs a full-screen splash ad. The constructor inflates the layout, finds its views
 * and reads the title, description and image URL from the tracker. show() then starts a 5-second
 * auto-close timer, loads the image, attaches the layout to the container and wires interactions
 * through setupViews(). A click can come from a tap, a swipe past a threshold, an accelerometer
 * shake or a gyroscope twist. All of these funnel into reportClick or reportShake, which share the
 * clicked flag so only the first one reports, while closing from either the timer or the skip view
 * goes through close(), guarded by the closed flag.
 */
package com.my.adpoymer.edimob.view.base;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.my.adpoymer.util.ScreenUtil;
import com.my.adpoymer.util.SpUtil;
import com.my.adpoymer.edimob.util.AdActionUtils;
import com.my.adpoymer.util.check.AdValidator;

/**
 * Registers itself as the listener for both the accelerometer and the gyroscope; onSensorChanged
 * tells the two apart by sensor type.
 */
public class SplashAdView extends BaseAdView implements SensorEventListener {
    /**
     * Replaced by the argument of show(), and that container is where rootView is finally added.
     */
    private ViewGroup container;
    private AnimationDrawable shakeAnimation;
    /**
     * Supplies the creative URLs, the video switch through getCount, and the click and exposure
     * reporting.
     */
    private AdViewTracker adData;
    private MediaVideoPlayer videoPlayer;
    private RelativeLayout topLayout;

    private FrameLayout scrollContainer;
    private Button closeButton;
    private int maxRetries = 5;
    private LinearLayout appInfoLayout;
    private ImageView imageView;
    /**
     * Stays empty until the constructor copies getSlotId from a non-null tracker; show() loads the
     * main image from it.
     */
    private String imageUrl = "";
    /**
     * Written into every coordinate field of a shake or twist report, since those events have no
     * touch position.
     */
    private float unsetValue = -999.0f;
    private TextView creativeView;
    private TextView permissionView;
    private TextView functionView;
    private TextView developerView;
    private TextView privacyView;
    private TextView appNameView;
    private TextView appVersionView;
    private ImageView handImage;
    /**
     * Last touch positions, written by whichever touch listener setupViews installs and read by
     * reportClick; view-local x/y and raw screen x/y are kept apart.
     */
    private float downX;
    private float upX;
    private float downY;
    private float upY;
    private float downRawX;
    private float upRawX;
    private float downRawY;
    private float upRawY;
    private FrameLayout adContainer;
    private ImageView logoView;
    private BidObject bidObject;
    private View rootView;
    private TextView titleView;
    private TextView descView;
    private TextView popupTitleView;
    private LinearLayout popupLayout;
    private WebView webView;
    private TextView customText;
    private FrameLayout shakeContainer;
    private ImageView shakeImage;
    private SensorManager sensorManager;
    private Vibrator vibrator;
    private GestureDetector gestureDetector = null;
    private ImageView iconView;
    private long downTime;
    private long upTime;
    private MySplashListener listener;
    /**
     * Set by the first reported click, shake or twist and never cleared, so later taps, swipes and
     * sensor triggers are ignored.
     */
    private boolean clicked = false;
    /**
     * Set by close(), and checked both by the timer message and by close() itself.
     */
    private boolean closed = false;
    private boolean adShown = false;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * this view; message 1 is the auto-close timer from show().
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    if (!closed) {
                        close();

                    }

                    break;
            }
        }
    };

    // 陀螺仪初始值与累计转角
    private float initX = Float.NaN;
    private float initY = Float.NaN;
    private float initZ = Float.NaN;
    /**
     * Running sums, per axis, of angular rate times elapsed seconds, that is the total turn since
     * the first gyroscope event.
     */
    private float moveX = 0.0f;
    private float moveY = 0.0f;
    private float moveZ = 0.0f;
    /**
     * Sensor timestamp of the previous gyroscope event in nanoseconds; 0 means none yet, so the
     * first event only records a time.
     */
    private long lastTimestamp = 0L;
    /**
     * Wall-clock time of the first gyroscope event, used for the duration sent with a twist
     * report.
     */
    private long startTime = 0L;

    private TextView permissionText;


    /**
     * Needs a non-null bidObject, because its space id is read at once; with a null tracker the
     * text views and imageUrl stay empty.
     */
    public SplashAdView(Context context, ViewGroup container, AdViewTracker viewTracker, BidObject bidObject, OptimizeObject optimizeObject, MySplashListener splashListener) {
        this.context = context;
        this.container = container;
        this.listener = splashListener;
        this.adData = viewTracker;

        this.optimizeObject = optimizeObject;
        this.bidObject = bidObject;
        this.adKey = bidObject.getMobAdSpcaeId();


        // Inflated without a parent so the layout can be added to whatever container show()
        // receives later.
        rootView = LayoutInflater.from(context).inflate(R.layout.mob_api_splash_gdt_new, null);

        imageView = (ImageView) rootView.findViewById(R.id.my_img_pic);

        titleView = (TextView) rootView.findViewById(R.id.my_txt_title);
        descView = (TextView) rootView.findViewById(R.id.my_txt_des);

        logoView = (ImageView) rootView.findViewById(R.id.my_img_logo);
        adContainer = (FrameLayout) rootView.findViewById(R.id.tanx_native_ad_container);
        videoPlayer = rootView.findViewById(R.id.media_my_splash);
        shakeContainer = (FrameLayout) rootView.findViewById(R.id.frame_shake);
        iconView = (ImageView) rootView.findViewById(R.id.top_icon);
        topLayout = rootView.findViewById(R.id.rel_top);
        customText = (TextView) rootView.findViewById(R.id.tv_custom);
        // The skip view is made in code and added on top of the ad container rather than taken
        // from the layout.
        creativeView = ViewHelper.createSkipButton(context, adContainer);

        adContainer.addView(creativeView);
        shakeImage = rootView.findViewById(R.id.mob_img_shake);
        handImage = rootView.findViewById(R.id.mob_hand);
        scrollContainer = rootView.findViewById(R.id.mob_scroll_container);
        appNameView = (TextView) rootView.findViewById(R.id.my_app_name);
        appVersionView = (TextView) rootView.findViewById(R.id.my_app_version);
        developerView = (TextView) rootView.findViewById(R.id.my_app_version_develop);
        permissionView = (TextView) rootView.findViewById(R.id.my_app_version_quanxian);
        privacyView = (TextView) rootView.findViewById(R.id.my_app_version_yinsixieyi);
        functionView = (TextView) rootView.findViewById(R.id.my_app_version_gongnengjieshao);
        popupTitleView = rootView.findViewById(R.id.my_txt_tanchuang_title);
        popupLayout = rootView.findViewById(R.id.my_linear_tanchuang);
        closeButton = rootView.findViewById(R.id.my_btn_close);
        webView = rootView.findViewById(R.id.my_tanchuang_web);
        permissionText = rootView.findViewById(R.id.my_quanxian_shuoming);
        appInfoLayout = rootView.findViewById(R.id.my_linder_appinfo);
        // JavaScript is on so the privacy, permission and function pages opened in the popup can
        // run scripts.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false; // 在当前 WebView 中打开链接
            }
        });

        // The tracker's getLandingUrl feeds the title text, getAppId the description, and
        // getSlotId the main image URL.
        if (viewTracker != null) {
            titleView.setText(viewTracker.getLandingUrl());
            descView.setText(viewTracker.getAppId());
            imageUrl = viewTracker.getSlotId();

        }
    }

    /**
     * Each trigger unregisters before reporting; any exception, including a bad twistValue, is
     * logged and swallowed.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            // 摇一摇
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Any single axis beyond shakeCount triggers; e.g. with shakeCount 15, readings
                // (3, 16.2, 9.8) trigger on y. Gravity stays in these readings, so a device at
                // rest shows about 9.8 on one axis.
                float[] acceleromterValues = event.values;
                // 直接判斷值
                if (Math.abs(acceleromterValues[0]) > shakeCount
                        || Math.abs(acceleromterValues[1]) > shakeCount
                        || Math.abs(acceleromterValues[2]) > shakeCount) {
                    // unregisterListener(this) removes this listener from every sensor, the
                    // gyroscope included, so no further shake or twist is handled.
                    sensorManager.unregisterListener(this);
                    // 开始震动
                    vibrator.vibrate(shakeInterval);
                    reportShake(2, acceleromterValues[0], acceleromterValues[1], acceleromterValues[2], 0, 0, 0, 0);
                    return;
                }


            }

            //陀螺仪摇一摇
            else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                // The first gyroscope event records the starting rates and start time; initZ is
                // NaN only until then.
                if (Float.isNaN(initZ)) {
                    startTime = System.currentTimeMillis();
                    float[] values = event.values;
                    initX = values[0];
                    initY = values[1];
                    initZ = values[2];

                }

                if (lastTimestamp != 0) {
                    // Event timestamps are nanoseconds, so dividing by 1e9 gives seconds; e.g.
                    // events 50,000,000 ns apart give dT 0.05.
                    final float dT = (event.timestamp - lastTimestamp) / 1000000000.0f;
                    float velocityX = event.values[0] * dT; // 计算X轴速度变化并乘以时间间隔
                    float velocityY = event.values[1] * dT; // 计算Y轴速度变化并乘以时间间隔
                    float velocityZ = event.values[2] * dT; // 计算Z轴速度变化并乘以时间间隔

                    // Worked example: a steady 2.0 on x adds 0.1 per 0.05 s step, so with
                    // twistValue 0.5 moveX reaches 0.6 and passes on the sixth step.
                    moveX += velocityX;
                    moveY += velocityY;
                    moveZ += velocityZ;


                    // twistValue is parsed again on every event; a value that is not a number
                    // throws, the catch below logs it, and the trigger never fires.
                    double deviceAngle = Double.parseDouble(twistValue);
                    //当达到角度
                    if (Math.abs(moveX) > deviceAngle || Math.abs(moveY) > deviceAngle || Math.abs(moveZ) > deviceAngle) {
                        // Unlike the accelerometer path, clicked is checked before unregistering,
                        // so after a tap the gyroscope keeps running until close().
                        if (!clicked) {
                            sensorManager.unregisterListener(this);
                            vibrator.vibrate(shakeInterval);
                            // Type 5 marks a twist: acceleration slots are 0, the angle slots
                            // carry starting rate minus accumulated turn per axis, and the
                            // duration is milliseconds since the first gyroscope event.
                            reportShake(5, 0, 0, 0, initX - moveX, initY - moveY, initZ - moveZ, System.currentTimeMillis() - startTime);
                        }

                    }
                }
                // Updated on the first event too, so the next event has an interval to integrate
                // over.
                lastTimestamp = event.timestamp;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Returns at once when already closed, so neither the timer nor a second tap reports
     * onAdClose twice.
     */
    private void close() {
        if (closed) {
            return;
        }
        try {
            // onAdClose runs before closed is set; the video is paused and sensors released
            // afterwards, so no shake or twist report follows a close.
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
     * Runs from show() right after the image request is issued, without waiting for it;
     * applyOptimizeConfig runs before any inherited switch below is read.
     */
    private void setupViews() {
        applyOptimizeConfig();

        // With dialogResponse 0 the skip view closes the ad; otherwise it has no click listener.
        if (dialogResponse == 0) {
            creativeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    close();

                }
            });

        }
        // Either sensor mode shows the animated shake panel and hides the custom text; the
        // drawable is read back and cast, so the resource must be an animation list.
        if (shakeEnabled == 1 || twistEnabled == 1) {
            shakeContainer.setVisibility(View.VISIBLE);
            customText.setVisibility(View.GONE);
            shakeImage.setImageResource(R.drawable.mob_anim_shake);

            shakeAnimation = (AnimationDrawable) shakeImage.getDrawable();
            shakeAnimation.start();

            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

            // 注册重力感应器监听
            if (shakeEnabled == 1) {
                // Each sensor is registered only under its own switch, but both share this
                // listener and the clicked flag.
                sensorManager.registerListener(this,
                        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        SensorManager.SENSOR_DELAY_NORMAL);

            }
            // 注册陀螺仪感应器监听
            if (twistEnabled == 1) {
                sensorManager.registerListener(this,
                        sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
                        SensorManager.SENSOR_DELAY_NORMAL);

            }


        }
        // Swipe mode shows the scroll hint, plays the hand animation once, and builds the detector
        // that the touch listeners feed.
        if (slideEnabled == 1) {
            scrollContainer.setVisibility(View.VISIBLE);
            startHandAnimation();
            // Only onScroll acts; the other callbacks return false or do nothing.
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
                        // slideValue must be an integer string; otherwise the parse throws,
                        // the catch logs it, and swiping never reports a click.
                        float scrollFloat = Integer.parseInt(slideValue);

                        // Swipe distances are start position minus current, so only leftward or
                        // upward movement is positive and can pass the threshold.
                        float totalX = e1.getX() - e2.getX();
                        float totalY = e1.getY() - e2.getY();
                        // E.g. slideValue 100 and a drag from x 500 to x 380 gives totalX 120,
                        // which passes; a drag to x 620 gives -120 and never passes.
                        if (totalX > scrollFloat || totalY > scrollFloat) {
                            if (!clicked) {
                                reportClick(1);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    // Returns false even after reporting, so the touched view's own handling still
                    // runs.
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
        ViewHelper.loadLogo(context, logoView);

        // The top icon comes from the tracker's getClickUrl; if the load fails, the icon keeps
        // what the layout gives it.
        loadImage(adData.getClickUrl(), iconView);
        // Both pulses run once, for 5 seconds each.
        playPulseAnimation(topLayout);
        playPulseAnimation(customText);

        // screenClickEnabled 0 limits taps to the custom text and shake image; any other value makes the
        // whole root view tappable.
        if (screenClickEnabled == 0) {
            // In this mode, taps on the custom text and on the shake image report type 0. Only the
            // custom text records coordinates, so a tap on the shake image reports whatever was
            // last stored.
            customText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View click) {
                    reportClick(0);
                }
            });
            shakeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportClick(0);
                }
            });
            customText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Positions are stored before the detector sees the event, so a swipe report
                    // carries this gesture's down position.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            downRawX = event.getRawX();
                            downY = event.getY();
                            downRawY = event.getRawY();
                            downTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_UP:
                            upX = event.getX();
                            upRawX = event.getRawX();
                            upY = event.getY();
                            upRawY = event.getRawY();
                            upTime = System.currentTimeMillis();

                            break;
                    }
                    // The gesture detector only exists when slideEnabled is 1, so touches are passed
                    // to it only in that case.
                    if (slideEnabled == 1) {
                        return gestureDetector.onTouchEvent(event);

                    }
                    return false;
                }
            });
        } else {

            // Whole-screen mode: the root view's listeners do the same work as the text listeners
            // above, for any point of the layout.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View click) {
                    reportClick(0);
                }
            });

            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            downRawX = event.getRawX();
                            downY = event.getY();
                            downRawY = event.getRawY();
                            downTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_UP:
                            upX = event.getX();
                            upRawX = event.getRawX();
                            upY = event.getY();
                            upRawY = event.getRawY();
                            upTime = System.currentTimeMillis();

                            break;
                    }
                    if (slideEnabled == 1) {
                        return gestureDetector.onTouchEvent(event);

                    }
                    return false;
                }
            });
        }

        // App details appear only when getInteract is 1; the three links share one popup whose
        // title, WebView and plain permission text are switched per link.
        if (bidObject != null && bidObject.getInteract() == 1) {

            // Expects getAdmObject and getAppObject to be present whenever interact is 1.
            final AppObject appObject = bidObject.getAdmObject().getAppObject();

            appInfoLayout.setVisibility(View.VISIBLE);
            appNameView.setText(appObject.getAppname());
            appVersionView.setText(appObject.getAppv());
            developerView.setText(appObject.getDeveloper());
            privacyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupTitleView.setText("隐私协议");
                    popupLayout.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.VISIBLE);
                    permissionText.setVisibility(View.GONE);
                    webView.loadUrl(appObject.getPrivacy());

                }
            });

            permissionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    popupTitleView.setText("权限列表");
                    popupLayout.setVisibility(View.VISIBLE);
                    // A null or empty permission URL falls back to the plain permission text
                    // instead of a page.
                    if (appObject.getPermissionUrl() != null && !appObject.getPermissionUrl().equals("")) {
                        webView.setVisibility(View.VISIBLE);
                        permissionText.setVisibility(View.GONE);
                        webView.loadUrl(appObject.getPermissionUrl());
                    } else {
                        webView.setVisibility(View.GONE);
                        permissionText.setVisibility(View.VISIBLE);
                        permissionText.setText(appObject.getPermission());
                    }


                }
            });

            functionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupLayout.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.VISIBLE);
                    permissionText.setVisibility(View.GONE);
                    popupTitleView.setText("功能介绍");
                    webView.loadUrl(appObject.getAppdesc());

                }
            });

            // Closing only hides the popup; the WebView keeps its last page until another link
            // loads.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupLayout.setVisibility(View.GONE);

                }
            });

        }


    }

    /**
     * Bounces the hand image five times between 200 px below and its resting place within 5000 ms,
     * ending at rest; it runs once.
     */
    private void startHandAnimation() {
        // 手型的动画，可以根据需要调整参数
        ObjectAnimator animator = ObjectAnimator.ofFloat(handImage, "translationY", 200, 0, 200, 0, 200, 0, 200, 0, 200, 0);
        animator.setDuration(5000); // 动画时间，单位是毫秒
        animator.start();
    }

    /**
     * Reports at most one click per view. The first call sets clicked and raises the counter
     * stored through SpUtil under mobfre plus adKey, then sends the touch data and tells the
     * listener.
     */
    private void reportClick(int type) {
        try {


            if (!clicked) {
                clicked = true;
                SpUtil.putInt(context, "mobfre" + adKey, SpUtil.getInt(context, "mobfre" + adKey) + 1);

                TouchEventData touchEventData = new TouchEventData();
                touchEventData.setDownX(downX);
                touchEventData.setDownY(downY);
                touchEventData.setUpX(upX);
                touchEventData.setUpY(upY);
                // Raw screen coordinates of the down go into the width and height fields, and
                // those of the up into the click fields. During a swipe, the up fields still hold
                // the previous gesture's values or 0.
                touchEventData.setWidth(downRawX);
                touchEventData.setHeight(downRawY);
                touchEventData.setClickX(upRawX);
                touchEventData.setClickY(upRawY);
                touchEventData.setTouchType(type);
                // clicked is already set when this runs, so if reporting throws, the catch below
                // logs it and no retry happens.
                adData.reportClick(context, rootView, touchEventData);
                listener.onAdClick();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Shares the clicked guard and counter with reportClick, but sends sensor readings packed into
     * other TouchEventData fields instead of touches.
     */
    private void reportShake(int type, float accelerationX, float accelerationY, float accelerationZ, float angleX, float angleY, float angleZ, long duration) {
        try {
            if (!clicked) {
                clicked = true;

                SpUtil.putInt(context, "mobfre" + adKey, SpUtil.getInt(context, "mobfre" + adKey) + 1);

                TouchEventData touchEventData = new TouchEventData();
                touchEventData.setDownX(unsetValue);
                touchEventData.setDownY(unsetValue);
                touchEventData.setUpX(unsetValue);
                touchEventData.setUpY(unsetValue);
                touchEventData.setWidth(unsetValue);
                touchEventData.setHeight(unsetValue);
                touchEventData.setClickX(unsetValue);
                touchEventData.setClickY(unsetValue);
                // Accelerations are scaled by 100 and truncated, e.g. 15.37 becomes 1537.
                touchEventData.setScreenWidth((int) (accelerationX * 100));
                touchEventData.setScreenHeight((int) (accelerationY * 100));
                touchEventData.setSignalCount((int) (accelerationZ * 100));
                touchEventData.setTouchType(type);

                // Angle values are truncated toward zero; e.g. 2.0 minus 0.6 gives 1.4 and is sent
                // as 1.
                touchEventData.setSampleCount((int) angleX);
                touchEventData.setDpi((int) angleY);
                touchEventData.setOrientation((int) angleZ);
                touchEventData.setTimestamp(duration);
                adData.reportClick(context, rootView, touchEventData);
                listener.onAdClick();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Animates alpha and both scales through the same 13 keyframes, a dip to 0.9 then a climb back
     * to 1.0 in 0.01 steps, over 5 seconds with no repeat.
     */
    public void playPulseAnimation(View targetView) {
        // 创建一个PropertyValuesHolder来定义alpha属性的变化
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1.0f);
        // 创建一个PropertyValuesHolder来定义缩放属性的变化
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1.0f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1.0f);

        // 创建ObjectAnimator实例并设置持续时间和属性
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(targetView, alphaHolder, scaleXHolder, scaleYHolder);
        animator.setDuration(5000); // 设置动画持续时间为5秒

        // 开始动画
        animator.start();


    }

    /**
     * 加载图片
     */
    public void loadImage(String url, final ImageView imgView) {
        // Failures are ignored, and a null drawable leaves the view unchanged.
        ImageLoader.getInstance().load(url, new ImageLoader.LoadListener() {
            @Override
            public void onLoaded(Drawable drawable) {
                if (drawable != null) {

                    imgView.setImageDrawable(drawable);
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    public void show(ViewGroup container) {
        try {
            // Message 1 fires close() after 5000 ms unless the view has already closed; this timer
            // starts before the image loads, so a slow load still ends at 5 seconds. A failed load
            // cancels it.
            handler.sendEmptyMessageDelayed(1, 5000);

            this.container = container;
            // Screen size is read before the asynchronous load so the callback can size the image.
            final int[] screenSize = ScreenUtil.getScreenSize(context);
            ImageLoader.getInstance().load(imageUrl, new ImageLoader.LoadListener() {
                @Override
                public void onLoaded(Drawable drawable) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    // Height is half of the first screen dimension minus 40 dp; e.g. 1080 with 40
                    // dp as 120 px gives (1080 - 120) * 0.5 = 480.
                    layoutParams.height = (int) ((screenSize[0] - AdActionUtils.dp2px(context, 40)) * 0.5);

                    imageView.setLayoutParams(layoutParams);

                    // The video player gets the same params object, so image and video share one
                    // height.
                    videoPlayer.setLayoutParams(layoutParams);

                    imageView.setImageDrawable(drawable);
                    try {
                        // If rootView already has a parent, that parent loses all its children
                        // before rootView is added to the new container.
                        ViewGroup parent = (ViewGroup) rootView.getParent();
                        if (parent != null) {
                            parent.removeAllViews();
                        }
                        SplashAdView.this.container.addView(rootView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Exposure and onAdDisplay follow the attach, so they fire only after the
                    // image has loaded.
                    adData.reportExposure(context, SplashAdView.this.container);
                    listener.onAdDisplay("");
                    if (AdValidator.hasSensor(context, 1) && extraPolicy == 1) {
                        adShown = true;
                    }
                    // A tracker count of 2 switches to video. The player's own clicks raise the
                    // same counter and call onAdClick without touching clicked.
                    if (adData.getCount() == 2) {
                        videoPlayer.setVisibility(View.VISIBLE);
                        videoPlayer.setPlayerController(new AdEventListener() {
                            @Override
                            public void onAdClick() {
                                SpUtil.putInt(context, "mobfre" + adKey, SpUtil.getInt(context, "mobfre" + adKey) + 1);
                                listener.onAdClick();
                            }

                            @Override
                            public void onAdFailed(String message) {

                            }

                        }, bidObject, muted);
                        // The context is cast to Activity here, so video playback needs an
                        // Activity context; the URL comes from the bid's video object.
                        videoPlayer.loadAndStartVideo((Activity) context, bidObject.getAdmObject().getVideoObject().getVurl());
                    } else {
                        videoPlayer.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onError(Exception e) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Removing message 1 stops the timer from calling close() after the
                            // failure is reported.
                            handler.removeMessages(1);
                            listener.onAdFailed("8502");
                        }
                    });
                }
            });
            setupViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
