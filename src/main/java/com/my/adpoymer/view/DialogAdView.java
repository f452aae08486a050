/*
 * Shows a full-screen popup interstitial ad built from one native creative, handled according to
 * the suffix string ("zxr", "kuaishouzxr" or "qumengzxr"). The constructor inflates the layout and
 * fills in the title, description and image URL straight away. show() must then be called to open
 * the PopupWindow and start the image load. Only after the image arrives are the creative's
 * clickable views registered and its exposure, click and error callbacks wired to the
 * InsertListener and AdEventReporter. The dismissNotified flag is shared by close(), onDismiss()
 * and the popup's dismiss listener, so the listener does not repeat a notification close() already
 * sent.
 */
package com.my.adpoymer.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hailiang.advlib.core.IMultiAdObject;
import com.kwad.sdk.api.KsNativeAd;
import com.my.adpoymer.R;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.edimob.util.AdActionUtils;
import com.my.adpoymer.util.ImageLoader;
import com.my.adpoymer.util.ScreenUtil;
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
import java.util.concurrent.ScheduledExecutorService;

public class DialogAdView extends AdInfoBanner {
    private NativeAdContainer nativeAdContainer;
    private RelativeLayout rootLayout;
    private MediaView mediaView;
    private ImageView pictureView;
    private TextView titleText, descText, openButton;
    private View contentView;
    private ImageView logoView;
    private ImageView closeButton;
    private Activity activity;
    private FallingView fallingView;
    /**
     * When true, every exposure callback also reports event code 2 through AdEventReporter; the
     * InsertListener's onAdDisplay is called either way.
     */
    private boolean reportExposure;
    private FrameLayout shakeFrame, twistFrame;
    private ImageView shakeImage;
    private com.my.adpoymer.interfaces.InsertListener InsertListener;
    /**
     * Filled by loadAd() from the creative: first image, or the app icon or logo when there are no
     * images. It stays empty for an unknown suffix or a null creative, and show() still passes it
     * to loadBitmap.
     */
    private String imageUrl = "";
    private ScheduledExecutorService scheduler = null;
    private int time = 5;
    private boolean shakeEnabled = false;
    /**
     * Kept in a field so the frame animation started in loadAd() stays reachable after the
     * constructor returns.
     */
    private AnimationDrawable shakeAnimation;
    /**
     * Set before any dismissal this class starts, so the PopupWindow dismiss listener can tell a
     * dismissal already reported (close) or meant to be silent (onDismiss) from one caused by a
     * click or by the system.
     */
    private boolean dismissNotified = false;


    public DialogAdView(Context context, AdConfig2.AdSpaceConfig mBean, String suffix,
                        Object mCreative, boolean reportExposure, com.my.adpoymer.interfaces.InsertListener insertListener) {
        this.context = context;
        this.suffix = suffix;
        this.InsertListener = insertListener;
        this.mCreative = mCreative;
        this.mBean = mBean;
        // The cast makes an Activity context a precondition; any other Context throws
        // ClassCastException before the layout is inflated. show() later uses this activity's
        // window as the popup anchor.
        activity = (Activity) context;
        this.reportExposure = reportExposure;
        // A display time of exactly 8 turns on the shake or twist overlay. Every other value,
        // including 0, leaves it off.
        if (mBean.getDisplayTime() == 8) {
            shakeEnabled = true;
        } else {
            shakeEnabled = false;
        }
        // Layout and text are prepared in the constructor. Images and ad binding wait for show().
        loadAd();
    }

