package com.my.adpoymer.view.insert;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hailiang.advlib.core.IMultiAdObject;
import com.kwad.sdk.api.KsNativeAd;
import com.my.adpoymer.R;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.util.ImageLoader;
import com.my.adpoymer.util.ScreenUtil;
import com.my.adpoymer.interfaces.InsertListener;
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

public class FeedImageView extends AdInfoBanner {

    private View rootView;
    private PopupWindow popupWindow;
    private ImageView insertIcon, logoImage, picImage, shakeImage;
    private InsertListener adListener;
    private TextView titleText, descText, openButton;
    private RelativeLayout openLayout;
    private ImageView closeButton;
    private NativeAdContainer adContainer;
    private MediaView mediaView;
    private FrameLayout shakeFrame, shakeFrameAlt;
    private AnimationDrawable shakeAnim;
    private String imageUrl = "", iconUrl;
    private Activity activity;
    private boolean reportOnExpose;
    private boolean shakeEnabled = false; // 是否启用摇一摇
    private FallingView fallingView;
    private boolean dismissNotified = false;

    /**
     * Builds the whole view tree at construction; nothing is shown until show() is called. The
     * context must be an Activity, because the cast below fails for any other Context.
     */
    public FeedImageView(Context context, AdConfig2.AdSpaceConfig mBean, String suffix, Object mCreative, boolean reportOnExpose, InsertListener adListener) {
        this.context = context;
        this.suffix = suffix;
        this.adListener = adListener;
        this.mCreative = mCreative;
        this.mBean = mBean;
        activity = (Activity) context;
        this.reportOnExpose = reportOnExpose;
        // 是否启用摇一摇
        if (mBean.getDisplayTime() == 7) {
            this.shakeEnabled = true;
        } else {
            this.shakeEnabled = false;
        }
        loadAd();
    }

