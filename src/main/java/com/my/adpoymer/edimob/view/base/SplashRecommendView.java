/*
 * Shows a splash ad and turns shakes or twists of the device into ad clicks. The constructor
 * inflates the layout, binds its views, sets up the web view and reads the image address from
 * adData. show() starts a five-second auto-close, loads the image, attaches the layout to the
 * container, reports exposure, and then either plays a video or shows the image. onSensorChanged
 * sends accelerometer shakes and integrated gyroscope twists to reportAdClick, whose clickFlag
 * lets it report at most one click. Each click also raises a per-adKey counter in SpUtil, and
 * closeAd notifies the listener, pauses the video and unregisters the sensors.
 */
package com.my.adpoymer.edimob.view.base;

import android.app.Activity;
import android.content.Context;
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
import com.my.adpoymer.edimob.model.edimob.BidObject;
import com.my.adpoymer.edimob.model.edimob.OptimizeObject;
import com.my.adpoymer.edimob.model.TouchEventData;
import com.my.adpoymer.edimob.view.ViewHelper;
import com.my.adpoymer.edimob.view.mobvideoplayer.widget.MediaVideoPlayer;
import com.my.adpoymer.util.ImageLoader;
import com.my.adpoymer.util.Logger;
import com.my.adpoymer.util.ScreenUtil;
import com.my.adpoymer.util.SpUtil;
import com.my.adpoymer.edimob.util.AdActionUtils;
import com.my.adpoymer.util.check.AdValidator;

/**
 * desc   : 开屏接力类
 */
