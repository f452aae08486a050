/*
 * Turns one IMultiAdObject into an on-screen ad view by picking one of three layouts from the ad
 * space's adType, filling it with the ad's title, description, image or video, and an optional
 * shake/twist widget. The constructor reads size, id fields and an AdStatsInfo for the space,
 * inflates the layout and wires the close icon. bindData() must be called afterwards: it fills the
 * view holder chosen during inflation, binds the app-info bar, and registers the whole view with
 * the ad object for exposure and click callbacks. Those callbacks report events through
 * AdEventReporter and forward to the NativeListener. After binding, AdStatsInfo.getResultCode()
 * picks one of fifteen entrance or attention animations, all of which run on adLayout.
 */
package com.my.adpoymer.view.nativead2;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hailiang.advlib.core.IMultiAdObject;
import com.my.adpoymer.R;
import com.my.adpoymer.activity.MyWebActivity;
import com.my.adpoymer.edimob.util.AdActionUtils;
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.util.ImageLoader;
import com.my.adpoymer.util.ScreenUtil;
import com.my.adpoymer.interfaces.NativeListener;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.AdStatsInfo;
import com.my.adpoymer.view.AdEventReporter;
import com.my.adpoymer.view.interpolator.AdInterpolator;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;

/**
 * A RelativeLayout that inflates its ad layout into itself. Every layout, binding and animation
 * call acts on this one view tree.
 */
public class PicAdView extends RelativeLayout {

    private Context context;
    /**
     * Set by inflateLayout(). LayoutInflater.inflate with a non-null root attaches the content to
     * that root and returns the root, so this ends up referring to this same PicAdView, which the
     * casts rely on.
     */
    private PicAdView adLayout;

    private int adWidth = 0;
    private int adHeight  = 0;
    /**
     * Read from getTagDisplayTime(). Values 1, 2, 11 and 12 use the two-style layout, 3, 4, 13 and
     * 14 the three-style, and 5 and 15 the five-style. 11 to 15 additionally show the shake
     * widget.
     */
    private int adType ;
    private AdConfig2.AdSpaceConfig adData;
    private NativeListener listener;
    private ImageView closeIcon;
    private AnimationDrawable shakeDrawable;

    /**
     * Filled from the ad object in bindData(); 4 and 9 make the ad show its video view instead of
     * the static image.
     */
    private int materialType = 1;

    private String logoUrl;
    private String title;
    private String desc;
    private String imageUrl;
    private String adPlatformId;
    private String adSourceName;
    private String adCreativeId;
    private String adTrackUrl;

