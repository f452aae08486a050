/*
 * Builds a native ad view by inflating one of several layouts into itself, picked by the bid's
 * draw type. It fills the layout with text, images and an optional video, then reports display,
 * exposure and clicks through the tracker and the listener. The constructor calls loadAd, which
 * inflates the layout and wires the touch, click and close handlers. render must run afterwards:
 * it reads the holders loadAd set up, reports display and exposure, plays an entrance animation,
 * and may register accelerometer or gyroscope listeners for shake and twist gestures. Touch
 * coordinates captured by the touch handlers feed doneClick. Sensor readings feed
 * doneshakeAndniuyiniuClick, which is gated by hasdoneClick and by canchufask, the
 * window-visibility flag.
 */
package com.my.adpoymer.edimob.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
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
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.adpoymer.R;
import com.my.adpoymer.activity.MyWebActivity;
import com.my.adpoymer.edimob.interfaces.AdEventListener;
import com.my.adpoymer.edimob.interfaces.MyNativeListener;
import com.my.adpoymer.edimob.model.AdViewTracker;
import com.my.adpoymer.edimob.model.TouchEventData;
import com.my.adpoymer.edimob.model.edimob.AppObject;
import com.my.adpoymer.edimob.model.edimob.BidObject;
import com.my.adpoymer.edimob.model.edimob.OptimizeObject;
import com.my.adpoymer.edimob.util.AdActionUtils;
import com.my.adpoymer.edimob.view.interpolator.BounceInterpolator;
import com.my.adpoymer.edimob.view.mobvideoplayer.widget.MediaVideoPlayer;
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.util.ImageLoader;
import com.my.adpoymer.util.Logger;
import com.my.adpoymer.util.ScreenUtil;
import com.my.adpoymer.util.SpUtil;

public class MobAdView extends RelativeLayout implements View.OnTouchListener, SensorEventListener {

    private Context context;
    private MyNativeListener listener;
    /**
     * Holds the value returned by inflate(layout, this). With a non-null root, inflate returns
     * that root, so after loadAd this field is this same instance.
     */
    MobAdView view;
    private AdViewTracker mNativeEntry;
    private OptimizeObject mOptimizeObject;
    /**
     * Pixel sizes converted from the dp values passed to the constructor; both stay 0 unless at
     * least one of the passed values is positive.
     */
    private int mWidth = 0;
    private int mHigh = 0;
    private BidObject mBidObject;
    OneViewHolder oneHolder;
    ThreeViewHolder threeHolder;
    FiveViewHolder fiveHolder;
    /**
     * Text views of the app-info panel, bound in initNativeSixView and filled only when the bid's
     * interact value is 1.
     */
    private TextView my_app_name, my_app_version, my_app_version_develop,
            my_app_version_quanxian, my_app_version_yinsixieyi, my_app_version_gongnengjieshao;
    private RelativeLayout my_linder_appinfo;
    /**
     * View-relative coordinates come from getX/getY and screen coordinates from getRawX/getRawY,
     * captured on ACTION_DOWN and ACTION_UP for the click report.
     */
    private float mDownX;
    private float mDownY;
    private float mUpX;
    private float mUpY;
    /**
     * Set only by the sensor click path; once true, later shake or twist triggers on this instance
     * report nothing.
     */
    private boolean hasdoneClick = false;
    private float mRawDX;
    private float mRawDY;
    private float mRawUX;
    private float mRawUY;
    private long mDownTime;
    private long mUpTime;
    /**
     * Per-axis acceleration threshold, compared against the raw accelerometer values in m/s²;
     * default 15, overridable by the first part of the shake setting.
     */
    private int shake_num = 15;
    /**
     * Vibration length in milliseconds passed to Vibrator.vibrate when a gesture fires;
     * overridable by the second part of the shake setting.
     */
    private int shakevibrate = 500;
    /**
     * Written into every coordinate field of a sensor-triggered click report in place of touch
     * data.
     */
    private float shake_replace = -999;
    /**
     * Twist threshold kept as the raw setting string; it is parsed on every gyroscope event and
     * compared with the accumulated rotation per axis.
     */
    private String niuyiniu_distance;
    /**
     * Flags set to 1 by render when a shake or twist setting is present; they decide which sensors
     * get registered.
     */
    private int shake_support = 0;
    private int niu_support = 0;
    private int nativeType;
    private String mTitle;
    private String mDes;
    private String mImageUrl;
    private String mIconUrl;
    private int fre = 1;
    private ImageView mob_img_shake;
    private FrameLayout frame_shake;
    private SensorManager mSensorMgr;
    private Vibrator mVibrator;
    private AnimationDrawable animationDrawable;
    private ImageView closeView;
    protected String adSpaceid;
    /**
     * True only while the window is visible; checked by the accelerometer branch and by
     * doneshakeAndniuyiniuClick before any sensor click is reported.
     */
    private boolean canchufask = false;

