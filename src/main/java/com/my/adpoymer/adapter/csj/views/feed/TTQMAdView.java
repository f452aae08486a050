/*
 * Builds a native feed ad view for a single ad object. The constructor inflates one of several
 * layouts into this view according to nativeType, caches the layout's child views in a matching
 * holder, and sets up an optional close icon. render() must be called afterwards. It fills in the
 * title, description and image or video from the IMultiAdObject, adds an optional twist view,
 * wires the app info links, and registers exposure and click callbacks that forward to the
 * NativeListener. It then plays one entrance animation chosen by the stats entry's result code, so
 * the view field, the holders and mOpEntry are state shared between the two phases.
 */
package com.my.adpoymer.adapter.csj.views.feed;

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
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.util.ImageLoader;
import com.my.adpoymer.edimob.util.AdActionUtils;
import com.my.adpoymer.interfaces.NativeListener;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.AdStatsInfo;
import com.my.adpoymer.view.interpolator.AdInterpolator;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;

/**
 * Lays out its own content: every layout is inflated with this instance as the root, so the ad's
 * children hang directly under it.
 */
public class TTQMAdView extends RelativeLayout {

    private Context context;
    /**
     * Assigned in loadAd from LayoutInflater.inflate with this as root, which returns the root
     * itself, so it refers to this same instance. Every lookup and animation targets it, so it
     * must be set before render or any animation runs.
     */
    private TTQMAdView view;
    /**
     * Only the holder for nativeType's group is created; the other two stay null, so render must
     * see the same nativeType that loadAd used.
     */
    OneHolder oneHolder;
    ThreeHolder threeHolder;
    FiveHolder fiveHolder;
    /**
     * Ad space settings that supply the size and the space id used to fetch mOpEntry.
     */
    private AdConfig2.AdSpaceConfig mBean;
    private IMultiAdObject mIMultiAdObject;
    private int nativeType;
    private NativeListener listener;
    private ImageView closeView;
    /**
     * Stats entry for the space id, or null. When present it decides whether the close icon shows,
     * and its result code picks the entrance animation in render.
     */
    private AdStatsInfo mOpEntry;
    /**
     * Frame animation of the shake icon; it is started only for nativeType 13 or 14 when the SDK
     * returns a twist view.
     */
    private AnimationDrawable animationDrawable;

