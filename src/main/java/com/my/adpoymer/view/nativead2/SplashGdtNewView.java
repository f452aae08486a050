/*
 * Builds a splash ad view around an IMultiAdObject creative. The constructor inflates the layout,
 * fills in the title, description, logo and app icon, picks the main image URL and wires up the
 * skip button. loadBitmap must be called next. It loads that image, and only on success does it
 * size the picture, start the one-second countdown, show the video view for material types 4 and
 * 9, bind exposure and click events through the creative, and add the root view to the container.
 * The skip button and the countdown both end in close, which is guarded so that onAdClose fires
 * once.
 */
package com.my.adpoymer.view.nativead2;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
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

import com.hailiang.advlib.core.IMultiAdObject;
import com.my.adpoymer.R;
import com.my.adpoymer.edimob.util.AdActionUtils;
import com.my.adpoymer.util.ImageLoader;
import com.my.adpoymer.util.ScreenUtil;
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.util.ScheduledTaskExecutor;
import com.my.adpoymer.interfaces.SpreadListener;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.view.AdInfoBanner;
import com.my.adpoymer.view.fall.FallingView;
import com.my.adpoymer.view.AdEventReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SplashGdtNewView extends AdInfoBanner {
    private ViewGroup container;
    private View rootView;
    private FrameLayout nativeAdContainer, shakeFrame,
            shakeContainer;
    private RelativeLayout topLayout;
    private FallingView fallingView;
    private ImageView picView, logoView, appIconView, shakeImage;
    private TextView titleView, skipView, descView, customView;
    private FrameLayout mediaContainer;
    private SpreadListener listener;
    /**
     * Drops by one on each tick and the ad closes when it reaches -1, so six ticks run with the
     * first at once: 5→4 at 0 s, 4→3 at 1 s, and so on to 0→-1 at 5 s, which closes the ad about
     * five seconds after the image loads.
     */
    private int skipCountdown = 5;
    private String imageUrl = "";
    private boolean reportExposure;
    private String adId;
    private boolean shakeEnabled = false;
    /**
     * Set by the first close call, so a skip click and the countdown end still give only one
     * onAdClose.
     */
    private boolean isClosed = false;

    /**
     * Only prepares the views and reads the creative; nothing is added to the container here. The
     * mViews stored here is replaced by the argument to loadBitmap.
     */
    public SplashGdtNewView(Context mContext, AdConfig2.AdSpaceConfig bean, ViewGroup mViews, String suffix,
                            IMultiAdObject mCreative, boolean beportExposure, boolean mShake, SpreadListener listener) {
        context = mContext;
        container = mViews;
        this.listener = listener;
        this.mCreative = mCreative;

        this.suffix = suffix;
        mBean = bean;
        reportExposure = beportExposure;
        adId = bean.getAdSpaceId();
        rootView = LayoutInflater.from(context).inflate(R.layout.tanx_qumeng_splash_gdt_new, null);
        picView = rootView.findViewById(R.id.ly_img_pic);
        titleView = rootView.findViewById(R.id.ly_txt_title);
        descView = rootView.findViewById(R.id.ly_txt_des);
        logoView = rootView.findViewById(R.id.ly_img_logo);
        mediaContainer = rootView.findViewById(R.id.media_tanx_framelayout);

        nativeAdContainer = rootView.findViewById(R.id.tanx_native_ad_container);
        appIconView = rootView.findViewById(R.id.top_icon);
        // The skip button is built for nativeAdContainer and then added to it, so it sits inside
        // the inflated layout.
        skipView = AdEventReporter.createSkipButton(context, nativeAdContainer);
        topLayout = rootView.findViewById(R.id.rel_top);
        customView = rootView.findViewById(R.id.tv_custom);
        nativeAdContainer.addView(skipView);

        shakeEnabled = mShake;
        shakeFrame = rootView.findViewById(R.id.frame_shake);
        shakeImage = rootView.findViewById(R.id.my_img_shake);
        shakeContainer = rootView.findViewById(R.id.my_frame_shake);
        fallingView = rootView.findViewById(R.id.falling);
        Stayvige(context, mBean.getSpaceId());
        initSixView(rootView);
        // With a null creative, the texts, images and shake views keep their layout defaults and
        // imageUrl stays empty.
        if (mCreative != null) {
            IMultiAdObject ad = (IMultiAdObject) mCreative;
            titleView.setText(ad.getTitle());
            descView.setText(ad.getDesc());
            // Prefers the first image URL. A null or empty list falls back to the logo URL.
            if (ad.getImageUrls() != null && ad.getImageUrls().size() > 0) {
                imageUrl = ad.getImageUrls().get(0);
            } else {
                imageUrl = ad.getQMLogo();
            }
            LoadImage(ad.getQMLogo(), logoView);
            LoadImage(ad.getAppLogoUrl(), appIconView);
            // The shake views appear only when a creative exists and mShake was true.
            if (shakeEnabled) {
                shakeFrame.setVisibility(View.VISIBLE);
                shakeContainer.setVisibility(View.VISIBLE);
            }
        }
        // The skip click is wired only when canSk is 0 or screen recording is active. Otherwise
        // tapping the skip view does nothing here, and only the countdown closes the ad.
        if (canSk == 0 || isScreenRecordingActive(context)) {
            skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    close();
                }
            });
        }
    }

    /**
     * Notifies close after dresp milliseconds on the main thread. Both the skip click and the
     * countdown call this on the UI thread. Shutting down the executor is what stops the countdown
     * from ticking again.
     */
    private void close() {
        if (isClosed) {
            return;
        }
        isClosed = true;
        try {
            // The executor stops before the delayed post, so no tick runs during the wait. For
            // example, dresp 500 delivers onAdClose half a second later.
            if (dresp > 0) {
                ScheduledTaskExecutor.getInstance().shutdown();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            listener.onAdClose("");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, dresp);
                return;
            }
            // Without a delay, the listener is told first and the executor is stopped after.
            listener.onAdClose("");
            ScheduledTaskExecutor.getInstance().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads url asynchronously and sets the drawable only when it is non-null. Errors are ignored,
     * so the view keeps what the layout gave it.
     */
    public void LoadImage(String url, final ImageView view) {
        ImageLoader.getInstance().load(url, new ImageLoader.LoadListener() {
            @Override
            public void onLoaded(Drawable drawable) {
                if (drawable != null) {
                    view.setImageDrawable(drawable);
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Over 5000 ms, alpha and both scales dip from 1.0 to 0.9 and then climb back in 0.01 steps.
     * The 13 evenly spaced keyframes make each of the 12 segments about 417 ms long. The animation
     * runs once, since no repeat is set.
     */
    public void animatorSetTwo(View v) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(v, PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1.0f));
        objectAnimator.setDuration(5000);
        objectAnimator.start();
    }

    /**
     * Relies on the constructor having set imageUrl and mCreative. All visible setup waits for the
     * image callback, but the two animations at the end start at once, before the root view is in
     * the container.
     */
    public void loadBitmap(ViewGroup mViews) {
        container = mViews;
        final int[] size = ScreenUtil.getScreenSize(context);
        ImageLoader.getInstance().load(imageUrl, new ImageLoader.LoadListener() {
            @Override
            public void onError(Exception e) {
                // On failure the root view is never added and the countdown never starts.
                listener.onAdFailed("8502");
            }

            @Override
            public void onLoaded(Drawable imageBitmap) {
                // The cast assumes picView's parent is a RelativeLayout. The width is screen width
                // minus 40 dp and the height is 60% of that. For example, a 1080 px screen at
                // density 3 gives 960 px wide and 576 px tall. The same params object then sizes
                // mediaContainer too.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) picView.getLayoutParams();
                int widths = size[0] - AdActionUtils.dp2px(context, 40);
                layoutParams.height = (int) ((widths) * 0.6);
                layoutParams.width = size[0] - AdActionUtils.dp2px(context, 40);
                picView.setLayoutParams(layoutParams);
                mediaContainer.setLayoutParams(layoutParams);
                picView.setImageDrawable(imageBitmap);
                // The countdown starts as soon as the image is set, before the events are bound.
                startCountDownTimer();
                IMultiAdObject ad = (IMultiAdObject) mCreative;
                // material types 4 and 9 are shown through the video view
                if (ad.getMaterialType() == 4 || ad.getMaterialType() == 9) {
                    // Clearing first leaves the creative's video view as the only child.
                    View adView = ad.getVideoView(context);
                    mediaContainer.setVisibility(View.VISIBLE);
                    picView.setVisibility(View.GONE);
                    mediaContainer.removeAllViews();
                    mediaContainer.addView(adView);
                } else {
                    mediaContainer.setVisibility(View.GONE);
                    picView.setVisibility(View.VISIBLE);
                }
                // The twist view is added only when the creative returns one.
                View twiView = ((IMultiAdObject) mCreative).getTwistView(context);
                if (twiView != null) {
                    shakeContainer.addView(twiView);
                }
                List<View> clickviews = new ArrayList<>();
                // picView is clickable only when cansc is nonzero; customView is always
                // registered.
                if (cansc != 0) {
                    clickviews.add(picView);
                }
                clickviews.add(customView);
                ad.bindEvent(container, clickviews, new IMultiAdObject.ADEventListener() {
                    @Override
                    public void onAdFailed(String reason) {

                    }

                    @Override
                    public void onADExposed() {
                        // Restores the ad space id captured in the constructor, so the report and
                        // callback carry this view's id.
                        mBean.setAdSpaceId(adId);
                        // The exposure report is sent only when reportExposure is set, while
                        // onAdDisplay is always called.
                        if (reportExposure) {
                            AdEventReporter.reportAdEventForSlotIndex(context, mBean, 2,
                                    AdUtils.buildDisplayInfo(1, openfre, cansc), 0, container);
                        }
                        listener.onAdDisplay(AdUtils.buildDisplayInfo(1, openfre, cansc));

                    }

                    @Override
                    public void onAdClick() {
                        mBean.setAdSpaceId(adId);
                        AdEventReporter.reportAdEventSimple(context, mBean, 3, 0, container);
                        listener.onAdClick();
                        // hasclickad is set only after the listener has been notified.
                        hasclickad = true;
                    }
                });
                // The root view enters the container only here, so nothing shows until the image
                // has loaded.
                container.addView(rootView);

                initsixElemt();

                ShowFallView(context, fallingView);
            }
        });

        animatorSetTwo(topLayout);
        animatorSetTwo(customView);
    }

    public void startCountDownTimer() {
        try {
            // Starts with no delay and repeats every second on the shared executor. Each tick is
            // posted to the UI thread, so context must be an Activity.
            ScheduledTaskExecutor.getInstance().scheduleAtFixedRate(() -> {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The same fixed label is set on every tick, so no number is shown while
                        // counting.
                        skipView.setText("跳过");
                        skipCountdown--;
                        if (skipCountdown <= -1) {
                            close();
                        }
                    }
                });
            }, 0, 1, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