    public MobAdView(Context context, AdViewTracker tracker, BidObject bidObject, OptimizeObject optimizeObject,
                     MyNativeListener listener, int width, int high) {
        super(context);
        this.context = context;
        this.listener = listener;
        mNativeEntry = tracker;
        mOptimizeObject = optimizeObject;
        mBidObject = bidObject;
        // Draw type selects the layout in loadAd and the holder used in render; only values 1 to 5
        // match a branch.
        nativeType = bidObject.getAdmObject().getDrawtype();
        // A positive width or height converts both. For example, width 300 and high 0 give mWidth
        // = dp2px(300) and mHigh = 0.
        if (width > 0 || high > 0) {
            mWidth = AdActionUtils.dp2px(context, width);
            mHigh = AdActionUtils.dp2px(context, high);
        }
        adSpaceid = mBidObject.getMobAdSpcaeId();
        // Inflating during construction makes the holders and handlers exist before render is
        // called.
        loadAd();
    }

    /**
     * 动画选择
     */
    private void AnimationChoose(int type) {
        // Cases 1 and 15 start the returned animator here. Cases 3 to 5 attach a view Animation
        // with three oscillation cycles. The remaining cases start their own animators, and any
        // other value does nothing.
        switch (type) {
            case 1:
                ObjectAnimator animatorSetOne = animatorSetOne();
                animatorSetOne.start();
                break;
            case 2:
                animatorSetTwo();
                break;
            case 3:
                Animation animationThree = animatorSetThree(3);
                // setAnimation only attaches the animation, which runs on the view's next draw; it
                // is not started at once the way startAnimation would start it.
                view.setAnimation(animationThree);
                break;
            case 4:
                Animation animationFour = animatorSetFour(3);
                view.setAnimation(animationFour);
                break;
            case 5:
                Animation animationFive = animatorSetFive(3);
                view.setAnimation(animationFive);
                break;
            case 6:
                animatorSetSix();
                break;
            case 7:
                animatorSetSeven();
                break;
            case 8:
                animatorSetEight();
                break;
            case 9:
                animatorSetNine();
                break;
            case 10:
                animatorSetTen();
                break;
            case 11:
                animatorSetEleven();
                break;
            case 12:
                animatorSetTwelve();
                break;
            case 13:
                animatorSetThirteen();
                break;
            case 14:
                animatorSetFourteen();
                break;
            case 15:
                AnimatorSet animatorSetFifteen = animatorSetFifteen();
                animatorSetFifteen.start();
                break;
            default:
                break;
        }
    }

    /**
     * 上大幅划进
     */
    private void animatorSetEleven() {
        // Slides the view down from 300 px above its resting position to 0 over one second.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", -300, 0);
        animator.setDuration(1000);
        animator.start();
    }

    /*
     * 动画集合 移动（translationY）
     * */
    private AnimatorSet animatorSetFifteen() {
        AnimatorSet third = new AnimatorSet();
        // Keyframes 0,30,0,20,0,10,0 give three downward dips of 30, 20 and 10 px. Six segments
        // share 1200 ms, about 200 ms each.
        ObjectAnimator animator_move_up_down = ObjectAnimator.ofFloat(view, "translationY", 0, 30, 0, 20, 0, 10,
                0);
        animator_move_up_down.setDuration(1200);
        third.play(animator_move_up_down);
        return third;
    }