    /**
     * Stores the arguments, converts the size to pixels and inflates the layout right away.
     * nativeType must be one of 1-5 or 11-15, the values loadAd handles, or view is still null
     * when the close icon is looked up.
     */
    public TTQMAdView(Context context, AdConfig2.AdSpaceConfig bean, IMultiAdObject multiAdObject, int nt, NativeListener listener) {
        super(context);
        this.context = context;
        mBean = bean;
        this.listener = listener;
        mIMultiAdObject = multiAdObject;
        nativeType = nt;

        // Configured sizes are kept unless both width and height are 0; only then are both
        // defaults used. For example, width 0 with height 200 keeps width 0, while 0 and 0 gives
        // the default width and default height.
        float width = mBean.getWidth()==0&&mBean.getHeight()==0?mBean.getDefaultWidth():mBean.getWidth();
        float high = mBean.getWidth()==0&&mBean.getHeight()==0?mBean.getDefaultHeight():mBean.getHeight();
        // Converts dp to pixels. Field initializers run before the constructor body, so the zeros
        // declared for mWidth and mHigh below do not overwrite these values.
        mWidth = AdActionUtils.dp2px(context,width);
        mHigh = AdActionUtils.dp2px(context,high);

        // Fetched before the close icon block, which reads it, and before render, which reads its
        // result code.
        mOpEntry = AdUtils.getStatsInfo(context, mBean.getSpaceId());

        // Must run before the findViewById below, because view is only assigned inside loadAd.
        loadAd();

        // If the inflated layout has no icon_close, this is null and the whole close setup is
        // skipped.
        closeView = view.findViewById(R.id.icon_close);
        // The close icon is made visible whenever an op entry exists. It only gets a click handler
        // when getSkipCount() returns 0.
        if (closeView !=null && mOpEntry !=null){
            mOpEntry.getCloseConfig();
            int isSkip =mOpEntry.getSkipCount();
            closeView.setVisibility(VISIBLE);
            if (isSkip == 0){
                closeView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the inflated root, which is this view, to the listener.
                        listener.onADClosed(TTQMAdView.this.view);
                    }
                });
            }
        }
    }

    private String mTitle;
    private String mDes;
    private String mIconUrl;
    private String mImageUrl;
    private int patternType=1;
    private int mWidth=0;
    private int mHigh=0;


    /**
     * Loads asynchronously through the shared ImageLoader and sets the drawable only when a
     * non-null one arrives. A null result or an error leaves the ImageView unchanged, and errors
     * are not passed to the listener.
     */
    public void LoadImage(String imgUrl, final ImageView imageView) {
        ImageLoader.getInstance().load(imgUrl, new ImageLoader.LoadListener() {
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

    /*************************动画运行代码***********************************/
    private void animatorSetNine() {
        // Moves the view in from 800 px to the left and 100 px up, running both translations
        // together over 1000 ms.
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view,"translationX" ,-800,0);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "translationY", -100,0);
        animatorX.setDuration(1000);
        animatorY.setDuration(1000);
        animSet.play(animatorX).with(animatorY);
        animSet.setDuration(1000).start();

        // A view rotation from -90 to 0 degrees is attached at the same time. Its pivot is at x =
        // -100 px absolute and y = 1.2 times the view's height, which lies left of the view and
        // below its bottom edge.
        RotateAnimation animatorRotate = new RotateAnimation(-90, 0, Animation.ABSOLUTE, -100, Animation.RELATIVE_TO_SELF, 1.2f);
        animatorRotate.setDuration(1000);
        view.setAnimation(animatorRotate);
    }


    /**
     * Drops the view into place from 300 px above its position over 1000 ms.
     */
    private void animatorSetEleven() {
        ObjectAnimator animatorSet = ObjectAnimator.ofFloat(view, "translationY", -300, 0);
        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    /**
     * Slides the view in from 1000 px to the left over 1000 ms.
     */
    private void animatorSetFourteen() {
        ObjectAnimator animatorSet = ObjectAnimator.ofFloat(view, "translationX", -1000, 0);
        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    /**
     * Slides the view in from 1000 px to the right over 1000 ms.
     */
    private void animatorSetTwelve() {
        ObjectAnimator animatorSet = ObjectAnimator.ofFloat(view, "translationX", 1000, 0);
        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    /**
     * Raises the view into place from 200 px below over 1000 ms.
     */
    private void animatorSetThirteen() {
        ObjectAnimator animatorSet = ObjectAnimator.ofFloat(view, "translationY", 200, 0);
        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    /**
     * Mirrors animatorSetNine: the view enters from 500 px right and 100 px up.
     */
    private void animatorSetTen() {
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view,"translationX" ,500 ,0);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "translationY", -100,0);
        animatorX.setDuration(1000);
        animatorY.setDuration(1000);
        animSet.play(animatorX).with(animatorY);
        animSet.setDuration(1000).start();

        // Rotates from 90 to 0 degrees around a pivot at 1.2 times the view's width and height, a
        // point beyond its bottom-right corner.
        RotateAnimation animatorRotate = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 1.2f, Animation.RELATIVE_TO_SELF, 1.2f);
        animatorRotate.setDuration(1000);
        view.setAnimation(animatorRotate);
    }

    /**
     * 左右晃动
     */
    public static Animation animatorSetThree(int counts){
        // Translates 0 to 10 px along x. The CycleInterpolator turns this into counts sine cycles
        // between -10 and +10 px per 1000 ms run, and repeat count 1 plays the run twice, so
        // counts 3 gives 6 shakes over 2 s.
        Animation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setInterpolator(new CycleInterpolator(counts));
        shake.setRepeatCount(1);
        shake.setDuration(1000);
        return shake;
    }

    /**
     * 顺时针
     */
    public static Animation animatorSetFour(int counts){
        // Rocks between -10 and +10 degrees around a pivot at the horizontal centre, one view
        // height above the top edge. With counts 3 and one repeat, that is 6 swings over 4 s.
        Animation shake = new RotateAnimation(0, 10,Animation.RELATIVE_TO_SELF, 0.5f,  Animation.RELATIVE_TO_SELF, -1.0f);
        shake.setInterpolator(new CycleInterpolator(counts));
        shake.setRepeatCount(1);
        shake.setDuration(2000);
        return shake;
    }

    public static Animation animatorSetFive(int counts){
        // Same rocking as animatorSetFour, but the pivot sits at the centre of the bottom edge, so
        // the top of the view moves most.
        Animation shake = new RotateAnimation(0, 10,Animation.RELATIVE_TO_SELF, 0.5f,  Animation.RELATIVE_TO_SELF, 1.0f);
        shake.setInterpolator(new CycleInterpolator(counts));
        shake.setRepeatCount(1);
        shake.setDuration(2000);
        return shake;
    }

    /**
     * 渐显渐隐+左右切入
     */
    public void animatorSetEight() {
        // Fades from 0 to 1 while sliding in from 1000 px to the right, 500 ms each. Repeat count
        // 1 with the default restart mode plays both twice, so the view vanishes and re-enters
        // once more, for about 1000 ms in all.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view,"alpha", 0,1);
        alphaAnim.setDuration(500);
        alphaAnim.setRepeatCount(1);

        ObjectAnimator animTranslationX = ObjectAnimator.ofFloat(view,"translationX", 1000,0);
        animTranslationX.setDuration(500);
        animTranslationX.setRepeatCount(1);
        animatorSet.playTogether(alphaAnim,animTranslationX);
        animatorSet.start();
    }

    /**
     * 渐显渐隐+左右切入
     */
    public void animatorSetSeven() {
        // Same fade as animatorSetEight, but the view slides in from 1000 px to the left.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view,"alpha", 0,1);
        alphaAnim.setDuration(500);
        alphaAnim.setRepeatCount(1);

        ObjectAnimator animTranslationX = ObjectAnimator.ofFloat(view,"translationX", -1000,0);
        animTranslationX.setDuration(500);
        animTranslationX.setRepeatCount(1);
        animatorSet.playTogether(alphaAnim,animTranslationX);
        animatorSet.start();
    }

    /**
     * 渐显渐隐+大小变化
     */
    public void animatorSetSix() {
        // Eight keyframes spread evenly over 1000 ms give seven steps of about 143 ms each. Alpha
        // and scale pulse from 0.8 up to 1.0 twice, then dip slightly and settle at 1.0.
        PropertyValuesHolder disappearPvhY = PropertyValuesHolder.ofFloat("alpha",
                0.8f,0.9f, 1.0f, 0.8f,0.9f, 1.0f,0.9f, 1.0f);
        PropertyValuesHolder disappearPvhZ = PropertyValuesHolder.ofFloat("scaleX",
                0.8f,0.9f, 1.0f, 0.8f,0.9f, 1.0f,0.95f, 1.0f);
        PropertyValuesHolder disappearPvhX = PropertyValuesHolder.ofFloat("scaleY",
                0.8f,0.9f, 1.0f, 0.8f,0.9f, 1.0f,0.95f, 1.0f);
        ObjectAnimator.ofPropertyValuesHolder(view,disappearPvhY,disappearPvhZ,disappearPvhX).setDuration(1000).start();
    }

    /**
     * 渐显渐隐+大小变化
     */
    public void animatorSetTwo() {
        // Thirteen keyframes over 1500 ms give 12 steps of 125 ms. The view drops to 0.9 alpha and
        // scale, holds for one step, then grows back by 0.01 per step until it reaches 1.0.
        PropertyValuesHolder disappearPvhY = PropertyValuesHolder.ofFloat("alpha",
                1.0f,0.9f,0.9f,0.91f,0.92f,0.93f,0.94f,0.95f,0.96f,0.97f ,0.98f, 0.99f,1.0f);
        PropertyValuesHolder disappearPvhZ = PropertyValuesHolder.ofFloat("scaleX",
                1.0f,0.9f,0.9f,0.91f,0.92f,0.93f,0.94f,0.95f,0.96f,0.97f ,0.98f, 0.99f,1.0f);
        PropertyValuesHolder disappearPvhX = PropertyValuesHolder.ofFloat("scaleY",
                1.0f,0.9f,0.9f,0.91f,0.92f,0.93f,0.94f,0.95f,0.96f,0.97f ,0.98f, 0.99f,1.0f);
        ObjectAnimator.ofPropertyValuesHolder(view,disappearPvhY,disappearPvhZ,disappearPvhX).setDuration(1500).start();
    }

    /**
     * Returned unstarted, so AnimationChoose starts it. It drops the view from 200 px above over
     * 2000 ms, with the module's AdInterpolator shaping the motion.
     */
    private ObjectAnimator animatorSetOne() {
        ObjectAnimator animatorSet = ObjectAnimator.ofFloat(view, "translationY", -200, 0);
        animatorSet.setInterpolator(new AdInterpolator());
        animatorSet.setDuration(2000);
        return animatorSet;
    }

    private AnimatorSet animatorSetFifteen() {
        // Bounces down with shrinking amplitudes of 30, 20 and 10 px, returning to 0 between each.
        // The seven values give six 200 ms segments within 1200 ms, and the set is returned
        // unstarted.
        AnimatorSet bouncer = new AnimatorSet();
        ObjectAnimator anim =
                ObjectAnimator.ofFloat(view, "translationY", 0f, 30f, 0f, 20f, 0f, 10f, 0f);
        anim.setDuration(1200);

        bouncer.play(anim);
        return bouncer;
    }


    /**
     * Binds the app information strip. The views are looked up by id in whichever layout was
     * inflated, and the strip is shown and filled only when the ad object carries app information;
     * otherwise it keeps the layout's own visibility.
     */
    protected void initNativeSixView(View view) {
        my_app_name = (TextView) view.findViewById(R.id.my_app_name);
        my_app_version = (TextView) view.findViewById(R.id.my_app_version);
        my_app_version_develop = (TextView) view.findViewById(R.id.my_app_version_develop);
        my_app_version_quanxian = (TextView) view.findViewById(R.id.my_app_version_quanxian);
        my_app_version_yinsixieyi = (TextView) view.findViewById(R.id.my_app_version_yinsixieyi);
        my_app_version_gongnengjieshao = (TextView) view.findViewById(R.id.my_app_version_gongnengjieshao);
        my_linder_appinfo = (RelativeLayout) view.findViewById(R.id.ly_bottom_view);
        // Copied into a final local so the click listeners below can read the ad object.
        final IMultiAdObject multiAdObject = mIMultiAdObject;
        if (multiAdObject.getAppInformation() != null) {


            my_linder_appinfo.setVisibility(View.VISIBLE);
            my_app_name.setText(multiAdObject.getAppName());
            my_app_version.setText(multiAdObject.getAppInformation().getAppVersion());
            my_app_version_develop.setText(multiAdObject.getAppInformation().getDevelopers());
            // Each of the three links opens MyWebActivity with a url, a title and type "1". The
            // URL is read from the ad object when the link is clicked, not when render runs.
            my_app_version_yinsixieyi
                    .setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MyWebActivity.class);
                            intent.putExtra("url", multiAdObject.getAppInformation().getPrivacyProtocolUrl());
                            intent.putExtra("title", "隐私协议");
                            intent.putExtra("type", "1");
                            context.startActivity(intent);
                        }
                    });
            my_app_version_quanxian
                    .setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MyWebActivity.class);
                            intent.putExtra("url", multiAdObject.getAppInformation().getPermissionProtocolUrl());
                            intent.putExtra("title", "权限列表");
                            intent.putExtra("type", "1");
                            context.startActivity(intent);
                        }
                    });
            my_app_version_gongnengjieshao
                    .setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MyWebActivity.class);
                            intent.putExtra("url", multiAdObject.getAppInformation().getFunctionDescUrl());
                            intent.putExtra("title", "功能介绍");
                            intent.putExtra("type", "1");
                            context.startActivity(intent);
                        }
                    });
        }
    }

    /**
     * App info views, reassigned by initNativeSixView on every render call.
     */
    private RelativeLayout my_linder_appinfo;
    private TextView my_app_name;
    private TextView my_app_version;
    private TextView my_app_version_develop;
    private TextView my_app_version_quanxian;
    private TextView my_app_version_yinsixieyi;
    private TextView my_app_version_gongnengjieshao;


    /**
     * Caches the child views of the single-image layouts used by nativeType 1, 2, 11 and 12;
     * rel_img_one is filled only for 1 and 11.
     */
    public class OneHolder {
        ImageView img_icon_one;
        ImageView img_one;
        TextView txt_one;
        RelativeLayout rel_one;
        RelativeLayout rel_img_one;
        TextView txt_one_desc;
        FrameLayout ly_native_ad_container;
        FrameLayout media_view_one;

        FrameLayout frame_shake;
        ImageView my_img_shake;
        FrameLayout my_frame_shake;
    }

    /**
     * Caches the child views of the layout shared by nativeType 3, 4, 13 and 14. img_three and
     * txt_three come from the ids ending in _qm, and txt_my_desc from ly_txt_desc.
     */
    public class  ThreeHolder{
        ImageView img_icon_three;
        ImageView img_three;
        TextView txt_three;
        RelativeLayout rel_three;
        TextView txt_my_desc;

        FrameLayout frame_shake;
        ImageView my_img_shake;
        FrameLayout my_frame_shake;
        FrameLayout my_native_ad_container;

        FrameLayout media_view_three;

    }
    /**
     * Caches the child views for nativeType 5 and 15. media_view_five and ly_native_ad_container
     * are cast to SDK widget classes, so the layout must declare those exact types.
     */
    public class FiveHolder {
        RelativeLayout rel_five;
        ImageView img_five_da_icon;
        TextView txt_five_title;
        TextView txt_five;
        ImageView img_five;
        MediaView media_view_five;

        ImageView img_icon_five;
        ImageView my_upplogo;
        NativeAdContainer ly_native_ad_container;

        // 晃一晃
        FrameLayout frame_shake;
        ImageView my_img_shake;
        FrameLayout my_frame_shake;

    }

    /**
     * Inflates the layout chosen by nativeType into this view and stores the filled holder as the
     * view's tag. If view is already set, the holder is read back from the tag instead, so a
     * repeat call must use a nativeType from the same group or the cast fails. Values outside 1-5
     * and 11-15 change nothing.
     */
    public void loadAd(){
        AdUtils.getScreenWidth(context);
        switch (nativeType){
            case 1:
            case 2:
            case 11:
            case 12:
                if (view==null){
                    oneHolder = new OneHolder();
                    if (nativeType==1 || nativeType==11){
                        // Attaching to this as root adds the layout's children here and returns
                        // this, which is why the cast to TTQMAdView holds.
                        view = (TTQMAdView) LayoutInflater.from(context).inflate(R.layout.pic_title_qm_pic, this);
                        oneHolder.rel_img_one= (RelativeLayout) view.findViewById(R.id.rel_img_one);

                    }else{
                        view = (TTQMAdView) LayoutInflater.from(context).inflate(R.layout.pic_two_qm, this);
                    }
                    oneHolder.img_icon_one= (ImageView) view.findViewById(R.id.img_icon_one);
                    oneHolder.media_view_one= (FrameLayout) view.findViewById(R.id.media_view_one);
                    oneHolder.img_one= (ImageView) view.findViewById(R.id.img_one);
                    oneHolder.txt_one= (TextView) view.findViewById(R.id.txt_one);
                    oneHolder.rel_one = (RelativeLayout) view.findViewById(R.id.rel_one);
                    oneHolder.txt_one_desc = (TextView) view.findViewById(R.id.txt_one_desc);
                    oneHolder.ly_native_ad_container = (FrameLayout) view.findViewById(R.id.ly_native_ad_container);
                    oneHolder.frame_shake = (FrameLayout) view.findViewById(R.id.frame_shake);
                    oneHolder.my_img_shake = (ImageView) view.findViewById(R.id.my_img_shake);
                    oneHolder.my_frame_shake = (FrameLayout) view.findViewById(R.id.my_frame_shake);

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) oneHolder.rel_one.getLayoutParams();
                    LayoutParams layoutParams_pic = (LayoutParams) oneHolder.img_one.getLayoutParams();
                    // The tag lets a later loadAd call recover the holder without repeating the
                    // lookups.
                    view.setTag(oneHolder);
                }else{
                    oneHolder = (OneHolder) view.getTag();
                }

                break;
            case 3:
            case 4:
            case 13:
            case 14:
                if (view==null){
                    threeHolder = new ThreeHolder();
                    view = (TTQMAdView) LayoutInflater.from(context).inflate(R.layout.pic_three_tanx, this);
                    threeHolder.img_icon_three = (ImageView) view.findViewById(R.id.img_icon_three);
                    threeHolder.img_three = (ImageView) view.findViewById(R.id.img_three_qm);
                    threeHolder.txt_three = (TextView) view.findViewById(R.id.txt_three_qm);
                    threeHolder.rel_three = (RelativeLayout) view.findViewById(R.id.rel_three);


                    threeHolder.media_view_three = (FrameLayout) view.findViewById(R.id.media_view_three);
                    threeHolder.txt_my_desc = (TextView) view.findViewById(R.id.ly_txt_desc);
                    threeHolder.frame_shake = (FrameLayout) view.findViewById(R.id.frame_shake);
                    threeHolder.my_img_shake = (ImageView) view.findViewById(R.id.my_img_shake);
                    threeHolder.my_frame_shake = (FrameLayout) view.findViewById(R.id.my_frame_shake);
                    threeHolder.my_native_ad_container = (FrameLayout) view.findViewById(R.id.ly_native_ad_container);

                    view.setTag(threeHolder);
                }else{
                    threeHolder = (ThreeHolder) view.getTag();
                }
                break;
            case 5:
            case 15:
                if (view==null){
                    fiveHolder = new FiveHolder();
                    view = (TTQMAdView) LayoutInflater.from(context).inflate(R.layout.pic_five, this);
                    fiveHolder.rel_five = (RelativeLayout) view.findViewById(R.id.rel_five);


                    fiveHolder.img_five_da_icon = (ImageView) view.findViewById(R.id.img_five_da_icon);
                    fiveHolder.txt_five_title = (TextView) view.findViewById(R.id.txt_five_title);
                    fiveHolder.txt_five = (TextView) view.findViewById(R.id.txt_five);
                    fiveHolder.img_five = (ImageView) view.findViewById(R.id.img_five);
                    fiveHolder.media_view_five = (MediaView) view.findViewById(R.id.media_view_five);

                    fiveHolder.img_icon_five = (ImageView) view.findViewById(R.id.img_icon_five);
                    fiveHolder.my_upplogo = (ImageView) view.findViewById(R.id.my_upplogo);
                    fiveHolder.ly_native_ad_container = (NativeAdContainer) view.findViewById(R.id.ly_native_ad_container);

                    fiveHolder.frame_shake = (FrameLayout) view.findViewById(R.id.frame_shake);
                    fiveHolder.my_img_shake = (ImageView) view.findViewById(R.id.my_img_shake);
                    fiveHolder.my_frame_shake = (FrameLayout) view.findViewById(R.id.my_frame_shake);

                    FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) fiveHolder.rel_five.getLayoutParams();
                    LayoutParams mLayoutParams_image = (LayoutParams) fiveHolder.img_five.getLayoutParams();
                    view.setTag(fiveHolder);
                }else{
                    fiveHolder = (FiveHolder) view.getTag();
                }
                break;
        }
    }
    /**
     * Fills the holder that loadAd created, so it must run after construction with the same
     * nativeType. It ends by registering SDK events and starting the entrance animation.
     */
    public void render(){
        mTitle = mIMultiAdObject.getTitle();
        mDes = mIMultiAdObject.getDesc();
        mIconUrl = mIMultiAdObject.getAppLogoUrl();
        // Uses the first image URL. When the list is null or empty, the app logo URL is used
        // instead.
        if (mIMultiAdObject.getImageUrls()!=null && mIMultiAdObject.getImageUrls().size()>0){
            mImageUrl = mIMultiAdObject.getImageUrls().get(0);
        }else{
            mImageUrl = mIMultiAdObject.getAppLogoUrl();
        }
        // Material types 4 and 9 are shown as video in the switches below; any other value shows
        // the static image.
        patternType= mIMultiAdObject.getMaterialType();
        switch (nativeType){
            case 1:
            case 2:
            case 11:
            case 12:
                LoadImage(mImageUrl, oneHolder.img_one);
                oneHolder.txt_one.setText(mTitle);
                oneHolder.txt_one_desc.setText(mDes);

                switch (patternType) {
                    case 4:
                    case 9:
                        // The SDK video view replaces whatever the media frame held before, and
                        // the image is hidden so only one of the two is visible.
                        View adView = mIMultiAdObject.getVideoView(context);
                        oneHolder.media_view_one.setVisibility(VISIBLE);
                        oneHolder.img_one.setVisibility(GONE);
                        oneHolder.media_view_one.removeAllViews();
                        oneHolder.media_view_one.addView(adView);
                        break;
                    default:
                        oneHolder.media_view_one.setVisibility(GONE);
                        oneHolder.img_one.setVisibility(VISIBLE);
                        break;
                }
                // Only variants 11 and 12 show the twist area. The static shake icon stays hidden,
                // and the SDK's twist view, if any, is its only content.
                if (nativeType==11 || nativeType==12) {
                    oneHolder.frame_shake.setVisibility(View.VISIBLE);
                    oneHolder.my_frame_shake.setVisibility(View.VISIBLE);
                    oneHolder.my_img_shake.setVisibility(View.GONE);
                    View twistView = mIMultiAdObject.getTwistView(context);
                    if (twistView != null) {
                        oneHolder.my_frame_shake.addView(twistView);
                    }
                }
                break;
            case 3:
            case 4:
            case 13:
            case 14:
                LoadImage(mImageUrl,threeHolder.img_three);
                threeHolder.txt_three.setText(mTitle);
                threeHolder.txt_my_desc.setText(mDes);

                switch (patternType) {
                    case 4:
                    case 9:
                        View adView = mIMultiAdObject.getVideoView(context);
                        threeHolder.media_view_three.setVisibility(VISIBLE);
                        threeHolder.img_three.setVisibility(GONE);
                        threeHolder.media_view_three.removeAllViews();
                        threeHolder.media_view_three.addView(adView);
                        break;
                    default:
                        threeHolder.media_view_three.setVisibility(GONE);
                        threeHolder.img_three.setVisibility(VISIBLE);
                        break;
                }
                // Variants 13 and 14 keep the twist view attached but transparent, and show the
                // animated shake drawable over it.
                if (nativeType==13 || nativeType==14) {
                    threeHolder.frame_shake.setVisibility(View.VISIBLE);
                    threeHolder.my_frame_shake.setVisibility(View.VISIBLE);
                    threeHolder.my_img_shake.setVisibility(View.VISIBLE);
                    View twistView = mIMultiAdObject.getTwistView(context);
                    if (twistView != null) {
                        threeHolder.my_frame_shake.addView(twistView);
                        // Alpha 0 hides the SDK twist view visually while it stays in the frame.
                        twistView.setAlpha(0);
                        threeHolder.my_img_shake.setImageResource(R.drawable.mob_anim_shake_small);
                        // The cast holds only if mob_anim_shake_small is defined as an
                        // animation-list drawable.
                        animationDrawable = (AnimationDrawable) threeHolder.my_img_shake.getDrawable();
                        animationDrawable.start();
                    }
                }
                break;
            case 5:
            case 15:
                LoadImage(mImageUrl,fiveHolder.img_five);
                LoadImage(mIconUrl,fiveHolder.img_five_da_icon);
                // The fixed logo drawable is set directly rather than loaded from a URL.
                fiveHolder.my_upplogo.setImageDrawable(context.getResources().getDrawable(R.drawable.qm_logo));
                fiveHolder.txt_five.setText(mDes);
                fiveHolder.txt_five_title.setText(mTitle);

                switch (patternType) {
                    case 4:
                    case 9:
                        View adView = mIMultiAdObject.getVideoView(context);
                        fiveHolder.media_view_five.setVisibility(VISIBLE);
                        fiveHolder.img_five.setVisibility(GONE);
                        fiveHolder.media_view_five.removeAllViews();
                        fiveHolder.media_view_five.addView(adView);
                        break;
                    default:
                        fiveHolder.media_view_five.setVisibility(GONE);
                        fiveHolder.img_five.setVisibility(VISIBLE);
                        break;
                }
                // Only 15 shows the twist area, not 5, following the same rule as 11 and 12.
                if (nativeType==15) {
                    fiveHolder.frame_shake.setVisibility(View.VISIBLE);
                    fiveHolder.my_frame_shake.setVisibility(View.VISIBLE);
                    fiveHolder.my_img_shake.setVisibility(View.GONE);
                    View twistView = mIMultiAdObject.getTwistView(context);
                    if (twistView != null) {
                        fiveHolder.my_frame_shake.addView(twistView);
                    }
                }
                break;
        }




        // Runs on every render, so the app info links always match the current ad object.
        initNativeSixView(view);
        // The whole ad view is the only click target registered with the SDK. Exposure and clicks
        // are forwarded to the listener, and failures are dropped.
        final ArrayList<View> clickList = new ArrayList<>();
        clickList.add(view);
        mIMultiAdObject.bindEvent(view, clickList, new IMultiAdObject.ADEventListener() {
            @Override
            public void onADExposed() {
                listener.onAdDisplay();
            }

            @Override
            public void onAdClick() {
                listener.onAdClick();
            }

            @Override
            public void onAdFailed(String response) {

            }
        });

        // A missing stats entry or a result code of 0 means no entrance animation; any other code
        // goes to AnimationChoose.
        if (mOpEntry !=null){
           int a= mOpEntry.getResultCode();
           if (a!=0){
               AnimationChoose(a);
           }
        }

    }

    /**
     * Maps a result code to one animation. Codes 1 and 15 receive an animator and start it here,
     * codes 3 to 5 attach view animations built with 3 cycles, and the remaining methods start
     * themselves. Codes outside 1-15 do nothing.
     */
    private void AnimationChoose(int a) {
        switch (a){
            case 1:
                animatorSetOne().start();
                break;
            case 2:
                animatorSetTwo();
                break;
            case 3:
                // setAnimation attaches the shake rather than running it at once; with its default
                // start time it begins on the view's next drawn frame.
                view.setAnimation(animatorSetThree(3));
                break;
            case 4:
                view.setAnimation(animatorSetFour(3));
                break;
            case 5:
                view.setAnimation(animatorSetFive(3));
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
                animatorSetFifteen().start();
                break;
            default:
                break;
        }
    }

}
