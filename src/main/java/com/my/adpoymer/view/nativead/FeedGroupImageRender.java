/*
 * Shows a splash-style feed ad built from one of three SDK creative objects, chosen by the suffix
 * "zxr", "kuaishouzxr" or "qumengzxr". The constructor inflates the layout, fills title,
 * description and icon, and works out the main image URL. loadBitmap must be called next: it arms
 * the auto-close countdown, loads the image, attaches the root view to the container and registers
 * the creative's click and exposure callbacks with the SpreadListener. The countdown message and
 * the close label both end in close(), which uses the closed and delay flags so that onAdClose is
 * reported once.
 */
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

import com.hailiang.advlib.core.IMultiAdObject;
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

public class FeedGroupImageRender extends AdInfoBanner {
    //倒计时时间
    private int maxCountdown = 5;
    private ImageView picImage;
    private ImageView logoImage;
    private TextView titleText;
    private TextView descText;
    private TextView customText;
    private TextView closeText;
    private ViewGroup adContainer;
    private NativeAdContainer nativeContainer;
    private SpreadListener listener;
    private View rootView;
    /**
     * Keeps this initial value when no creative is passed or the suffix matches none of the three
     * branches, and loadBitmap then requests it unchanged.
     */
    private String imageUrl = "";
    private FrameLayout twistFrame, shakeFrame;
    private String iconUrl;
    private ImageView topIcon;
    private RelativeLayout openLayout;
    /**
     * Becomes true only inside close(), just before onAdClose, and blocks any later close from the
     * countdown or the close label.
     */
    private boolean closed = false;
    private MediaView mediaView;
    /**
     * Captured at construction and written back onto mBean in every exposure, click and error
     * callback, so each report carries the id this render was built with even if mBean's id was
     * changed in the meantime.
     */
    private String adKey;
    private FallingView fallingView;
    private AnimationDrawable shakeAnimation;
    private ImageView shakeImage;
    /**
     * When true, each exposure callback also sends an event of type 2 through AdEventReporter,
     * beside calling onAdDisplay.
     */
    private boolean reportExposure;
    private boolean shakeEnabled = false;
    /**
     * Ensures that close() posts at most one delayed runnable while the dresp delay is pending.
     */
    private boolean closeDelayPosted = false;
    /**
     * Set by that runnable so that its re-entry into close() skips the delay branch and completes
     * the close.
     */
    private boolean closeDelayDone = false;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object. It
     * carries both the countdown message (what 1255) and the delayed runnable from close(), so
     * both callbacks run on that thread.
     */
    Handler closeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1255) {
                //倒计时完成
                if (!closed) {
                    close();
                }
            }
        }
    };


    /**
     * Uses the horizontal splash layout. Subclasses pass another layout id to the protected
     * constructor.
     */
    public FeedGroupImageRender(Context context, AdConfig2.AdSpaceConfig mBean, ViewGroup adContainer,
                                String suffix, Object object, boolean reportExposure, boolean shakeEnabled, SpreadListener listener) {
        this(context, mBean, adContainer, suffix, object, reportExposure, shakeEnabled, listener, R.layout.my_splash_dw_horizontal);
    }

    /**
     * For the renders that show the same ad in another splash layout.
     */
    protected FeedGroupImageRender(Context context, AdConfig2.AdSpaceConfig mBean, ViewGroup adContainer,
                                String suffix, Object object, boolean reportExposure, boolean shakeEnabled, SpreadListener listener, int layoutId) {
        // The base-class fields context, suffix, mCreative and mBean are filled first, because the
        // view lookups and creative branches below read them.
        this.context = context;
        this.suffix = suffix;
        this.adContainer = adContainer;
        this.listener = listener;
        this.mCreative = object;
        this.mBean = mBean;
        this.reportExposure = reportExposure;
        adKey = mBean.getAdSpaceId();
        // Inflated without a parent. The root view stays detached until loadBitmap adds it to the
        // container on the UI thread.
        rootView = LayoutInflater.from(this.context).inflate(layoutId, null);
        openLayout = (RelativeLayout) rootView.findViewById(R.id.rel_open);
        picImage = (ImageView) rootView.findViewById(R.id.my_img_pic);
        titleText = (TextView) rootView.findViewById(R.id.my_txt_title);
        descText = (TextView) rootView.findViewById(R.id.my_txt_des);
        logoImage = (ImageView) rootView.findViewById(R.id.my_img_logo);
        nativeContainer = (NativeAdContainer) rootView.findViewById(R.id.my_native_ad_container);
        mediaView = (MediaView) rootView.findViewById(R.id.media_splash_img_pic);
        topIcon = (ImageView) rootView.findViewById(R.id.top_icon);
        customText = (TextView) rootView.findViewById(R.id.tv_custom);
        closeText = (TextView) rootView.findViewById(R.id.my_txt_close);
        this.shakeEnabled = shakeEnabled;
        shakeFrame = (FrameLayout) rootView.findViewById(R.id.frame_shake);
        shakeImage = (ImageView) rootView.findViewById(R.id.my_img_shake);

        twistFrame = (FrameLayout) rootView.findViewById(R.id.my_frame_shake);
        fallingView = (FallingView) rootView.findViewById(R.id.falling);
        if (picImage == null) {
            // The single-image layout names its views ly_* and has no close label.
            picImage = (ImageView) rootView.findViewById(R.id.ly_img_pic);
            titleText = (TextView) rootView.findViewById(R.id.ly_txt_title);
            descText = (TextView) rootView.findViewById(R.id.ly_txt_des);
            logoImage = (ImageView) rootView.findViewById(R.id.ly_img_logo);
            nativeContainer = (NativeAdContainer) rootView.findViewById(R.id.ly_native_ad_container);
            // The single-image layout has no close label, so one is built and attached to the
            // native container. This lets the close-click wiring further down find a view.
            closeText = AdEventReporter.createSkipButton(context, nativeContainer);
            nativeContainer.addView(closeText);
        }
        Stayvige(context, this.mBean.getSpaceId());
        initSixView(rootView);

        // With a null creative the texts keep their layout defaults, iconUrl stays null and no
        // shake views are shown.
        if (object != null) {
            // suffix must be non-null here, and the object must have the type that matches it;
            // otherwise the cast throws out of the constructor.
            if (suffix.equals("zxr")) {
                NativeUnifiedADData nativeUnifiedADData = (NativeUnifiedADData) object;
                titleText.setText(nativeUnifiedADData.getTitle());
                descText.setText(nativeUnifiedADData.getDesc());
                iconUrl = nativeUnifiedADData.getIconUrl();
                imageUrl = nativeUnifiedADData.getImgUrl();

            } else if (suffix.equals("kuaishouzxr")) {
                KsNativeAd nativeAd = (KsNativeAd) object;
                // Falls back to the app icon when the image list is null or empty, so in that case
                // the same URL feeds both the main image and the top icon.
                if (nativeAd.getImageList() != null && nativeAd.getImageList().size() > 0) {
                    imageUrl = nativeAd.getImageList().get(0).getImageUrl();
                } else {
                    imageUrl = nativeAd.getAppIconUrl();
                }
                titleText.setText(nativeAd.getActionDescription());
                descText.setText(nativeAd.getAdDescription());
                iconUrl = nativeAd.getAppIconUrl();
                // The drawable resource must be an animation list for this cast to succeed. The
                // animation starts at once, before the view is attached.
                if (shakeEnabled) {
                    shakeFrame.setVisibility(View.VISIBLE);
                    shakeImage.setVisibility(View.VISIBLE);
                    shakeImage.setImageResource(R.drawable.mob_anim_shake_small);
                    shakeAnimation = (AnimationDrawable) shakeImage.getDrawable();
                    shakeAnimation.start();
                }
            } else if (suffix.equals("qumengzxr")) {
                IMultiAdObject iMultiAdObject = (IMultiAdObject) object;
                // Same fallback as above: an empty or null URL list uses the logo URL from
                // getQMLogo instead.
                if (iMultiAdObject.getImageUrls() != null && iMultiAdObject.getImageUrls().size() > 0) {
                    imageUrl = iMultiAdObject.getImageUrls().get(0);
                } else {
                    imageUrl = iMultiAdObject.getQMLogo();
                }

                titleText.setText(iMultiAdObject.getTitle());
                descText.setText(iMultiAdObject.getDesc());
                iconUrl = iMultiAdObject.getAppLogoUrl();
                // Only the frames are made visible here. The twist view itself is added later, in
                // loadBitmap.
                if (shakeEnabled) {
                    shakeFrame.setVisibility(View.VISIBLE);
                    twistFrame.setVisibility(View.VISIBLE);
                }

            }
        }

        // The close label responds to taps only when canSk is 0 or screen recording is active. In
        // every other case the countdown is the only way this class closes the ad.
        if (canSk == 0 || isScreenRecordingActive(context)) {
            closeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        }
        AdEventReporter.setDarkPlatformLogo(context, suffix, logoImage);
        // iconUrl can still be null here when no creative was given.
        LoadImage(iconUrl, topIcon);
    }

    /**
     * Reached from the close label, from the countdown message and from its own delayed runnable.
     * Example with dresp = 300: the first call posts the runnable and returns; any call in the
     * next 300 ms sees closeDelayPosted and returns; after that the runnable sets closeDelayDone
     * and re-enters, and the close completes.
     */
    private void close() {
        try {
            if (closed) {
                return;
            }
            // The close is reported dresp ms later through closeHandler; calls made while that
            // delay is pending are ignored. The close label's click path always runs on the UI thread.
            if (dresp > 0 && !closeDelayDone) {
                if (!closeDelayPosted) {
                    closeDelayPosted = true;
                    closeHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeDelayDone = true;
                            close();
                        }
                    }, dresp);
                }
                return;
            }
            // Set before onAdClose so that a countdown message or tap arriving later does not close
            // a second time. It is not set until the delay above has finished.
            closed = true;
            listener.onAdClose("");

            // Only the "zxr" creative is destroyed on close. The other two creative types are left
            // as they are.
            if (suffix.equals("zxr")) {
                NativeUnifiedADData nativeUnifiedADData = (NativeUnifiedADData) mCreative;
                nativeUnifiedADData.destroy();
            }
        } catch (Exception e) {
            // Any exception, including one thrown from the listener's onAdClose, is printed and
            // swallowed. closed stays true if it was already set.
            e.printStackTrace();
        }
    }

    /**
     * A failed load is ignored, and a null drawable leaves the view's current image in place.
     */
    public void LoadImage(String url, final ImageView imageView) {
        ImageLoader.getInstance().load(url, new ImageLoader.LoadListener() {
            @Override
            public void onLoaded(Drawable drawable) {
                if (drawable != null) {
                    imageView.setImageDrawable(drawable);
                }
            }

            @Override
            public void onError(Exception ex) {
            }
        });
    }


    public void loadBitmap(ViewGroup adContainer) {
        // The countdown is armed before the image request starts, so it fires maxCountdown * 1000
        // ms later (5 → 5000 ms) unless the load fails, which cancels it. The closed flag stops it
        // from calling close() a second time.
        closeHandler.sendEmptyMessageDelayed(1255, 1000 * maxCountdown);
        // Replaces the container given to the constructor. The exposure and click reports below
        // pass this new one.
        this.adContainer = adContainer;
        final int[] screenSize = ScreenUtil.getScreenSize(context);
        ImageLoader.getInstance().load(imageUrl, new ImageLoader.LoadListener() {
            @Override
            public void onError(Exception paramException) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cancels the pending countdown so that a failed ad does not later report
                        // onAdClose. The failure is reported with code 8502.
                        closeHandler.removeMessages(1255);
                        listener.onAdFailed("8502");
                    }
                });
            }

            @Override
            public void onLoaded(Drawable drawable) {
                // context must be an Activity. Both the addView step and the error path post
                // through runOnUiThread.
                Activity activity = (Activity) context;
                RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) picImage.getLayoutParams();
                // Width is the screen width minus 110 dp, and height keeps a 16:9 ratio. For
                // example, at 1080 px wide and density 3, 110 dp is 330 px, giving 750 × 421,
                // since 6750 / 16 is truncated.
                para.width = screenSize[0] - AdActionUtils.dp2px(context, 110.0f);
                para.height = (screenSize[0] - AdActionUtils.dp2px(context, 110.0f)) * 9 / 16;
                picImage.setLayoutParams(para);
                // The same params instance is given to both views, so the image and the media view
                // get identical sizes.
                mediaView.setLayoutParams(para);
                picImage.setImageDrawable(drawable);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Adding a view that already has a parent throws
                            // IllegalStateException, so a second loadBitmap call on the same
                            // render ends up here and is only logged.
                            adContainer.addView(rootView);
                        } catch (Exception localException) {
                            Logger.log("loadbitmap addView splashimg exception " + localException);
                        }
                    }
                });

                if (suffix.equals("zxr")) {
                    List<View> clickableViews = new ArrayList<View>();
                    // When cansc is 0, only the custom text is registered as clickable; the
                    // picture, texts and open button do not trigger the ad.
                    if (cansc != 0) {
                        clickableViews.add(picImage);
                        clickableViews.add(descText);
                        clickableViews.add(titleText);
                        clickableViews.add(openLayout);
                    }
                    clickableViews.add(customText);
                    NativeUnifiedADData data = (NativeUnifiedADData) mCreative;
                    data.bindAdToView(context, nativeContainer, null, clickableViews);
                    data.setNativeAdEventListener(new NativeADEventListener() {
                        @Override
                        public void onADExposed() {
                            mBean.setAdSpaceId(adKey);
                            // The display info is built from openfre and cansc, the same values
                            // that the optional exposure report sends.
                            listener.onAdDisplay(AdUtils.buildDisplayInfo(1, openfre, cansc));
                            if (reportExposure) {
                                AdEventReporter.reportAdEventForSlotIndex(context, mBean, 2, AdUtils.buildDisplayInfo(1, openfre, cansc), 0, adContainer);
                            }
                        }

                        @Override
                        public void onADStatusChanged() {

                        }

                        @Override
                        public void onADError(AdError error) {
                            mBean.setAdSpaceId(adKey);
                            // An SDK error is reported as event type 1 with the recorded touch
                            // coordinates and no container, and then it is passed on as
                            // onAdFailed.
                            AdEventReporter.reportAdEventWithTime(context, mBean, 1,
                                    0, mDownX, mDownY, mUpX, mUpY, mRawDX, mRawDY, mRawUX, mRawUY, 0, null);
                            listener.onAdFailed(error.getErrorMsg());
                        }

                        @Override
                        public void onADClicked() {
                            mBean.setAdSpaceId(adKey);
                            // A click is reported as event type 3 with the touch coordinates.
                            // hasclickad is set only after the listener has been told.
                            AdEventReporter.reportAdEventWithTime(context, mBean, 3,
                                    0, mDownX, mDownY, mUpX, mUpY, mRawDX, mRawDY, mRawUX, mRawUY, 0, adContainer);
                            listener.onAdClick();
                            hasclickad = true;
                        }
                    });

                    // 2 = 视频素材
                    if (data.getAdPatternType() == 2) {
                        mediaView.setVisibility(View.VISIBLE);
                        // INVISIBLE keeps the image's space in the layout, while the other branch
                        // further down uses GONE.
                        picImage.setVisibility(View.INVISIBLE);
                        // 视频素材类广告，通过MediaView绑定视频
                        VideoOption videoOption = new VideoOption.Builder()
                                .setAutoPlayMuted(true)
                                .setAutoPlayPolicy(0)
                                .setDetailPageMuted(true)
                                .build();
                        // Only video errors are acted on, and they are reported as code 8506.
                        // Every other media callback is a no-op.
                        data.bindMediaView(mediaView, videoOption, new NativeADMediaListener() {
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
                            public void onVideoClicked() {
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
                            public void onVideoStop() {
                            }

                            @Override
                            public void onVideoError(AdError adError) {
                                listener.onAdFailed("8506");
                            }
                        });
                    }
                } else if (suffix.equals("kuaishouzxr")) {
                    List<View> clickableViews = new ArrayList<View>();
                    if (cansc != 0) {
                        clickableViews.add(picImage);
                        clickableViews.add(descText);
                        clickableViews.add(titleText);
                        clickableViews.add(openLayout);
                    }
                    clickableViews.add(customText);

                    KsNativeAd ksNativeAd = (KsNativeAd) mCreative;
                    // The same clickable-view rule applies here. onAdShow does the exposure work
                    // that onADExposed does in the other two branches.
                    ksNativeAd.registerViewForInteraction(nativeContainer, clickableViews, new KsNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                            mBean.setAdSpaceId(adKey);
                            AdEventReporter.reportAdEventWithTime(context, mBean, 3,
                                    0, mDownX, mDownY, mUpX, mUpY, mRawDX, mRawDY, mRawUX, mRawUY, 0, adContainer);
                            listener.onAdClick();
                            hasclickad = true;
                        }

                        @Override
                        public void onAdShow(KsNativeAd ksNativeAd) {
                            mBean.setAdSpaceId(adKey);
                            listener.onAdDisplay(AdUtils.buildDisplayInfo(1, openfre, cansc));
                            if (reportExposure) {
                                AdEventReporter.reportAdEventForSlotIndex(context, mBean, 2, AdUtils.buildDisplayInfo(1, openfre, cansc), 0, adContainer);
                            }
                        }

                        @Override
                        public void onDownloadTipsDialogShow() {

                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {

                        }

                        @Override
                        public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                            return false;
                        }
                    });
                } else if (suffix.equals("qumengzxr")) {

                    // 4、9 为视频素材
                    if (((IMultiAdObject) mCreative).getMaterialType() == 4
                            || ((IMultiAdObject) mCreative).getMaterialType() == 9) {
                        // Children are cleared first so that only the creative's own video view
                        // stays inside the media view.
                        View videoView = ((IMultiAdObject) mCreative).getVideoView(context);
                        mediaView.setVisibility(View.VISIBLE);
                        picImage.setVisibility(View.GONE);
                        mediaView.removeAllViews();
                        mediaView.addView(videoView);
                    } else {
                        mediaView.setVisibility(View.GONE);
                        picImage.setVisibility(View.VISIBLE);
                    }

                    // The twist view is added whenever the creative returns one, but its frame was
                    // made visible in the constructor only when shake was enabled.
                    View twistView = ((IMultiAdObject) mCreative).getTwistView(context);
                    if (twistView != null) {
                        twistFrame.addView(twistView);
                    }

                    List<View> clickableViews = new ArrayList<View>();
                    if (cansc != 0) {
                        clickableViews.add(picImage);
                        clickableViews.add(descText);
                        clickableViews.add(titleText);
                        clickableViews.add(openLayout);
                    }
                    clickableViews.add(customText);
                    ((IMultiAdObject) mCreative).bindEvent(nativeContainer, clickableViews, new IMultiAdObject.ADEventListener() {
                        @Override
                        public void onAdFailed(String error) {

                        }

                        @Override
                        public void onADExposed() {
                            mBean.setAdSpaceId(adKey);
                            listener.onAdDisplay(AdUtils.buildDisplayInfo(1, openfre, cansc));
                            if (reportExposure) {
                                AdEventReporter.reportAdEventForSlotIndex(context, mBean, 2, AdUtils.buildDisplayInfo(1, openfre, cansc), 0, adContainer);
                            }
                        }

                        @Override
                        public void onAdClick() {
                            mBean.setAdSpaceId(adKey);
                            // Unlike the other two branches, this click report sends no touch
                            // coordinates.
                            AdEventReporter.reportAdEventSimple(context, mBean, 3,
                                    0, adContainer);
                            listener.onAdClick();
                            hasclickad = true;
                        }
                    });
                }
                // Runs after every branch, including when the suffix matches none of them, once
                // the image has loaded.
                initsixElemt();
                ShowFallView(context, fallingView);
            }
        });
    }


}
