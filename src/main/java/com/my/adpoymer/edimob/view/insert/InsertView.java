/*
 * Shows an interstitial ad in a full-screen PopupWindow over the host Activity, fills it with an
 * image or a video plus an optional app-info panel, and reports display, click and dismissal to a
 * MyInsertListener. The constructor builds the views and records touches, and show() sizes and
 * displays the popup, loads the creative and calls startShake, which registers the accelerometer
 * and gyroscope as the config allows. A tap on the root view, a video click or a sensor trigger
 * counts a click under the "mobfre" key and reports it. The shared dismissHandled flag lets the
 * popup's own dismiss listener report onAdDismiss only when neither dismiss() nor closeAd() ran
 * first.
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

public class InsertView extends BaseAdView implements SensorEventListener {
    private TextView dialogTitle, privacyLabel, permissionLabel, functionLabel, developerText, appVersionText, appNameText, permissionDescText;
    private LinearLayout dialogLayout, appInfoLayout;
    private Button dialogCloseButton;
    private PopupWindow popupWindow;
    private View rootView;
    private ImageView closeView,shakeImage,picImage,logoImage;
    private TextView titleText,descText;
    private AnimationDrawable shakeAnimation;
    private SensorManager sensorManager;
    private Vibrator vibrator;
    private FrameLayout shakeFrame;
    private MediaVideoPlayer videoPlayer;
    private OutFrameLayout      adContainer;
    private Activity activity;
    private String landingUrl = "";
    private WebView dialogWebView;
    /**
     * Touch coordinates are filled by the root view's touch listener and read by handleClick;
     * noValue (-999) is written into every touch field when a click comes from a sensor rather
     * than a finger.
     */
    private float touchDownX, touchDownY, touchUpX, touchUpY, touchDownRawX, touchDownRawY, touchUpRawX, touchUpRawY,noValue=-999f;
    private MyInsertListener insertListener;
    private AdViewTracker adData;
    private OptimizeObject optimizeObject;
    private BidObject bidObject;
    /**
     * Set by the first successful onTriggered so that a shake or twist reports a click at most
     * once per view.
     */
    private boolean insertTriggered = false;
    /**
     * Mirrors the ad container's window visibility; accelerometer events and onTriggered are
     * ignored while it is false.
     */
    private boolean windowVisible = false;
    /**
     * Set before dismissing through dismiss() or closeAd() so the popup's dismiss listener does
     * not report onAdDismiss a second time.
     */
    private boolean dismissHandled = false;
    /**
     * NaN marks the gyroscope baseline as not yet captured; only initZ is tested, since all three
     * are written together.
     */
    private float initX = Float.NaN, initY = Float.NaN, initZ = Float.NaN;
    /**
     * Rotation angles integrated from gyroscope rates, in the sensor's units times seconds,
     * starting from zero.
     */
    private float sumX = 0, sumY = 0, sumZ = 0;
    /**
     * Nanosecond timestamp of the previous gyroscope event; 0 means no event yet, so the first
     * event only sets the baseline.
     */
    private long lastTimestamp = 0;
    /**
     * Wall-clock milliseconds when the first gyroscope event arrived, used to report how long the
     * twist took.
     */
    private long startTime = 0;

    /**
     * The context must be an Activity, because it is cast and later used for the window and for
     * video playback, and bidObject must be non-null here since adKey is read from it before any
     * check.
     */
    public InsertView(Context context, AdViewTracker adData, BidObject bidObject, OptimizeObject optimizeObject, MyInsertListener insertListener) {
        this.context = context;
        this.insertListener = insertListener;
        this.adData = adData;
        this.optimizeObject = optimizeObject;
        this.bidObject = bidObject;
        this.activity = (Activity) context;
        this.adKey = bidObject.getMobAdSpcaeId();
        initViews();
    }

    /**
     * 初始化界面响应事件
     */
    private void initViews() {
        // Inflated without a parent, so the view only gets a window when show() puts it in the
        // PopupWindow.
        rootView = LayoutInflater.from(context).inflate(R.layout.mob_insert_bluecircle, null);
        picImage = (ImageView) rootView.findViewById(R.id.my_img_pic);
        titleText = (TextView) rootView.findViewById(R.id.my_txt_title);
        descText = (TextView) rootView.findViewById(R.id.my_txt_des);
        logoImage = (ImageView) rootView.findViewById(R.id.my_img_logo);
        videoPlayer = (MediaVideoPlayer) rootView.findViewById(R.id.media_my_splash);
        adContainer = (OutFrameLayout) rootView.findViewById(R.id.myapi_native_ad_container);
        closeView = (ImageView) rootView.findViewById(R.id.my_txt_close);
        shakeImage = (ImageView) rootView.findViewById(R.id.mob_img_shake);
        shakeFrame = (FrameLayout) rootView.findViewById(R.id.frame_shake);
        appNameText = (TextView) rootView.findViewById(R.id.my_app_name);
        appVersionText = (TextView) rootView.findViewById(R.id.my_app_version);
        developerText = (TextView) rootView.findViewById(R.id.my_app_version_develop);
        permissionLabel = (TextView) rootView.findViewById(R.id.my_app_version_quanxian);
        privacyLabel = (TextView) rootView.findViewById(R.id.my_app_version_yinsixieyi);
        functionLabel = (TextView) rootView.findViewById(R.id.my_app_version_gongnengjieshao);
        dialogTitle = (TextView) rootView.findViewById(R.id.my_txt_tanchuang_title);
        dialogLayout = (LinearLayout) rootView.findViewById(R.id.my_linear_tanchuang);
        dialogCloseButton = (Button) rootView.findViewById(R.id.my_btn_close);
        dialogWebView = (WebView) rootView.findViewById(R.id.my_tanchuang_web);
        permissionDescText = (TextView) rootView.findViewById(R.id.my_quanxian_shuoming);
        appInfoLayout = (LinearLayout) rootView.findViewById(R.id.my_linder_appinfo);
        // JavaScript is enabled for the privacy, permission and description pages, and returning
        // false from shouldOverrideUrlLoading keeps link navigation inside this WebView.
        dialogWebView.getSettings().setJavaScriptEnabled(true);
        dialogWebView.setWebViewClient( new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading( WebView view, WebResourceRequest request) {
                return false;
            }
        });
        // Title, description and landingUrl are left as they are when adData is null, but show()
        // reads adData without a check, so show() still needs a non-null tracker.
        if (adData!=null){
            titleText.setText(adData.getLandingUrl());
            descText.setText(adData.getAppId());
            landingUrl=adData.getSlotId();
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                handleClick();
            }
        });
        // Returning false lets the event continue to the click listener, so ACTION_UP coordinates
        // are stored before handleClick reads them.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        touchDownX= event.getX();
                        touchDownRawX = event.getRawX();
                        touchDownY = event.getY();
                        touchDownRawY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        touchUpX = event.getX();
                        touchUpRawX = event.getRawX();
                        touchUpY = event.getY();
                        touchUpRawY = event.getRawY();
                        break;
                }
                return false;
            }
        });
        // Losing window focus unregisters both sensors; nothing here registers them again when
        // focus returns.
        adContainer.setViewStatusListener(new ViewStatusListener() {
            @Override public void onWindowFocusChanged(boolean hasFocus) {
                try {
                    if (!hasFocus && sensorManager != null) {
                        sensorManager.unregisterListener(InsertView.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override public void onWindowVisibilityChanged(int visibility) {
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
     * Must run on the UI thread after construction; any exception is printed and swallowed, so a
     * failed show gives no callback from this method.
     */
    public void show(){
        try{
            int[] screenSize = ScreenUtil.getScreenSize(context);
            FrameLayout.LayoutParams mAdViewLayout = (FrameLayout.LayoutParams) adContainer.getLayoutParams();
            // The ad container takes 90% of screen width and 80% of height, e.g. a 1080x1920
            // screen gives 972x1536.
            mAdViewLayout.width=(int) (0.9 * screenSize[0]);
            mAdViewLayout.height=(int) (0.8 * screenSize[1]);
            // -1 is MATCH_PARENT for both sizes and true makes the popup focusable, so it covers
            // the screen and takes input.
            popupWindow = new PopupWindow(rootView, -1, -1, true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override public void onDismiss() {
                    try {
                        if (sensorManager != null) {
                            sensorManager.unregisterListener(InsertView.this);
                        }
                        // Reports dismissal only when neither dismiss() nor closeAd() has already
                        // set the flag, such as when the popup is closed by the system or the back
                        // key.
                        if (!dismissHandled) {
                            dismissHandled = true;
                            insertListener.onAdDismiss("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The popup is shown only over a live Activity window, but the code after this still
            // runs, so the creative can load without being on screen.
            if(activity.getWindow() != null && !activity.isFinishing() && !activity.isDestroyed()) {
                popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
            landingUrl=adData.getSlotId();
            // With count 1 the image is always loaded even if the URL is null; otherwise a null
            // URL switches to showVideo.
            if (adData.getCount()==1){
                loadImage(landingUrl);
            }else{
                if(landingUrl != null){
                    loadImage(landingUrl);
                }else{
                    showVideo();
                }
            }
            startShake();
            // The app-info panel and its three dialog links are wired only when the bid's interact
            // value is 1, and appInfo is captured by each listener.
            if (bidObject!=null&&bidObject.getInteract()==1){
                AppObject appInfo = bidObject.getAdmObject().getAppObject();
                appInfoLayout.setVisibility(View.VISIBLE);
                appNameText.setText(appInfo.getAppname());
                appVersionText.setText(appInfo.getAppv());
                developerText.setText(appInfo.getDeveloper());
                privacyLabel.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        dialogTitle.setText("隐私协议");
                        dialogLayout.setVisibility(View.VISIBLE);
                        dialogWebView.setVisibility(View.VISIBLE);
                        permissionDescText.setVisibility(View.GONE);
                        dialogWebView.loadUrl(appInfo.getPrivacy());
                    }
                });
                permissionLabel.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        dialogTitle.setText("权限列表");
                        dialogLayout.setVisibility(View.VISIBLE);
                        // A non-empty permission URL is shown in the WebView; otherwise the plain
                        // permission text is shown in its place.
                        if (appInfo.getPermissionUrl()!=null&&!appInfo.getPermissionUrl().equals("")){
                            dialogWebView.setVisibility(View.VISIBLE);
                            permissionDescText.setVisibility(View.GONE);
                            dialogWebView.loadUrl(appInfo.getPermissionUrl());
                        }else{
                            dialogWebView.setVisibility(View.GONE);
                            permissionDescText.setVisibility(View.VISIBLE);
                            permissionDescText.setText(appInfo.getPermission());
                        }
                    }
                });
                functionLabel.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        dialogLayout.setVisibility(View.VISIBLE);
                        dialogWebView.setVisibility(View.VISIBLE);
                        permissionDescText.setVisibility(View.GONE);
                        dialogTitle.setText("功能介绍");
                        dialogWebView.loadUrl(appInfo.getAppdesc());
                    }
                });
                dialogCloseButton.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        dialogLayout.setVisibility(View.GONE);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 展示视频广告
     */
    private void showVideo(){
        // Video is 90% of screen width at 16:9, e.g. 1080 wide gives 972 by 546 (546.75
        // truncated).
        int[] screenSize = ScreenUtil.getScreenSize(context);
        // The picture's layout params object is reused and given to the player, so both views
        // share the same size object.
        RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) picImage.getLayoutParams();
        videoParams.width=(int) (0.9 * screenSize[0]);
        videoParams.height=(int) (0.9 * screenSize[0] * 9/16);
        videoPlayer.setLayoutParams(videoParams);
        videoPlayer.setVisibility(View.VISIBLE);
        videoPlayer.setPlayerController(new AdEventListener() {
            @Override public void onAdClick() {
                SpUtil.putInt(context, "mobfre" + adKey, SpUtil.getInt(context, "mobfre" + adKey) + 1);
                dismiss();
                insertListener.onAdClick("");
            }
            @Override public void onAdFailed(String error) {
            }
        },bidObject,optimizeObject.getMute());
        picImage.setVisibility(View.GONE);
        // Exposure and onAdDisplay are reported as soon as the player is set up, before any video
        // has loaded.
        adData.reportExposure(context,rootView);
        insertListener.onAdDisplay("");
        // The video starts only when count is 2 and the bid carries a video object with a non-null
        // URL.
        if (adData.getCount()==2&&bidObject.getAdmObject().getVideoObject() != null&&bidObject.getAdmObject().getVideoObject().getVurl() != null) {
            videoPlayer.loadAndStartVideo((Activity) context, bidObject.getAdmObject().getVideoObject().getVurl());
        }
    }

    /**
     * Sets dismissHandled first so closing through here, as the video click path does, reports no
     * onAdDismiss; callers report their own outcome.
     */
    public void dismiss(){
        try{
            dismissHandled = true;
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            if (sensorManager != null) {
                sensorManager.unregisterListener(InsertView.this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 点击事件处理
     */
    private void  handleClick(){
        try{
            // The counter under "mobfre" plus adKey goes up by one on every click, with no guard,
            // so repeated taps each count and report.
            SpUtil.putInt(context, "mobfre" + adKey, SpUtil.getInt(context, "mobfre" + adKey) + 1);
            TouchEventData touchInfo = new TouchEventData();
            touchInfo.setDownX(touchDownX);
            touchInfo.setDownY(touchDownY);
            touchInfo.setUpX(touchUpX);
            touchInfo.setUpY(touchUpY);
            // Raw down coordinates go into the width and height fields and raw up coordinates into
            // the click fields, while the view-relative ones go into the down and up fields.
            touchInfo.setWidth(touchDownRawX);
            touchInfo.setHeight(touchDownRawY);
            touchInfo.setClickX(touchUpRawX);
            touchInfo.setClickY(touchUpRawY);
            // The close button is only wired after a click, unless dialogResponse 0 already wired it in
            // startShake.
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    closeAd();
                }
            });
            // Clicking does not close the popup; it only reports the click and enables the close
            // button.
            adData.reportClick(context,rootView,touchInfo);
            insertListener.onAdClick("");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        try{
            // Accelerometer values count only while the window is visible; shakeCount is compared
            // against each axis separately.
            if ((event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) && windowVisible) {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                // Any one axis above shakeCount triggers; the listener is removed first so one
                // shake reports once.
                if (Math.abs(x) > shakeCount || Math.abs(y) > shakeCount || Math.abs(z) > shakeCount) {
                    sensorManager.unregisterListener(this);
                    vibrator.vibrate(shakeInterval);
                    onTriggered(2, x, y, z, 0, 0, 0, 0);
                }
            } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                // The first gyroscope event captures the baseline and start time; integration
                // begins with the second event because lastTimestamp is still 0.
                if (Float.isNaN(initZ)) {
                    Logger.debug("初始值");
                    startTime = System.currentTimeMillis();
                    initX = event.values[0];
                    initY = event.values[1];
                    initZ = event.values[2];
                }
                if (lastTimestamp != 0) {
                    // 角速度按时间间隔(纳秒转秒)累加为转动角度
                    float dt = (event.timestamp - lastTimestamp) / 1000000000.0f;
                    // Each step adds rate times dt, e.g. a rate of 2.0 over 20,000,000 ns gives dt
                    // 0.02 and adds 0.04 to that axis.
                    float dtZ = event.values[2] * dt;
                    float dtX = event.values[0] * dt;
                    float dtY = event.values[1] * dt;
                    sumZ += dtZ;
                    sumX += dtX;
                    sumY += dtY;
                    // The size of each total is compared, so rotation in either direction
                    // triggers; twistValue must parse as a number or the catch swallows the event.
                    if (Math.abs(sumX) > Double.parseDouble(twistValue) || Math.abs(sumY) > Double.parseDouble(twistValue) || Math.abs(sumZ) > Double.parseDouble(twistValue)) {
                        if (!insertTriggered) {
                            sensorManager.unregisterListener(this);
                            vibrator.vibrate(shakeInterval);
                            // Type 5 marks a twist and passes baseline minus integrated angle per
                            // axis along with the twist's duration in milliseconds.
                            onTriggered(5, 0, 0, 0, initX - sumX, initY - sumY, initZ - sumZ, System.currentTimeMillis() - startTime);
                        }
                    }
                }
                lastTimestamp = event.timestamp;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shared by both sensor paths: type 2 carries raw accelerometer values in x, y and z, type 5
     * carries angle data in dtX, dtY and dtZ and a duration.
     */
    private  void  onTriggered(int type,float x,float y,float z,float dtX,float dtY,float dtZ,long timestamp){
        try{
            // Both flags are checked here as well, so only the first trigger while visible counts,
            // reports and enables the close button.
            if (!insertTriggered && windowVisible) {
                insertTriggered = true;
                SpUtil.putInt(context, "mobfre" + adKey, SpUtil.getInt(context, "mobfre" + adKey) + 1);
                TouchEventData touchInfo = new TouchEventData();
                // Every finger coordinate is set to -999 so a sensor click is marked as having no
                // touch position.
                touchInfo.setDownX(noValue);
                touchInfo.setDownY(noValue);
                touchInfo.setUpX(noValue);
                touchInfo.setUpY(noValue);
                touchInfo.setWidth(noValue);
                touchInfo.setHeight(noValue);
                touchInfo.setClickX(noValue);
                touchInfo.setClickY(noValue);
                // Accelerometer values are scaled by 100 and truncated into int fields, e.g. x =
                // 15.37 becomes 1537.
                touchInfo.setScreenWidth((int)(x*100.0f));
                touchInfo.setScreenHeight((int)(y*100.0f));
                touchInfo.setSignalCount((int)(z*100.0f));
                touchInfo.setTouchType(type);
                // Angle values are truncated toward zero without scaling, so -0.8 becomes 0 and
                // 2.6 becomes 2.
                touchInfo.setSampleCount((int)dtX);
                touchInfo.setDpi((int)dtY);
                touchInfo.setOrientation((int)dtZ);
                touchInfo.setTimestamp(timestamp);
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        closeAd();
                    }
                });
                adData.reportClick(context,rootView,touchInfo);
                insertListener.onAdClick("");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Accuracy changes are ignored; only onSensorChanged drives triggers.
     */
    @Override public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void closeAd(){
        try{
            // Unlike dismiss(), this reports onAdDismiss itself, and sets the flag first so the
            // popup listener does not report again.
            dismissHandled = true;
            insertListener.onAdDismiss("");
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            if (sensorManager != null) {
                sensorManager.unregisterListener(InsertView.this);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadImage(String imgUrl){
        int[] screenSize = ScreenUtil.getScreenSize(context);
        ImageLoader.getInstance().load(imgUrl, new ImageLoader.LoadListener() {
            @Override public void onLoaded(Drawable drawable) {
                RelativeLayout.LayoutParams shapeParams = (RelativeLayout.LayoutParams) picImage.getLayoutParams();
                // The height is half of the screen width minus 40dp, e.g. 1080 px wide with 40dp
                // equal to 120 px gives 480; the width is left as the layout sets it.
                shapeParams.height = (int) ((screenSize[0] - AdActionUtils.dp2px(context, 40.0f)) * 0.5);
                picImage.setLayoutParams(shapeParams);
                // The player gets the same params object, so any video sits in the picture's area
                // at the same size.
                videoPlayer.setLayoutParams(shapeParams);
                picImage.setImageDrawable(drawable);
                // Exposure is reported only once the image has loaded, so a failed image load
                // reports no exposure.
                adData.reportExposure(context, rootView);
                // A bid with a video object plays the video over the image in addition to showing
                // the picture.
                if(bidObject.getAdmObject().getVideoObject()!=null){
                    videoPlayer.setVisibility(View.VISIBLE);
                    videoPlayer.setPlayerController(new AdEventListener() {
                        @Override public void onAdClick() {
                            SpUtil.putInt(context, "mobfre" + adKey, SpUtil.getInt(context, "mobfre" + adKey) + 1);
                            dismiss();
                            insertListener.onAdClick("");
                        }
                        @Override public void onAdFailed(String error) {
                        }
                    },bidObject,optimizeObject.getMute());
                    videoPlayer.loadAndStartVideo((Activity) context,bidObject.getAdmObject().getVideoObject().getVurl());
                }
                insertListener.onAdDisplay("");
            }

            @Override public void onError(Exception e) {
                // Image load failure is reported with code 8502 and the popup stays open.
                insertListener.onAdFailed("8502");
            }
        });
    }

    private void startShake() {
        // applyOptimizeConfig sets shakeEnabled, twistEnabled and dialogResponse, so it must run before they are
        // read.
        applyOptimizeConfig();
        // The shake animation, SensorManager and Vibrator are set up only when shake or twist is
        // on, so sensorManager and vibrator stay null otherwise.
        if(shakeEnabled==1||twistEnabled==1){
            shakeFrame.setVisibility(View.VISIBLE);
            shakeImage.setImageResource(R.drawable.mob_anim_shake);
            shakeAnimation = (AnimationDrawable) shakeImage.getDrawable();
            shakeAnimation.start();
            // Both sensors use this class as listener; SENSOR_DELAY_NORMAL sets how often events
            // arrive.
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (shakeEnabled==1){
                sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
            }
            if (twistEnabled==1){
                sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
        // With dialogResponse 0 the close button works at once; with other modes it works only after a
        // click or sensor trigger.
        if (dialogResponse==0){
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override  public void onClick(View v) {
                    closeAd();
                }
            });
        }
    }
}
