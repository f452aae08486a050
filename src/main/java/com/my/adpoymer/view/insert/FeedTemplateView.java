/*
 * Builds and shows a full-screen popup interstitial from one native feed creative supplied by one
 * of three ad SDKs, chosen by the suffix "zxr", "kuaishouzxr" or "qumengzxr". The constructor
 * inflates the layout and copies title, description, image URL and icon URL out of the creative.
 * show() then, on the UI thread, sizes the ad container, opens the PopupWindow and starts both
 * image loads. Only when the main image arrives does loadBitmap size the picture area and bind the
 * creative to the views with that SDK's listener, which forwards exposure, click and error events
 * to the InsertListener and to AdEventReporter. The dismissNotified flag is shared by close(),
 * onDismiss() and the popup's dismiss listener, which decides whether a popup dismissal still has
 * to send onAdDismiss.
 */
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
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.util.ImageLoader;
import com.my.adpoymer.util.ScreenUtil;
import com.my.adpoymer.interfaces.InsertListener;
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
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class FeedTemplateView extends AdInfoBanner {
    private View rootView;
    private Activity activity;
    private PopupWindow popupWindow;
    private ImageView closeImage;
    private TextView titleText;
    private TextView descText;
    private TextView openButton;
    private ImageView iconImage;
    private ImageView picImage;
    private ImageView logoImage;
    private RelativeLayout openContainer;
    private NativeAdContainer adContainer;
    private MediaView mediaView;
    private FallingView fallingView;

    private InsertListener listener;
    private FrameLayout insertFrame;
    private FrameLayout shakeFrame;
    private ImageView shakeImage;
    private FrameLayout myShakeFrame;
    /**
     * Starts empty rather than null; it stays empty when the creative is null or the suffix
     * matches none of the three branches in loadAd.
     */
    private String imageUrl = "";
    private String iconUrl;
    /**
     * Set only by the constructor, from the space config, and read by loadAd to decide whether the
     * shake hint area is shown.
     */
    private boolean shakeEnabled = false;
    private AnimationDrawable shakeAnimation;
    /**
     * When false, exposure callbacks still reach the listener, but the slot-indexed display event
     * is not reported to AdEventReporter.
     */
    private boolean reportEnabled;
    /**
     * Once true, the popup's OnDismissListener no longer calls onAdDismiss. close() and
     * onDismiss() set it before dismissing, and the listener sets it on its own first call.
     */
    private boolean dismissNotified = false;

    /**
     * mCreative must be an instance of the SDK type that matches suffix, because loadAd and
     * loadBitmap cast it without checking. For example, suffix "kuaishouzxr" requires a
     * KsNativeAd.
     */
    public FeedTemplateView(Context context, AdConfig2.AdSpaceConfig mBean, String suffix, Object nativeAd, boolean reportEnabled,
                            InsertListener listener) {
        this.context = context;
        this.suffix = suffix;
        this.listener = listener;
        this.mCreative=nativeAd;
        this.mBean = mBean;
        // The context must be an Activity, or this cast throws. show() later needs it for
        // runOnUiThread and as the decor view that anchors the popup.
        activity = (Activity) context;
        this.reportEnabled= reportEnabled;

        // style type 10 shows the shake hint
        if (mBean.getDisplayTime() == 10) {
            shakeEnabled = true;
        } else {
            shakeEnabled = false;
        }

        // All views are inflated and filled here, so the instance is ready before show() is
        // called. Nothing is displayed until show() runs.
        loadAd();
    }

    /**
     * Sends onAdDismiss directly and sets the flag first, so the popup's own dismiss listener,
     * fired by the dismiss below, does not send it a second time.
     */
    private void close() {
        try {
            dismissNotified = true;
            listener.onAdDismiss("");
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadAd() {
        // Inflated with no parent, because the root view later becomes the whole content of the
        // PopupWindow created in show().
        rootView = LayoutInflater.from(context).inflate(R.layout.my_insert_red_cir, null);
        openContainer = rootView.findViewById(R.id.rel_open);
        picImage = rootView.findViewById(R.id.my_img_pic);
        titleText = rootView.findViewById(R.id.my_txt_title);
        descText = rootView.findViewById(R.id.my_txt_des);
        logoImage = rootView.findViewById(R.id.my_img_logo);
        openButton = rootView.findViewById(R.id.my_btn_open);
        adContainer = rootView.findViewById(R.id.my_native_ad_container);
        mediaView = rootView.findViewById(R.id.media_splash_img_pic);
        closeImage = rootView.findViewById(R.id.my_txt_close);
        iconImage = rootView.findViewById(R.id.my_insert_icon);
        insertFrame = rootView.findViewById(R.id.frame_insert);
        shakeFrame = rootView.findViewById(R.id.frame_shake);
        shakeImage = rootView.findViewById(R.id.my_img_shake);
        myShakeFrame = rootView.findViewById(R.id.my_frame_shake);
        fallingView = rootView.findViewById(R.id.falling);
        Stayvige(context,mBean.getSpaceId());

        intitInsertSixElemt(rootView,mCreative);

        // With a null creative or an unknown suffix, the texts keep their layout defaults,
        // imageUrl stays empty and iconUrl stays null. Both are still passed to the image loaders
        // in show().
        if (mCreative != null) {
            if (suffix.equals("zxr")) {
                NativeUnifiedADData ad = (NativeUnifiedADData) mCreative;
                titleText.setText(ad.getTitle());
                descText.setText(ad.getDesc());
                imageUrl = ad.getImgUrl();
                iconUrl = ad.getIconUrl();
            } else if (suffix.equals("kuaishouzxr")) {
                KsNativeAd ad = (KsNativeAd) mCreative;
                // Uses the first image of the creative and falls back to the app icon when the
                // image list is null or empty, so the picture area always gets some URL.
                if (ad.getImageList() != null && ad.getImageList().size() > 0) {
                    imageUrl = ad.getImageList().get(0).getImageUrl();
                } else {
                    imageUrl = ad.getAppIconUrl();
                }
                titleText.setText(ad.getActionDescription());
                descText.setText(ad.getAdDescription());
                iconUrl = ad.getAppIconUrl();

                // Only this SDK uses the built-in shake animation. The animation-list drawable is
                // set and started here, which is why the custom shake frame is hidden.
                if (shakeEnabled) {
                    shakeFrame.setVisibility(View.VISIBLE);
                    shakeImage.setVisibility(View.VISIBLE);
                    myShakeFrame.setVisibility(View.GONE);

                    shakeImage.setImageResource(R.drawable.mob_anim_shake);
                    // The cast holds only while mob_anim_shake inflates to an AnimationDrawable.
                    // The reference is kept in a field so the running animation stays reachable.
                    shakeAnimation = (AnimationDrawable) shakeImage.getDrawable();
                    shakeAnimation.start();
                }

            } else if (suffix.equals("qumengzxr")) {
                IMultiAdObject ad = (IMultiAdObject) mCreative;
                if (ad.getImageUrls() != null && ad.getImageUrls().size() > 0) {
                    imageUrl = ad.getImageUrls().get(0);
                } else {
                    imageUrl = ad.getAppLogoUrl();
                }
                titleText.setText(ad.getTitle());
                descText.setText(ad.getDesc());
                iconUrl = ad.getAppLogoUrl();

                // For this SDK the shake frame only reveals myShakeFrame. Its content, the twist
                // view, is added later in loadBitmap after the main image has loaded.
                if (shakeEnabled) {
                    shakeFrame.setVisibility(View.VISIBLE);

                    myShakeFrame.setVisibility(View.VISIBLE);
                    shakeImage.setVisibility(View.GONE);
                }
            }
        }

        // The close button gets a click handler only when canSk is 0 or screen recording is
        // active. Otherwise tapping it does nothing.
        if (canSk == 0 || isScreenRecordingActive(context))
            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    close();
                }
            });
        //添加logo图标
        AdEventReporter.setPlatformLogo(context,suffix,logoImage);

    }

    /**
     * Runs only from show(), after popupWindow has been assigned, so the click handlers bound here
     * can dismiss it. The binding of the creative to the views happens inside onLoaded, so an
     * image that fails to load leaves the ad unbound.
     */
    private void loadBitmap(String url) {
        final int[] size = ScreenUtil.getScreenSize(context);
        ImageLoader.getInstance().load(url, new ImageLoader.LoadListener() {
            @Override
            public void onError(Exception e) {
                // A failed main image ends the ad as a failure with code "8502". No exposure or
                // click tracking is registered in that case.
                listener.onAdFailed("8502");
            }

            @Override
            public void onLoaded(Drawable drawable) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) picImage.getLayoutParams();
                // Width is 90% of the screen width, and the height keeps a 16:9 ratio. For a 1080
                // px wide screen, 1080 * 0.9 = 972 and 972 * 9 / 16 = 546.75, which truncates to
                // 546.
                layoutParams.width = (int) (size[0] * 0.9);
                layoutParams.height = (int) (size[0] * 0.9 * 9 / 16);
                picImage.setLayoutParams(layoutParams);
                // The same LayoutParams object is assigned to the picture, the media view and the
                // insert frame, so all three take the 972 x 546 style size.
                mediaView.setLayoutParams(layoutParams);
                insertFrame.setLayoutParams(layoutParams);
                picImage.setImageDrawable(drawable);

                if (suffix.equals("zxr")) {
                    // The same five views are registered as click targets for all three SDKs, so a
                    // tap on the image, the texts or the open button counts as an ad click.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(picImage);
                    clickableViews.add(descText);
                    clickableViews.add(titleText);
                    clickableViews.add(openButton);
                    clickableViews.add(openContainer);
                    ((NativeUnifiedADData) mCreative).bindAdToView(context, adContainer, null, clickableViews);
                    ((NativeUnifiedADData) mCreative).setNativeAdEventListener(new NativeADEventListener() {
                        @Override
                        public void onADExposed() {
                            // The display event is reported only when reporting is enabled, but
                            // the listener is told about the display either way. Both receive the
                            // same display info built from openfre and cansc.
                            if (reportEnabled)
                            AdEventReporter.reportAdEventForSlotIndex(context, mBean, 2, AdUtils.buildDisplayInfo(1,openfre,cansc),0, rootView);

                            listener.onAdDisplay(AdUtils.buildDisplayInfo(1,openfre,cansc));
                        }

                        @Override
                        public void onADClicked() {
                            // After reporting the click, dismissing the popup triggers its
                            // OnDismissListener. Because dismissNotified is still false at that
                            // point, a click is followed by onAdDismiss as well.
                            try {
                                AdEventReporter.reportAdEventSimple(context, mBean, 3,0,rootView);
                                listener.onAdClick("");
                                popupWindow.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                        @Override
                        public void onADError(AdError adError) {
                            // Event code 1 is reported with a null view, unlike the exposure and
                            // click reports, which pass a view.
                            AdEventReporter.reportAdEventSimple(context, mBean, 1,0,null);
                            listener.onAdFailed(adError.getErrorMsg());
                        }

                        @Override
                        public void onADStatusChanged() {

                        }

                    });

                    NativeUnifiedADData ad = (NativeUnifiedADData) mCreative;
                    // Pattern type 2 switches to video. The picture is made INVISIBLE rather than
                    // GONE, so it keeps its space while the media view plays over the same area.
                    if (ad.getAdPatternType() == 2) {
                        mediaView.setVisibility(View.VISIBLE);
                        picImage.setVisibility(View.INVISIBLE);
                        // Video autoplays muted and only on Wi-Fi, and the detail page also starts
                        // muted.
                        VideoOption videoOption = new VideoOption.Builder()
                                .setAutoPlayMuted(true)
                                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                                .setDetailPageMuted(true)
                                .build();
                        ((NativeUnifiedADData) mCreative).bindMediaView(mediaView, videoOption, new NativeADMediaListener() {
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
                            public void onVideoStop() {

                            }

                            @Override
                            public void onVideoError(AdError adError) {
                                    // A video error fails the ad through the listener, but no
                                    // event is reported to AdEventReporter on this path.
                                    listener.onAdFailed(adError.getErrorMsg());
                            }

                            @Override
                            public void onVideoClicked() {

                            }
                        });
                    }
                } else if (suffix.equals("kuaishouzxr")) {
                    // Binding uses the Activity cast of the context, so this path also depends on
                    // the constructor's Activity requirement.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(picImage);
                    clickableViews.add(descText);
                    clickableViews.add(titleText);
                    clickableViews.add(openButton);
                    clickableViews.add(openContainer);
                    ((KsNativeAd) mCreative).registerViewForInteraction((Activity) context, adContainer,
                            clickableViews, new KsNativeAd.AdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                                    // Reports the clicked view rather than the root view.
                                    // Dismissing the popup then leads to onAdDismiss through the
                                    // dismiss listener, as in the other branches.
                                    try {
                                        AdEventReporter.reportAdEventSimple(context, mBean, 3,0,view);
                                        listener.onAdClick("");
                                        popupWindow.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAdShow(KsNativeAd ksNativeAd) {
                                    // The same display info is sent to the reporter and to the
                                    // listener when the SDK signals a show.
                                    if (reportEnabled)
                                    AdEventReporter.reportAdEventForSlotIndex(context, mBean, 2,AdUtils.buildDisplayInfo(1,openfre,cansc),0, rootView);

                                    listener.onAdDisplay(AdUtils.buildDisplayInfo(1,openfre,cansc));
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

                } else if (suffix.equals("qumengzxr")) {
                    // material types 4 and 9 are video creatives
                    if (((IMultiAdObject) mCreative).getMaterialType() == 4 || ((IMultiAdObject) mCreative).getMaterialType() == 9) {
                        // Here the video comes as a ready-made view from the creative. The picture
                        // is removed with GONE, unlike the INVISIBLE used on the zxr path.
                        View v = ((IMultiAdObject) mCreative).getVideoView(context);
                        mediaView.setVisibility(View.VISIBLE);
                        picImage.setVisibility(View.GONE);
                        // Clears the media view before adding, so it never holds more than one
                        // video view.
                        mediaView.removeAllViews();
                        mediaView.addView(v);
                    } else {

                        mediaView.setVisibility(View.GONE);
                        picImage.setVisibility(View.VISIBLE);
                    }

                    // The twist view is attached only when the creative provides one. It goes into
                    // myShakeFrame, which loadAd made visible only when shake is enabled.
                    View v = ((IMultiAdObject) mCreative).getTwistView(context);
                    if (v != null) {
                        myShakeFrame.addView(v);
                    }

                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(picImage);
                    clickableViews.add(descText);
                    clickableViews.add(titleText);
                    clickableViews.add(openButton);
                    clickableViews.add(openContainer);
                    ((IMultiAdObject) mCreative).bindEvent(adContainer,
                            clickableViews, new IMultiAdObject.ADEventListener() {

                                @Override
                                public void onADExposed() {
                                    // In this branch the listener is notified before the display
                                    // event is reported, the reverse of the other two SDKs.
                                    listener.onAdDisplay(AdUtils.buildDisplayInfo(1,openfre,cansc));
                                    if (reportEnabled)
                                    AdEventReporter.reportAdEventForSlotIndex(context, mBean, 2, AdUtils.buildDisplayInfo(1,openfre,cansc),0, rootView);
                                }

                                @Override
                                public void onAdClick() {
                                    AdEventReporter.reportAdEventSimple(context, mBean, 3,0,rootView);
                                    listener.onAdClick("");
                                    // There is no try/catch here, unlike the other click handlers,
                                    // so an exception from the report or the listener would escape
                                    // the SDK callback.
                                    popupWindow.dismiss();
                                }

                                @Override
                                public void onAdFailed(String s) {

                                }
                            });
                }
                // Runs after binding for every suffix, including unknown ones, once the main image
                // has loaded.
                ShowFallView(context,fallingView);

            }
        });

    }

    /**
     * 加载显示控件
     */
    public void LoadImage(final String url, final ImageView image) {
        // Loads into any ImageView. A null drawable is skipped and load errors are ignored, so a
        // missing icon never fails the ad.
        ImageLoader.getInstance().load(url, new ImageLoader.LoadListener() {
            @Override
            public void onLoaded(Drawable drawable) {
                if (drawable!=null)
                    image.setImageDrawable(drawable);
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Dismisses the popup at the host's request. The flag is set first, so the dismiss listener
     * stays silent and no onAdDismiss is sent on this path.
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
     * Everything runs on the UI thread through the Activity. An exception thrown inside the posted
     * Runnable is not caught by this try block, which only covers the posting itself.
     */
    public void show() {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int[] size = ScreenUtil.getScreenSize(context);
                    // Changes the existing LayoutParams object in place to 90% of the screen width
                    // and 70% of the screen height. For example, 1080 x 2340 gives 972 x 1638.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adContainer.getLayoutParams();
                    layoutParams.width = (int) (size[0] * 0.9);
                    layoutParams.height = (int) (size[1] * 0.7);

                    // A full-screen, focusable popup whose content is the root view inflated in
                    // loadAd.
                    popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Sends onAdDismiss only if close() or onDismiss() has not already set
                            // the flag. This covers back presses and the dismissals triggered by
                            // clicks.
                            if (!dismissNotified) {
                                dismissNotified = true;
                                listener.onAdDismiss("");
                            }
                        }
                    });
                    // The popup is shown only while the Activity's window exists and the Activity
                    // is neither finishing nor destroyed.
                    if (activity.getWindow() != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    }
                    // The image loads start even when the popup was not shown, so binding and
                    // reporting can still follow a successful main image load.
                    loadBitmap(imageUrl);
                    LoadImage(iconUrl,iconImage);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
