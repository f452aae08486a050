/*
 * Wraps one native ad object behind the MyNativeAdData interface and adds exposure animations for
 * its container. The object may come from either of two ad libraries, or from a platform handled
 * by NativeAdAnimator. Callers fill it through setters, and setPlatform, setAdData and setAdInfo
 * must come before any binding: bind, media, resume, destroy and listener calls all branch on the
 * platform string and cast adData to match. bindAdToView stores the context, container and views,
 * then either registers the views with the library object or hands them to a fresh
 * NativeAdAnimator. setNativeInfoListener routes click, exposure and error callbacks to the app
 * listener and reports them through AdEventReporter. On a "zxrold" exposure it looks up an
 * animation type for the space and plays one of fourteen container animations.
 */
package com.my.adpoymer.model;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsNativeAd;
import com.my.adpoymer.interfaces.NativeInfoListener;
import com.my.adpoymer.manager.NativeAdAnimator;
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.util.Logger;
import com.my.adpoymer.view.AdEventReporter;
import com.my.adpoymer.view.interpolator.AdInterpolator;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeAdDataImpl implements MyNativeAdData {

    private String title;
    private String desc;
    private String iconUrl;
    private String imgUrl;
    private String logoUrl;
    private int adType;
    private int styleType;
    private List<String> imgList;
    private boolean appAd;
    /**
     * The platform's own ad object. It is cast to NativeUnifiedADData when platform is "zxrold"
     * and to KsNativeAd when it is "kuaishou", so the two must be set to match or the casts throw
     * ClassCastException.
     */
    private Object adData;
    /**
     * Views registered for interaction. When adInfo supports the flag, the first entry must be a
     * ViewGroup, because the label view is added to it.
     */
    private List<View> views;
    /**
     * Target of every animation in this class. It is null until bindAdToView runs, so no animation
     * should start before binding.
     */
    private NativeAdContainer adContainer;
    /**
     * Read when each callback fires rather than captured at registration, so a listener set after
     * binding still receives later clicks and exposures.
     */
    private NativeInfoListener nativeInfoListener;
    private boolean bindDone;
    private boolean interactive;
    private Context context;
    /**
     * Selects the branch in every platform-dependent method. It must be non-null before any of
     * them runs, since equals is called on it directly.
     */
    private String platform;
    private AdConfig2.AdSpaceConfig adInfo;
    /**
     * Replaced by a new instance on each bindAdToView call. Before the first bind it is null, and
     * setNativeInfoListener then forwards nothing to it.
     */
    NativeAdAnimator adManager;

    public NativeAdDataImpl() {

    }

    /**
     * Stores context, container and views for later callbacks and animations, then binds by
     * platform. "zxrold" passes the views to the library's own bind, "kuaishou" registers them
     * with a listener that reports clicks and shows, and any other platform is bound through
     * adManager. The flag label is added last, after the platform binding.
     */
    @Override
    public void bindAdToView(Context context, NativeAdContainer container, List<View> views) {
        this.context = context;
        this.adContainer = container;
        this.views = views;
        // A fresh animator is made for every platform, even though only the final branch binds it;
        // setNativeInfoListener relies on it being non-null.
        adManager = new NativeAdAnimator();
        if (platform.equals("zxrold")) {
            ((NativeUnifiedADData) adData).bindAdToView(context, container, null, views);
        } else if (platform.equals("kuaishou")) {
            //快手
            ((KsNativeAd) adData).registerViewForInteraction(container, views, new KsNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, KsNativeAd ksNativeAd) {

                    if (nativeInfoListener != null) {
                        nativeInfoListener.onADClicked();
                    }
                    // Reports with type 3, the same type the "zxrold" click handler uses, so
                    // clicks from both libraries share one report code.
                    AdEventReporter.reportAdClick(context, adInfo, 3, "0", null);


                }

                //广告展示
                @Override
                public void onAdShow(KsNativeAd ksNativeAd) {

                    // Type 2 is reported on show, matching onADExposed for the other library. Here
                    // the report is sent before the app listener is called, the reverse of the
                    // click handler's order.
                    AdEventReporter.reportAdClick(context, adInfo, 2, "0", null);
                    Logger.log("show3");
                    if (nativeInfoListener != null) {
                        nativeInfoListener.onADExposed();
                    }
                }

                @Override
                public void onDownloadTipsDialogDismiss() {

                }

                @Override
                public void onDownloadTipsDialogShow() {

                }

                @Override
                public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                    return false;
                }
            });
        } else {
            // Platforms other than the two named ones are bound through NativeAdAnimator, which
            // receives this object, the interactive flag and adInfo.
            adManager.bind(context, container, views, platform, adData, isInteractive(), this, adInfo);
        }
        // adInfo must be set before binding, since it is read here whatever the platform.
        if (adInfo.isSupportFlag()) {
            //支持广告标识时添加标识视图
            ((ViewGroup) views.get(0)).addView(AdEventReporter.createTransparentLabel(context, (ViewGroup) views.get(0)));
        }

    }

    /**
     * Only the two named platforms bind media; for any other platform the MediaView is left
     * unchanged. The "zxrold" listener below only logs video events, while the "kuaishou" branch
     * inserts the library's own video view into mMediaView.
     */
    @Override
    public void bindMediaView(MediaView mMediaView, VideoOption opt) {

        if (platform.equals("zxrold")) {
            ((NativeUnifiedADData) adData).bindMediaView(mMediaView, opt, new NativeADMediaListener() {
                @Override
                public void onVideoClicked() {
                    Logger.log("onVideoClicked");
                }

                @Override
                public void onVideoCompleted() {
                    Logger.log("onVideoCompleted: ");

                }

                @Override
                public void onVideoError(AdError error) {
                    Logger.log("onVideoError: ");

                }

                @Override
                public void onVideoInit() {
                    Logger.log("onVideoInit: ");

                }

                @Override
                public void onVideoLoaded(int videoDuration) {
                    Logger.log("onVideoLoaded: ");

                }

                @Override
                public void onVideoLoading() {
                    Logger.log("onVideoLoading: ");

                }

                @Override
                public void onVideoPause() {
                    Logger.log("onVideoPause: ");

                }

                @Override
                public void onVideoReady() {
                    Logger.log("onVideoReady");

                }

                @Override
                public void onVideoResume() {
                    Logger.log("onVideoResume: ");

                }

                @Override
                public void onVideoStart() {
                    Logger.log("onVideoStart");

                }

                @Override
                public void onVideoStop() {

                    Logger.log("onVideoStop");
                }
            });
        } else if (platform.equals("kuaishou")) {
            // The video starts muted and with dataFlowAutoStart off. The same config object is
            // passed to both getVideoView calls.
            KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
                    .videoSoundEnable(false)
                    .dataFlowAutoStart(false)
                    .build();
            // Clearing first keeps a repeated bind from stacking a second video view. If
            // getVideoView returns null or throws, the MediaView stays empty.
            mMediaView.removeAllViews();
            try {
                if (((KsNativeAd) adData).getVideoView(context, videoPlayConfig) != null) {
                    mMediaView.addView(((KsNativeAd) adData).getVideoView(context, videoPlayConfig));

                    ((KsNativeAd) adData).setVideoPlayListener(new KsNativeAd.VideoPlayListener() {
                        @Override
                        public void onVideoPlayStart() {
                            Logger.log("onVideoPlayStart: ");

                        }

                        @Override
                        public void onVideoPlayPause() {

                        }

                        @Override
                        public void onVideoPlayResume() {

                        }

                        @Override
                        public void onVideoPlayComplete() {
                            Logger.log("onVideoPlayComplete: ");

                        }

                        @Override
                        public void onVideoPlayError(int i, int i1) {
                            Logger.log("onVideoPlayError:");

                        }

                        @Override
                        public void onVideoPlayReady() {

                        }
                    });
                }
            } catch (Exception e) {
                // Exceptions raised inside the try are only printed and are not passed on, so the
                // caller gets no signal that the video is missing.
                e.printStackTrace();
            }
        }
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Releases only the "zxrold" library object; for other platforms it does nothing.
     */
    @Override
    public void destroy() {
        if (platform.equals("zxrold")) {
            ((NativeUnifiedADData) adData).destroy();

        }
    }

    @Override
    public String getTitle() {

        return title;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Animates alpha and both scales together through eight keyframes spread evenly over 1000 ms,
     * about 143 ms apart. The container jumps to 0.8, rises to full size twice, dips slightly and
     * ends at 1.0 in both scale and alpha.
     */
    public void playPulseAnimation() {
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0.8f, 0.9f, 1.0f, 0.8f, 0.9f, 1.0f, 0.9f, 1.0f);
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 0.9f, 1.0f, 0.8f, 0.9f, 1.0f, 0.95f, 1.0f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 0.9f, 1.0f, 0.8f, 0.9f, 1.0f, 0.95f, 1.0f);

        // 创建ObjectAnimator对象
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(adContainer, alphaHolder, scaleXHolder, scaleYHolder);
        animator.setDuration(1000);
        animator.start();
    }

    @Override
    public String getDesc() {

        return desc;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public List<String> getImgList() {
        return imgList;
    }

    @Override
    public String getImgUrl() {
        return imgUrl;
    }

    @Override
    public String getLogoUrl() {
        return logoUrl;
    }

    @Override
    public int getadType() {
        return adType;
    }

    @Override
    public boolean isAppAd() {
        return appAd;
    }

    public void playBreatheAnimation() {


        // Thirteen keyframes over 1500 ms give twelve steps of 125 ms. The container drops to 0.9
        // alpha and scale in the first step and holds there for the second. It then climbs 0.01
        // per step, reaching 1.0 at 1500 ms.
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1f);
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1f);

        // 创建 ObjectAnimator 对象并设置动画效果
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(adContainer, alphaHolder, scaleXHolder, scaleYHolder);
        animator.setDuration(1500);
        animator.start();
    }

    public AdConfig2.AdSpaceConfig getAdInfo() {
        return adInfo;
    }

    public boolean isBindDone() {
        return bindDone;
    }

    public boolean isInteractive() {
        return interactive;
    }

    /**
     * Only the "zxrold" object is resumed; the call does nothing for other platforms.
     */
    @Override
    public void resume() {
        if (platform.equals("zxrold")) {
            ((NativeUnifiedADData) adData).resume();
        }

    }


    /**
     * For "zxrold" this attaches the library event listener, which reports errors, exposures and
     * clicks and drives the exposure animation. For other platforms it only forwards the listener
     * to adManager, so it must follow bindAdToView there to take effect. The "kuaishou" callbacks
     * read the stored field, so storing it is all they need.
     */
    @Override
    public void setNativeInfoListener(NativeInfoListener mNativeInfoListener) {
        this.nativeInfoListener = mNativeInfoListener;

        if (platform.equals("zxrold")) {

            // Logs the library's ad pattern type and has no effect on binding.
            Logger.log("" + ((NativeUnifiedADData) adData).getAdPatternType());
            ((NativeUnifiedADData) adData).setNativeAdEventListener(new NativeADEventListener() {
                @Override
                public void onADClicked() {

                    if (nativeInfoListener != null) {
                        nativeInfoListener.onADClicked();
                    }
                    AdEventReporter.reportAdClick(context, adInfo, 3, "0", null);
                }

                @Override
                public void onADError(com.qq.e.comm.util.AdError adError) {
                    // When the error code is 6000, the report carries the library's message text.
                    // For any other code it carries the code itself as a string, so 123 becomes
                    // "123".
                    AdEventReporter.reportAdClick(context, adInfo, 1,
                            adError.getErrorCode() == 6000 ? adError.getErrorMsg() : "" + adError.getErrorCode(), null);
                    nativeInfoListener.onADError(adError.getErrorMsg());
                }

                @Override
                public void onADExposed() {
                    AdEventReporter.reportAdClick(context, adInfo, 2, "0", null);
                    Logger.log("show2");
                    if (nativeInfoListener != null) {
                        nativeInfoListener.onADExposed();
                    }
                    // The animation type is looked up for the space on every exposure. A value of
                    // 0 skips animation, and values outside 1 to 14 fall through
                    // playAnimationByType without effect.
                    int animationType = AdUtils.getAnimationType(context, adInfo.getSpaceId());
                    if(animationType != 0) {

                        playAnimationByType(animationType);
                    }
                }

                @Override
                public void onADStatusChanged() {

                }
            });

        } else {

            // adManager exists only after bindAdToView, so a listener set before binding is kept
            // in the field but never given to the animator.
            if (adManager != null) {
                adManager.setAdListener(nativeInfoListener);
            }
        }
    }

    /**
     * Moves the view from 0 to 10 px along X, but CycleInterpolator(shakeCount) turns progress
     * into a sine, so the offset swings between -10 and +10 px. With shakeCount 3 over 1000 ms
     * that is three back-and-forth cycles of about 333 ms each. A repeat count of 1 plays it
     * twice, 2000 ms in all.
     */
    public static Animation createShakeAnimation(int shakeCount) {
        // 创建震动动画
        Animation shakeAnimation = new TranslateAnimation(0, 10, 0, 0);
        shakeAnimation.setInterpolator(new CycleInterpolator(shakeCount));
        shakeAnimation.setRepeatCount(1);  // -1 代表无限循环
        shakeAnimation.setDuration(1000);

        return shakeAnimation;
    }

    public void setBindDone(boolean bindDone) {
        this.bindDone = bindDone;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    public void setStyleType(int viewType) {
        this.styleType = viewType;
    }
    /**
     * Rotates from 0 to 10 degrees, which the cycle interpolator turns into swings between -10 and
     * +10 degrees: three cycles in 2000 ms for shakeCount 3, played twice. The pivot sits at the
     * horizontal centre, one view height above the top edge, so the view sways as if hung from
     * above.
     */
    public static Animation createWobbleAnimation(int shakeCount) {
        // 创建左右摇摆动画
        Animation wobbleAnimation = new RotateAnimation(0, 10, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, -1.0f);
        wobbleAnimation.setInterpolator(new CycleInterpolator(shakeCount));
        wobbleAnimation.setRepeatCount(1);  // -1 代表无限循环
        wobbleAnimation.setDuration(2000);

        return wobbleAnimation;
    }

    /**
     * Returns an unstarted animator that playAnimationByType starts. Its timing curve comes from
     * AdInterpolator rather than the default.
     */
    private ObjectAnimator createSlideDownAnimator() {
        // 创建一个 ObjectAnimator 来实现滑动效果
        ObjectAnimator animator = ObjectAnimator.ofFloat(adContainer, "translationY", -200, 0); // 从 -200 滑动到 0

        // 设置动画的持续时间
        animator.setDuration(2000); // 2秒

        // 设置自定义的插值器
        animator.setInterpolator(new AdInterpolator());

        return animator;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Fades in and slides in from 1000 px left at the same time, 500 ms each. With a repeat count
     * of 1 and the default restart mode, both run twice: at 500 ms the container jumps back to
     * alpha 0 and -1000 px, and it settles at 1000 ms.
     */
    public void playFadeSlideInFromLeft() {
        AnimatorSet animatorSet = new AnimatorSet();

        // 创建淡入动画（渐变透明到不透明）
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(adContainer, "alpha", 0f, 1f);
        fadeIn.setDuration(500);  // 动画持续时间
        fadeIn.setRepeatCount(1);

        // 创建左侧滑入动画（从左边移动到正常位置）
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(adContainer, "translationX", -1000f, 0f);
        slideIn.setDuration(500);  // 动画持续时间
        slideIn.setRepeatCount(1);

        // 将淡入和滑入动画组织在一起
        animatorSet.playTogether(fadeIn, slideIn);

        // 启动动画
        animatorSet.start();
    }

    /**
     * Same rotation and timing as createWobbleAnimation, but pivoted at the bottom centre. The
     * bottom edge stays put while the top sways.
     */
    public static Animation createSwingAnimation(int shakeCount) {
        // 创建左右摇摆动画
        Animation swingAnimation = new RotateAnimation(0, 10, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        swingAnimation.setInterpolator(new CycleInterpolator(shakeCount));
        swingAnimation.setRepeatCount(1);  // -1 代表无限循环
        swingAnimation.setDuration(2000);

        return swingAnimation;
    }

    public void setAdData(Object adData) {
        this.adData = adData;
    }

    public void setAdInfo(AdConfig2.AdSpaceConfig adInfo) {
        this.adInfo = adInfo;
    }

    /**
     * Runs two animation systems on the container at once. A property AnimatorSet slides it to
     * rest, while a view RotateAnimation turns it from -90 degrees to 0, both over 1000 ms. The
     * rotation pivot is 100 px left of the view's left edge and 1.2 view heights down, below its
     * bottom edge.
     */
    private void animateRotateInFromLeft() {
        AnimatorSet animatorSet = new AnimatorSet();

        // 创建平移动画：从 (-800, -100) 移动到 (0, 0)
        ObjectAnimator translationX = ObjectAnimator.ofFloat(adContainer, "translationX", -800f, 0f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(adContainer, "translationY", -100f, 0f);
        translationX.setDuration(1000);  // 持续时间 1000 ms
        translationY.setDuration(1000);  // 持续时间 1000 ms

        // 同时执行 X 和 Y 方向的平移
        animatorSet.play(translationX).with(translationY);
        // The set's duration overrides each child's duration, so changing only the child durations
        // above would have no effect.
        animatorSet.setDuration(1000);  // 设置整体动画持续时间

        // 启动平移动画
        animatorSet.start();

        // 创建一个旋转动画效果
        RotateAnimation rotateAnimation = new RotateAnimation(-90f, 0f, RotateAnimation.ABSOLUTE, -100f, RotateAnimation.RELATIVE_TO_SELF, 1.2f);
        rotateAnimation.setDuration(1000);  // 设置旋转的持续时间

        // 将旋转动画应用到视图上
        adContainer.setAnimation(rotateAnimation); // 设置旋转动画
    }

    /**
     * Same scheme as animateRotateInFromLeft, entering from the upper right. The rotation pivot is
     * 1.2 widths and 1.2 heights from the top-left corner, outside the view's bottom-right.
     */
    private void animateEnterFromTopRight() {
        AnimatorSet animatorSet = new AnimatorSet();

        // 创建平移动画：从 (500, -100) 移动到 (0, 0)
        ObjectAnimator translationX = ObjectAnimator.ofFloat(adContainer, "translationX", 500f, 0f);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(adContainer, "translationY", -100f, 0f);
        translationX.setDuration(1000);
        translationY.setDuration(1000);

        animatorSet.play(translationX).with(translationY);
        animatorSet.setDuration(1000);
        animatorSet.start();

        // 同时应用旋转动画：从 90° 旋转到 0°
        RotateAnimation rotateAnimation = new RotateAnimation(90f, 0f, RotateAnimation.RELATIVE_TO_SELF, 1.2f, RotateAnimation.RELATIVE_TO_SELF, 1.2f);
        rotateAnimation.setDuration(1000);
        adContainer.setAnimation(rotateAnimation);
    }

    /**
     * Slides the container from translationX +1000 px to rest in 1000 ms with the default
     * interpolator.
     */
    private void animateSlideInRight() {
        ObjectAnimator translationX = ObjectAnimator.ofFloat(adContainer, "translationX", 1000f, 0f);
        translationX.setDuration(1000);
        translationX.start();
    }

    private void animateSlideUpIn() {
        // 从下方 200 处移动到原位置
        ObjectAnimator translationY = ObjectAnimator.ofFloat(adContainer, "translationY", 200f, 0f);
        translationY.setDuration(1000);
        translationY.start();
    }

    public void setAppAd(boolean appAd) {
        this.appAd = appAd;
    }

    /**
     * Maps the animation type for the space to one effect. 1 slide down, 2 breathe, 3 shake, 4
     * wobble, 5 swing, 6 pulse, 7 and 8 fade-slide from left and right, 9 and 10 rotate-in
     * entries, 11 drop, 12 slide from right, 13 slide up, 14 slide from left. Any other value
     * matches no case and plays nothing.
     */
    private void playAnimationByType(int animationType) {
        switch (animationType) {
            case 1:
                createSlideDownAnimator().start();
                break;
            case 2:
                playBreatheAnimation();
                break;
            case 3:
                // Cases 3 to 5 attach view Animations to the container, each with three
                // interpolator cycles, while most other cases run property animators.
                Animation shakeAnimation = createShakeAnimation(3);
                adContainer.setAnimation(shakeAnimation);
                break;
            case 4:
                Animation wobbleAnimation = createWobbleAnimation(3);
                adContainer.setAnimation(wobbleAnimation);
                break;
            case 5:
                Animation swingAnimation = createSwingAnimation(3);
                adContainer.setAnimation(swingAnimation);
                break;
            case 6:
                playPulseAnimation();
                break;
            case 7:
                playFadeSlideInFromLeft();
                break;
            case 8:
                playFadeInFromRight();
                break;
            case 9:
                animateRotateInFromLeft();
                break;
            case 10:
                animateEnterFromTopRight();
                break;
            case 11:
                animateDropIn();
                break;
            case 12:
                animateSlideInRight();
                break;
            case 13:
                animateSlideUpIn();
                break;
            case 14:
                animateSlideInFromLeft();
                break;
        }
    }

    /**
     * Counterpart of animateSlideInRight, starting from -1000 px on the left over 1000 ms.
     */
    private void animateSlideInFromLeft() {
        ObjectAnimator translationX = ObjectAnimator.ofFloat(adContainer, "translationX", -1000f, 0f);
        translationX.setDuration(1000);
        translationX.start();
    }

    /**
     * Same 1000 ms timing as animateSlideUpIn, but falling from above instead of rising from
     * below.
     */
    private void animateDropIn() {
        // 从上方 300 处下落到原位置
        ObjectAnimator translationY = ObjectAnimator.ofFloat(adContainer, "translationY", -300f, 0f);
        translationY.setDuration(1000);
        translationY.start();
    }


    /**
     * Mirrors playFadeSlideInFromLeft from +1000 px on the right. Both animators run twice for
     * 1000 ms in total, restarting from alpha 0 at the halfway point.
     */
    public void playFadeInFromRight() {
        AnimatorSet animatorSet = new AnimatorSet();

        // 创建淡入动画（渐变透明到不透明）
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(adContainer, "alpha", 0f, 1f);
        fadeIn.setDuration(500);  // 动画持续时间
        fadeIn.setRepeatCount(1);

        // 创建从右侧滑入动画（从右边移动到正常位置）
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(adContainer, "translationX", 1000f, 0f);
        slideIn.setDuration(500);  // 动画持续时间
        slideIn.setRepeatCount(1);

        // 将淡入和滑入动画组织在一起
        animatorSet.playTogether(fadeIn, slideIn);

        // 启动动画
        animatorSet.start();
    }

}
