/*
 * Builds a splash ad view with a recommendation layout around an IMultiAdObject creative. The
 * constructor fills in the title, description and logo, picks the main image URL and wires up the
 * skip button. A later loadBitmap call loads that image. On success it sizes the picture, starts
 * the one-second countdown, shows the video view for material types 4 and 9, binds exposure and
 * click events, and adds the root view to the container. The skip button and the countdown both go
 * through close, which acts only once.
 */
package com.my.adpoymer.view.nativead2;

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

public class SplashRecommendView extends AdInfoBanner {
    private ViewGroup container;
    private View rootView;
    private FrameLayout nativeAdContainer, shakeFrame,
            shakeContainer;
    private FallingView fallingView;
    private ImageView picView, logoView, shakeImage;
    private TextView titleView, skipView, descView, customView;
    private FrameLayout mediaContainer;
    private SpreadListener listener;
    /**
     * Decremented once a second starting at 0 s. It reaches -1 on the sixth tick, at about 5 s,
     * which triggers close.
     */
    private int skipCountdown = 5;
    private String imageUrl = "";
    private boolean reportExposure;
    private String adId;
    private boolean shakeEnabled = false;
    private boolean isClosed = false;

    /**
     * mCreative is typed Object but is cast to IMultiAdObject wherever it is used.
     */
    public SplashRecommendView(Context mContext, AdConfig2.AdSpaceConfig bean, ViewGroup mViews, String suffix,
                               Object mCreative, boolean beportExposure, boolean mShake, SpreadListener listener) {
        context = mContext;
        container = mViews;
        this.listener = listener;
        this.mCreative = mCreative;
        mBean = bean;
        this.suffix = suffix;
        reportExposure = beportExposure;
        adId = bean.getAdSpaceId();
        rootView = LayoutInflater.from(context).inflate(R.layout.tanx_qumeng_splash_recommend, null);
        picView = rootView.findViewById(R.id.ly_img_pic);
        titleView = rootView.findViewById(R.id.ly_txt_title);
        descView = rootView.findViewById(R.id.ly_txt_des);
        logoView = rootView.findViewById(R.id.ly_img_logo);
        mediaContainer = rootView.findViewById(R.id.media_tanx_framelayout);

        nativeAdContainer = rootView.findViewById(R.id.tanx_native_ad_container);
        skipView = AdEventReporter.createSkipButton(context, nativeAdContainer);
        customView = rootView.findViewById(R.id.tv_custom);
        nativeAdContainer.addView(skipView);

        shakeEnabled = mShake;
        shakeFrame = rootView.findViewById(R.id.frame_shake);
        shakeImage = rootView.findViewById(R.id.my_img_shake);
        shakeContainer = rootView.findViewById(R.id.my_frame_shake);
        fallingView = rootView.findViewById(R.id.falling);
        Stayvige(context, mBean.getSpaceId());
        initSixView(rootView);
        // A null creative leaves the texts and logo as the layout defines them and imageUrl empty.
        if (mCreative != null) {
            IMultiAdObject ad = (IMultiAdObject) mCreative;
            titleView.setText(ad.getTitle());
            descView.setText(ad.getDesc());
            // Uses the first image URL, or the logo URL when the list is null or empty.
            if (ad.getImageUrls() != null && ad.getImageUrls().size() > 0) {
                imageUrl = ad.getImageUrls().get(0);
            } else {
                imageUrl = ad.getQMLogo();
            }
            LoadImage(ad.getQMLogo(), logoView);

            if (shakeEnabled) {
                shakeFrame.setVisibility(View.VISIBLE);
                shakeContainer.setVisibility(View.VISIBLE);
            }
        }
        // Without canSk being 0 or screen recording active, the skip view gets no click handler,
        // and only the countdown can close the ad.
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
     * Notifies close after dresp milliseconds on the main thread and shuts down the shared
     * executor, which also ends the countdown.
     */
    private void close() {
        if (isClosed) {
            return;
        }
        isClosed = true;
        try {
            // Stopping the executor before the delayed post means no further tick can run while
            // onAdClose waits.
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
            listener.onAdClose("");
            ScheduledTaskExecutor.getInstance().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asynchronous. A null drawable or a load error leaves the view unchanged.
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
     * Must run after construction, since it uses imageUrl and mCreative from there. Everything
     * visible happens in the load callback.
     */
    public void loadBitmap(ViewGroup mViews) {
        container = mViews;
        final int[] size = ScreenUtil.getScreenSize(context);
        ImageLoader.getInstance().load(imageUrl, new ImageLoader.LoadListener() {
            @Override
            public void onError(Exception e) {
                // On failure the root view is not added and no countdown starts.
                listener.onAdFailed("8502");
            }

            @Override
            public void onLoaded(Drawable imageBitmap) {
                // The cast needs picView's parent to be a RelativeLayout. Only the height changes,
                // to half of screen width minus 40 dp. For example, 1080 px at density 3 gives 960
                // → 480 px, and the width keeps its layout value. mediaContainer shares this
                // params object.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) picView.getLayoutParams();
                int widths = size[0] - AdActionUtils.dp2px(context, 40);
                layoutParams.height = (int) ((widths) * 0.5);
                picView.setLayoutParams(layoutParams);
                mediaContainer.setLayoutParams(layoutParams);
                picView.setImageDrawable(imageBitmap);

                // The countdown begins as soon as the image is shown, before events are bound.
                startCountDownTimer();

                IMultiAdObject ad = (IMultiAdObject) mCreative;

                // material types 4 and 9 are shown through the video view
                if (ad.getMaterialType() == 4 || ad.getMaterialType() == 9) {
                    // With no else branch, other material types keep the visibility set in the
                    // layout.
                    View adView = ad.getVideoView(context);
                    mediaContainer.setVisibility(View.VISIBLE);
                    picView.setVisibility(View.GONE);
                    mediaContainer.removeAllViews();
                    mediaContainer.addView(adView);
                }
                // The twist view is added only when the creative provides one.
                View twiView = ((IMultiAdObject) mCreative).getTwistView(context);
                if (twiView != null) {
                    shakeContainer.addView(twiView);
                }

                List<View> clickviews = new ArrayList<>();
                // picView joins the click views only when cansc is nonzero; customView always
                // does.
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
                        // Resets the bean to the ad space id captured in the constructor before
                        // anything is reported.
                        mBean.setAdSpaceId(adId);
                        // The exposure report depends on reportExposure, but onAdDisplay is always
                        // called.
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
                        // Set after the click report and the listener call.
                        hasclickad = true;
                    }
                });
                // Added only after a successful load, so a failed image shows nothing.
                container.addView(rootView);

                initsixElemt();

                ShowFallView(context, fallingView);
            }
        });
    }

    public void startCountDownTimer() {
        try {
            // Fires immediately and then every second, and runs each tick on the UI thread. This
            // requires context to be an Activity.
            ScheduledTaskExecutor.getInstance().scheduleAtFixedRate(() -> {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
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
