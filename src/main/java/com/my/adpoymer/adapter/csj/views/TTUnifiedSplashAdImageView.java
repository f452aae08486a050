/*
 * Shows a splash ad built from a native creative of one of two ad networks, chosen by suffix:
 * "zxr" casts the creative to NativeUnifiedADData and "kuaishouzxr" casts it to KsNativeAd. The
 * constructor inflates the layout and fills in the text, icon URL and image URL from the creative.
 * loadBitmap must then be called with the host container: it loads the main image, attaches the
 * view, starts the countdown and binds click and exposure callbacks that forward to the
 * SpreadListener. Both the skip button and the countdown end in close(), which the isClosed flag
 * lets run only once. The context is cast to Activity throughout, so it must be one.
 */
package com.my.adpoymer.adapter.csj.views;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kwad.sdk.api.KsNativeAd;
import com.my.adpoymer.R;
import com.my.adpoymer.edimob.util.AdActionUtils;
import com.my.adpoymer.util.ImageLoader;
import com.my.adpoymer.util.Logger;
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.util.ScreenUtil;
import com.my.adpoymer.util.ScheduledTaskExecutor;
import com.my.adpoymer.interfaces.SpreadListener;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.view.AdInfoBanner;
import com.my.adpoymer.view.fall.FallingView;
import com.my.adpoymer.view.AdEventReporter;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Fields such as context, suffix, mBean, mCreative, canSk, cansc, dresp, openfre and hasclickad
 * come from AdInfoBanner and are set or read here.
 */
public class TTUnifiedSplashAdImageView extends AdInfoBanner {

    private View view;
    private ViewGroup viewGroup;
    private ImageView img;
    private TextView closeBt;
    private RelativeLayout rel_open;
    private RelativeLayout rel_top;
    private TextView mTitle;
    private TextView mDesc;

    private TextView customShapeTextView;
    private String logoUrl;
    private ImageView top_icon;
    private ImageView logoImg;
    private NativeAdContainer nativeAdContainer;
    private MediaView media_splash_img_pic;
    /**
     * Countdown counter that starts at 5 and drops by one on each tick; close() runs on the tick
     * that takes it to -1, so the countdown has six ticks in all.
     */
    private int recLen = 5;
    private boolean mNeedReport;
    /**
     * URL of the main image that loadBitmap loads; it keeps its initial value when mCreative is
     * null or suffix matches neither network.
     */
    private String mImageUrl = "";
    private boolean mCanShake = false;
    private FrameLayout frame_shake;
    private FrameLayout my_frame_shake;
    private ImageView my_img_shake;
    private AnimationDrawable animationDrawable;
    private FallingView fallingView;
    private SpreadListener listener;
    /**
     * Set by the first close() so that later calls from the skip button or the countdown return at
     * once.
     */
    private boolean isClosed = false;

    public TTUnifiedSplashAdImageView(Context context, AdConfig2.AdSpaceConfig mBean, String suffix, Object mCreative,
                                      boolean mCanShake, SpreadListener listener) {
        super();
        this.context = context;
        this.suffix = suffix;
        this.listener = listener;
        this.mCreative = mCreative;
        this.mBean = mBean;
        // Inflated without a parent; it is attached only when loadBitmap's image load succeeds.
        view = LayoutInflater.from(context).inflate(R.layout.my_splash_gdt_recommend, null);
        rel_open = view.findViewById(R.id.rel_open);
        img = view.findViewById(R.id.ly_img_pic);
        mTitle = view.findViewById(R.id.ly_txt_title);
        mDesc = view.findViewById(R.id.ly_txt_des);
        logoImg = view.findViewById(R.id.ly_img_logo);
        nativeAdContainer = view.findViewById(R.id.ly_native_ad_container);
        media_splash_img_pic = view.findViewById(R.id.media_splash_img_pic);
        top_icon = view.findViewById(R.id.top_icon);
        rel_top = view.findViewById(R.id.rel_top);
        customShapeTextView = view.findViewById(R.id.tv_custom);
        // The skip button is created in code and added to nativeAdContainer, not found in the
        // layout.
        closeBt = AdEventReporter.createSkipButton(this.context, nativeAdContainer);
        nativeAdContainer.addView(closeBt);
        this.mCanShake = mCanShake;
        frame_shake = view.findViewById(R.id.frame_shake);
        my_img_shake = view.findViewById(R.id.my_img_shake);
        my_frame_shake = view.findViewById(R.id.my_frame_shake);
        fallingView = view.findViewById(R.id.falling);

        Stayvige(this.context, this.mBean.getSpaceId());
        initSixView(view);

        // With a null creative no text, icon or image URL is set, and the views keep their layout
        // defaults.
        if (mCreative != null) {
            if (this.suffix.equals("zxr")) {
                NativeUnifiedADData data = (NativeUnifiedADData) mCreative;
                mTitle.setText(data.getTitle());
                mDesc.setText(data.getDesc());
                logoUrl = data.getIconUrl();
                mImageUrl = data.getImgUrl();
            } else if (this.suffix.equals("kuaishouzxr")) {
                KsNativeAd ad = (KsNativeAd) mCreative;
                // The first entry of the image list is the main image; with a null or empty list
                // the app icon is used instead, so the same URL then serves as both the image and
                // the logo.
                if (ad.getImageList() != null && ad.getImageList().size() > 0) {
                    mImageUrl = ad.getImageList().get(0).getImageUrl();
                } else {
                    mImageUrl = ad.getAppIconUrl();
                }

                mTitle.setText(ad.getActionDescription());
                mDesc.setText(ad.getAdDescription());
                logoUrl = ad.getAppIconUrl();
                // The shake hint exists only on this branch; the drawable is cast to
                // AnimationDrawable, so mob_anim_shake_small must be a frame animation.
                if (mCanShake) {
                    frame_shake.setVisibility(View.VISIBLE);
                    my_img_shake.setVisibility(View.VISIBLE);
                    my_img_shake.setImageResource(R.drawable.mob_anim_shake_small);
                    animationDrawable = (AnimationDrawable) my_img_shake.getDrawable();
                    animationDrawable.start();
                }
            }
        }
        // The click handler is set only when canSk is 0 or screen recording is active; otherwise
        // tapping skip does nothing here and the ad ends only when the countdown runs out.
        if (canSk == 0 || isScreenRecordingActive(this.context)) {
            closeBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        }

        AdEventReporter.setPlatformLogo(this.context, this.suffix, logoImg);
        // logoUrl is still null here when the creative was null.
        LoadImage(logoUrl, top_icon);
    }

