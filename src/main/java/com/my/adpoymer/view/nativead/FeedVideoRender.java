package com.my.adpoymer.view.nativead;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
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
import com.my.adpoymer.interfaces.SpreadListener;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.util.ImageLoader;
import com.my.adpoymer.util.Logger;
import com.my.adpoymer.util.ScreenUtil;
import com.my.adpoymer.view.AdEventReporter;
import com.my.adpoymer.view.AdInfoBanner;
import com.my.adpoymer.view.fall.FallingView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders a "zxr" or "kuaishouzxr" native creative into the splash layout. It binds clicks and
 * exposure for the matching SDK and closes itself on a timer or, when allowed, from the skip
 * button.
 */
public class FeedVideoRender extends AdInfoBanner {

    private SpreadListener listener;
    private View rootView;
    private ViewGroup container;
    private RelativeLayout openLayout;
    private ImageView picView,logoView;
    private TextView titleView, descView,skipView;
    private NativeAdContainer adContainer;
    private TextView customView;
    private MediaView mediaView;
    private int closeDelay = 5;
    private String adId,imageUrl = "";
    private boolean closed = false,reportExposure;
    private boolean shakeEnabled = false;
    private FrameLayout shakeFrame;
    private ImageView shakeImage;
    private FrameLayout shakeContainer;
    private FallingView fallingView;
    private AnimationDrawable shakeAnimation;

    public FeedVideoRender(Context context, AdConfig2.AdSpaceConfig mBean, ViewGroup
            viewGroup, String suffix, Object creative, boolean reportExposure,boolean shakeEnabled, SpreadListener listener) {
        this.context = context;
        this.suffix = suffix;
        this.container = viewGroup;
        this.listener = listener;
        this.mCreative = creative;
        this.mBean = mBean;
        this.reportExposure = reportExposure;
        adId = mBean.getAdSpaceId();
        rootView = LayoutInflater.from(this.context).inflate(R.layout.my_splash_recommend, null);
        openLayout=rootView.findViewById(R.id.rel_open);
        picView = rootView.findViewById(R.id.ly_img_pic);
        titleView = rootView.findViewById(R.id.ly_txt_title);
        descView = rootView.findViewById(R.id.ly_txt_des);
        logoView = rootView.findViewById(R.id.ly_img_logo);
        adContainer = rootView.findViewById(R.id.ly_native_ad_container);
        mediaView = rootView.findViewById(R.id.media_splash_img_pic);
        skipView=  AdEventReporter.createSkipButton(this.context,adContainer);
        customView = rootView.findViewById(R.id.tv_custom);
        adContainer.addView(skipView);

        this.shakeEnabled = shakeEnabled;
        shakeFrame = rootView.findViewById(R.id.frame_shake);
        shakeImage = rootView.findViewById(R.id.my_img_shake);
        shakeContainer = rootView.findViewById(R.id.my_frame_shake);
        fallingView = rootView.findViewById(R.id.falling);

        Stayvige(context, this.mBean.getSpaceId());
        initSixView(rootView);
        if (creative != null) {
            // The suffix decides how the creative is cast; a creative of the other type throws
            // ClassCastException, which this constructor does not catch.
            if (this.suffix.equals("zxr")) {
                NativeUnifiedADData nat = (NativeUnifiedADData) creative;
                titleView.setText(nat.getTitle());
                descView.setText(nat.getDesc());
                imageUrl = nat.getImgUrl();
            } else if (this.suffix.equals("kuaishouzxr")) {
                KsNativeAd nat = (KsNativeAd) creative;
                // Uses the first image when the list is non-empty, and otherwise falls back to the
                // app icon.
                if (nat.getImageList() != null && nat.getImageList().size() > 0) {
                    imageUrl = nat.getImageList().get(0).getImageUrl();
                } else {
                    imageUrl = nat.getAppIconUrl();
                }
                titleView.setText(nat.getActionDescription());
                descView.setText(nat.getAdDescription());
                if (this.shakeEnabled){
                    shakeFrame.setVisibility(View.VISIBLE);
                    shakeImage.setVisibility(View.VISIBLE);
                    shakeImage.setImageResource(R.drawable.mob_anim_shake_small);
                    // The cast only works if mob_anim_shake_small inflates to an
                    // AnimationDrawable.
                    shakeAnimation = (AnimationDrawable) shakeImage.getDrawable();
                    shakeAnimation.start();
                }
            }
        }


        // The skip button is always added but only closes the ad under these conditions; otherwise
        // it ignores taps and the timer closes the ad.
        if (canSk == 0 || isScreenRecordingActive(this.context)) {
            skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        }

        AdEventReporter.setDarkPlatformLogo(this.context,this.suffix,logoView);

    }