    /**
     * 右-左图标偏移
     */
    public static Animation animatorSetFive(int counts) {
        // Rotates about the horizontal centre of the bottom edge. CycleInterpolator turns 0→10
        // into a sine swing between −10 and +10 degrees, counts times per run. With repeatCount 1
        // it runs twice, 4000 ms in total.
        Animation translateAnimation = new RotateAnimation(0, 10, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setRepeatCount(1);
        translateAnimation.setDuration(2000);
        return translateAnimation;
    }

    /**
     * 左-右图标偏移
     *
     * @param counts 循环次数（效果，动画停止之前偏移几次）
     */
    public static Animation animatorSetFour(int counts) {
        // Same swing as animatorSetFive, but the pivot sits one view height above the top edge, so
        // the view sweeps along a wider arc.
        Animation translateAnimation = new RotateAnimation(0, 10, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, -1f);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setRepeatCount(1);
        translateAnimation.setDuration(2000);
        return translateAnimation;
    }

    /**
     * 左大幅划进
     */
    private void animatorSetFourteen() {
        // Slides in from 1000 px left of the resting position over one second.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", -1000, 0);
        animator.setDuration(1000);
        animator.start();
    }

    /**
     * 左上角旋转，平移进入
     */
    private void animatorSetNine() {
        AnimatorSet set = new AnimatorSet();
        // Moves the view diagonally from (−800, −100) px to rest while a view rotation runs at the
        // same time. set.setDuration(1000) overrides the children's durations.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", -800, 0);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "translationY", -100, 0);
        animator.setDuration(1000);
        animator2.setDuration(1000);
        set.play(animator).with(animator2);
        set.setDuration(1000).start();
        // Rotates from −90 to 0 degrees about a pivot 100 px left of the view and 1.2 view heights
        // down, so the view swings in from the upper left.
        RotateAnimation animation = new RotateAnimation(-90, 0, Animation.ABSOLUTE, -100, Animation.RELATIVE_TO_SELF, 1.2f);
        animation.setDuration(1000);
        view.setAnimation(animation);
    }

    /*
     * 从上方落下（translationY）
     * */
    private ObjectAnimator animatorSetOne() {
        // Drops the view from 200 px above over 2000 ms, with easing from the package's
        // BounceInterpolator.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", -200, 0);
        animator.setInterpolator(new BounceInterpolator());
        animator.setDuration(2000);
        return animator;
    }

    /**
     * 右上角旋转，平移进入
     */
    private void animatorSetTen() {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 500, 0);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "translationY", -100, 0);
        animator.setDuration(1000);
        animator2.setDuration(1000);
        set.play(animator).with(animator2);
        set.setDuration(1000).start();
        // Rotates from 90 to 0 degrees about a pivot at 1.2 times the width and height, beyond the
        // bottom-right corner, paired with a slide from (500, −100).
        RotateAnimation animation = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 1.2f, Animation.RELATIVE_TO_SELF, 1.2f);
        animation.setDuration(1000);
        view.setAnimation(animation);
    }

    /**
     * 下大幅划进
     */
    private void animatorSetThirteen() {
        // Slides up from 200 px below the resting position over one second.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 200, 0);
        animator.setDuration(1000);
        animator.start();
    }

    //左右震动动画
    public static Animation animatorSetThree(int counts) {
        // CycleInterpolator makes the 0→10 px shift oscillate between −10 and +10 px, counts
        // times. repeatCount 1 plays it twice, 2000 ms in total.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);//左右震动效果
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setRepeatCount(1);
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    /**
     * 右大幅划进
     */
    private void animatorSetTwelve() {
        // Slides in from 1000 px right of the resting position over one second.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 1000, 0);
        animator.setDuration(1000);
        animator.start();
    }

    /*
     * 动画集合 透明度与放大缩小（先缩小，再放大）
     * */
    public void animatorSetTwo() {
        // Alpha and scale dip to 0.9 and climb back in 0.01 steps. Thirteen keyframes make twelve
        // intervals of 125 ms across 1500 ms.
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f,
                0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1.0f);
        PropertyValuesHolder pvhScalex = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f,
                0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1.0f);
        PropertyValuesHolder pvhScaley = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f,
                0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1.0f);
        ObjectAnimator.ofPropertyValuesHolder(view, pvhAlpha, pvhScalex, pvhScaley).setDuration(1500).start();
    }

    /**
     * 动画集合 左边平移入进
     */
    public void animatorSetSeven() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Fade-in and slide from −1000 px play together for 500 ms. repeatCount 1 restarts each
        // once, so the entrance is seen twice, 1000 ms in total.
        ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        objectAnimatorAlpha.setDuration(500);
        objectAnimatorAlpha.setRepeatCount(1);
        ObjectAnimator objectAnimatorTranslationX = ObjectAnimator.ofFloat(view, "translationX", -1000, 0);
        objectAnimatorTranslationX.setDuration(500);
        objectAnimatorTranslationX.setRepeatCount(1);
        animatorSet.playTogether(objectAnimatorAlpha, objectAnimatorTranslationX);
        animatorSet.start();
    }

    /**
     * 动画集合 右边平移入进
     */
    public void animatorSetEight() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Mirror of animatorSetSeven, entering from 1000 px to the right.
        ObjectAnimator objectAnimatorAlpha = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        objectAnimatorAlpha.setDuration(500);
        objectAnimatorAlpha.setRepeatCount(1);
        ObjectAnimator objectAnimatorTranslationX = ObjectAnimator.ofFloat(view, "translationX", 1000, 0);
        objectAnimatorTranslationX.setDuration(500);
        objectAnimatorTranslationX.setRepeatCount(1);
        animatorSet.playTogether(objectAnimatorAlpha, objectAnimatorTranslationX);
        animatorSet.start();
    }

    /*
     * 动画集合 透明度与放大缩小
     * */
    public void animatorSetSix() {
        // Two pulses from 0.8 up to 1.0, then a small settle before ending at 1.0. Eight keyframes
        // give seven intervals of about 143 ms across 1000 ms.
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0.8f, 0.9f, 1.0f, 0.8f, 0.9f, 1.0f,
                0.9f, 1.0f);
        PropertyValuesHolder pvhScalex = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 0.9f, 1.0f, 0.8f, 0.9f, 1.0f,
                0.95f, 1.0f);
        PropertyValuesHolder pvhScaley = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 0.9f, 1.0f, 0.8f, 0.9f, 1.0f,
                0.95f, 1.0f);
        ObjectAnimator.ofPropertyValuesHolder(view, pvhAlpha, pvhScalex, pvhScaley).setDuration(1000).start();
    }

    private void doneClick() {
        try {
            // Increments the per-ad-space counter stored under "mobfre" plus adSpaceid; the sensor
            // click path increments the same key.
            SpUtil.putInt(context, "mobfre" + adSpaceid, SpUtil.getInt(context, "mobfre" + adSpaceid) + 1);
            TouchEventData eventData = new TouchEventData();
            eventData.setDownX(mDownX);
            eventData.setDownY(mDownY);
            eventData.setUpX(mUpX);
            eventData.setUpY(mUpY);
            // Screen coordinates from ACTION_DOWN go into the width and height fields, and those
            // from ACTION_UP into the click fields.
            eventData.setWidth(mRawDX);
            eventData.setHeight(mRawDY);
            eventData.setClickX(mRawUX);
            eventData.setClickY(mRawUY);
            // The listener is notified before the tracker report. If onAdClick throws, the catch
            // below swallows it and reportClick is skipped.
            listener.onAdClick();
            mNativeEntry.reportClick(context, view, eventData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doneshakeAndniuyiniuClick(int type, float valx, float valy, float valz, float shakex, float shakey,
                                           float shakez, long time) {
        try {
            // Reports at most once per instance, and only while the window is visible.
            if (!hasdoneClick && canchufask) {
                SpUtil.putInt(context, "mobfre" + adSpaceid, SpUtil.getInt(context, "mobfre" + adSpaceid) + 1);
                hasdoneClick = true;
                TouchEventData eventData = new TouchEventData();
                eventData.setDownX(shake_replace);
                eventData.setDownY(shake_replace);
                eventData.setUpX(shake_replace);
                eventData.setUpY(shake_replace);
                eventData.setWidth(shake_replace);
                eventData.setHeight(shake_replace);
                eventData.setClickX(shake_replace);
                eventData.setClickY(shake_replace);
                // Scales the accelerometer values by 100 before truncating to int; x = 16.5
                // becomes 1650. For twist clicks these three are 0.
                eventData.setScreenWidth((int) (valx * 100));
                eventData.setScreenHeight((int) (valy * 100));
                eventData.setSignalCount((int) (valz * 100));
                // Type 2 marks an accelerometer shake and type 5 a gyroscope twist, as passed by
                // onSensorChanged.
                eventData.setTouchType(type);
                // Twist deltas are truncated toward zero by the int cast, so −1.7 becomes −1 and
                // 0.8 becomes 0.
                eventData.setSampleCount((int) shakex);
                eventData.setDpi((int) shakey);
                eventData.setOrientation((int) shakez);
                eventData.setTimestamp(time);
                // Here the tracker is told before the listener, the reverse of doneClick.
                mNativeEntry.reportClick(context, view, eventData);
                listener.onAdClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void destroy() {
        // Removes this view from its parent when it has one. Sensor listeners are unregistered
        // only inside the same null check on view.
        if (view != null) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null)
                viewGroup.removeView(view);
            if (mSensorMgr != null)
                mSensorMgr.unregisterListener(this);
        }
    }

    protected void initNativeSixView(View view2) {
        my_app_name = (TextView) view2.findViewById(R.id.my_app_name);
        my_app_version = (TextView) view2.findViewById(R.id.my_app_version);
        my_app_version_develop = (TextView) view2.findViewById(R.id.my_app_version_develop);
        my_app_version_quanxian = (TextView) view2.findViewById(R.id.my_app_version_quanxian);
        my_app_version_yinsixieyi = (TextView) view2.findViewById(R.id.my_app_version_yinsixieyi);
        my_app_version_gongnengjieshao = (TextView) view2.findViewById(R.id.my_app_version_gongnengjieshao);
        my_linder_appinfo = (RelativeLayout) view2.findViewById(R.id.ly_bottom_view);
        // The panel is made visible and filled only for interact 1; otherwise it keeps the
        // visibility defined in the layout.
        if (mBidObject != null && mBidObject.getInteract() == 1) {
            final AppObject appObject = mBidObject.getAdmObject().getAppObject();
            my_linder_appinfo.setVisibility(View.VISIBLE);
            my_app_name.setText(appObject.getAppname());
            my_app_version.setText(appObject.getAppv());
            my_app_version_develop.setText(appObject.getDeveloper());
            my_app_version_yinsixieyi.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each link opens MyWebActivity with url, title and type extras. The title
                    // strings are the Chinese labels for privacy agreement, permission list and
                    // feature introduction.
                    Intent intent = new Intent(context, MyWebActivity.class);
                    intent.putExtra("url", appObject.getPrivacy());
                    intent.putExtra("title", "隐私协议");
                    intent.putExtra("type", "1");
                    context.startActivity(intent);
                }
            });
            my_app_version_quanxian.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-empty permission URL is opened as a page with type "1". Otherwise the
                    // permission text itself is passed under "desc" with type "3".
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
            my_app_version_gongnengjieshao.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MyWebActivity.class);
                    intent.putExtra("url", appObject.getAppdesc());
                    intent.putExtra("title", "功能介绍");
                    intent.putExtra("type", "1");
                    context.startActivity(intent);
                }
            });
        }
    }

    public void loadAd() {
        // Each layout branch builds its holder only on the first call, while view is still null.
        // On a later call it reads the holder back from the view tag.
        ScreenUtil.init(context);
        if (nativeType == 1 || nativeType == 2) {
            if (view == null) {
                oneHolder = new OneViewHolder();
                if (nativeType == 1) {
                    // Inflating into this returns this as the root, which is why the result can be
                    // cast to MobAdView. Only layout type 1 binds imageLayout.
                    MobAdView relativeLayoutone = (MobAdView) LayoutInflater.from(context).inflate(R.layout.mob_pic_title_logo, this);
                    view = relativeLayoutone;
                    oneHolder.imageLayout = (RelativeLayout)
                            relativeLayoutone.findViewById(R.id.rel_img_one);
                } else {
                    view = (MobAdView) LayoutInflater.from(context).inflate(R.layout.mob_pic_two, this);
                }
                oneHolder.iconImage = (ImageView) view.findViewById(R.id.img_icon_one);
                oneHolder.mainImage = (ImageView) view.findViewById(R.id.img_one);
                oneHolder.titleText = (TextView) view.findViewById(R.id.txt_one);
                oneHolder.rootLayout = (RelativeLayout) view.findViewById(R.id.rel_one);
                oneHolder.descText = (TextView) view.findViewById(R.id.txt_one_desc);
                oneHolder.adContainer = (FrameLayout) view.findViewById(R.id.my_native_ad_container);
                // findViewById's generic return is assigned to the MediaVideoPlayer field without
                // a cast.
                oneHolder.videoPlayer = view.findViewById(R.id.media_my_play_one);
                FrameLayout.LayoutParams rootParams = (FrameLayout.LayoutParams) oneHolder.rootLayout
                        .getLayoutParams();
                RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) oneHolder.mainImage
                        .getLayoutParams();
                view.setTag(oneHolder);
            } else {
                oneHolder = (OneViewHolder) view.getTag();
            }
        } else if (nativeType == 3 || nativeType == 4) {
            if (view == null) {
                if (nativeType == 3) {
                    view = (MobAdView) LayoutInflater.from(context).inflate(R.layout.mob_pic_threenew, this);
                } else {
                    view = (MobAdView) LayoutInflater.from(context).inflate(R.layout.mob_pic_four, this);
                }
                threeHolder = new ThreeViewHolder();

                threeHolder.iconImage = (ImageView) view.findViewById(R.id.img_icon_three);
                threeHolder.mainImage = (ImageView) view.findViewById(R.id.img_three);
                threeHolder.titleText = (TextView) view.findViewById(R.id.txt_three);
                threeHolder.rootLayout = (RelativeLayout) view.findViewById(R.id.rel_three);
                threeHolder.descText = (TextView) view.findViewById(R.id.my_txt_desc);
                threeHolder.adContainer = (FrameLayout) view.findViewById(R.id.my_native_ad_container);
                threeHolder.videoPlayer = view.findViewById(R.id.media_my_play_three);

                view.setTag(threeHolder);
            } else {
                threeHolder = (ThreeViewHolder) view.getTag();
            }
        } else if (nativeType == 5) {
            if (view == null) {
                view = (MobAdView) LayoutInflater.from(context).inflate(R.layout.mob_pic_five, this);
                fiveHolder = new FiveViewHolder();

                // Type 5 adds daIcon, which render loads from mIconUrl.
                fiveHolder.rootLayout = (RelativeLayout) view.findViewById(R.id.rel_five);
                fiveHolder.daIcon = (ImageView) view.findViewById(R.id.img_five_da_icon);
                fiveHolder.titleText = (TextView) view.findViewById(R.id.txt_five_title);
                fiveHolder.descText = (TextView) view.findViewById(R.id.txt_five);
                fiveHolder.mainImage = (ImageView) view.findViewById(R.id.img_five);
                fiveHolder.iconImage = (ImageView) view.findViewById(R.id.img_icon_five);
                fiveHolder.adContainer = (FrameLayout) view.findViewById(R.id.my_native_ad_container);
                fiveHolder.videoPlayer = view.findViewById(R.id.media_my_play_five);

                FrameLayout.LayoutParams rootParams = (FrameLayout.LayoutParams) fiveHolder.rootLayout.getLayoutParams();
                RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) fiveHolder.mainImage.getLayoutParams();
            } else {
                fiveHolder = (FiveViewHolder) view.getTag();
            }
        }
        // The app-info panel, shake indicator and close icon are looked up for every layout type.
        initNativeSixView(view);
        frame_shake = (FrameLayout) view.findViewById(R.id.frame_shake);
        mob_img_shake = (ImageView) view.findViewById(R.id.mob_img_shake);

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastDoubleClick debounces rapid taps, so a quick second tap does not report a
                // second click.
                if (!AdActionUtils.isFastDoubleClick()) {
                    doneClick();
                }
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownX = ev.getX();
                        mRawDX = ev.getRawX();
                        mDownY = ev.getY();
                        mRawDY = ev.getRawY();
                        mDownTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        mUpX = ev.getX();
                        mRawUX = ev.getRawX();
                        mUpY = ev.getY();
                        mRawUY = ev.getRawY();
                        mUpTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        closeView = (ImageView) view.findViewById(R.id.icon_close);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the view to the listener; closing does not remove the view here, that is
                // left to the listener.
                listener.onADClosed(view);
            }
        });
    }

    public void LoadImage(String url, final ImageView imageView) {
        // Loads asynchronously. A null drawable or an error leaves the ImageView's current image
        // unchanged.
        ImageLoader.getInstance().load(url, new ImageLoader.LoadListener() {
            @Override
            public void onLoaded(Drawable drawable) {
                if (drawable != null) {
                    imageView.setImageDrawable(drawable);
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    public void LoadImage(Drawable drawable, final ImageView imageView) {
        imageView.setImageDrawable(drawable);
    }


    private void LoadIcon(ImageView img) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        try {
            // Raw readings include gravity, about 9.8 m/s² on the downward axis, so with the
            // default 15 the device must be moved sharply to cross the threshold.
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER && canchufask) {
                // 加速度超过阈值时触发摇一摇
                final float[] dValue = event.values;
                // Fires when any one axis exceeds the threshold in magnitude. For example, with
                // threshold 15, values (3, 16.5, 2) trigger on the y axis.
                if (Math.abs(dValue[0]) > shake_num || Math.abs(dValue[1]) > shake_num
                        || Math.abs(dValue[2]) > shake_num
                ) {
                    //停止检测
                    mSensorMgr.unregisterListener(this);
                    //震动提示
                    mVibrator.vibrate(shakevibrate);
                    doneshakeAndniuyiniuClick(2, dValue[0], dValue[1], dValue[2], 0, 0, 0, 0);
                }
            } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                // The first gyroscope event stores the raw angular rates and a start time; NaN in
                // initialZAngle marks that nothing has been stored yet.
                if (Float.isNaN(initialZAngle)) {
                    Logger.log("初始值");
                    niuInittime = System.currentTimeMillis();
                    // 保存初始陀螺仪读数
                    initialXAngle = event.values[0];
                    initialYAngle = event.values[1];
                    initialZAngle = event.values[2];
                }
                // Integration starts from the second event because lastTimestamp is still 0 on the
                // first. Each event adds rate × seconds elapsed to the accumulated angle.
                if (lastTimestamp != 0) {
                    // 纳秒转换为秒
                    final float dT = (event.timestamp - lastTimestamp) / 1000000000.0f;
                    currentZAngle += event.values[2] * dT;
                    currentXAngle += event.values[0] * dT;
                    currentYAngle += event.values[1] * dT;
                    // 累计角度超过阈值时触发扭一扭
                    if (Math.abs(currentXAngle) > Double.parseDouble(niuyiniu_distance)
                            || Math.abs(currentYAngle) > Double.parseDouble(niuyiniu_distance)
                            || Math.abs(currentZAngle) > Double.parseDouble(niuyiniu_distance)) {
                        // A threshold string that fails to parse throws above and is caught below,
                        // so the event is dropped. This check stops a repeat click when events
                        // arrive after the trigger.
                        if (!hasdoneClick) {
                            //停止检测
                            mSensorMgr.unregisterListener(this);
                            //震动提示
                            mVibrator.vibrate(shakevibrate);
                            // Each delta is the first stored rate minus the accumulated angle on
                            // that axis. It is sent together with the milliseconds since the first
                            // gyroscope event.
                            float shakex = initialXAngle - currentXAngle;
                            float shakey = initialYAngle - currentYAngle;
                            float shakez = initialZAngle - currentZAngle;
                            doneshakeAndniuyiniuClick(5, 0, 0, 0, shakex, shakey, shakez, System.currentTimeMillis() - niuInittime);
                        }

                    }
                }
                // Updated on every gyroscope event, including the first, so the next event has a
                // time base.
                lastTimestamp = event.timestamp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Gyroscope tracking state shared across onSensorChanged calls. Nothing in this class resets
     * it, so a later registration keeps accumulating from the earlier values.
     */
    private float initialXAngle = Float.NaN;
    private float initialYAngle = Float.NaN;
    private float initialZAngle = Float.NaN;
    private float currentXAngle = 0;
    private float currentYAngle = 0;
    private float currentZAngle = 0;
    private long lastTimestamp = 0;
    private long niuInittime = 0;


    //触摸事件的回调
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Records the same coordinates as the anonymous listener set in loadAd, and likewise
        // returns false so click handling continues.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mRawDX = ev.getRawX();
                mDownY = ev.getY();
                mRawDY = ev.getRawY();
                mDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                mUpX = ev.getX();
                mRawUX = ev.getRawX();
                mUpY = ev.getY();
                mRawUY = ev.getRawY();
                mUpTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing focus unregisters all sensors. Nothing in this class registers them again on
        // regaining focus; only another render call does.
        if (!hasWindowFocus) {
            if (null != mSensorMgr) {
                mSensorMgr.unregisterListener(this);
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any state other than VISIBLE, including INVISIBLE and GONE, blocks sensor clicks.
        if (visibility == View.VISIBLE) {
            canchufask = true;
        } else {
            canchufask = false;
        }
    }


    public void render() {
        try {
            AdViewTracker baseEntry = mNativeEntry;
            // The tracker's getter values fill the title, description, main image URL and icon URL
            // used by every layout branch.
            mTitle = baseEntry.getLandingUrl();
            mDes = baseEntry.getAppId();
            mImageUrl = baseEntry.getSlotId();
            mIconUrl = baseEntry.getClickUrl();
            if (nativeType == 1 || nativeType == 2) {
                LoadImage(mImageUrl, oneHolder.mainImage);
                LoadIcon(oneHolder.iconImage);
                oneHolder.titleText.setText(mTitle);
                oneHolder.descText.setText(mDes);
                // Video is shown only when the bid has a video object with a non-null URL. Its
                // clicks are forwarded to the listener's onAdClick.
                if (mBidObject.getAdmObject().getVideoObject() != null && mBidObject.getAdmObject().getVideoObject().getVurl() != null) {
                    oneHolder.videoPlayer.setVisibility(View.VISIBLE);
                    oneHolder.videoPlayer.setPlayerController(new AdEventListener() {
                        @Override
                        public void onAdFailed(String code) {

                        }

                        @Override
                        public void onAdClick() {
                            listener.onAdClick();

                        }
                    }, mBidObject, mOptimizeObject.getMute());
                    // loadAndStartVideo needs an Activity, so the view must have been built with
                    // an Activity context. Otherwise the cast throws and the outer catch skips the
                    // rest of render.
                    oneHolder.videoPlayer.loadAndStartVideo((Activity) context, mBidObject.getAdmObject().getVideoObject().getVurl());
                }
            } else if (nativeType == 3 || nativeType == 4) {
                LoadImage(mImageUrl, threeHolder.mainImage);
                LoadIcon(threeHolder.iconImage);
                threeHolder.titleText.setText(mTitle);
                threeHolder.descText.setText(mDes);
                if (mBidObject.getAdmObject().getVideoObject() != null && mBidObject.getAdmObject().getVideoObject().getVurl() != null) {
                    threeHolder.videoPlayer.setVisibility(View.VISIBLE);
                    threeHolder.videoPlayer.setPlayerController(new AdEventListener() {
                        @Override
                        public void onAdFailed(String code) {

                        }

                        @Override
                        public void onAdClick() {
                            listener.onAdClick();
                        }
                    }, mBidObject, mOptimizeObject.getMute());
                    threeHolder.videoPlayer.loadAndStartVideo((Activity) context, mBidObject.getAdmObject().getVideoObject().getVurl());
                }
            } else if (nativeType == 5) {
                LoadImage(mImageUrl, fiveHolder.mainImage);
                LoadImage(mIconUrl, fiveHolder.daIcon);
                LoadIcon(fiveHolder.iconImage);
                fiveHolder.descText.setText(mDes);
                fiveHolder.titleText.setText(mTitle);
                if (mBidObject.getAdmObject().getVideoObject() != null && mBidObject.getAdmObject().getVideoObject().getVurl() != null) {
                    fiveHolder.videoPlayer.setVisibility(View.VISIBLE);
                    fiveHolder.videoPlayer.setPlayerController(new AdEventListener() {
                        @Override
                        public void onAdFailed(String code) {

                        }

                        @Override
                        public void onAdClick() {
                            listener.onAdClick();
                        }
                    }, mBidObject, mOptimizeObject.getMute());
                    fiveHolder.videoPlayer.loadAndStartVideo((Activity) context, mBidObject.getAdmObject().getVideoObject().getVurl());
                }
            }
            // Display is reported at once. Exposure is reported after layout, because the posted
            // runnable runs only once the view has a position and size.
            listener.onAdDisplay();
            try {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // The exposure rectangle is the on-screen position plus size. At (0, 200)
                        // with size 1080×600 it is (0, 200, 1080, 800).
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        int xInScreen = location[0];
                        int yInScreen = location[1];
                        mNativeEntry.reportExposureRect(context, view, xInScreen, yInScreen,
                                xInScreen + view.getWidth(), yInScreen + view.getHeight());
                    }
                });
                // An animation type of 0 means no entrance animation.
                if (mOptimizeObject.getAnimationType() != 0) {
                    AnimationChoose(mOptimizeObject.getAnimationType());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mOptimizeObject == null)
                return;
            fre = mOptimizeObject.getFre();
            // When the frequency check fails, display, exposure and the animation have already
            // happened; only the shake and twist setup is skipped.
            if (!AdActionUtils.isWithinFrequencyLimit(context, fre, adSpaceid)) {
                return;
            }
            // The setting has the form threshold_vibration. "20_300" gives threshold 20 and
            // vibration 300 ms. A value without "_" keeps the defaults, and "0_300" keeps 300 ms
            // but resets the threshold to 15.
            String shake = mOptimizeObject.getShake();
            if (shake != null && !"".equals(shake)) {
                shake_support = 1;
                String[] split = shake.split("_");
                if (split.length > 1) {
                    shake_num = Integer.parseInt(split[0]);
                    shakevibrate = Integer.parseInt(split[1]);
                }
                if (shake_num == 0) {
                    shake_num = 15;
                }
            }
            String twist = mOptimizeObject.getTwist();
            // Stored unparsed; an empty string still leaves niu_support at 0, so the gyroscope is
            // not registered.
            niuyiniu_distance = twist;
            if (twist != null && !"".equals(twist)) {
                niu_support = 1;
            }
            //是否有摇一摇，是否显示动画
            if (shake_support == 1 || niu_support == 1) {
                // Shows the animated shake hint whenever either gesture is enabled. Both sensors
                // are registered when both settings are present.
                frame_shake.setVisibility(View.VISIBLE);
                mob_img_shake.setImageResource(R.drawable.mob_anim_shake);
                animationDrawable = (AnimationDrawable) mob_img_shake.getDrawable();
                animationDrawable.start();
                mSensorMgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                if (shake_support == 1) {
                    mSensorMgr.registerListener(this, mSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
                }
                if (niu_support == 1) {
                    mSensorMgr.registerListener(this, mSensorMgr.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_NORMAL);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Views bound for layout types 1 and 2; imageLayout is set only for type 1.
     */
    public class OneViewHolder {
        RelativeLayout rootLayout;
        RelativeLayout imageLayout;
        FrameLayout adContainer;
        ImageView mainImage;
        ImageView iconImage;
        TextView titleText;
        TextView descText;
        MediaVideoPlayer videoPlayer;
    }

    /**
     * Views bound for layout types 3 and 4.
     */
    public class ThreeViewHolder {
        RelativeLayout rootLayout;
        FrameLayout adContainer;
        ImageView mainImage;
        ImageView iconImage;
        TextView titleText;
        TextView descText;
        MediaVideoPlayer videoPlayer;
    }

    /**
     * Views bound for layout type 5, which alone has daIcon.
     */
    public class FiveViewHolder {
        RelativeLayout rootLayout;
        FrameLayout adContainer;
        ImageView mainImage;
        ImageView daIcon;
        ImageView iconImage;
        TextView titleText;
        TextView descText;
        MediaVideoPlayer videoPlayer;
    }
}