    /**
     * Closing is one-way, and any exception on the way is printed and not rethrown.
     */
    private void close() {
        if (isClosed) {
            return;
        }
        isClosed = true;
        try {
            // The shared executor is cancelled before anything else so the countdown cannot call
            // close() again while the close waits or notifies the listener.
            ScheduledTaskExecutor.getInstance().shutdown();
            // A positive dresp posts the rest dresp milliseconds later on the main thread, so
            // onAdClose is delayed by that amount without holding the UI thread.
            if (dresp > 0) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reportClose();
                    }
                }, dresp);
                return;
            }
            reportClose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Notifies the listener before destroying the creative, and destroys it only for the "zxr"
     * network; the KsNativeAd creative is left as it is. Exceptions from either step are printed
     * and dropped.
     */
    private void reportClose() {
        try {
            listener.onAdClose("");
            if (suffix.equals("zxr")) {
                ((NativeUnifiedADData) mCreative).destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads an image asynchronously and sets it on the view only when a non-null drawable arrives;
     * load errors are ignored and leave the view unchanged.
     */
    public void LoadImage(String image_url, ImageView imageview) {
        ImageLoader.getInstance().load(image_url, new ImageLoader.LoadListener() {

            @Override
            public void onLoaded(Drawable drawable) {
                if (drawable != null) {
                    imageview.setImageDrawable(drawable);
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Animates alpha and both scales together through the same 13 keyframes, dropping from 1.0 to
     * 0.9 and climbing back to 1.0 in steps of 0.01 over 5000 ms; with no repeat count set, it
     * plays once.
     */
    public void animatorSetTwo(View view) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f,
                        0.97f, 0.98f, 0.99f, 1f), PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.9f, 0.9f, 0.91f, 0.92f,
                        0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f,
                        0.97f, 0.98f, 0.99f, 1f));
        objectAnimator.setDuration(5 * 1000).start();
    }

    /**
     * Stores the container, then loads mImageUrl; everything that shows the ad happens in
     * onLoaded, while the two pulse animations at the end start at once without waiting for the
     * image.
     */
    public void loadBitmap(final ViewGroup adview) {
        this.viewGroup = adview;
        int[] wh = ScreenUtil.getScreenSize(context);
        ImageLoader.getInstance().load(mImageUrl, new ImageLoader.LoadListener() {

            // A failed load reports code 8502 on the UI thread; the view is never attached and the
            // countdown never starts.
            @Override
            public void onError(Exception e) {
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        listener.onAdFailed("8502");
                    }
                });

            }

            @Override
            public void onLoaded(Drawable drawable) {
                final Activity mActivity = (Activity) context;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img.getLayoutParams();
                // The image height keeps the configured aspect ratio across wh[0] less 40dp. With
                // wh[0] at 1080, 40dp at 120px and a 600x300 space, 960 / 2.0 gives 480. A zero
                // height falls back to half of that width, here also 480. Multiplying by 1.0 keeps
                // the ratio out of integer division.
                if (mBean.getHeight() != 0) {
                    layoutParams.height = (int) ((wh[0] - AdActionUtils.dp2px(context, 40.0F))
                            / (mBean.getWidth() * 1.0 / mBean.getHeight()));
                } else {
                    layoutParams.height = (int) ((wh[0] - AdActionUtils.dp2px(context, 40.0F)) * 0.5);
                }
                img.setLayoutParams(layoutParams);
                // The media view gets the same params object, so it takes the same height as the
                // image.
                media_splash_img_pic.setLayoutParams(layoutParams);
                img.setImageDrawable(drawable);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A failure in addView is only logged; the countdown and the binding
                            // below still run.
                            viewGroup.addView(view);
                        } catch (Exception e) {
                            Logger.log("loadbitmap addView splashimg exception " + e);
                        }
                    }
                });

                // The countdown starts as soon as the image loads, not when the ad is exposed.
                startCountDownTimer();
                if (suffix.equals("zxr")) {// 广点通
                    List<View> clickableViews = new ArrayList<>();
                    // A nonzero cansc makes the image, both texts and rel_open clickable; zero
                    // limits clicks to customShapeTextView.
                    if (cansc != 0) {
                        clickableViews.add(img);
                        clickableViews.add(mDesc);
                        clickableViews.add(mTitle);
                        clickableViews.add(rel_open);
                    } else {
                        clickableViews.add(customShapeTextView);
                    }
                    ((NativeUnifiedADData) mCreative).bindAdToView(context, nativeAdContainer, null, clickableViews);
                    ((NativeUnifiedADData) mCreative).setNativeAdEventListener(new NativeADEventListener() {

                        // Forwards the click first, then records it in hasclickad.
                        @Override
                        public void onADClicked() {
                            listener.onAdClick();
                            hasclickad = true;
                        }

                        @Override
                        public void onADError(AdError error) {
                            listener.onAdFailed(error.getErrorMsg());
                        }

                        // The display is reported to the listener on exposure, not when the view
                        // is attached.
                        @Override
                        public void onADExposed() {
                            listener.onAdDisplay(AdUtils.buildDisplayInfo(1, openfre, cansc));
                        }

                        @Override
                        public void onADStatusChanged() {
                        }
                    });
                    // Only video creatives show the media view, which autoplays muted and only on
                    // Wi-Fi; of its callbacks, only onVideoError is forwarded, as an ad failure.
                    if (((NativeUnifiedADData) mCreative).getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                        media_splash_img_pic.setVisibility(View.VISIBLE);
                        VideoOption option = new VideoOption.Builder().setAutoPlayMuted(true)
                                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI).setDetailPageMuted(true).build();
                        ((NativeUnifiedADData) mCreative).bindMediaView(media_splash_img_pic, option,

                                new NativeADMediaListener() {

                                    @Override
                                    public void onVideoError(AdError error) {
                                        listener.onAdFailed(error.getErrorMsg());
                                    }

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
                                });
                    }
                } else if (suffix.equals("kuaishouzxr")) {//            快手
                    // Follows the same clickable-view rule as the other network, driven by cansc.
                    List<View> clickableViews = new ArrayList<>();
                    if (cansc != 0) {
                        clickableViews.add(img);
                        clickableViews.add(mDesc);
                        clickableViews.add(mTitle);
                        clickableViews.add(rel_open);
                    } else {
                        clickableViews.add(customShapeTextView);
                    }
                    ((KsNativeAd) mCreative).registerViewForInteraction(nativeAdContainer,
                            clickableViews, new KsNativeAd.AdInteractionListener() {

                                @Override
                                public void onDownloadTipsDialogShow() {

                                }

                                @Override
                                public void onAdClicked(View view, KsNativeAd ad) {
                                    listener.onAdClick();
                                    hasclickad = true;
                                }

                                @Override
                                public void onAdShow(KsNativeAd ad) {
                                    listener.onAdDisplay(AdUtils.buildDisplayInfo(1, openfre, cansc));
                                }

                                @Override
                                public void onDownloadTipsDialogDismiss() {

                                }

                                @Override
                                public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                                    return false;
                                }

                            });
                }
                initsixElemt();
                ShowFallView(context, fallingView);
            }
        });
        animatorSetTwo(rel_top);
        animatorSetTwo(customShapeTextView);
    }

    /**
     * close() shuts down the shared ScheduledTaskExecutor instance that this schedules on, which
     * stops the ticks; if scheduling throws, the error is printed and the ad runs with no
     * countdown.
     */
    public void startCountDownTimer() {
        try{
            // ticks once per second on the UI thread, closing the ad once the countdown runs out
            ScheduledTaskExecutor.getInstance().scheduleAtFixedRate(() -> ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Reports recLen * 950 before decrementing: the ticks at recLen 5, 4, 3, 2, 1
                    // and 0 report 4750, 3800, 2850, 1900, 950 and 0.
                    listener.onADTick(recLen * 950);
                    // The button text is set again on every tick. It stays whatever
                    // createSkipButton gave it until the first tick runs.
                    closeBt.setText("跳过");

                    recLen -= 1;
                    // The sixth tick, about five seconds after the first, takes recLen to -1 and
                    // closes the ad; isClosed stops a late tick from closing it twice.
                    if (recLen <= -1) {
                        close();
                    }
                }
            }), 0L, 1L, TimeUnit.SECONDS);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