public class SplashRecommendView extends BaseAdView implements SensorEventListener {
    private MySplashListener splashListener;//回调监听
    private AdViewTracker adData;//广告数据
    private FrameLayout linear;//原生广告布局
    private String imgurl = "";//要加载的图片地址
    private ViewGroup container;
    /**
     * Placed in every touch-coordinate field of a sensor click, because those clicks have no touch
     * point.
     */
    private float default_value = -999;
    private GestureDetector gestureDetector = null;
    private MediaVideoPlayer videorecommend;//视频播放器
    private FrameLayout adlayout;
    private Vibrator vibrator;
    private SensorManager manager;
    private TextView defaultAdTv, appNameTv, appVersionTv, appDevelopTv, appQuanxianTv, appYinsixieyiTv, appGongnengjieshaoTv,
            appQuanxianShuomingTv, tanchuangTitleTv, customTextview;
    private LinearLayout tanchuangLl, linderAppinfo;
    private ImageView imageMain, logoIv, shakeImage, handImage;
    private Button closeBtn;
    private View viewGroup;
    private BidObject bidObject;
    private int maxRetries = 5;
    private TextView titleTv, descriptionTv;
    private WebView tanchuangWeb;
    /**
     * clickFlag is set by the first reportAdClick; isCloseEnable is set by closeAd so that the
     * timed message does not close the ad a second time.
     */
    private boolean clickFlag = false, isCloseEnable = false;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates this view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Skipped once closeAd has already run.
                    if (!isCloseEnable) {
                        closeAd();
                    }
                    break;
            }
        }
    };
    // 陀螺仪是角速度传感器，对角速度积分得到绕各轴旋转的弧度
    private float rotationX = 0, rotationY = 0, rotationZ = 0;
    /**
     * Zero means no gyroscope event has been seen yet, so the first event only records its
     * timestamp and adds no rotation.
     */
    private long lastTimestamp = 0;
    /**
     * Set at the first gyroscope event; the twist click reports the milliseconds elapsed since
     * then.
     */
    private long startTime = 0;
    private FrameLayout scroll;//滚动容器

    public SplashRecommendView(Context context, ViewGroup container, AdViewTracker adData, BidObject bidObject,OptimizeObject optimizeObject, MySplashListener splashListener) {
        this.context = context;
        this.container = container;
        this.splashListener = splashListener;
        this.adData = adData;
        this.optimizeObject= optimizeObject;
        this.bidObject = bidObject;
        manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Used to build the SharedPreferences key "mobfre" + adKey for the click counter.
        adKey = bidObject.getMobAdSpcaeId();
        // Inflated with no parent; show() attaches it to the container later.
        viewGroup = LayoutInflater.from(this.context).inflate(R.layout.mob_api_splash_recommend, null);
        imageMain = (ImageView) viewGroup.findViewById(R.id.my_img_pic);
        titleTv = viewGroup.findViewById(R.id.my_txt_title);
        descriptionTv = viewGroup.findViewById(R.id.my_txt_des);
        logoIv = viewGroup.findViewById(R.id.my_img_logo);
        linear = (FrameLayout) viewGroup.findViewById(R.id.my_native_ad_container);
        videorecommend = (MediaVideoPlayer) viewGroup.findViewById(R.id.media_my_splash);
        adlayout = (FrameLayout) viewGroup.findViewById(R.id.frame_shake);
        // The skip button is created for linear and added to it.
        defaultAdTv = ViewHelper.createSkipButton(this.context, linear);
        customTextview = (TextView) viewGroup.findViewById(R.id.tv_custom);
        linear.addView(defaultAdTv);
        shakeImage = viewGroup.findViewById(R.id.mob_img_shake);
        handImage = viewGroup.findViewById(R.id.mob_hand);
        scroll = viewGroup.findViewById(R.id.mob_scroll_container);

        appNameTv = viewGroup.findViewById(R.id.my_app_name);
        appVersionTv = viewGroup.findViewById(R.id.my_app_version);
        appDevelopTv = viewGroup.findViewById(R.id.my_app_version_develop);
        appQuanxianTv = viewGroup.findViewById(R.id.my_app_version_quanxian);
        appYinsixieyiTv = viewGroup.findViewById(R.id.my_app_version_yinsixieyi);
        appGongnengjieshaoTv = viewGroup.findViewById(R.id.my_app_version_gongnengjieshao);
        tanchuangTitleTv = viewGroup.findViewById(R.id.my_txt_tanchuang_title);
        tanchuangLl = viewGroup.findViewById(R.id.my_linear_tanchuang);
        closeBtn = viewGroup.findViewById(R.id.my_btn_close);
        tanchuangWeb = viewGroup.findViewById(R.id.my_tanchuang_web);
        appQuanxianShuomingTv = viewGroup.findViewById(R.id.my_quanxian_shuoming);
        linderAppinfo = viewGroup.findViewById(R.id.my_linder_appinfo);

        // With JavaScript on and shouldOverrideUrlLoading returning false, links open inside
        // tanchuangWeb instead of being passed to another app.
        tanchuangWeb.getSettings().setJavaScriptEnabled(true);
        tanchuangWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }
        });
        // Without adData the text views stay blank and imgurl stays empty.
        if (adData != null) {
            titleTv.setText(adData.getLandingUrl());
            descriptionTv.setText(adData.getAppId());
            imgurl = adData.getSlotId();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

                //获取X轴加速度
                float x = event.values[0];
                //获取Y轴加速度
                float y = event.values[1];
                //获取Z轴加速度
                float z = event.values[2];

                // A shake counts when any single axis exceeds shakeCount in absolute value, so
                // motion in either direction along an axis triggers it; gravity adds about 9.8 on
                // whichever axis points down, so the threshold must sit above that.
                if (Math.abs(x) > shakeCount || Math.abs(y) > shakeCount || Math.abs(z) > shakeCount) {
                    manager.unregisterListener(this);//在此处取消注册，避免后面继续调用onSensorChanged方法，重复震动并回调接口，下面的陀螺仪同理
                    // 启动震动Vibrator
                    vibrator.vibrate(shakeInterval);
                    // Type 2 marks a shake; the raw axis values go into the event scaled by 100.
                    reportAdClick(2, x, y, z, 0, 0, 0, 0);
                }
            } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                // A NaN initialZ marks the first gyroscope event; its raw angular rates are stored
                // as the initial values.
                if (Float.isNaN(initialZ)) {
                    Logger.debug("初始值");
                    startTime = System.currentTimeMillis();
                    initialX = event.values[0];
                    initialY = event.values[1];
                    initialZ = event.values[2];
                }

                if (lastTimestamp != 0) {
                    // 纳秒转为秒
                    final float dT = (event.timestamp - lastTimestamp) / 1.0E9f;
                    rotationX += event.values[0] * dT;//绕X轴旋转弧度
                    rotationY += event.values[1] * dT;//绕Y轴旋转弧度
                    rotationZ += event.values[2] * dT;//绕Z轴旋转弧度

                    // Turning either way about an axis can cross the twist threshold; twistValue is
                    // parsed on every event and a null or non-numeric value throws, which the catch
                    // below swallows.
                    if (Math.abs(rotationX) > Double.parseDouble(twistValue) || Math.abs(rotationY) > Double.parseDouble(twistValue) || Math.abs(rotationZ) > Double.parseDouble(twistValue)) {
                        // Once a click has been reported, this stops later events from
                        // unregistering and vibrating again.
                        if (!clickFlag) {
                            manager.unregisterListener(this);
                            vibrator.vibrate(shakeInterval);
                            // Type 5 marks a twist. It passes each initial value minus the
                            // accumulated rotation, plus the time since the first gyroscope event.
                            reportAdClick(5, 0, 0, 0, initialX - rotationX, initialY - rotationY, initialZ - rotationZ, System.currentTimeMillis() - startTime);

                        }
                    }


                }
                // Stored even on the first event so that the next event has an interval to
                // integrate over.
                lastTimestamp = event.timestamp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * NaN is the sentinel onSensorChanged uses to detect the first gyroscope event.
     */
    private float initialX = Float.NaN;
    private float initialY = Float.NaN;
    private float initialZ = Float.NaN;

    /**
     * Builds a TouchEventData from sensor readings rather than a touch, then reports it through
     * adData and the listener. Calls after the first return at once.
     */
    private void reportAdClick(int type, float x, float y, float z, float x1, float y1, float z1, long time) {
        try {
            if (clickFlag) {
                return;
            }
            clickFlag = true;
            // Reads the stored click count for this ad slot and writes it back plus one.
            int grwAdCount = SpUtil.getInt(context, "mobfre" + adKey);
            SpUtil.putInt(context, "mobfre" + adKey, grwAdCount + 1);
            TouchEventData eventData = new TouchEventData();
            eventData.setDownX(default_value);
            eventData.setDownY(default_value);
            eventData.setUpX(default_value);
            eventData.setUpY(default_value);
            eventData.setWidth(default_value);
            eventData.setHeight(default_value);
            eventData.setClickX(default_value);
            eventData.setClickY(default_value);
            // The accelerometer values are multiplied by 100 and truncated into these int fields;
            // for example y = -12.345 becomes -1234.
            eventData.setScreenWidth((int) (x * 100));
            eventData.setScreenHeight((int) (y * 100));
            eventData.setSignalCount((int) (z * 100));
            eventData.setTouchType(type);
            // The twist values are cast to int, which truncates toward zero, so 0.8 becomes 0.
            eventData.setSampleCount((int) x1);
            eventData.setDpi((int) y1);
            eventData.setOrientation((int) z1);
            eventData.setTimestamp(time);
            // The click is reported against the inflated layout before the listener hears of it.
            adData.reportClick(context, viewGroup, eventData);
            splashListener.onAdClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeAd() {
        try {
            // The listener is told first; an exception in any later step is caught and printed.
            splashListener.onAdClose("");
            isCloseEnable = true;
            // Pauses the video player in case a video ad is playing.
            videorecommend.onHostPause();
            if (manager != null) {
                manager.unregisterListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void show(final ViewGroup containe) {
        try {
            // Message 1 closes the ad after 5 seconds unless closeAd has already run or the image
            // failed to load; it is posted before the image loads, so the countdown includes
            // loading time.
            handler.sendEmptyMessageDelayed(1, 5000);
            // The passed container replaces the one given to the constructor, and the layout is
            // added to it.
            container = containe;
            // Index 0 is used below as the screen width.
            final int[] screenWH = ScreenUtil.getScreenSize(context);
            ImageLoader.getInstance().load(imgurl, new ImageLoader.LoadListener() {
                @Override
                public void onError(Exception e) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            // Removing the pending close means a failed load reports only
                            // onAdFailed and never a later onAdClose.
                            handler.removeMessages(1);
                            splashListener.onAdFailed("8502");
                        }
                    });
                }

                @Override
                public void onLoaded(Drawable drawable) {
                    RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) imageMain.getLayoutParams();
                    // The height is half of (screen width minus 40dp in px). Example: 1080 px wide
                    // at density 3 gives (1080 - 120) * 0.5 = 480.
                    relativeParams.height = (int) ((screenWH[0] - AdActionUtils.dp2px(context, 40.0F)) * 0.5);
                    imageMain.setLayoutParams(relativeParams);
                    // The video player gets the same params object, so it matches the image's
                    // size.
                    videorecommend.setLayoutParams(relativeParams);
                    imageMain.setImageDrawable(drawable);
                    try {
                        // If the layout already has a parent, every child of that parent is
                        // removed, not only this layout, before the layout is added to the
                        // container.
                        ViewGroup viewgroup = (ViewGroup) viewGroup.getParent();
                        if (viewgroup != null) {
                            viewgroup.removeAllViews();
                        }
                        container.addView(viewGroup);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This runs even if adding the view failed, since the try above catches the
                    // error.
                    adData.reportExposure(context, container);
                    splashListener.onAdDisplay("");
                    // Shake mode is switched on only when AdValidator.hasSensor reports sensor
                    // type 1 and extraPolicy is 1.
                    if (AdValidator.hasSensor(context, 1) && extraPolicy == 1) {
                        shakeEnabled = 1;
                    }

                    // A count of 2 selects the video player; any other value shows the static
                    // image.
                    if (adData.getCount() == 2) {
                        videorecommend.setVisibility(View.VISIBLE);
                        videorecommend.setPlayerController(new AdEventListener() {
                            @Override
                            public void onAdClick() {
                                // Video clicks raise the same counter and call onAdClick directly,
                                // without going through clickFlag.
                                int grwAdCount = SpUtil.getInt(context, "mobfre" + adKey);
                                SpUtil.putInt(context, "mobfre" + adKey, grwAdCount + 1);
                                splashListener.onAdClick();
                            }

                            @Override
                            public void onAdFailed(String s) {
                            }
                        }, bidObject, muted);
                        // The video URL comes from the bid's adm object.
                        videorecommend.loadAndStartVideo((Activity) context, bidObject.getAdmObject().getVideoObject().getVurl());
                    } else {
                        videorecommend.setVisibility(View.GONE);
                        imageMain.setVisibility(View.VISIBLE);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
