/*
 * Builds a banner ad view from a bid and a tracker, showing an image or, in some cases, a video,
 * plus an optional row of app-info links. The constructor inflates the layout and records touch
 * coordinates. bindAd must then be called to fill in the content and apply the optimize settings,
 * which may register accelerometer or gyroscope listeners. Taps and qualifying shakes or twists
 * both end in adModel.reportClick and listener.onAdClick. The sensor callback and
 * reportSensorEvent share the reported and windowVisible flags, so at most one sensor report is
 * sent.
 */
package com.my.adpoymer.edimob.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.adpoymer.R;
import com.my.adpoymer.activity.MyWebActivity;
import com.my.adpoymer.edimob.interfaces.AdEventListener;
import com.my.adpoymer.edimob.interfaces.MyBannerListener;
import com.my.adpoymer.edimob.model.AdViewTracker;
import com.my.adpoymer.edimob.model.TouchEventData;
import com.my.adpoymer.edimob.model.edimob.AppObject;
import com.my.adpoymer.edimob.model.edimob.BidObject;
import com.my.adpoymer.edimob.model.edimob.OptimizeObject;
import com.my.adpoymer.edimob.util.AdActionUtils;
import com.my.adpoymer.edimob.view.mobvideoplayer.widget.MediaVideoPlayer;
import com.my.adpoymer.util.ImageLoader;
import com.my.adpoymer.util.SpUtil;

public class BannerAdView2 extends RelativeLayout implements SensorEventListener {
    private Context context;
    private BidObject bidObject;
    private View bannerView;
    private TextView titleView, descView, appName, appVersion, developer, permissionView, privacyView, functionView;
    private ImageView bannerImage, closeButton, shakeImage;
    private FrameLayout shakeFrame;
    private RelativeLayout bottomLayout;
    private MediaVideoPlayer videoPlayer;
    private MyBannerListener listener;
    private AdViewTracker adModel;
    private OptimizeObject optimizeObject;
    private String title, desc, backupImageUrl, imageUrl;
    private int clickThrough = 0;
    private AnimationDrawable shakeAnimation;
    private float downX, downY, upX, upY, downRawX, downRawY, upRawX, upRawY;
    private long downTime, upTime;
    /**
     * Written into every touch coordinate of a sensor-triggered report, where no touch took place.
     */
    private float noValue = -999;
    private boolean reported = false;       // 上报标志（防止重复）
    private boolean windowVisible = false;  // 广告区域是否可见
    private int frequency = 1;
    protected String twistConfig, adSpaceId;
    /**
     * Defaults used when the optimize config gives none: a shake threshold of 15, compared against
     * each accelerometer axis, and a 500 ms vibration. shakeEnabled and twistEnabled are 0/1 flags
     * set in applyOptimizeConfig.
     */
    protected int displayResponse = 0, reportType = 0, interactType, shakeEnabled = 0, shakeThreshold = 15, vibrateMs = 500, twistEnabled = 0, mute = 0;
    private SensorManager sensorManager;
    private Vibrator vibrator;

    /**
     * NaN means there is no gyroscope baseline yet; the first gyroscope event fills all three
     * values and starts the twist timer.
     */
    private float baseX = Float.NaN, baseY = Float.NaN, baseZ = Float.NaN;
    /**
     * Rotation in radians, summed over all gyroscope events since listening began.
     */
    private float rotX = 0, rotY = 0, rotZ = 0;
    /**
     * Zero means there has been no earlier gyroscope event, so the first event only records its
     * timestamp.
     */
    private long lastTimestamp = 0, startTime = 0;

