/*
 * Renders one native ad, held as either a NativeUnifiedADData or a KsNativeAd, into one of several
 * inflated template layouts. It fills the layout with the ad's title, description and images, and
 * wires the SDK's exposure and click callbacks to a NativeListener and to AdEventReporter. The
 * constructor reads sizes, the template number and four configuration strings from an
 * AdConfig2.AdSpaceConfig; initTemplate then inflates the layout into this view, keeps its child
 * views in a holder and installs touch, close and app-info handlers. bindAd is called after
 * construction: it restores the saved configuration strings, copies ad fields into the holder's
 * views, binds the SDK object, plays an optional entry animation chosen by the stats config and
 * registers listeners. The touch coordinates recorded by both touch listeners are shared fields
 * that every click and exposure report reads, and the volatile exposed flag, set by exposure
 * callbacks, stops later bindAd calls from binding again.
 */
package com.my.adpoymer.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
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

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.kwad.sdk.api.KsNativeAd;
import com.my.adpoymer.R;
import com.my.adpoymer.activity.MyWebActivity;
import com.my.adpoymer.edimob.util.AdActionUtils;
import com.my.adpoymer.interfaces.NativeListener;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.AdStatsInfo;
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.util.BiddingNotifier;
import com.my.adpoymer.util.ImageLoader;
import com.my.adpoymer.util.ScreenUtil;
import com.my.adpoymer.view.interpolator.AdInterpolator;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeAdView extends RelativeLayout implements View.OnTouchListener {
    /**
     * After initTemplate this is this view itself: inflating with this as root and attachToRoot
     * returns the root, which is why the cast to NativeAdView holds. It stays null if templateType
     * matches no case.
     */
    NativeAdView contentView;
    /**
     * Only the holder for the current templateType group is filled; the other two stay null, and
     * bindAd reads only the one its own switch selects.
     */
    OneHolder oneHolder;
    ThreeHolder threeHolder;
    FiveHolder fiveHolder;
    /**
     * Taken from getTagDisplayTime(). It picks the layout and holder in initTemplate and the
     * binding branch in bindAd. Values 11 to 15 use the same layouts as 1 to 5, and add the shake
     * hint for KsNativeAd ads.
     */
    private int templateType;
    private Context context;
    /**
     * Either zxr or kuaishou in the branches below. It decides how adobject is cast, so it has to
     * match adobject's runtime class or the casts throw ClassCastException.
     */
    private String adobjectType;
    private Object adobject;
    private NativeListener adListener;
    /**
     * Frame animation for the shake hint, set and started in bindAd only for KsNativeAd ads in
     * templates 11 to 15.
     */
    private  AnimationDrawable animationDrawable;
    private String title;//标题
    private String desc;//描述
    private String imgUrl;//视频封面图地址
    private String iconUrl;//logo图
    private int adPatternType = 1;//广告类型，2为视频广告
    /**
     * Stats info looked up by space id. It may be null, and then both the close handler and the
     * entry animation are skipped.
     */
    private AdStatsInfo adConfig;
    private AdConfig2.AdSpaceConfig adCfg;
    /**
     * Last ACTION_DOWN and ACTION_UP positions, view-relative and raw screen values, together with
     * their times. Both touch listeners write them and every AdEventReporter call reads them. Each
     * new gesture overwrites them, so a report carries only the most recent touch.
     */
    private  float downX = 0;
    private  float upX = 0;
    private  float downY = 0;
    private  float upY = 0;
    private  float downRawX = 0;
    private  float upRawX = 0;
    private  float downRawY = 0;
    private  float upRawY = 0;
    private  long downTime = 0;
    private  long upTime = 0;
    /**
     * Snapshot of four adCfg string values taken in the constructor. bindAd writes them back into
     * adCfg before binding, so reports made afterwards see the values adCfg had at construction.
     */
    private String imImpressionUrl;
    private String imClickUrl;
    private String imDownloadUrl;
    private String imLandingUrl;
    /**
     * Snapshot of adCfg.getRenderType(), which bindAd restores in the same way after rendering.
     */
    private int adId;
    /**
     * Stores the inputs, derives the pixel size and snapshots the config values, then calls
     * initTemplate last. The order matters because initTemplate and initAppInfo read adobjectType,
     * adobject, adConfig and templateType.
     */
    public NativeAdView(Context mContext, AdConfig2.AdSpaceConfig mData, String adType, Object obj,final NativeListener listener) {
        super(mContext);
        context = mContext;
        adobjectType = adType;
        adCfg = mData;
        adId = mData.getRenderType();
        adListener = listener;
        adobject = obj;
        templateType = mData.getTagDisplayTime();
        float width = 0,height = 0;
        // When both factors are zero, the plain width and height are used. If either factor is
        // nonzero, both come from the factors, so weight 300 with score 0 yields width 300 and
        // height 0. Example: factors 0 and 0 with width 320 and height 50 pass 320 and 50 to
        // dp2px.
        if (adCfg.getWeightFactor() == 0 && adCfg.getScoreFactor() == 0){
            width = mData.getWidth();
            height = mData.getHeight();
        }else{
            width = adCfg.getWeightFactor();
            height = adCfg.getScoreFactor();
        }
        widthPx = AdActionUtils.dp2px(mContext, width);
        heightPx = AdActionUtils.dp2px(mContext, height);
        imImpressionUrl = adCfg.getAppId();
        imClickUrl = adCfg.getAdSpaceId();
        imDownloadUrl = adCfg.getPlatformId();
        imLandingUrl = adCfg.getUniqueId();
        // May return null; initTemplate and bindAd both check for that.
        adConfig = AdUtils.getStatsInfo(mContext,adCfg.getSpaceId());
        initTemplate();
    }
    /**
     * Dips alpha and scale to 0.9, then climbs back to 1 in steps of 0.01. The 13 keyframes are
     * spread evenly over 1500 ms, so each of the 12 segments lasts 125 ms. The first segment is
     * the drop from 1 to 0.9, and the second is a 125 ms hold at 0.9.
     */
    public  void pulse() {
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0.9f, 0.9f,0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f,0.99f,1f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.9f, 0.9f,0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f,0.99f,1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f, 0.9f,0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f,0.99f,1f);
        ObjectAnimator.ofPropertyValuesHolder(contentView, alpha, scaleX, scaleY)
                .setDuration(1500)
                .start();
    }
    /**
     * Removes this view from its parent, then destroys the SDK object, chosen by its runtime class
     * rather than by adobjectType. A KsNativeAd gets no destroy call here. On a second call
     * nothing is removed, but the destroy call on the SDK object repeats.
     */
    public void destroyAd() {
        if (contentView != null){
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }
        if (adobject instanceof  NativeUnifiedADData){
            NativeUnifiedADData myTTFeed = (NativeUnifiedADData) adobject;
            myTTFeed.destroy();
        }else if (adobject instanceof  TTFeedAd){
            TTFeedAd myTTFeed = (TTFeedAd) adobject;
            myTTFeed.destroy();
        }
    }
    /**
     * CycleInterpolator maps progress t to sin(2π·cycleTime·t), which runs between -1 and 1, so
     * the 10 degree target becomes a swing between -10 and +10 degrees about the bottom-centre
     * pivot. With cycleTime 3 there are three full swings per 2000 ms run, and repeatCount 1 plays
     * the run twice, 4000 ms in all.
     */
    public  static  Animation createRotateWobble(int cycleTime) {
        Animation rotate = new RotateAnimation(0.0f, 10.0f
                , Animation.RELATIVE_TO_SELF , 0.5f // 旋转中心X坐标在控件的50%处
                , Animation.RELATIVE_TO_SELF , 1f // 旋转中心Y坐标在控件底部
        );

        CycleInterpolator interpolator = new CycleInterpolator(cycleTime);

        rotate.setInterpolator(interpolator);
        rotate.setRepeatCount(1);
        rotate.setDuration(2000);

        return rotate;
    }
    /**
     * Same swing as createRotateWobble, but the pivot sits one view height above the top edge, so
     * the view swings like a hanging sign rather than rocking on its base.
     */
    public  static  Animation createRotateShake(int cycleTime) {
        Animation rotate = new RotateAnimation(0.0f, 10.0f
                , Animation.RELATIVE_TO_SELF , 0.5f // 旋转中心X坐标在控件的50%处
                , Animation.RELATIVE_TO_SELF , -1f // 旋转中心Y坐标在控件上方一个控件高度处
        );

        CycleInterpolator interpolator = new CycleInterpolator(cycleTime);

        rotate.setInterpolator(interpolator);
        rotate.setRepeatCount(1);
        rotate.setDuration(2000);

        return rotate;
    }
    /**
     * Moves the view sideways between -10 and +10 pixels, because the four-float constructor takes
     * absolute offsets. With cycleTime 3 it shakes three times in 1000 ms, then repeats once.
     */
    public  static  Animation createTranslateShake(int cycleTime) {
        Animation shake = new TranslateAnimation(0.0f, 10.0f, 0.0f, 0.0f);
        CycleInterpolator interpolator = new CycleInterpolator(cycleTime); // 设置循环次数
        shake.setInterpolator(interpolator);
        shake.setRepeatCount(1);
        shake.setDuration(1000);
        return shake;
    }
    //从左边+旋转
    private void slideFromLeftRotate() {
        // The AnimatorSet moves the real translation properties from 800 pixels left and 100
        // pixels up back to zero. AnimatorSet.setDuration applies 1000 ms to every child, so the
        // per-animator durations are the same value set twice.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator translationX = ObjectAnimator.ofFloat(contentView, "translationX", -800f, 0f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(contentView, "translationY", -100f, 0f);

        translationX.setDuration(1000);
        translationY.setDuration(1000);

        animatorSet.play(translationX).with(translationY);
        animatorSet.setDuration(1000).start();

        // The rotation is a separate view Animation that runs alongside the property animators. It
        // turns from -90 degrees back to 0 about a pivot at an absolute x of -100 pixels, left of
        // the view, and 1.2 view heights down. setAnimation schedules it for the next drawn frame
        // instead of starting it the way startAnimation does.
        RotateAnimation rotateAnimation = new RotateAnimation(-90f, 0f, Animation.ABSOLUTE, -100, Animation.RELATIVE_TO_SELF, 1.2f);
        rotateAnimation.setDuration(1000);

        contentView.setAnimation(rotateAnimation);

    }
    //从右边+旋转
    private void playEnterRotate() {
        // Mirror of slideFromLeftRotate, entering from 500 pixels right. Here the rotation runs
        // from +90 degrees, with the pivot at 1.2 times the view's width and height, below and to
        // the right of it.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator translationX = ObjectAnimator.ofFloat(contentView, "translationX", 500f, 0f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(contentView, "translationY", -100f, 0f);

        translationX.setDuration(1000);
        translationY.setDuration(1000);

        animatorSet.play(translationX).with(translationY);
        animatorSet.setDuration(1000).start();

        RotateAnimation rotateAnimation = new RotateAnimation(90f, 0f, Animation.RELATIVE_TO_SELF, 1.2f, Animation.RELATIVE_TO_SELF, 1.2f);
        rotateAnimation.setDuration(1000);

        contentView.setAnimation(rotateAnimation);

    }
    //从下边进入
    private  void slideFromBottom(){
        // Starts 200 pixels below its laid-out place and moves up over 1000 ms with
        // ObjectAnimator's default accelerate-decelerate easing.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(contentView, "translationY", 200f, 0f);
        translationY.setDuration(1000);
        translationY.start();
    }
    //从下边跳入
    private  AnimatorSet createBounceAnimator() {
        // Drops the view by 30, 20 and 10 pixels in turn, returning to 0 after each, so the
        // bounces shrink. The seven keyframes split 1200 ms into six 200 ms segments. The set is
        // built and returned, not started, here.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator position = ObjectAnimator.ofFloat(contentView, "translationY", 0f, 30f, 0f, 20f, 0f, 10f, 0f); // 位移
        position.setDuration(1200);
        animatorSet.play(position);
        return animatorSet;
    }

    //从上边进入
    private  void slideFromTop(){
        // Starts 300 pixels above its place and slides down to it in 1000 ms.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(contentView, "translationY", -300f, 0f);
        translationY.setDuration(1000);
        translationY.start();
    }
    //从左边进入
    private  void slideFromLeft(){
        // Starts 1000 pixels to the left and reaches 0 after 1000 ms, one pixel per millisecond on
        // average.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(contentView, "translationX", -1000f, 0f);
        translationX.setDuration(1000);
        translationX.start();
    }
    //从右边进入
    private  void slideFromRight(){
        // Same slide as slideFromLeft, starting 1000 pixels to the right.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(contentView, "translationX", 1000f, 0f);
        translationX.setDuration(1000);
        translationX.start();
    }
    //从坠落动画
    private  ObjectAnimator createDropAnimator() {
        // Falls from 200 pixels above over 2000 ms, with the easing supplied by AdInterpolator.
        // The animator is returned unstarted, and playAnimationType starts it.
        ObjectAnimator drop = ObjectAnimator.ofFloat(contentView, "translationY", -200f, 0f);
        drop.setInterpolator(new AdInterpolator());
        drop.setDuration(2000);
        return drop;
    }
    //弹性
    public  void bounce() {
        // Each property goes 0.8, 0.9, 1.0 twice, then 0.9 (0.95 for scale) and back to 1.0. Eight
        // keyframes over 1000 ms give seven segments of about 143 ms. The first frame jumps
        // straight to 0.8 from whatever value the view had.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0.8f, 0.9f, 1.0f, 0.8f, 0.9f, 1.0f, 0.9f, 1.0f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 0.9f, 1.0f, 0.8f, 0.9f, 1.0f, 0.95f, 1.0f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 0.9f, 1.0f, 0.8f, 0.9f, 1.0f, 0.95f, 1.0f);
        ObjectAnimator.ofPropertyValuesHolder(contentView, alpha, scaleX, scaleY)
                .setDuration(1000)
                .start();
    }
    //淡入+右滑
    public  void fadeSlideFromLeft() {
        // Fades in from transparent while sliding in from 1000 pixels left, both over 500 ms.
        // repeatCount 1 with the default restart mode replays both from their start values. The
        // view therefore enters, jumps back off-screen and transparent, and enters a second time,
        // 1000 ms in total.
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(contentView, "alpha", 0f, 1f);
        alpha.setDuration(500);
        alpha.setRepeatCount(1);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(contentView, "translationX", -1000f, 0f);
        translationX.setDuration(500);
        translationX.setRepeatCount(1);
        set.playTogether(alpha, translationX);
        set.start();
    }
    //淡入+左滑
    public  void fadeSlideFromRight() {
        // Same as fadeSlideFromLeft but entering from 1000 pixels right.
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(contentView, "alpha", 0f, 1f);
        alpha.setDuration(500);
        alpha.setRepeatCount(1);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(contentView, "translationX", 1000f, 0f);
        translationX.setDuration(500);
        translationX.setRepeatCount(1);
        set.playTogether(alpha, translationX);
        set.start();
    }
    /**
     * Inflates the layout for templateType into this view, fills the matching holder, then sets up
     * the app-info views, a touch recorder and the close handler. For the one and three groups the
     * holder is stored as the view's tag, and it is read back from the tag when contentView
     * already exists.
     */
    public void initTemplate(){
        ScreenUtil.init(context);
        // Any templateType outside these cases leaves contentView null, and the initAppInfo call
        // after the switch then throws NullPointerException from the constructor.
        switch (templateType){
            case 1:
            case 2:
            case 11:
            case 12:
                if (contentView == null){
                    oneHolder = new OneHolder();
                    // Templates 1 and 11 share pic_title_logo, and imageLayout is looked up only
                    // for that layout. Templates 2 and 12 inflate pic_two and leave imageLayout
                    // null.
                    if (templateType == 1 || templateType == 11){
                        contentView =  (NativeAdView)LayoutInflater.from(context).inflate(R.layout.pic_title_logo,this);
                        oneHolder.imageLayout =  contentView.findViewById(R.id.rel_img_one);
                    }else{
                        contentView =  (NativeAdView)LayoutInflater.from(context).inflate(R.layout.pic_two,this);
                    }
                    // Both layouts are read through the same ids, so both need to define them for
                    // bindAd to use these fields.
                    oneHolder.appIcon =  contentView.findViewById(R.id.img_icon_one);
                    oneHolder.mediaView =  contentView.findViewById(R.id.media_view_one);
                    oneHolder.coverImage =  contentView.findViewById(R.id.img_one);
                    oneHolder.titleText =  contentView.findViewById(R.id.txt_one);
                    oneHolder.rootLayout =  contentView.findViewById(R.id.rel_one);
                    oneHolder.descText =  contentView.findViewById(R.id.txt_one_desc);
                    oneHolder.adContainer =  contentView.findViewById(R.id.ly_native_ad_container);
                    oneHolder.upLogo =  contentView.findViewById(R.id.my_upplogo);
                    oneHolder.shakeLayout =  contentView.findViewById(R.id.frame_shake);
                    oneHolder.shakeImage =  contentView.findViewById(R.id.my_img_shake);
                    oneHolder.myShakeLayout =  contentView.findViewById(R.id.my_frame_shake);
                    FrameLayout.LayoutParams relOneP = (FrameLayout.LayoutParams) oneHolder.rootLayout.getLayoutParams();
                    RelativeLayout.LayoutParams oneImgL = (RelativeLayout.LayoutParams) oneHolder.coverImage.getLayoutParams();
                    contentView.setTag(oneHolder);
                }else{
                    oneHolder = (OneHolder) contentView.getTag();
                }
                break;
            case 3:
            case 4:
            case 13:
            case 14:
                if (contentView == null){
                    // Templates 3 and 13 inflate pic_threenew; 4 and 14 inflate pic_four.
                    if (templateType == 3 || templateType == 13){
                        contentView = (NativeAdView)LayoutInflater.from(context).inflate(R.layout.pic_threenew,this);
                    }else{
                        contentView = (NativeAdView)LayoutInflater.from(context).inflate(R.layout.pic_four,this);
                    }
                    threeHolder = new ThreeHolder();
                    threeHolder.appIcon = contentView.findViewById(R.id.img_icon_three);
                    threeHolder.qmImage = contentView.findViewById(R.id.img_three_qm);
                    threeHolder.qmText = contentView.findViewById(R.id.txt_three_qm);
                    threeHolder.rootLayout = contentView.findViewById(R.id.rel_three);
                    threeHolder.mediaView = contentView.findViewById(R.id.media_view_three);
                    threeHolder.descText = contentView.findViewById(R.id.ly_txt_desc);
                    threeHolder.adContainer = contentView.findViewById(R.id.ly_native_ad_container);
                    threeHolder.upLogo = contentView.findViewById(R.id.my_upplogo);
                    threeHolder.shakeLayout = contentView.findViewById(R.id.frame_shake);
                    threeHolder.shakeImage = contentView.findViewById(R.id.my_img_shake);
                    threeHolder.myShakeLayout = contentView.findViewById(R.id.my_frame_shake);
                    contentView.setTag(threeHolder);
                }else{
                    threeHolder = (ThreeHolder) contentView.getTag();
                }
                break;
            case 5:
            case 15:
                if (contentView == null){
                    // Templates 5 and 15 share pic_five, whose daIcon later receives the icon
                    // image.
                    contentView = (NativeAdView)LayoutInflater.from(context).inflate(R.layout.pic_five,this);
                    fiveHolder = new FiveHolder();
                    fiveHolder.rootLayout = contentView.findViewById(R.id.rel_five);
                    fiveHolder.daIcon = contentView.findViewById(R.id.img_five_da_icon);
                    fiveHolder.titleText = contentView.findViewById(R.id.txt_five_title);
                    fiveHolder.descText = contentView.findViewById(R.id.txt_five);
                    fiveHolder.coverImage = contentView.findViewById(R.id.img_five);
                    fiveHolder.mediaView = contentView.findViewById(R.id.media_view_five);
                    fiveHolder.appIcon = contentView.findViewById(R.id.img_icon_five);
                    fiveHolder.adContainer = contentView.findViewById(R.id.ly_native_ad_container);
                    fiveHolder.upLogo = contentView.findViewById(R.id.my_upplogo);
                    fiveHolder.shakeLayout = contentView.findViewById(R.id.frame_shake);
                    fiveHolder.shakeImage = contentView.findViewById(R.id.my_img_shake);
                    fiveHolder.myShakeLayout = contentView.findViewById(R.id.my_frame_shake);
                    FrameLayout.LayoutParams relThreeP = (FrameLayout.LayoutParams) fiveHolder.rootLayout.getLayoutParams();
                    RelativeLayout.LayoutParams threeImgL = (RelativeLayout.LayoutParams) fiveHolder.coverImage.getLayoutParams();
                }else{
                    fiveHolder = (FiveHolder) contentView.getTag();
                }
                break;
        }
        initAppInfo(contentView);
        // Records down and up positions for touches that reach this view's own listener. Returning
        // false leaves the event unconsumed, so normal click handling continues.
        contentView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downRawX = event.getRawX();
                        downY=event.getY();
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
                return false;
            }
        });
        // findViewById returns null when the inflated layout has no icon_close, and then no
        // handler is attached. With adConfig null, no handler is set either.
        closeButton = contentView.findViewById(R.id.icon_close);
        if (closeButton != null){
            if (adConfig != null){
                adConfig.getSkipCount();
                // The close button gets a listener only when getSkipCount() is 0. Otherwise
                // tapping it does nothing here.
                if (adConfig.getSkipCount() == 0){
                    closeButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            adListener.onADClosed(contentView);
                        }
                    });
                }
            }
        }
    }
    /**
     * Fills the current template's holder from adobject and binds it to its SDK; it relies on the
     * holder that initTemplate filled. Any exception, including a ClassCastException when
     * adobjectType does not match adobject's class, is caught and printed, and the rest of the
     * method is skipped.
     */
    public void bindAd(){
        try {
            // Writes back the four values captured in the constructor before anything below
            // reports with adCfg.
            adCfg.setAppId(imImpressionUrl);
            adCfg.setAdSpaceId( imClickUrl);
            adCfg.setPlatformId(imDownloadUrl);
            adCfg.setUniqueId(imLandingUrl);
            // Only zxr and kuaishou are read. For any other type, title, desc and the URLs stay
            // null and adPatternType keeps 1, so the template shows empty text and no SDK object
            // is bound.
            if (adobjectType.equals("zxr")){
                NativeUnifiedADData mNativeUnifiedAD = (NativeUnifiedADData) this.adobject;
                title = mNativeUnifiedAD.getTitle();//标题
                desc = mNativeUnifiedAD.getDesc();//描述
                imgUrl = mNativeUnifiedAD.getImgUrl();//视频封面图地址
                iconUrl = mNativeUnifiedAD.getIconUrl();//logo图
                adPatternType = mNativeUnifiedAD.getAdPatternType();//广告类型
                // The bidding notification is sent only when getECPM() returns something other
                // than -1, after setting type 0, and it passes that value on.
                if (mNativeUnifiedAD.getECPM() != -1) {
                    BiddingNotifier.setType(0);
                    BiddingNotifier.notifyBidding(mNativeUnifiedAD, mNativeUnifiedAD.getECPM());
                }
            }else if (adobjectType.equals("kuaishou")){
                KsNativeAd ksFeedAd = (KsNativeAd) this.adobject;
                title = ksFeedAd.getAppName();
                desc = ksFeedAd.getAdDescription();
                // A KsNativeAd with no images falls back to its app icon URL for the main image,
                // so imgUrl and iconUrl are then the same.
                if (ksFeedAd.getImageList() != null && ksFeedAd.getImageList().size()>0){
                    imgUrl = ksFeedAd.getImageList().get(0).getImageUrl();
                }else{
                    imgUrl = ksFeedAd.getAppIconUrl();
                }
                // adPatternType is never set on this path, so KsNativeAd ads keep the default 1
                // and never take the video branches below.
                iconUrl = ksFeedAd.getAppIconUrl();
            }
            switch (templateType){
                case 1:
                case 2:
                case 11:
                case 12:
                    // Images arrive asynchronously through loadImage, so the text set below can
                    // appear before the picture.
                    loadImage(imgUrl,oneHolder.coverImage);
                    AdEventReporter.setPlatformLogo(context, adobjectType, oneHolder.upLogo);
                    oneHolder.titleText.setText(title);
                    oneHolder.descText.setText(desc);
                    // Only a zxr ad of pattern type 2 swaps the cover image for the MediaView;
                    // every other ad shows the cover.
                    if (adobjectType.equals("zxr") && adPatternType == 2){
                        oneHolder.coverImage.setVisibility(GONE);
                        oneHolder.mediaView.setVisibility(VISIBLE);
                    }else{
                        oneHolder.coverImage.setVisibility(VISIBLE);
                        oneHolder.mediaView.setVisibility(GONE);
                    }
                    // exposed is checked so that, once an exposure has been reported, a later
                    // bindAd only refreshes text and images and does not bind the object or
                    // register listeners again.
                    if (adobjectType.equals("zxr") && !exposed){
                        List<View> mClickViews = new ArrayList<>();
                        // rootLayout is the one view registered as clickable, and the layout's
                        // NativeAdContainer is cast to the type bindAdToView takes.
                        mClickViews.add(oneHolder.rootLayout);
                        ((NativeUnifiedADData)adobject).bindAdToView(context, (NativeAdContainer)oneHolder.adContainer, null, mClickViews);
                        // Touches handled inside rootLayout do not reach contentView's own
                        // listener, so recording here keeps the coordinates current for click
                        // reports.
                        oneHolder.rootLayout.setOnTouchListener(this);
                        if (adPatternType == 2) {
                            // Video plays muted; the autoplay policy value is passed through
                            // unchanged.
                            VideoOption mVideoOption = (new VideoOption.Builder()).setAutoPlayMuted(true).setAutoPlayPolicy(0).build();
                            ((NativeUnifiedADData)adobject).bindMediaView(oneHolder.mediaView, mVideoOption, new NativeADMediaListener() {
                                @Override
                                public void onVideoInit() {

                                }

                                @Override
                                public void onVideoLoading() {

                                }

                                @Override
                                public void onVideoReady() {

                                }

                                @Override
                                public void onVideoLoaded(int videoDuration) {

                                }

                                @Override
                                public void onVideoStart() {

                                }

                                @Override
                                public void onVideoPause() {

                                }

                                @Override
                                public void onVideoResume() {

                                }

                                @Override
                                public void onVideoCompleted() {

                                }

                                @Override
                                public void onVideoClicked() {

                                }

                                @Override
                                public void onVideoStop() {

                                }

                                @Override
                                public void onVideoError(AdError error) {
                                    // Video errors are the only media event acted on, and they are
                                    // reported to adListener as failure 8502. The other callbacks
                                    // are empty.
                                    adListener.onAdFailed("8502");
                                }
                            });
                        }
                    }else if(adobjectType.equals("kuaishou") && !exposed){
                        // Templates 11 and 12 add the shake hint for KsNativeAd ads: shakeLayout
                        // and shakeImage are shown and myShakeLayout is hidden. The drawable
                        // resource has to be an AnimationDrawable for the cast to succeed.
                        if (templateType == 11 || templateType == 12 ){
                            oneHolder.shakeLayout.setVisibility(VISIBLE);
                            oneHolder.shakeImage.setVisibility(VISIBLE);
                            oneHolder.myShakeLayout.setVisibility(GONE);
                            oneHolder.shakeImage.setImageResource(R.drawable.mob_anim_shake);
                            animationDrawable = (AnimationDrawable) oneHolder.shakeImage.getDrawable();
                            animationDrawable.start();
                        }
                        List<View> mClickViews = new ArrayList<>();
                        mClickViews.add(oneHolder.rootLayout);
                        ((KsNativeAd)adobject).registerViewForInteraction(oneHolder.adContainer, mClickViews, new KsNativeAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                                AdEventReporter.reportAdEventWithTime(context, adCfg,3,0,downX,downY,upX,upY,downRawX,downRawY,upRawX,upRawY,0L,view);
                                adListener.onAdClick();
                            }
                            @Override
                            public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                                return false;
                            }
                            @Override
                            public void onDownloadTipsDialogShow() {
                            }
                            @Override
                            public void onDownloadTipsDialogDismiss() {

                            }
                            @Override
                            public void onAdShow(KsNativeAd adModel) {
                                // exposed is set before reporting, so any bindAd call from this
                                // point on skips rebinding.
                                exposed = true;
                                AdEventReporter.reportAdEventWithTime(context, adCfg,2,0,downX,downY,upX,upY,downRawX,downRawY,upRawX,upRawY,0L,null);
                                adListener.onAdDisplay();
                            }
                        });
                    }
                    break;
                case 3:
                case 4:
                case 13:
                case 14:
                    loadImage(imgUrl,threeHolder.qmImage);
                    threeHolder.qmText.setText(title);
                    threeHolder.descText.setText(desc);
                    AdEventReporter.setPlatformLogo(context, adobjectType, threeHolder.upLogo);
                    // Unlike templates one and five, the cover-or-media visibility here is
                    // switched only inside the zxr branch, so KsNativeAd ads keep the layout's own
                    // visibility.
                    if (adobjectType.equals("zxr") && !exposed) {
                        List<View> mClickViews = new ArrayList<>();
                        mClickViews.add(threeHolder.rootLayout);
                        // The third argument to bindAdToView is 30 by 15 dp, anchored bottom-right
                        // in the container; the other templates pass null there.
                        FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(AdActionUtils.dp2px(context,30),AdActionUtils.dp2px(context,15), Gravity.BOTTOM|Gravity.RIGHT);
                        ((NativeUnifiedADData)adobject).bindAdToView(context, (NativeAdContainer)threeHolder.adContainer, rp, mClickViews);
                        threeHolder.rootLayout.setOnTouchListener(this);
                        if (adPatternType == 2) {
                            threeHolder.qmImage.setVisibility(GONE);
                            threeHolder.mediaView.setVisibility(VISIBLE);
                        }else{
                            threeHolder.qmImage.setVisibility(VISIBLE);
                            threeHolder.mediaView.setVisibility(GONE);
                        }
                        if (adPatternType == 2) {
                            VideoOption mVideoOption = (new VideoOption.Builder()).setAutoPlayMuted(true).setAutoPlayPolicy(0).build();
                            ((NativeUnifiedADData)adobject).bindMediaView(threeHolder.mediaView, mVideoOption, new NativeADMediaListener() {
                                @Override
                                public void onVideoInit() {

                                }

                                @Override
                                public void onVideoLoading() {

                                }

                                @Override
                                public void onVideoReady() {

                                }

                                @Override
                                public void onVideoLoaded(int videoDuration) {

                                }

                                @Override
                                public void onVideoStart() {

                                }

                                @Override
                                public void onVideoPause() {

                                }

                                @Override
                                public void onVideoResume() {

                                }

                                @Override
                                public void onVideoCompleted() {

                                }

                                @Override
                                public void onVideoClicked() {

                                }

                                @Override
                                public void onVideoStop() {

                                }

                                @Override
                                public void onVideoError(AdError error) {
                                    adListener.onAdFailed("8502");
                                }
                            });
                        }
                    }else if(adobjectType.equals("kuaishou") && !exposed){
                        // Templates 13 and 14 use the smaller shake drawable; templates 3 and 4
                        // show no shake hint.
                        if (templateType == 13 || templateType == 14 ){
                            threeHolder.shakeLayout.setVisibility(VISIBLE);
                            threeHolder.shakeImage.setVisibility(VISIBLE);
                            threeHolder.myShakeLayout.setVisibility(GONE);
                            threeHolder.shakeImage.setImageResource(R.drawable.mob_anim_shake_small);
                            animationDrawable = (AnimationDrawable) threeHolder.shakeImage.getDrawable();
                            animationDrawable.start();
                        }
                        List<View> mClickViews = new ArrayList<>();
                        mClickViews.add(threeHolder.rootLayout);
                        ((KsNativeAd)adobject).registerViewForInteraction(threeHolder.adContainer, mClickViews, new KsNativeAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                                AdEventReporter.reportAdEventWithTime(context, adCfg,3,0,downX,downY,upX,upY,downRawX,downRawY,upRawX,upRawY,0L,view);
                                adListener.onAdClick();
                            }
                            @Override
                            public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                                return false;
                            }
                            @Override
                            public void onDownloadTipsDialogShow() {
                            }
                            @Override
                            public void onDownloadTipsDialogDismiss() {

                            }
                            @Override
                            public void onAdShow(KsNativeAd adModel) {
                                exposed = true;
                                AdEventReporter.reportAdEventWithTime(context, adCfg,2,0,downX,downY,upX,upY,downRawX,downRawY,upRawX,upRawY,0L,null);
                                adListener.onAdDisplay();
                            }
                        });
                    }
                    break;
                case 5:
                case 15:
                    loadImage(imgUrl,fiveHolder.coverImage);
                    // Template five also loads iconUrl, into daIcon, next to the cover image.
                    loadImage(iconUrl,fiveHolder.daIcon);
                    AdEventReporter.setPlatformLogo(context, adobjectType, fiveHolder.upLogo);
                    fiveHolder.descText.setText(desc);
                    fiveHolder.titleText.setText(title);
                    if (adobjectType.equals("zxr") && adPatternType == 2){
                        fiveHolder.coverImage.setVisibility(GONE);
                        fiveHolder.mediaView.setVisibility(VISIBLE);
                    }else{
                        fiveHolder.coverImage.setVisibility(VISIBLE);
                        fiveHolder.mediaView.setVisibility(GONE);
                    }
                    if (adobjectType.equals("zxr") && !exposed) {
                        List<View> mClickViews = new ArrayList<>();
                        mClickViews.add(fiveHolder.rootLayout);
                        ((NativeUnifiedADData)adobject).bindAdToView(context, (NativeAdContainer)fiveHolder.adContainer, null, mClickViews);
                        fiveHolder.rootLayout.setOnTouchListener(this);
                        if (adPatternType == 2) {
                            VideoOption mVideoOption = (new VideoOption.Builder()).setAutoPlayMuted(true).setAutoPlayPolicy(0).build();
                            ((NativeUnifiedADData)adobject).bindMediaView(fiveHolder.mediaView, mVideoOption, new NativeADMediaListener() {
                                @Override
                                public void onVideoInit() {

                                }

                                @Override
                                public void onVideoLoading() {

                                }

                                @Override
                                public void onVideoReady() {

                                }

                                @Override
                                public void onVideoLoaded(int videoDuration) {

                                }

                                @Override
                                public void onVideoStart() {

                                }

                                @Override
                                public void onVideoPause() {

                                }

                                @Override
                                public void onVideoResume() {

                                }

                                @Override
                                public void onVideoCompleted() {

                                }

                                @Override
                                public void onVideoClicked() {

                                }

                                @Override
                                public void onVideoStop() {

                                }

                                @Override
                                public void onVideoError(AdError error) {
                                    adListener.onAdFailed("8502");
                                }
                            });
                        }
                    }else if(adobjectType.equals("kuaishou") && !exposed){
                        // In this group only template 15 shows the shake hint.
                        if (templateType == 15){
                            fiveHolder.shakeLayout.setVisibility(VISIBLE);
                            fiveHolder.shakeImage.setVisibility(VISIBLE);
                            fiveHolder.myShakeLayout.setVisibility(GONE);
                            fiveHolder.shakeImage.setImageResource(R.drawable.mob_anim_shake);
                            animationDrawable = (AnimationDrawable) fiveHolder.shakeImage.getDrawable();
                            animationDrawable.start();
                        }
                        List<View> mClickViews = new ArrayList<>();
                        mClickViews.add(fiveHolder.rootLayout);
                        ((KsNativeAd)adobject).registerViewForInteraction(fiveHolder.adContainer, mClickViews, new KsNativeAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                                AdEventReporter.reportAdEventWithTime(context, adCfg,3,0,downX,downY,upX,upY,downRawX,downRawY,upRawX,upRawY,0L,view);
                                adListener.onAdClick();
                            }
                            @Override
                            public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                                return false;
                            }
                            @Override
                            public void onDownloadTipsDialogShow() {
                            }
                            @Override
                            public void onDownloadTipsDialogDismiss() {

                            }
                            @Override
                            public void onAdShow(KsNativeAd adModel) {
                                exposed = true;
                                AdEventReporter.reportAdEventWithTime(context, adCfg,2,0,downX,downY,upX,upY,downRawX,downRawY,upRawX,upRawY,0L,null);
                                adListener.onAdDisplay();
                            }
                        });
                    }
                    break;
            }
            // The label built by AdEventReporter is added last, so RelativeLayout draws it above
            // the other children.
            if (adCfg.isSupportFlag()){
                contentView.addView(AdEventReporter.createTransparentLabel(context, contentView));
            }
            if (adConfig != null){
                // The entry animation number is read from getResultCode(). Zero plays none;
                // playAnimationType handles 1 to 15 and ignores other values.
                int animType = adConfig.getResultCode();
                if (animType != 0){
                    playAnimationType(animType);
                }
            }
            // Restores the render type captured in the constructor.
            adCfg.setRenderType(adId);
            // Registered after binding. onADExposed and onADClicked mirror the KsNativeAd
            // listener, while onADError only reports code 1 and does not call adListener.
            if (adobjectType.equals("zxr") && !exposed){
                ((NativeUnifiedADData)adobject).setNativeAdEventListener(new NativeADEventListener() {
                    @Override
                    public void onADExposed() {
                        exposed = true;
                        AdEventReporter.reportAdEventWithTime(context, adCfg,2,0,downX,downY,upX,upY,downRawX,downRawY,upRawX,upRawY,0L,null);
                        adListener.onAdDisplay();
                    }
                    @Override
                    public void onADStatusChanged() {

                    }
                    @Override
                    public void onADError(AdError error) {
                        AdEventReporter.reportAdEventWithTime(context, adCfg,1,0,downX,downY,upX,upY,downRawX,downRawY,upRawX,upRawY,0L,null);
                    }
                    @Override
                    public void onADClicked() {
                        // Click reports on this path pass contentView as the view, where the
                        // KsNativeAd path passes the view the SDK supplies.
                        AdEventReporter.reportAdEventWithTime(context, adCfg,3,0,downX,downY,upX,upY,downRawX,downRawY,upRawX,upRawY,0L,contentView);
                        adListener.onAdClick();
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Volatile because SDK callbacks set it while bindAd reads it, possibly on different threads.
     * The code shown only ever changes it from false to true.
     */
    private volatile boolean exposed = false;
    /**
     * Requests the URL from ImageLoader and sets the drawable only when a non-null one arrives. A
     * null result or an error leaves the view's current image as it was.
     */
    public void loadImage(String imageUrl, final ImageView imageView) {
        ImageLoader.getInstance().load(imageUrl, new ImageLoader.LoadListener() {
            @Override
            public void onLoaded(Drawable drawable) {
                if (drawable != null){
                    imageView.setImageDrawable(drawable);
                }
            }
            @Override
            public void onError(Exception e) {
            }
        });
    }



    /**
     * Maps the configured number to an entry effect. 1 is drop; 2 is pulse; 3 to 5 are view
     * Animations with three cycles; 6 is bounce; 7 and 8 are fade-slides; 9 and 10 are slide with
     * rotation; 11 to 14 slide in from top, right, bottom and left; 15 builds the bounce set.
     */
    private void playAnimationType(int animationType) {
        switch (animationType) {
            case 1:
                createDropAnimator().start();
                break;
            case 2:
                pulse();
                break;
            case 3:
                // Cases 3 to 5 use setAnimation, so they begin with the next frame the view draws
                // rather than immediately.
                contentView.setAnimation(createTranslateShake(3));
                break;
            case 4:
                contentView.setAnimation(createRotateShake(3));
                break;
            case 5:
                contentView.setAnimation(createRotateWobble(3));
                break;
            case 6:
                bounce();
                break;
            case 7:
                fadeSlideFromLeft();
                break;
            case 8:
                fadeSlideFromRight();
                break;
            case 9:
                slideFromLeftRotate();
                break;
            case 10:
                playEnterRotate();
                break;
            case 11:
                slideFromTop();
                break;
            case 12:
                slideFromRight();
                break;
            case 13:
                slideFromBottom();
                break;
            case 14:
                slideFromLeft();
                break;
            case 15:
                createBounceAnimator();
                break;
        }
    }
    /**
     * Finds the bottom app-information views. When the ad supplies app details, it shows the bar,
     * fills in name, version and developer, and makes the privacy, permission and feature texts
     * open MyWebActivity. It runs inside the constructor without the exception guard bindAd has,
     * so a mismatched adobjectType makes construction fail.
     */
    protected void initAppInfo(View convertView) {
        appNameText = convertView.findViewById(R.id.my_app_name);
        versionText = convertView.findViewById(R.id.my_app_version);
        developText = convertView.findViewById(R.id.my_app_version_develop);
        permissionText = convertView.findViewById(R.id.my_app_version_quanxian);
        privacyText = convertView.findViewById(R.id.my_app_version_yinsixieyi);
        functionText = convertView.findViewById(R.id.my_app_version_gongnengjieshao);
        bottomLayout = convertView.findViewById(R.id.ly_bottom_view);
        // For zxr ads the bar is shown only when getAppMiitInfo() is non-null; otherwise
        // bottomLayout keeps its layout visibility.
        if (adobjectType.equals("zxr")) {
            NativeUnifiedADData myTTFeed = (NativeUnifiedADData) this.adobject;
            NativeUnifiedADAppMiitInfo appMiit= myTTFeed.getAppMiitInfo();
            if (appMiit != null) {
                bottomLayout.setVisibility(View.VISIBLE);
                appNameText.setText(appMiit.getAppName());
                versionText.setText(appMiit.getVersionName());
                developText.setText(appMiit.getAuthorName());
                // Each click reads its URL from appMiit when the click happens. MyWebActivity
                // receives the url, title and type extras, with type 1 for the privacy and feature
                // pages and 2 for the permission page.
                privacyText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent mIntent = new Intent(context, MyWebActivity.class);
                        mIntent.putExtra("url", appMiit.getPrivacyAgreement());
                        mIntent.putExtra("title", "隐私协议");
                        mIntent.putExtra("type", "1");
                        context.startActivity(mIntent);
                    }
                });
                permissionText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent mIntent = new Intent(context, MyWebActivity.class);
                        mIntent.putExtra("url", appMiit.getPermissionsUrl());
                        mIntent.putExtra("title", "权限列表");
                        mIntent.putExtra("type", "2");
                        context.startActivity(mIntent);
                    }
                });
                functionText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent mIntent = new Intent(context, MyWebActivity.class);
                        mIntent.putExtra("url",  appMiit.getDescriptionUrl());
                        mIntent.putExtra("title", "功能介绍");
                        mIntent.putExtra("type", "1");
                        context.startActivity(mIntent);
                    }
                });
            }
        }else if (adobjectType.equals("kuaishou")){
            KsNativeAd ksNativeAd = (KsNativeAd) this.adobject;
            // A KsNativeAd needs a non-null, non-empty app name for the bar to be shown.
            if (ksNativeAd.getAppName() != null && !ksNativeAd.getAppName().equals("")) {
                bottomLayout.setVisibility(View.VISIBLE);
                appNameText.setText(ksNativeAd.getAppName());
                versionText.setText(ksNativeAd.getAppVersion());
                developText.setText(ksNativeAd.getCorporationName()) ;
                privacyText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent mIntent = new Intent(context, MyWebActivity.class);
                        mIntent.putExtra("url", ksNativeAd.getAppPrivacyUrl());
                        mIntent.putExtra("title", "隐私协议");
                        mIntent.putExtra("type", "1");
                        context.startActivity(mIntent);
                    }
                });
                // This permission page passes the permission text itself in desc with type 3,
                // instead of a url.
                permissionText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent mIntent = new Intent(context, MyWebActivity.class);
                        mIntent.putExtra("title", "权限列表");
                        mIntent.putExtra("type", "3");
                        mIntent.putExtra("desc", ksNativeAd.getPermissionInfo());
                        context.startActivity(mIntent);
                    }
                });
                functionText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent mIntent = new Intent(context, MyWebActivity.class);
                        mIntent.putExtra("url", ksNativeAd.getIntroductionInfoUrl());
                        mIntent.putExtra("title", "功能介绍");
                        mIntent.putExtra("type", "1");
                        context.startActivity(mIntent);
                    }
                });
            }
        }
    }
    /**
     * View references for templates 1, 2, 11 and 12, filled once in initTemplate and stored as the
     * view's tag.
     */
    public class OneHolder{
        NativeAdContainer adContainer;//adcontent
        MediaView mediaView;//视频view
        ImageView coverImage,appIcon,upLogo,shakeImage;//图片  logo  upp  特效
        TextView titleText,descText;//title    desc
        RelativeLayout rootLayout,imageLayout;
        FrameLayout shakeLayout,myShakeLayout;
    }

    /**
     * Holder for templates 3, 4, 13 and 14; qmImage and qmText carry the main image and the title.
     */
    public class ThreeHolder{
        RelativeLayout rootLayout;
        MediaView mediaView;//video
        ImageView appIcon,qmImage,upLogo,shakeImage;//logo  desc图片  upp  特效
        NativeAdContainer adContainer;
        FrameLayout shakeLayout,myShakeLayout;
        TextView qmText,descText;
    }

    /**
     * Holder for templates 5 and 15; daIcon receives the icon URL next to the cover image.
     */
    public class FiveHolder{
        RelativeLayout rootLayout;
        MediaView mediaView;
        ImageView coverImage,appIcon,daIcon,upLogo,shakeImage;
        NativeAdContainer adContainer;
        FrameLayout shakeLayout,myShakeLayout;
        TextView titleText,descText;
    }

    /**
     * Pixel size derived in the constructor. Java runs this initializer before the constructor
     * body despite its position in the class, so the zero is only the value before that
     * assignment.
     */
    private  int widthPx = 0;
    private  int heightPx = 0;
    /**
     * Null when the inflated layout has no icon_close.
     */
    private ImageView closeButton;
    /**
     * Bottom app-information views looked up by initAppInfo; they are filled and given click
     * handlers only when the ad supplies app details.
     */
    private TextView appNameText;
    private TextView versionText;
    private TextView developText;
    private TextView permissionText;
    private TextView privacyText;
    private TextView functionText;
    private RelativeLayout bottomLayout;
    /**
     * bindAd attaches this to rootLayout for zxr ads. It writes the same fields as the listener
     * set in initTemplate, and returns false so the SDK's click handling still receives the
     * gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downRawX = event.getRawX();
                downY=event.getY();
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
        return false;
    }
    /**
     * Forwards a resume to the NativeUnifiedADData object for zxr ads; for any other type the call
     * does nothing.
     */
    public void resume() {
        if (adobjectType.equals("zxr")){
            ((NativeUnifiedADData)adobject).resume();
        }
    }
}