    /**
     * Posts the close report dresp milliseconds later on closeHandler, without holding the caller.
     * closed is set on the first call, which stops later taps and the timer from closing a second
     * time. Any exception, including one thrown by the listener, skips destroy.
     */
    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (dresp > 0) {
            closeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reportClose();
                }
            }, dresp);
        } else {
            reportClose();
        }
    }

    private void reportClose() {
        try {
            listener.onAdClose("");
            // Only the "zxr" creative is destroyed here; the "kuaishouzxr" creative gets no
            // explicit release.
            if (suffix.equals("zxr")) {
                NativeUnifiedADData nat = (NativeUnifiedADData) mCreative;
                nat.destroy();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The try block only covers the synchronous setup; exceptions inside the loader callbacks are
     * not caught here.
     */
    public void loadBitmap ( ViewGroup viewGroup){
        try {

            this.container = viewGroup;
            // The auto-close timer starts before the image load, so the 5000 ms covers loading
            // time as well as display time. A failed load removes this message.
            closeHandler.sendEmptyMessageDelayed(2315, 5000);
            final int[] screen = ScreenUtil.getScreenSize(context);
            ImageLoader.getInstance().load(imageUrl, new ImageLoader.LoadListener() {
                @Override
                public void onError(Exception e) {
                    closeHandler.removeMessages(2315);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdFailed("8502");

                        }
                    });
                }

                @Override
                public void onLoaded(Drawable bitmap) {
                    // Both callbacks cast context to Activity, so this render must be built with
                    // an Activity context.
                    final Activity activity = (Activity) context;
                    final RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) picView.getLayoutParams();
                    if ((mBean.getHeight()) != 0) {
                        // The 1.0 factor forces floating-point division. For example, on a 1080 px
                        // wide screen where 40dp is 120 px, a 16:9 space gives rate 1.78 and a
                        // height of 960 / 1.78 = 540 px.
                        double rate = (mBean.getWidth() * 1.0) / (mBean.getHeight());
                        layoutParams.height = (int) ((screen[0] - AdActionUtils.dp2px(context,40)) / rate);
                    } else {
                        // With no configured height, the picture is half of the available width,
                        // so 960 px wide gives 480 px.
                        layoutParams.height = (int) ((screen[0]  - AdActionUtils.dp2px(context,40)) * 0.5);
                    }
                    picView.setLayoutParams(layoutParams);
                    // The picture and the media view share one LayoutParams object, so both always
                    // get the same height.
                    mediaView.setLayoutParams(layoutParams);
                    picView.setImageDrawable(bitmap);


                    // Only the addView is posted to the UI thread; the layout and drawable changes
                    // above run on whatever thread delivers onLoaded.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                container.addView(rootView);

                            } catch (Exception e) {
                                Logger.log("loadbitmap addView splashimg exception " + e);
                            }
                        }
                    });



                    if (suffix.equals("zxr")) {
                        NativeUnifiedADData nat = (NativeUnifiedADData) mCreative;
                        List<View> clickableViews = new ArrayList<>();
                        // When cansc is 0, only customView takes clicks; otherwise the picture,
                        // texts and open layout do.
                        if(cansc != 0){
                            clickableViews.add(picView);
                            clickableViews.add(descView);
                            clickableViews.add(titleView);
                            clickableViews.add(openLayout);
                        }else{
                            clickableViews.add(customView);
                        }
                        nat.bindAdToView(context, adContainer,null,clickableViews);
                        nat.setNativeAdEventListener(new NativeADEventListener() {
                            @Override
                            public void onADExposed() {
                                // mBean is mutable, so the space id captured in the constructor is
                                // restored before every report.
                                mBean.setAdSpaceId(adId);
                                if(reportExposure){
                                    AdEventReporter.reportAdEventForSlotIndex(context, mBean, 2, AdUtils.buildDisplayInfo(1, openfre, cansc), 0, container);
                                }
                                listener.onAdDisplay(AdUtils.buildDisplayInfo(1, openfre, cansc));
                            }

                            @Override
                            public void onADStatusChanged() {

                            }

                            @Override
                            public void onADError(AdError adError) {
                                mBean.setAdSpaceId(adId);
                                // Unlike the click report, the error report passes null instead of
                                // the container.
                                AdEventReporter.reportAdEventWithTime(context, mBean, 1,0,
                                        mDownX, mDownY, mUpX, mUpY, mRawDX, mRawDY,
                                        mRawUX, mRawUY,  0,null);
                                listener.onAdFailed(adError.getErrorMsg());
                            }

                            @Override
                            public void onADClicked() {
                                mBean.setAdSpaceId(adId);
                                AdEventReporter.reportAdEventWithTime(context, mBean, 3,0,
                                        mDownX, mDownY, mUpX, mUpY, mRawDX, mRawDY,
                                        mRawUX, mRawUY,  0,container);
                                listener.onAdClick();
                                hasclickad = true;
                            }
                        });



                        // The media view is shown and bound only when the pattern type is 2;
                        // otherwise the static picture stays the only visual.
                        if (nat.getAdPatternType() == 2) {
                            mediaView.setVisibility(View.VISIBLE);

                            // Playback starts muted, and auto-plays only on Wi-Fi.
                            VideoOption videoOption = new VideoOption.Builder()
                                    .setAutoPlayMuted(true)
                                    .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                                    .setDetailPageMuted(true)
                                    .build();

                            nat.bindMediaView(mediaView, videoOption, new NativeADMediaListener() {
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
                                public void onVideoLoaded(int i) {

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
                                public void onVideoError(AdError adError) {
                                    // A video error reaches onAdFailed even if onAdDisplay has
                                    // already fired for this ad.
                                    listener.onAdFailed(adError.getErrorMsg());
                                }

                                @Override
                                public void onVideoStop() {

                                }

                                @Override
                                public void onVideoClicked() {

                                }
                            });
                        }
                    } else if (suffix.equals("kuaishouzxr")) {
                        KsNativeAd nat = (KsNativeAd) mCreative;
                        List<View> clickableViews = new ArrayList<>();
                        if(cansc != 0){
                            clickableViews.add(picView);
                            clickableViews.add(descView);
                            clickableViews.add(titleView);
                            clickableViews.add(openLayout);
                        }else{
                            clickableViews.add(customView);
                        }
                        nat.registerViewForInteraction(adContainer, clickableViews, new KsNativeAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                                mBean.setAdSpaceId(adId);
                                AdEventReporter.reportAdEventWithTime(context, mBean, 3,0,
                                        mDownX, mDownY, mUpX, mUpY, mRawDX, mRawDY,
                                        mRawUX, mRawUY,  0,container);
                                listener.onAdClick();
                                hasclickad = true;
                            }

                            @Override
                            public void onAdShow(KsNativeAd ksNativeAd) {
                                mBean.setAdSpaceId(adId);
                                if(reportExposure){
                                    AdEventReporter.reportAdEventForSlotIndex(context, mBean, 2, AdUtils.buildDisplayInfo(1, openfre, cansc), 0, container);
                                }
                                listener.onAdDisplay(AdUtils.buildDisplayInfo(1, openfre, cansc));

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
                        });
                    }
                    // These run after binding for every suffix, including ones that match neither
                    // branch.
                    initsixElemt();
                    ShowFallView(context,fallingView);
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 定时器
     */
    Handler closeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2315) {
                if (!closed) {
                    close();

                }
            }
        }
    };


}