    public BannerAdView2(Context context, AdViewTracker tracker, BidObject bidObject, OptimizeObject optimizeObject, MyBannerListener listener) {
        super(context);
        this.context = context;
        this.adModel = tracker;
        this.bidObject = bidObject;
        this.listener = listener;
        this.optimizeObject = optimizeObject;
        this.adSpaceId = bidObject.getMobAdSpcaeId();
        initViews();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            // A shake counts only while the window is visible, and any single axis past the
            // threshold triggers it: with threshold 15, a reading of (3, 16.2, 9.8) fires on y.
            // Unregistering stops both sensors for this listener.
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER && windowVisible) {
                float x = event.values[0], y = event.values[1], z = event.values[2];
                if (Math.abs(x) > shakeThreshold || Math.abs(y) > shakeThreshold || Math.abs(z) > shakeThreshold) {
                    sensorManager.unregisterListener(this);
                    vibrator.vibrate(vibrateMs);
                    // A shake reports type 2 with the raw axis readings.
                    reportSensorEvent(2, x, y, z, 0, 0, 0, 0);
                }
            } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                if (Float.isNaN(baseZ)) {
                    startTime = System.currentTimeMillis();
                    baseX = event.values[0];
                    baseY = event.values[1];
                    baseZ = event.values[2];
                }
                if (lastTimestamp != 0) {
                    // Sensor timestamps are in nanoseconds. Two events 20,000,000 ns apart give dT
                    // = 0.02 s, so an angular speed of 1.5 rad/s on x adds 0.03 rad to rotX.
                    final float dT = (event.timestamp - lastTimestamp) * 1.0f / 1000000000;
                    float angleX = event.values[0] * dT;
                    float angleY = event.values[1] * dT;
                    float angleZ = event.values[2] * dT;
                    rotX += angleX; rotY += angleY; rotZ += angleZ;
                    // twistConfig is parsed on every event; a non-numeric value throws and is
                    // swallowed by the catch below, so twist never fires. Rotation past the limit
                    // in either direction counts.
                    if ((Math.abs(rotX) > Double.parseDouble(twistConfig) || Math.abs(rotY) > Double.parseDouble(twistConfig) || Math.abs(rotZ) > Double.parseDouble(twistConfig)) && !reported) {
                        sensorManager.unregisterListener(this);
                        vibrator.vibrate(vibrateMs);
                        // A twist reports type 5 with zero accelerations, the baseline minus the
                        // accumulated rotation for each axis, and the milliseconds since the first
                        // gyroscope event.
                        reportSensorEvent(5, 0, 0, 0, baseX - rotX, baseY - rotY, baseZ - rotZ, System.currentTimeMillis() - startTime);
                    }
                }
                // Updated on every gyroscope event, so the next dT spans a single interval.
                lastTimestamp = event.timestamp;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Sensors are registered only in applyOptimizeConfig, so after focus is lost, shake and
        // twist stay off unless that method runs again.
        if (!hasWindowFocus && sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // This flag gates both shake detection and reportSensorEvent.
        if (visibility == View.VISIBLE) {
            windowVisible = true; // 可见
        } else {
            windowVisible = false;// 不可见
        }
    }