    //初始化
    private void loadAd() {
        // Inflated with a null parent, so the view is not attached until show() wraps it in the
        // PopupWindow.
        contentView = LayoutInflater.from(context).inflate(R.layout.my_insert_recommend, null);
        rootLayout = contentView.findViewById(R.id.rel_open);
        pictureView = contentView.findViewById(R.id.ly_img_pic);
        titleText = contentView.findViewById(R.id.ly_txt_title);
        descText = contentView.findViewById(R.id.ly_txt_des);
        logoView = contentView.findViewById(R.id.ly_img_logo);
        openButton = contentView.findViewById(R.id.ly_btn_open);
        nativeAdContainer = contentView.findViewById(R.id.ly_native_ad_container);
        mediaView = contentView.findViewById(R.id.media_splash_img_pic);
        closeButton = contentView.findViewById(R.id.ly_txt_close);
        shakeFrame = (FrameLayout) contentView.findViewById(R.id.frame_shake);
        shakeImage = (ImageView) contentView.findViewById(R.id.my_img_shake);
        twistFrame = (FrameLayout) contentView.findViewById(R.id.my_frame_shake);
        fallingView = (FallingView) contentView.findViewById(R.id.falling);
        Stayvige(context, mBean.getSpaceId());
        // Runs before the suffix branches, so they can overwrite any text it sets on the shared
        // views.
        intitInsertSixElemt(contentView, mCreative);
        if (mCreative != null) {
            // suffix must be non-null whenever a creative is given. An unrecognised suffix leaves
            // the texts as they are and imageUrl empty.
            if (suffix.equals("zxr")) {
                NativeUnifiedADData ad = (NativeUnifiedADData) mCreative;
                titleText.setText(ad.getTitle());
                descText.setText(ad.getDesc());
                imageUrl = ad.getImgUrl();
            } else if (suffix.equals("kuaishouzxr")) {
                KsNativeAd ksad = (KsNativeAd) mCreative;
                // Prefers the first image; e.g. an empty image list falls back to getAppIconUrl().
                if (ksad.getImageList() != null && ksad.getImageList().size() > 0) {
                    imageUrl = ksad.getImageList().get(0).getImageUrl();
                } else imageUrl = ksad.getAppIconUrl();
                titleText.setText(ksad.getActionDescription());
                descText.setText(ksad.getAdDescription());
                if(shakeEnabled) {
                    shakeFrame.setVisibility(View.VISIBLE);
                    shakeImage.setVisibility(View.VISIBLE);
                    twistFrame.setVisibility(View.GONE);
                    // The drawable must be an AnimationDrawable resource for the cast below to
                    // succeed; starting it here animates the shake icon before the popup is shown.
                    shakeImage.setImageResource(R.drawable.mob_anim_shake);
                    // 获取ImageView上的动画
                    shakeAnimation = (AnimationDrawable) shakeImage.getDrawable();
                    // 开始动画
                    shakeAnimation.start();
                }
            } else if (suffix.equals("qumengzxr")) {
                IMultiAdObject iMultiAdObject = (IMultiAdObject) mCreative;
                if (iMultiAdObject.getImageUrls() != null && iMultiAdObject.getImageUrls().size() > 0) {
                    imageUrl = iMultiAdObject.getImageUrls().get(0);
                } else imageUrl = iMultiAdObject.getAppLogoUrl();
                titleText.setText(iMultiAdObject.getTitle());
                descText.setText(iMultiAdObject.getDesc());
                // This branch only shows the twist frame. The actual twist view is added in
                // loadBitmap, once the image has loaded.
                if(shakeEnabled) {
                    shakeFrame.setVisibility(View.VISIBLE);
                    twistFrame.setVisibility(View.VISIBLE);
                    shakeImage.setVisibility(View.GONE);
                }
            }
        }
        // The close button gets a click handler only when canSk is 0 or screen recording is
        // detected. Otherwise this class leaves it without one, and the ad ends only through a
        // click or an outside dismissal.
        if (canSk == 0 || isScreenRecordingActive(context)) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        }
        AdEventReporter.setPlatformLogo(context, suffix, logoView);
    }

    /**
     * Runs asynchronously after show(). The success callback sizes the image, then binds the
     * creative for its SDK, so exposure and click tracking start only after the image has loaded.
     * A load error reports "8502" to onAdFailed and binds nothing.
     */
    private void loadBitmap(String imageUrl) {
        final int[] screen = ScreenUtil.getScreenSize(context);
        ImageLoader.getInstance().load(imageUrl, new ImageLoader.LoadListener() {
            @Override
            public void onError(Exception ex) {
                InsertListener.onAdFailed("8502");
            }

            @Override
            public void onLoaded(Drawable drawable) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pictureView.getLayoutParams();
                // The image keeps the space's width:height ratio across the screen width minus
                // 40dp. E.g. a 1080px screen with 40dp = 120px gives 960; width 600, height 300
                // gives ratio 2.0 and a height of 480. A zero height falls back to half of 960,
                // also 480.
                if (mBean.getHeight() != 0) {
                    params.height = (int) ((screen[0] - AdActionUtils.dp2px(context, 40.0F)) / ((mBean.getWidth() * 1.0) / mBean.getHeight()));
                } else {
                    params.height = (int) ((screen[0] - AdActionUtils.dp2px(context, 40.0F)) * 0.5);
                }
                pictureView.setLayoutParams(params);
                // The media view gets the same params object, so a video occupies exactly the
                // image's box.
                mediaView.setLayoutParams(params);
                pictureView.setImageDrawable(drawable);
                if (suffix.equals("zxr")) {
                    List<View> clickableViews = new ArrayList<View>();

                    //设置监听器
                    clickableViews.add(pictureView);
                    clickableViews.add(descText);
                    clickableViews.add(titleText);
                    clickableViews.add(openButton);
                    // Registering rootLayout too makes a tap anywhere on the card count as an ad
                    // click, not only on the picture, texts and button.
                    clickableViews.add(rootLayout);

                    ((NativeUnifiedADData) mCreative).bindAdToView(context, nativeAdContainer, null, clickableViews);
                    ((NativeUnifiedADData) mCreative).setNativeAdEventListener(new NativeADEventListener() {
                        @Override
                        public void onADExposed() { //广告曝光增发
                            InsertListener.onAdDisplay("");
                            if (reportExposure) {
                                AdEventReporter.reportAdEventSimple(context, mBean, 2, 0, contentView);
                            }
                        }

                        @Override
                        public void onADStatusChanged() {
                        }

                        @Override
                        public void onADError(AdError error) {
                            AdEventReporter.reportAdEventSimple(context, mBean, 1, 0, null);
                            InsertListener.onAdFailed(error.getErrorMsg());
                        }

                        @Override
                        public void onADClicked() {
                            try {
                                AdEventReporter.reportAdEventSimple(context, mBean, 3, 0, contentView);
                                InsertListener.onAdClick("");
                                // popupWindow is non-null here because binding only happens after
                                // show() created it. Dismissing it fires the dismiss listener
                                // while dismissNotified is false, so a click produces onAdClick
                                // followed by onAdDismiss.
                                popupWindow.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Pattern type 2 switches to the media view. The picture is made INVISIBLE
                    // rather than GONE, so it still holds the layout space the video sits over.
                    if (((NativeUnifiedADData) mCreative).getAdPatternType() == 2) {
                        mediaView.setVisibility(View.VISIBLE);
                        pictureView.setVisibility(View.INVISIBLE);

                        //广点通视频控制
                        VideoOption option = new VideoOption.Builder()
                                .setAutoPlayMuted(true)
                                .setAutoPlayPolicy(0)
                                .setDetailPageMuted(true)
                                .build();
                        ((NativeUnifiedADData) mCreative).bindMediaView(mediaView, option, new NativeADMediaListener() {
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
                            public void onVideoError(AdError error) {
                                // Only video errors are forwarded. All other playback events are
                                // ignored.
                                InsertListener.onAdFailed(error.getErrorMsg());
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
                    List<View> clickableViews = new ArrayList<View>();
                    clickableViews.add(pictureView);
                    clickableViews.add(descText);
                    clickableViews.add(titleText);
                    clickableViews.add(openButton);
                    clickableViews.add(rootLayout);

                    ((KsNativeAd) mCreative).registerViewForInteraction(nativeAdContainer, clickableViews, new KsNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdShow(KsNativeAd ksNativeAd) { //广告曝光增发
                            InsertListener.onAdDisplay("");
                            if (reportExposure) {
                                AdEventReporter.reportAdEventSimple(context, mBean, 2, 0, contentView);
                            }
                        }

                        @Override
                        public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                            try {
                                // Unlike the other branches, this reports the view that was tapped
                                // instead of contentView.
                                AdEventReporter.reportAdEventSimple(context, mBean, 3, 0, view);
                                InsertListener.onAdClick("");
                                popupWindow.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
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
                            // Returning false leaves the download confirmation dialog to the SDK's
                            // default handling.
                            return false;
                        }
                    });
                } else if (suffix.equals("qumengzxr")) {
                    // Material types 4 and 9 show the creative's video view in place of the
                    // picture. removeAllViews first prevents stacking a second video view if this
                    // runs again.
                    if (((IMultiAdObject) mCreative).getMaterialType() == 4 || ((IMultiAdObject) mCreative).getMaterialType() == 9) {
                        View view = ((IMultiAdObject) mCreative).getVideoView(context);
                        mediaView.setVisibility(View.VISIBLE);
                        pictureView.setVisibility(View.GONE);
                        mediaView.removeAllViews();
                        mediaView.addView(view);
                    } else {
                        mediaView.setVisibility(View.GONE);
                        pictureView.setVisibility(View.VISIBLE);
                    }
                    // A null twist view leaves twistFrame empty, even when shakeEnabled made it
                    // visible in loadAd().
                    View twistview = ((IMultiAdObject) mCreative).getTwistView(context);
                    if (twistview != null) {
                        twistFrame.addView(twistview);
                    }
                    List<View> clickableViews = new ArrayList<View>();
                    clickableViews.add(pictureView);
                    clickableViews.add(descText);
                    clickableViews.add(titleText);
                    clickableViews.add(openButton);
                    clickableViews.add(rootLayout);
                    ((IMultiAdObject) mCreative).bindEvent(nativeAdContainer, clickableViews, new IMultiAdObject.ADEventListener() {
                        @Override
                        public void onAdFailed(String s) {

                        }

                        @Override
                        public void onADExposed() { //广告曝光增发
                            InsertListener.onAdDisplay("");
                            if (reportExposure) {
                                AdEventReporter.reportAdEventSimple(context, mBean, 2, 0, contentView);
                            }
                        }

                        @Override
                        public void onAdClick() {
                            AdEventReporter.reportAdEventSimple(context, mBean, 3, 0, contentView);
                            InsertListener.onAdClick("");
                            // Not wrapped in try/catch as in the other click handlers, so an
                            // exception from dismiss propagates into the SDK callback.
                            popupWindow.dismiss();
                        }
                    });
                }
                // Runs for every suffix, including unrecognised ones, once the image is in place.
                ShowFallView(context,fallingView);
            }

        });

    }

    /**
     * 关闭广告
     */
    private void close() {
        try {
            // Set before onAdDismiss so the dismiss listener, which fires during
            // popupWindow.dismiss(), does not send a second notification.
            dismissNotified = true;
            InsertListener.onAdDismiss("");
            if (popupWindow != null) popupWindow.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private PopupWindow popupWindow;

    /**
     * External dismissal: the flag is set without calling onAdDismiss, so closing the ad this way
     * notifies the listener of nothing.
     */
    public void onDismiss() {
        try {
            dismissNotified = true;
            if (popupWindow != null) popupWindow.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show() {
        try {
            int[] width = ScreenUtil.getScreenSize(context);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) nativeAdContainer.getLayoutParams();
            // The ad container is sized to 80% of each screen dimension, e.g. 1080x1920 gives
            // 864x1536; the popup itself (-1, -1) fills the screen and is focusable.
            layoutParams.width = (int) (width[0] * 0.8);
            layoutParams.height = (int) (width[1] * 0.8);
            popupWindow = new PopupWindow(contentView, -1, -1, true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (!dismissNotified) {
                        dismissNotified = true;
                        InsertListener.onAdDismiss("");
                    }
                }
            });
            // The popup is shown only over a live activity window, but loadBitmap still runs after
            // a skipped show. Its callbacks can then still report failure or bind views that never
            // appear.
            if (activity.getWindow() != null && !activity.isFinishing() && !activity.isDestroyed()) {
                popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
            loadBitmap(imageUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