    private IMultiAdObject adObject;
    TwoHolder twoViews;
    ThreeHolder threeViews;
    FiveHolder fiveViews;
    /**
     * Callers pass the ad space config, the loaded ad object and the listener; the view is not
     * filled until bindData() runs.
     */
    public PicAdView(Context context,  AdConfig2.AdSpaceConfig adData, IMultiAdObject adObject, NativeListener listener) {
        super(context);
        this.context = context;
        this.adData = adData;
        this.listener = listener;
        this.adObject = adObject;
        adType = adData.getTagDisplayTime();
        float adWidthDp ;
        float adHeightDp ;
        // Only when both factors are zero does the config's width and height apply. If either
        // factor is non-zero, both factors are used, so weightFactor 300 with scoreFactor 0 gives
        // a 300 dp by 0 dp size.
        if ((adData.getWeightFactor() == 0 ) && ( adData.getScoreFactor() == 0 )) {
            adWidthDp = adData.getWidth();
            adHeightDp = adData.getHeight();
        }else {
            adWidthDp = adData.getWeightFactor();
            adHeightDp = adData.getScoreFactor();
        }
        this.adWidth = AdActionUtils.dp2px(context, adWidthDp);
        this.adHeight = AdActionUtils.dp2px(context, adHeightDp);
        // These four values are captured now and written back onto adData at the start of
        // bindData().
        adPlatformId = adData.getAppId() ;
        adSourceName  = adData.getAdSpaceId() ;
        adCreativeId = adData.getPlatformId();
        adTrackUrl = adData.getUniqueId();
        // The stats entry for this space may be null; then the close icon keeps its layout
        // visibility and bindData() plays no animation.
        closeConfig = AdUtils.getStatsInfo(context, adData.getSpaceId());
        // Must run before the close icon lookup below, because adLayout is only assigned inside
        // inflateLayout().
        inflateLayout();
        closeIcon = (ImageView) adLayout.findViewById(R.id.icon_close);
        if (closeIcon != null){
            if (closeConfig != null) {
                closeConfig.getSkipCount();
                int countCloseTime = closeConfig.getSkipCount();
                closeIcon.setVisibility(View.VISIBLE);
                // The icon is made visible whenever a config exists, but it only closes the ad
                // when getSkipCount() is 0. Any other value leaves it visible with no click
                // handler.
                if (countCloseTime == 0) {
                    closeIcon.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onADClosed(adLayout);
                        }
                    });
                }
            }
        }
    }

    /**
     * Slides in from the upper left while rotating from -90 degrees to 0. The property animators
     * move translationX from -800 and translationY from -100 to 0 over one second, and a view
     * RotateAnimation turns it about a pivot 100 px left of the view and 1.2 heights down.
     */
    private void animateRotateFromLeft() {
        AnimatorSet animationSet = new AnimatorSet();
        ObjectAnimator animatorTranslateX = ObjectAnimator.ofFloat(adLayout, "translationX", -800, 0);
        ObjectAnimator animatorTranslateY = ObjectAnimator.ofFloat(adLayout, "translationY", -100, 0);
        animatorTranslateX.setDuration(1000);
        animatorTranslateY.setDuration(1000);
        animationSet.play(animatorTranslateX).with(animatorTranslateY);
        animationSet.setDuration(1000).start();

        // setAnimation attaches this rotation rather than starting it; it plays when the view is
        // next drawn, alongside the translation above.
        RotateAnimation rotate = new RotateAnimation(-90, 0, RotateAnimation.ABSOLUTE, -100, Animation.RELATIVE_TO_SELF, 1.2f);
        rotate.setDuration(1000);
        adLayout.setAnimation(rotate);
    }

    /**
     * Returns an unstarted animator dropping the view from 200 px above its place over two
     * seconds, shaped by AdInterpolator; playAnimation() starts it.
     */
    private ObjectAnimator createBounceDown() {
        ObjectAnimator animatorTranslateY = ObjectAnimator.ofFloat(adLayout, "translationY", -200, 0);
        animatorTranslateY.setInterpolator(new AdInterpolator());

        animatorTranslateY.setDuration(2000);
        return animatorTranslateY;
    }

    /**
     * Mirror of animateRotateFromLeft: translationX from 500 and translationY from -100, with
     * rotation from 90 degrees about a pivot at 1.2 times the view's width and height.
     */
    private void animateRotateFromRight() {
        AnimatorSet animationSet = new AnimatorSet();
        ObjectAnimator animatorTranslateX = ObjectAnimator.ofFloat(adLayout, "translationX", 500, 0);
        ObjectAnimator animatorTranslateY = ObjectAnimator.ofFloat(adLayout, "translationY", -100, 0);
        animatorTranslateX.setDuration(1000);
        animatorTranslateY.setDuration(1000);
        animationSet.play(animatorTranslateX).with(animatorTranslateY);
        animationSet.setDuration(1000).start();

        RotateAnimation rotate = new RotateAnimation(90, 0, RotateAnimation.RELATIVE_TO_SELF, 1.2f, Animation.RELATIVE_TO_SELF, 1.2f);
        rotate.setDuration(1000);
        adLayout.setAnimation(rotate);
    }

    /**
     * Rises 200 px from below its final place over one second.
     */
    private void animateFromBelow() {
        ObjectAnimator animatorTranslateY = ObjectAnimator.ofFloat(adLayout, "translationY", 200, 0);
        animatorTranslateY.setDuration(1000);
        animatorTranslateY.start();
    }

    /**
     * Slides in from 1000 px to the right over one second.
     */
    private void animateFromRight() {
        ObjectAnimator animatorTranslateX = ObjectAnimator.ofFloat(adLayout, "translationX", 1000, 0);
        animatorTranslateX.setDuration(1000);
        animatorTranslateX.start();
    }

    /**
     * Fades from transparent to opaque while sliding in from 1000 px left, both over 500 ms. With
     * repeatCount 1 and the default restart mode each animator plays twice, so the view snaps back
     * to alpha 0 at -1000 px after 500 ms and the whole effect lasts one second.
     */
    public void animateFadeSlideIn() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(adLayout, "alpha", 0f, 1f);
        animatorAlpha.setDuration(500);
        animatorAlpha.setRepeatCount(1);

        ObjectAnimator animatorTranslateX = ObjectAnimator.ofFloat(adLayout, "translationX", -1000, 0);
        animatorTranslateX.setDuration(500);
        animatorTranslateX.setRepeatCount(1);

        animatorSet.playTogether(animatorAlpha, animatorTranslateX);
        animatorSet.start();
    }

    /**
     * Eight keyframes are spread evenly across one second, about 143 ms between each. Alpha and
     * scale dip to 0.8 twice and end at 1, so the view pulses and settles at full size.
     */
    public void animatePulse() {
        PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat("alpha",0.8f,0.9f,1f,0.8f,0.9f,1f,0.9f,1f);
        PropertyValuesHolder pvhB = PropertyValuesHolder.ofFloat("scaleX",0.8f,0.9f,1f,0.8f,0.9f,1f,0.95f,1f);
        PropertyValuesHolder pvhC = PropertyValuesHolder.ofFloat("scaleY",0.8f,0.9f,1f,0.8f,0.9f,1f,0.95f,1f);
        ObjectAnimator.ofPropertyValuesHolder(adLayout, pvhA, pvhB, pvhC).setDuration(1000).start();
    }

    /**
     * Thirteen keyframes over 1500 ms give 125 ms per step. The view shrinks and dims at once to
     * 0.9, then climbs back to 1 in 0.01 steps.
     */
    public void animateBreathe() {
        PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat("alpha",1f,0.9f,0.9f,0.91f,0.92f,0.93f,0.94f,0.95f,0.96f,0.97f,0.98f,0.99f,1f);
        PropertyValuesHolder pvhB = PropertyValuesHolder.ofFloat("scaleX",1f,0.9f,0.9f,0.91f,0.92f,0.93f,0.94f,0.95f,0.96f,0.97f,0.98f,0.99f,1f);
        PropertyValuesHolder pvhC = PropertyValuesHolder.ofFloat("scaleY",1f,0.9f,0.9f,0.91f,0.92f,0.93f,0.94f,0.95f,0.96f,0.97f,0.98f,0.99f,1f);
        ObjectAnimator.ofPropertyValuesHolder(adLayout, pvhA, pvhB, pvhC).setDuration(1500).start();
    }

    /**
     * Inflates one of three layouts into this view and stores its child views in the matching
     * holder. Any adType outside the listed cases inflates nothing and leaves adLayout null. The
     * else branches only run if this is called again after a layout exists, and they read the
     * holder back from the view tag.
     */
    public void inflateLayout() {
        // ScreenUtil is initialised here before any layout is inflated.
        ScreenUtil.init(context);
        switch (adType) {
            case 15 :
            case 5 :
                if (adLayout == null) {
                    // Attaches pic_five to this view and returns this view, hence the cast to
                    // PicAdView.
                    adLayout = (PicAdView) LayoutInflater.from(context).inflate(R.layout.pic_five, this);
                    fiveViews = new FiveHolder();
                    fiveViews.rootLayout = (RelativeLayout) adLayout.findViewById(R.id.rel_five);
                    fiveViews.daIcon = (ImageView) adLayout.findViewById(R.id.img_five_da_icon);
                    fiveViews.fiveTitle = (TextView) adLayout.findViewById(R.id.txt_five_title);
                    fiveViews.fiveDesc = (TextView) adLayout.findViewById(R.id.txt_five);
                    fiveViews.fiveImage = (ImageView) adLayout.findViewById(R.id.img_five);
                    fiveViews.mediaView = (MediaView) adLayout.findViewById(R.id.media_view_five);
                    fiveViews.iconFive = (ImageView) adLayout.findViewById(R.id.img_icon_five);
                    fiveViews.upLogo = (ImageView) adLayout.findViewById(R.id.my_upplogo);
                    fiveViews.adContainer = (NativeAdContainer) adLayout.findViewById(R.id.ly_native_ad_container);
                    fiveViews.shakeFrame = (FrameLayout) adLayout.findViewById(R.id.frame_shake);
                    fiveViews.shakeImage = (ImageView) adLayout.findViewById(R.id.my_img_shake);
                    fiveViews.myShakeFrame = (FrameLayout) adLayout.findViewById(R.id.my_frame_shake);
                    FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) fiveViews.rootLayout.getLayoutParams();
                    RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) fiveViews.fiveImage.getLayoutParams();
                } else {
                    fiveViews = (FiveHolder) adLayout.getTag();
                }
                break;
            case 13 :
            case 14 :
            case 3 :
            case 4 :
                if (adLayout == null) {
                    // Shared by the plain three-style types and their shake variants 13 and 14,
                    // which bindData() tells apart.
                    adLayout = (PicAdView) LayoutInflater.from(context).inflate(R.layout.pic_three_tanx, this);
                    threeViews = new ThreeHolder();
                    threeViews.threeIconImage = (ImageView) adLayout.findViewById(R.id.img_icon_three);
                    threeViews.qmImage = (ImageView) adLayout.findViewById(R.id.img_three_qm);
                    threeViews.qmText = (TextView) adLayout.findViewById(R.id.txt_three_qm);
                    threeViews.threeRoot = (RelativeLayout) adLayout.findViewById(R.id.rel_three);
                    threeViews.threeMediaFrame = (FrameLayout) adLayout.findViewById(R.id.media_view_three);
                    threeViews.threeDescText = (TextView) adLayout.findViewById(R.id.ly_txt_desc);
                    threeViews.threeShakeFrame = (FrameLayout) adLayout.findViewById(R.id.frame_shake);
                    threeViews.threeShakeImage = (ImageView) adLayout.findViewById(R.id.my_img_shake);
                    threeViews.threeMyShakeFrame = (FrameLayout) adLayout.findViewById(R.id.my_frame_shake);
                    threeViews.threeAdContainer = (FrameLayout) adLayout.findViewById(R.id.ly_native_ad_container);

                    // The holder is stored as the view tag so a later call can reuse it without
                    // repeating the lookups.
                    adLayout.setTag(threeViews);
                } else {
                    threeViews = (ThreeHolder) adLayout.getTag();
                }
                break;
            case 12 :
            case 11 :
            case 1:
            case 2:
                if (adLayout == null) {
                    twoViews = new TwoHolder();
                    // Types 1 and 11 use the layout with an extra title area, kept in titleRoot; 2
                    // and 12 use pic_two_qm and leave titleRoot null. Both layouts provide the
                    // same ids read below.
                    if (adType == 1 ||adType == 11 ) {
                        adLayout = (PicAdView)LayoutInflater.from(context).inflate(R.layout.pic_title_qm_pic, this);
                        twoViews.titleRoot = (RelativeLayout)adLayout.findViewById(R.id.rel_img_one);

                    }else {
                        adLayout = (PicAdView)LayoutInflater.from(context).inflate(R.layout.pic_two_qm, this);
                    }
                    twoViews.twoIconImage = (ImageView)adLayout.findViewById(R.id.img_icon_one);
                    twoViews.twoMediaFrame = (FrameLayout)adLayout.findViewById(R.id.media_view_one);
                    twoViews.twoImage = (ImageView)adLayout.findViewById(R.id.img_one);
                    twoViews.twoTitleText = (TextView)adLayout.findViewById(R.id.txt_one);
                    twoViews.twoRootLayout = (RelativeLayout)adLayout.findViewById(R.id.rel_one);
                    twoViews.twoDescText = (TextView) adLayout.findViewById(R.id.txt_one_desc);
                    twoViews.twoAdContainer = (FrameLayout) adLayout.findViewById(R.id.ly_native_ad_container);
                    twoViews.twoShakeFrame = (FrameLayout) adLayout.findViewById(R.id.frame_shake);
                    twoViews.twoShakeImage = (ImageView) adLayout.findViewById(R.id.my_img_shake);
                    twoViews.twoMyShakeFrame = (FrameLayout) adLayout.findViewById(R.id.my_frame_shake);

                    FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams)twoViews.twoRootLayout.getLayoutParams();

                    RelativeLayout.LayoutParams relParams = (LayoutParams)twoViews.twoImage.getLayoutParams();
                    adLayout.setTag(twoViews);
                }else {
                    twoViews = (TwoHolder) adLayout.getTag();
                }
                break;
        }
    }

    /**
     * Fills the views found by inflateLayout() with this ad's content, so the constructor must
     * have run with a supported adType first. It then binds the app-info bar and click handling,
     * and finally may start an animation.
     */
    public void bindData() {
            // Restores the four values captured in the constructor onto the shared adData before
            // adData is used in the event reports below.
            adData.setAppId(adPlatformId);
            adData.setAdSpaceId(adSourceName);
            adData.setPlatformId(adCreativeId);
            adData.setUniqueId(adTrackUrl);
            title = adObject.getTitle();
            desc = adObject.getDesc();
            logoUrl = adObject.getAppLogoUrl();
        // The first image URL is preferred. With no list, or an empty list, the app logo URL is
        // used as the main image instead.
        if (adObject.getImageUrls() != null && adObject.getImageUrls().size() > 0) {
            imageUrl = adObject.getImageUrls().get(0);
        } else {
            imageUrl = adObject.getAppLogoUrl();
        }
            materialType = adObject.getMaterialType();
        switch (adType) {
            case 15 :
                case 5 :
                    // Only the five-style layout also shows the app logo separately, in daIcon,
                    // and a fixed logo drawable in upLogo.
                    loadImage(imageUrl, fiveViews.fiveImage);
                    loadImage(logoUrl, fiveViews.daIcon);
                fiveViews.upLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.qm_logo));
                fiveViews.fiveDesc.setText(desc);
                fiveViews.fiveTitle.setText(title);
                // A video material replaces the image: any earlier child of the media view is
                // removed before the new video view is added, so binding again does not stack
                // videos.
                if (materialType == 4 || materialType == 9) {
                    View videoView = adObject.getVideoView(context);
                    fiveViews.mediaView.setVisibility(View.VISIBLE);
                    fiveViews.fiveImage.setVisibility(View.GONE);
                    fiveViews.mediaView.removeAllViews();
                    fiveViews.mediaView.addView(videoView);
                } else {
                    fiveViews.mediaView.setVisibility(View.GONE);
                    fiveViews.fiveImage.setVisibility(View.VISIBLE);
                }

                // Type 15 shows the shake frames but hides the static shake image, leaving only
                // the ad object's twist view, if it supplies one.
                if (adType == 15) {
                    fiveViews.shakeFrame.setVisibility(VISIBLE);
                    fiveViews.myShakeFrame.setVisibility(VISIBLE);
                    fiveViews.shakeImage.setVisibility(GONE);
                    View twistView = adObject.getTwistView(context);
                    if (twistView !=null) {
                        fiveViews.myShakeFrame.addView(twistView);
                    }
                }
                break;
            case 13 :
            case 14 :
            case 3 :
            case 4 :
                loadImage(imageUrl, threeViews.qmImage);
                threeViews.qmText.setText(title);
                threeViews.threeDescText.setText(desc);
                // Same video-or-image choice as the five-style case, using the three-style media
                // frame.
                if (materialType == 4 || materialType == 9) {
                    View videoView = adObject.getVideoView(context);
                    threeViews.threeMediaFrame.setVisibility(View.VISIBLE);
                    threeViews.qmImage.setVisibility(View.GONE);
                    threeViews.threeMediaFrame.removeAllViews();
                    threeViews.threeMediaFrame.addView(videoView);
                } else {
                    threeViews.threeMediaFrame.setVisibility(View.GONE);
                    threeViews.qmImage.setVisibility(View.VISIBLE);
                }
                // Types 13 and 14 add the twist view but make it fully transparent and show the
                // library's own animated shake image in its place. The animation only starts when
                // a twist view exists.
                if (adType == 13 || adType == 14) {
                    threeViews.threeShakeFrame.setVisibility(VISIBLE);
                    threeViews.threeMyShakeFrame.setVisibility(VISIBLE);
                    threeViews.threeShakeImage.setVisibility(VISIBLE);
                    View twistView = adObject.getTwistView(context);
                    if (twistView != null) {
                        threeViews.threeMyShakeFrame.addView(twistView);
                        twistView.setAlpha(0f);
                        threeViews.threeShakeImage.setImageResource(R.drawable.mob_anim_shake_small);
                        // The cast requires mob_anim_shake_small to be a frame-animation drawable;
                        // the reference is kept in shakeDrawable.
                        shakeDrawable = (AnimationDrawable) threeViews.threeShakeImage.getDrawable();
                        shakeDrawable.start();
                    }
                }
                break;

            case 12 :
            case 11 :
            case 2 :
            case 1 :
                loadImage(imageUrl, twoViews.twoImage);
                twoViews.twoTitleText.setText(title);
                twoViews.twoDescText.setText(desc);
                if (materialType == 4 || materialType == 9) {
                    View videoView = adObject.getVideoView(context);
                    twoViews.twoMediaFrame.setVisibility(View.VISIBLE);
                    twoViews.twoImage.setVisibility(View.GONE);
                    twoViews.twoMediaFrame.removeAllViews();
                    twoViews.twoMediaFrame.addView(videoView);
                } else {
                    twoViews.twoMediaFrame.setVisibility(View.GONE);
                    twoViews.twoImage.setVisibility(View.VISIBLE);
                }
                // Types 11 and 12 behave like type 15: shake frames shown, static shake image
                // hidden, twist view added when present.
                if (adType == 11 || adType == 12) {
                    twoViews.twoShakeFrame.setVisibility(VISIBLE);
                    twoViews.twoMyShakeFrame.setVisibility(VISIBLE);
                    twoViews.twoShakeImage.setVisibility(GONE);
                    View twistView = adObject.getTwistView(context);
                    if (twistView !=null) {
                        twoViews.twoMyShakeFrame.addView(twistView);
                    }
                }

                break;

        }
        // Runs after the switch so the bottom bar lookups search the fully inflated layout.
        bindAppInfo(adLayout);
        ArrayList<View> clickViews = new ArrayList<>();
        // The whole ad view is the only click target registered with the ad object.
        clickViews.add(adLayout);

        adObject.bindEvent(adLayout, clickViews, new IMultiAdObject.ADEventListener() {
            @Override
            public void onADExposed() {
                // Exposure is reported with event code 2 and no view, then the host is told the ad
                // was displayed.
                AdEventReporter.reportAdEventSimple(context,adData, 2, 0, null);
                listener.onAdDisplay();
            }

            @Override
            public void onAdClick() {
                // Clicks are reported with event code 3 and the ad view, then forwarded to the
                // listener.
                AdEventReporter.reportAdEventSimple(context,adData, 3, 0, adLayout);
                listener.onAdClick();
            }

            @Override
            public void onAdFailed(String s) {
            }
        });

        // A result code of 0 means no animation; codes 1 to 15 are mapped in playAnimation(), and
        // any other value also plays nothing.
        if (closeConfig != null) {
            int type = closeConfig.getResultCode();
            if (type != 0) {
                playAnimation(type);
            }
        }
    }
    /**
     * Assigned in the constructor from AdUtils.getStatsInfo. Its skip count decides whether the
     * close icon closes the ad, and its result code selects the animation in bindData().
     */
    private AdStatsInfo closeConfig;

    /**
     * 以底部中心为轴心来回摆动的动画
     *
     * @param repeatCount 插值器的循环次数
     * @return 动画效果
     */
    public static Animation createRotateWobble(int repeatCount) {
        // 参数1~6：分别为旋转起始角度，旋转结束角度，轴心类型，轴心X坐标，轴心类型，轴心Y坐标
        RotateAnimation rotateAnimation = new RotateAnimation(0, 10, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 1.0f);
        // CycleInterpolator turns the 0 to 10 degree range into a sine swing between -10 and +10
        // degrees. With repeatCount 3 the view makes three full swings in 2000 ms, and the single
        // repeat makes six swings over four seconds.
        rotateAnimation.setInterpolator(new CycleInterpolator(repeatCount));
        // 重复次数
        rotateAnimation.setRepeatCount(1);
        // 动画时间
        rotateAnimation.setDuration(2000);

        return rotateAnimation;
    }

    /**
     * 以视图上方的点为轴心来回摆动的动画
     *
     * @param repeatCount 插值器的循环次数
     * @return 动画效果
     */
    public static Animation createRotateWobbleUp(int repeatCount) {
        // 参数1~6：分别为旋转起始角度，旋转结束角度，轴心类型，轴心X坐标，轴心类型，轴心Y坐标
        RotateAnimation rotateAnimation = new RotateAnimation(0, 10, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, -1.0f);
        // The pivot's Y of -1.0 relative to self places it one view height above the top edge, so
        // the view swings like a pendulum hanging from that point; timing matches
        // createRotateWobble.
        rotateAnimation.setInterpolator(new CycleInterpolator(repeatCount));
        // 重复次数
        rotateAnimation.setRepeatCount(1);
        // 动画时间
        rotateAnimation.setDuration(2000);

        return rotateAnimation;
    }

    /**
     * 实现水平方向往返移动的动画
     *
     * @param repeatCount 插值器的循环次数
     * @return 动画效果
     */
    public static Animation createShakeTranslate(int repeatCount) {
        // 参数1~4：起始位置X移动坐标，结束位置X移动坐标，起始位置Y移动坐标，结束位置Y移动坐标
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        // The sine interpolator moves the view between -10 and +10 px horizontally. With
        // repeatCount 3 that is three shakes per second, and the repeat gives six over two
        // seconds.
        translateAnimation.setInterpolator(new CycleInterpolator(repeatCount));
        // 重复次数
        translateAnimation.setRepeatCount(1);
        // 时间
        translateAnimation.setDuration(1000);

        return translateAnimation;
    }

    /**
     * View references for the pic_two_qm and pic_title_qm_pic layouts, stored as the view tag.
     */
    public class TwoHolder {
        FrameLayout twoAdContainer;
        ImageView twoIconImage;
        TextView twoDescText;
        FrameLayout twoMediaFrame;
        TextView twoTitleText;
        ImageView twoImage;
        RelativeLayout twoRootLayout;

        FrameLayout twoShakeFrame;
        FrameLayout twoMyShakeFrame;
        ImageView twoShakeImage;
        RelativeLayout titleRoot;
    }

    /**
     * View references for the pic_three_tanx layout, stored as the view tag.
     */
    public class ThreeHolder {
        ImageView threeIconImage;
        ImageView qmImage;
        TextView qmText;
        RelativeLayout threeRoot;
        FrameLayout threeMediaFrame;
        TextView threeDescText;

        FrameLayout threeShakeFrame;
        FrameLayout threeMyShakeFrame;
        ImageView threeShakeImage;
        FrameLayout threeAdContainer;
    }

    /**
     * View references for the pic_five layout. inflateLayout() does not store it as the view tag.
     */
    public class FiveHolder {
        NativeAdContainer adContainer;
        RelativeLayout rootLayout;
        ImageView daIcon;
        TextView fiveTitle;
        TextView fiveDesc;
        ImageView fiveImage;
        MediaView mediaView;
        ImageView iconFive;
        ImageView upLogo;

        FrameLayout shakeFrame;
        FrameLayout myShakeFrame;
        ImageView shakeImage;
    }

    /**
     * Views of the optional bottom bar describing the advertised app, looked up in bindAppInfo().
     */
    private TextView appNameText;
    private TextView appVersionText;
    private TextView developerText;
    private TextView permissionText;
    private TextView privacyText;
    private TextView functionText;
    private RelativeLayout bottomView;

    /**
     * Looks up the bottom bar views in the given layout. The bar is shown and filled only when the
     * ad object returns app information; otherwise nothing in it is changed here.
     */
    protected void bindAppInfo(View customAdLayout) {
        appNameText = (TextView)customAdLayout.findViewById(R.id.my_app_name);
        appVersionText = (TextView)customAdLayout.findViewById(R.id.my_app_version);
        developerText = (TextView)customAdLayout.findViewById(R.id.my_app_version_develop);
        permissionText = (TextView)customAdLayout.findViewById(R.id.my_app_version_quanxian);
        privacyText = (TextView)customAdLayout.findViewById(R.id.my_app_version_yinsixieyi);
        functionText = (TextView)customAdLayout.findViewById(R.id.my_app_version_gongnengjieshao);
        bottomView = (RelativeLayout)customAdLayout.findViewById(R.id.ly_bottom_view);

        // Local copy captured by the three click listeners below.
        IMultiAdObject adObject = this.adObject;
        // 有应用信息时显示底部信息栏，并由本视图处理各按钮的点击
        if (adObject.getAppInformation() != null) {
            bottomView.setVisibility(View.VISIBLE);
            appNameText.setText(adObject.getAppName());
            appVersionText.setText(adObject.getAppInformation().getAppVersion());
            developerText.setText(adObject.getAppInformation().getDevelopers());
            // Each link opens MyWebActivity with the page URL, a title (privacy agreement,
            // permission list or feature introduction) and type "1". The URL is read from the ad
            // object again at click time, not when the listener is set.
            privacyText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MyWebActivity.class);
                    intent.putExtra("url",adObject.getAppInformation().getPrivacyProtocolUrl());
                    intent.putExtra("title", "隐私协议");
                    intent.putExtra("type", "1");
                    context.startActivity(intent);
                }
            });
            permissionText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MyWebActivity.class);
                    intent.putExtra("url",adObject.getAppInformation().getPermissionProtocolUrl());
                    intent.putExtra("title", "权限列表");
                    intent.putExtra("type", "1");
                    context.startActivity(intent);
                }
            });
            functionText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MyWebActivity.class);
                    intent.putExtra("url",adObject.getAppInformation().getFunctionDescUrl());
                    intent.putExtra("title", "功能介绍");
                    intent.putExtra("type", "1");
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Drops in from 300 px above over one second.
     */
    private void animateFromAbove() {
        ObjectAnimator animatorTranslateY = ObjectAnimator.ofFloat(adLayout, "translationY", -300, 0);
        animatorTranslateY.setDuration(1000);
        animatorTranslateY.start();
    }

    /**
     * Returns an unstarted set whose single animator bounces the view downward 30, 20 and then 10
     * px. Its seven values over 1200 ms give 200 ms per segment.
     */
    private AnimatorSet createBounceAnimation(){
        AnimatorSet animationSet = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(adLayout,"translationY",0,30,0,20,0,10,0);
        animator.setDuration(1200);
        animationSet.play(animator);
        return animationSet;
    }

    /**
     * Slides in from 1000 px to the left over one second.
     */
    private void animateFromLeft() {
        ObjectAnimator animatorTranslateX = ObjectAnimator.ofFloat(adLayout, "translationX", -1000, 0);
        animatorTranslateX.setDuration(1000);
        animatorTranslateX.start();
    }

    /**
     * Loads the URL through the shared ImageLoader. A null drawable or a load error leaves the
     * image view as it was, so a failed load shows whatever the layout already had.
     */
    public void loadImage(String url, final ImageView imageView) {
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

    /**
     * Maps the stats result code to an effect; for example, code 3 attaches
     * createShakeTranslate(3), a six-shake horizontal wobble. Codes 3, 4 and 5 use setAnimation,
     * so they play on the next draw rather than at once.
     */
    private void playAnimation(int type) {
        switch (type){
            case 1 :
                createBounceDown().start();
                break;
            case 2 :
                animateBreathe();
                break;
            case 3 :
                adLayout.setAnimation(createShakeTranslate(3));
                break;
            case 4 :
                adLayout.setAnimation(createRotateWobbleUp(3));
                break;
            case 5 :
                adLayout.setAnimation(createRotateWobble(3));
                break;
            case 6 :
                animatePulse();
                break;
            case 7 :
                animateFadeSlideIn();
                break;
            case 8 :
                animateFadeFromRight();
                break;
            case 9 :
                animateRotateFromLeft();
                break;
            case 10 :
                animateRotateFromRight();
                break;
            case 11 :
                animateFromAbove();
                break;
            case 12 :
                animateFromRight();
                break;
            case 13 :
                animateFromBelow();
                break;
            case 14 :
                animateFromLeft();
                break;
            case 15 :
                createBounceAnimation().start();
                break;
        }
    }

    /**
     * Same as animateFadeSlideIn but entering from 1000 px to the right. Each animator also
     * repeats once, snapping back to transparent and off-screen after 500 ms.
     */
    public void animateFadeFromRight() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(adLayout, "alpha", 0f, 1f);
        animatorAlpha.setDuration(500);
        animatorAlpha.setRepeatCount(1);

        ObjectAnimator animatorTranslateX = ObjectAnimator.ofFloat(adLayout, "translationX", 1000, 0);
        animatorTranslateX.setDuration(500);
        animatorTranslateX.setRepeatCount(1);

        animatorSet.playTogether(animatorAlpha, animatorTranslateX);
        animatorSet.start();
    }
}