    /**
     * Title comes from getLandingUrl, description from getAppId, and the image from getClickUrl,
     * falling back to getSlotId when that is null.
     */
    public void bindAd() {
        title = adModel.getLandingUrl();
        desc = adModel.getAppId();
        backupImageUrl = adModel.getSlotId();
        imageUrl = adModel.getClickUrl();
        clickThrough = optimizeObject.getClickThrough();
        if (imageUrl == null) {
            imageUrl = backupImageUrl;
        }
        loadImage(imageUrl, bannerImage);
        titleView.setText(title);
        descView.setText(desc);
        applyOptimizeConfig();
        // Video replaces the image only when the tracker count is 2 and the bid carries a video
        // URL. The context is cast to Activity for playback, so in this case it must be an
        // Activity.
        if (adModel.getCount() == 2 && bidObject.getAdmObject().getVideoObject() != null && bidObject.getAdmObject().getVideoObject().getVurl() != null) {
            videoPlayer.setVisibility(VISIBLE);
            bannerImage.setVisibility(GONE);
            videoPlayer.setPlayerController(new AdEventListener() {
                @Override
                public void onAdFailed(String msg) {
                }
                @Override
                public void onAdClick() {
                    // Video clicks notify the listener but do not call reportClick here, unlike
                    // handleClick.
                    listener.onAdClick("");
                }
            }, bidObject, bidObject.getAdmObject().getOptimizeObject().getMute());
            videoPlayer.loadAndStartVideo((Activity) context, bidObject.getAdmObject().getVideoObject().getVurl());
        }
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout to it, so bannerView is this view
        // itself.
        bannerView = LayoutInflater.from(context).inflate(R.layout.mob_banner_pic_text, this);
        bannerImage = bannerView.findViewById(R.id.my_img_banner_pic);
        titleView = bannerView.findViewById(R.id.ly_txt_banner_title);
        descView = bannerView.findViewById(R.id.ly_txt_banner_desc);
        videoPlayer = bannerView.findViewById(R.id.banner_media_play);
        closeButton = bannerView.findViewById(R.id.my_banner_close);
        shakeImage = bannerView.findViewById(R.id.mob_img_shake);
        shakeFrame = bannerView.findViewById(R.id.frame_shake);
        bindAppInfo(bannerView);
        bannerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated rapid taps are filtered out before any report is made.
                if (!AdActionUtils.isFastDoubleClick()) {
                    handleClick();
                }
            }
        });

        // Returning false lets the event reach the click listener. ACTION_UP is recorded before
        // the click is delivered, so handleClick sees this tap's coordinates.
        bannerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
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
                    default:
                        break;
                }
                return false;
            }
        });
    }

    private void applyOptimizeConfig() {
        if (optimizeObject != null) {
            frequency = optimizeObject.getFre();
            // Interaction settings apply only while the ad space is within its frequency limit;
            // mute is read either way.
            if (AdActionUtils.isWithinFrequencyLimit(context, frequency, adSpaceId)) {
                displayResponse = optimizeObject.getDresp();
                reportType = optimizeObject.getRe();
                interactType = optimizeObject.getXxlc();
                String shakeConfig = optimizeObject.getShake();
                if (shakeConfig != null && !"".equals(shakeConfig)) {
                    shakeEnabled = 1;
                    // The config has the form threshold_vibrateMs: "20_300" gives threshold 20 and
                    // 300 ms. A single value such as "20" keeps the defaults 15 and 500 but still
                    // enables shake, and a threshold of 0 falls back to 15.
                    String[] parts = shakeConfig.split("_");
                    if (parts.length > 1) {
                        shakeThreshold = Integer.parseInt(parts[0]);
                        vibrateMs = Integer.parseInt(parts[1]);
                    }
                    if (shakeThreshold == 0) {
                        shakeThreshold = 15;
                    }
                }
                twistConfig = optimizeObject.getTwist();
                if (twistConfig != null && !"".equals(twistConfig)) {
                    twistEnabled = 1;
                }
                clickThrough = optimizeObject.getClickThrough();
            }
            mute = optimizeObject.getMute();
        }
        // The close button gets a handler only when clickThrough is 0.
        if (clickThrough == 0) {
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAdClose("");
                }
            });
        }
        if (shakeEnabled == 1 || twistEnabled == 1) {
            shakeFrame.setVisibility(VISIBLE);
            shakeImage.setImageResource(R.drawable.mob_anim_shake_small);
            // The cast relies on mob_anim_shake_small being an animation drawable.
            shakeAnimation = (AnimationDrawable) shakeImage.getDrawable();
            shakeAnimation.start();
            // Both sensors share this listener; onSensorChanged tells them apart by sensor type.
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (shakeEnabled == 1) {
                sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
            }
            if (twistEnabled == 1) {
                sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }
    protected void bindAppInfo(View view) {
        appName = view.findViewById(R.id.my_app_name);
        appVersion = view.findViewById(R.id.my_app_version);
        developer = view.findViewById(R.id.my_app_version_develop);
        permissionView = view.findViewById(R.id.my_app_version_quanxian);
        privacyView = view.findViewById(R.id.my_app_version_yinsixieyi);
        functionView = view.findViewById(R.id.my_app_version_gongnengjieshao);
        bottomLayout = view.findViewById(R.id.ly_bottom_view);
        // The app-info row is shown only when interact is 1. appObject is captured by the three
        // link handlers below.
        if (bidObject != null && bidObject.getInteract() == 1) {
            AppObject appObject = bidObject.getAdmObject().getAppObject();
            bottomLayout.setVisibility(VISIBLE);
            appName.setText(appObject.getAppname());
            appVersion.setText(appObject.getAppv());
            developer.setText(appObject.getDeveloper());
            privacyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, MyWebActivity.class);
                    intent.putExtra("url", appObject.getPrivacy());
                    intent.putExtra("title", "隐私协议");
                    intent.putExtra("type", "1");
                    context.startActivity(intent);
                }
            });

            permissionView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A non-empty permission URL opens as a page with type "1"; otherwise the
                    // permission text is passed as desc with type "3".
                    if (appObject.getPermissionUrl() != null && !appObject.getPermissionUrl().equals("")) {
                        Intent intent = new Intent(context, MyWebActivity.class);
                        intent.putExtra("url", appObject.getPermissionUrl());
                        intent.putExtra("title", "权限列表");
                        intent.putExtra("type", "1");
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, MyWebActivity.class);
                        intent.putExtra("desc", appObject.getPermission());
                        intent.putExtra("title", "权限列表");
                        intent.putExtra("type", "3");
                        context.startActivity(intent);
                    }
                }
            });

            functionView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, MyWebActivity.class);
                    intent.putExtra("url", appObject.getAppdesc());
                    intent.putExtra("title", "功能介绍");
                    intent.putExtra("type", "1");
                    context.startActivity(intent);
                }
            });
        }
    }

    public void handleDisplay(ViewGroup parentView) {
        // The exposure is reported before the listener is told about the display.
        adModel.reportExposure(context, parentView);
        listener.onAdDisplay("");
    }

    public void loadImage(String url, ImageView imageView) {
        // Loading is asynchronous; a null drawable or an error leaves the current image unchanged.
        ImageLoader.getInstance().load(url, new ImageLoader.LoadListener() {
            @Override
            public void onLoaded(Drawable drawable) {
                if (drawable != null) {
                    imageView.setImageDrawable(drawable);
                }
            }

            @Override
            public void onError(Exception error) {
            }
        });
    }

    private void handleClick() {
        try {
            listener.onAdClick("");
            TouchEventData data = new TouchEventData();
            data.setDownX(downX);
            data.setDownY(downY);
            data.setUpX(upX);
            data.setUpY(upY);
            // Raw screen coordinates of the down point go into the width and height fields, and
            // those of the up point into the click fields. View-relative coordinates fill the down
            // and up fields.
            data.setWidth(downRawX);
            data.setHeight(downRawY);
            data.setClickX(upRawX);
            data.setClickY(upRawY);
            adModel.reportClick(context, bannerView, data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void reportSensorEvent(int eventType, float x, float y, float z, float sampleCount, float dpi, float orientation, long stamp) {
        try {
            // reported is checked and set first, so each view sends at most one sensor report, and
            // only while it is visible.
            if (!reported && windowVisible) {
                reported = true;
                // Increments a counter stored under "mobfre" plus the ad space id.
                SpUtil.putInt(context, "mobfre" + adSpaceId, SpUtil.getInt(context, "mobfre" + adSpaceId) + 1);
                TouchEventData data = new TouchEventData();
                data.setDownX(noValue);
                data.setDownY(noValue);
                data.setUpX(noValue);
                data.setUpY(noValue);
                data.setWidth(noValue);
                data.setHeight(noValue);
                data.setClickX(noValue);
                data.setClickY(noValue);
                // Accelerations are scaled by 100 and truncated, so 16.27 becomes 1627. The twist
                // angles and duration go into the sample-count, dpi, orientation and timestamp
                // fields.
                data.setScreenWidth((int) (x * 100));
                data.setScreenHeight((int) (y * 100));
                data.setSignalCount((int) (z * 100));
                data.setTouchType(eventType);
                data.setSampleCount((int) sampleCount);
                data.setDpi((int) dpi);
                data.setOrientation((int) orientation);
                data.setTimestamp(stamp);
                adModel.reportClick(context, bannerView, data);
                listener.onAdClick("");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