    /**
     * Tells the listener first and then dismisses the popup. Any exception thrown by either step
     * is only printed.
     */
    private void close() {
        try {
            dismissNotified = true;
            adListener.onAdDismiss("");
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the inflated layout from the creative. The suffix decides which ad SDK type mCreative
     * is cast to, so the two must match or the cast throws. With a null creative or an
     * unrecognised suffix, the text views stay empty and imageUrl stays at its initial value.
     */
    private void loadAd() {
            rootView = LayoutInflater.from(context).inflate(R.layout.my_insert_blue_btn, null);

            openLayout = rootView.findViewById(R.id.rel_open);
            picImage = rootView.findViewById(R.id.my_img_pic);
            titleText = rootView.findViewById(R.id.my_txt_title);
            descText = rootView.findViewById(R.id.my_txt_des);
            logoImage = rootView.findViewById(R.id.my_img_logo);
            openButton = rootView.findViewById(R.id.my_btn_open);
            adContainer = rootView.findViewById(R.id.my_native_ad_container);
            mediaView = rootView.findViewById(R.id.media_splash_img_pic);

            closeButton = rootView.findViewById(R.id.my_txt_close);
            insertIcon = rootView.findViewById(R.id.my_insert_icon);
            fallingView = (FallingView) rootView.findViewById(R.id.falling);

            // 摇一摇相关视图
            shakeFrame = rootView.findViewById(R.id.frame_shake);
            shakeImage = rootView.findViewById(R.id.my_img_shake);
            shakeFrameAlt = rootView.findViewById(R.id.my_frame_shake);

            Stayvige(context, mBean.getSpaceId());
            intitInsertSixElemt(rootView, mCreative);
            if (mCreative != null) {
                if (suffix.equals("zxr")) {
                    NativeUnifiedADData adData = (NativeUnifiedADData) mCreative;
                    titleText.setText(adData.getTitle());
                    descText.setText(adData.getDesc());
                    imageUrl = adData.getImgUrl();
                    iconUrl = adData.getIconUrl();
                } else if (suffix.equals("kuaishouzxr")) {
                    KsNativeAd ksNativeAd = (KsNativeAd) mCreative;
                    // When the ad has no image list, or the list is empty, the app icon is used as
                    // the main picture as well as the icon.
                    if (ksNativeAd.getImageList() != null && ksNativeAd.getImageList().size() > 0) {
                        imageUrl = ksNativeAd.getImageList().get(0).getImageUrl();
                    } else {
                        imageUrl = ksNativeAd.getAppIconUrl();
                    }
                    titleText.setText(ksNativeAd.getActionDescription());
                    descText.setText(ksNativeAd.getAdDescription());
                    iconUrl = ksNativeAd.getAppIconUrl();

                    // 摇一摇触发
                    if (shakeEnabled) {
                        shakeFrame.setVisibility(View.VISIBLE);
                        shakeImage.setVisibility(View.VISIBLE);
                        shakeFrameAlt.setVisibility(View.GONE);
                        shakeImage.setImageResource(R.drawable.mob_anim_shake);
                        shakeAnim = (AnimationDrawable) shakeImage.getDrawable();
                        shakeAnim.start();
                    }
                } else if (suffix.equals("qumengzxr")){
                    IMultiAdObject adObject = (IMultiAdObject) mCreative;
                    if (adObject.getImageUrls() != null && adObject.getImageUrls().size() > 0) {
                        imageUrl = adObject.getImageUrls().get(0);
                    } else {
                        imageUrl = adObject.getAppLogoUrl();
                    }
                    titleText.setText(adObject.getTitle());
                    descText.setText(adObject.getDesc());
                    iconUrl = adObject.getAppLogoUrl();

                    // 摇一摇触发
                    if (shakeEnabled) {
                        shakeFrame.setVisibility(View.VISIBLE);
                        shakeFrameAlt.setVisibility(View.VISIBLE);
                        shakeImage.setVisibility(View.GONE);
                    }
                }
            }

            // The close button gets a handler here only when canSk is 0 or screen recording is
            // active. Otherwise this method leaves it without a click listener.
            if (canSk == 0 || isScreenRecordingActive(context)) {
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                    }
                });
            }
        AdEventReporter.setPlatformLogo(context, suffix, logoImage);
    }

    /**
     * Runs after the popup is created. It sizes the picture, binds the SDK click and exposure
     * callbacks, and starts the falling effect. Because binding waits for the image, an image load
     * error means no callbacks are ever registered.
     */
    private void loadBitmap(String imageUrl) {
        final int[] screenSize = ScreenUtil.getScreenSize(context);
        ImageLoader.getInstance().load(imageUrl, new ImageLoader.LoadListener() {

            @Override
            public void onError(Exception error) {
                adListener.onAdFailed("8502");
            }

            @Override
            public void onLoaded(Drawable drawable) {
                // The cast needs picImage to sit in a RelativeLayout. The same params object is
                // then given to mediaView, so both views end up the same size.
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) picImage.getLayoutParams();
                int piceWidth = (int) (screenSize[0] * 0.9);
                layoutParams.width = piceWidth;
                // Size is 90% of the screen width at a 16:9 ratio. For example, a width of 1080
                // gives 972 x 546, since 546.75 is truncated.
                layoutParams.height = (int) (screenSize[0] * 0.9 * 9.0 / 16.0);
                picImage.setLayoutParams(layoutParams);
                mediaView.setLayoutParams(layoutParams);
                picImage.setImageDrawable(drawable);

                if (suffix.equals("zxr")) {
                    // These five views are the ones registered as clickable for the SDK. The same
                    // set is used for each network.
                    List list = new ArrayList();
                    list.add(picImage);
                    list.add(descText);
                    list.add(titleText);
                    list.add(openButton);
                    list.add(openLayout);
                    ((NativeUnifiedADData) mCreative).bindAdToView(context, adContainer, null, list);
                    ((NativeUnifiedADData) mCreative).setNativeAdEventListener(new NativeADEventListener() {
                        @Override
                        public void onADExposed() {
                            adListener.onAdDisplay(AdUtils.buildDisplayInfo(1, openfre, cansc));
                            if (reportOnExpose) {
                                AdEventReporter.reportAdEventForSlotIndex(context, mBean, 2, AdUtils.buildDisplayInfo(1, openfre, cansc), 0, rootView);
                            }
                        }

                        @Override
                        public void onADStatusChanged() {
                        }

                        @Override
                        public void onADError(AdError error) {
                            AdEventReporter.reportAdEventSimple(context, mBean, 1, 0, null);
                            adListener.onAdFailed(error.getErrorMsg());
                        }

                        @Override
                        public void onADClicked() {
                            try {
                                AdEventReporter.reportAdEventSimple(context, mBean, 3, 0, rootView);
                                adListener.onAdClick("");
                                popupWindow.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Pattern type 2 takes the video path. picImage is set to INVISIBLE rather
                    // than GONE, so it still holds its space in the layout.
                    if (((NativeUnifiedADData) mCreative).getAdPatternType() == 2) {
                        mediaView.setVisibility(View.VISIBLE);
                        picImage.setVisibility(View.INVISIBLE);
                        VideoOption mVideoOption;
                        // The video plays muted both in the feed and on the detail page.
                        mVideoOption = new VideoOption.Builder()
                                .setAutoPlayMuted(true)
                                .setAutoPlayPolicy(0)
                                .setDetailPageMuted(true)
                                .build();

                        ((NativeUnifiedADData) mCreative).bindMediaView(mediaView, mVideoOption, new NativeADMediaListener() {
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
                            public void onVideoStart() {

                            }

                            @Override
                            public void onVideoPause() {

                            }

                            @Override
                            public void onVideoStop() {

                            }

                            @Override
                            public void onVideoCompleted() {

                            }

                            @Override
                            public void onVideoError(AdError adError) {
                                // Video errors are reported to the listener with the same code as
                                // a failed image load.
                                adListener.onAdFailed("8502");
                            }

                            @Override
                            public void onVideoLoaded(int i) {

                            }

                            @Override
                            public void onVideoClicked() {

                            }

                            @Override
                            public void onVideoResume() {

                            }
                        });
                    }
                }else if (suffix.equals("kuaishouzxr")) {
                    List list = new ArrayList();
                    list.add(picImage);
                    list.add(descText);
                    list.add(titleText);
                    list.add(openButton);
                    list.add(openLayout);
                    ((KsNativeAd) mCreative).registerViewForInteraction(adContainer, list, new KsNativeAd.AdInteractionListener() {
                        @Override
                        public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                            return false;
                        }

                        @Override
                        public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                            try {
                                AdEventReporter.reportAdEventSimple(context, mBean, 3, 0, view);
                                adListener.onAdClick("");
                                popupWindow.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdShow(KsNativeAd ksNativeAd) {
                            adListener.onAdDisplay(AdUtils.buildDisplayInfo(1, openfre, cansc));
                            if (reportOnExpose) {
                                AdEventReporter.reportAdEventForSlotIndex(context, mBean, 2, AdUtils.buildDisplayInfo(1, openfre, cansc), 0, rootView);
                            }
                        }


                        @Override
                        public void onDownloadTipsDialogDismiss() {

                        }

                        @Override
                        public void onDownloadTipsDialogShow() {

                        }
                    });
                }else if (suffix.equals("qumengzxr")) {
                    // Material types 4 and 9 take the video path and use the SDK's own video view.
                    if (((IMultiAdObject) mCreative).getMaterialType() == 4 || ((IMultiAdObject) mCreative).getMaterialType() == 9) {
                        View adView = ((IMultiAdObject) mCreative).getVideoView(context);
                        mediaView.setVisibility(View.VISIBLE);
                        picImage.setVisibility(View.GONE);
                        // Clears mediaView first, so a second call does not stack another video
                        // view on top of the first.
                        mediaView.removeAllViews();
                        mediaView.addView(adView);
                    } else {
                        mediaView.setVisibility(View.GONE);
                        picImage.setVisibility(View.VISIBLE);
                    }
                    View twistView = ((IMultiAdObject) mCreative).getTwistView(context);
                    // A twist view is added only when the SDK returns one; otherwise the alternate
                    // shake frame stays empty.
                    if(twistView!=null){
                        shakeFrameAlt.addView(twistView);
                    }
                    List list = new ArrayList();
                    list.add(picImage);
                    list.add(descText);
                    list.add(titleText);
                    list.add(openButton);
                    list.add(openLayout);
                    ((IMultiAdObject) mCreative).bindEvent(adContainer, list, new IMultiAdObject.ADEventListener() {
                        @Override
                        public void onADExposed() {
                            adListener.onAdDisplay(AdUtils.buildDisplayInfo(1, openfre, cansc));
                            if (reportOnExpose) {
                                AdEventReporter.reportAdEventForSlotIndex(context, mBean, 2, AdUtils.buildDisplayInfo(1, openfre, cansc), 0, rootView);
                            }
                        }

                        @Override
                        public void onAdClick() {
                            AdEventReporter.reportAdEventSimple(context, mBean, 3, 0, rootView);
                            adListener.onAdClick("");
                            popupWindow.dismiss();
                        }

                        @Override
                        public void onAdFailed(String s) {

                        }

                    });

                }
                // Runs after binding, for every suffix, including ones that match no branch above.
                ShowFallView(context,fallingView);
            }

        });
    }


    /**
     * Loads the image into the given view. Load errors are ignored, and a null drawable leaves the
     * view's current image unchanged.
     */
    public void LoadImage(String imageUrl, final ImageView imageView) {
        ImageLoader.getInstance().load(imageUrl, new ImageLoader.LoadListener() {
            @Override
            public void onError(Exception error) {

            }

            @Override
            public void onLoaded(Drawable drawable) {
                if (drawable != null) {
                    imageView.setImageDrawable(drawable);
                }
            }

        });
    }


    /**
     * Dismisses the popup if it exists. Before show() has run, popupWindow is null and this does
     * nothing.
     */
    public void onDismiss() {
        try {
            dismissNotified = true;
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All work is posted to the UI thread, so show() may be called from any thread.
     */
    public void show() {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int[] screenSize = ScreenUtil.getScreenSize(context);
                    FrameLayout.LayoutParams containerLp = (FrameLayout.LayoutParams) adContainer.getLayoutParams();
                    // The container becomes 90% of the screen width and 80% of the height. For
                    // example, 1080 x 1920 gives 972 x 1536. The params are edited in place before
                    // the popup is shown, so the first layout uses them. The cast needs the
                    // container's parent to be a FrameLayout.
                    containerLp.width = (int) (screenSize[0] * 0.9);
                    containerLp.height = (int) (screenSize[1] * 0.8);
                    // The popup is focusable and fills the window.
                    popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            if (!dismissNotified) {
                                dismissNotified = true;
                                adListener.onAdDismiss("");
                            }
                        }
                    });

                    // The popup is shown only while the activity has a window and is neither
                    // finishing nor destroyed. The images below still load even when it is not
                    // shown.
                    if (activity.getWindow() != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    }


                    // Binding happens here, after popupWindow is assigned. This is what lets the
                    // click callbacks dismiss it.
                    loadBitmap(imageUrl);
                    LoadImage(iconUrl, insertIcon);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
