/*
 * Shows a native feed ad in a full-screen popup over an activity, for three SDK ad objects chosen
 * by `suffix`: "zxr" (NativeUnifiedADData), "kuaishouzxr" (KsNativeAd) and "qumengzxr"
 * (IMultiAdObject). The constructor inflates the layout and copies title, description, image and
 * icon URLs out of the creative through loadAd. show() then builds the PopupWindow on the UI
 * thread and starts the image load. Click, exposure and video binding happen only inside
 * loadBitmap's success callback. The `dismissNotified` flag is shared by close(), onDismiss() and
 * the popup's dismiss listener, so that listener.onAdDismiss fires at most once per path.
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

public class FeedVideoView extends AdInfoBanner {

    private FallingView fallingView;
    private ImageView picImage;
    private ImageView logoImage;
    private ImageView iconImage;
    private TextView titleText;
    private TextView descText;
    private TextView openButton;
    private Activity activity;
    private PopupWindow popupWindow;
    private ImageView closeImage;
    private View rootView;
    private MediaView mediaView;
    private String imageUrl = "";
    private RelativeLayout openLayout;
    private String iconUrl;
    private NativeAdContainer adContainer;
    /**
     * Set in the constructor from the display time; it switches on the shake or twist frames in
     * loadAd.
     */
    private boolean isShakeAd = false;
    private ImageView shakeImage;
    private FrameLayout shakeFrame;
    private AnimationDrawable shakeAnimation;
    private FrameLayout twistFrame;
    private InsertListener listener;
    private boolean reportExposure;
    /**
     * Guards listener.onAdDismiss; any code that dismisses the popup itself sets this first so the
     * popup's dismiss listener does not report again.
     */
    private boolean dismissNotified = false;

    /**
     * The context must be an Activity because it is cast below, and a non-Activity context throws
     * ClassCastException. Every field loadAd reads is assigned before loadAd is called.
     */
    public FeedVideoView(Context con, AdConfig2.AdSpaceConfig mBean, String suffix, Object mObject, boolean reportExposure, InsertListener listener) {
        this.context = con;
        this.suffix = suffix;
        this.listener = listener;
        this.mCreative = mObject;
        this.mBean = mBean;
        activity = (Activity) context;
        this.reportExposure = reportExposure;
        // Only a display time of exactly 6 turns on the shake variant; every other value leaves it
        // off.
        if (mBean.getDisplayTime() == 6) {
            isShakeAd = true;
        } else {
            isShakeAd = false;
        }
        loadAd();
    }

    /**
     * Reports the dismissal to the listener and then closes the popup. Any exception, including
     * one thrown by the listener, is printed and swallowed.
     */
    private void close() {
        try {
            // Set before the listener call and before dismiss(), so the popup's OnDismissListener
            // sees the flag and skips a second onAdDismiss.
            dismissNotified = true;
            listener.onAdDismiss("");
            if (popupWindow != null) {
                popupWindow.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only collects views and text here; images, click binding and video wait until show()
     * triggers loadBitmap.
     */
    private void loadAd() {

        // Inflated with no parent, so the root gets its size only from the PopupWindow created in
        // show().
        rootView = LayoutInflater.from(context).inflate(R.layout.my_insert_blue_cir, null);
        openLayout = (RelativeLayout) rootView.findViewById(R.id.rel_open);
        picImage = (ImageView) rootView.findViewById(R.id.my_img_pic);
        titleText = (TextView) rootView.findViewById(R.id.my_txt_title);
        descText = (TextView) rootView.findViewById(R.id.my_txt_des);
        logoImage = (ImageView) rootView.findViewById(R.id.my_img_logo);
        openButton = (TextView) rootView.findViewById(R.id.my_btn_open);
        adContainer = (NativeAdContainer) rootView.findViewById(R.id.my_native_ad_container);
        mediaView = (MediaView) rootView.findViewById(R.id.media_splash_img_pic);
        closeImage = (ImageView) rootView.findViewById(R.id.my_txt_close);
        iconImage = (ImageView) rootView.findViewById(R.id.my_insert_icon);
        shakeFrame = (FrameLayout) rootView.findViewById(R.id.frame_shake);
        shakeImage = (ImageView) rootView.findViewById(R.id.my_img_shake);
        twistFrame = (FrameLayout) rootView.findViewById(R.id.my_frame_shake);
        fallingView = (FallingView) rootView.findViewById(R.id.falling);
        Stayvige(context, mBean.getSpaceId());
        intitInsertSixElemt(rootView, mCreative);
        // With a null creative, the texts stay empty, imageUrl stays "" and iconUrl stays null.
        if (mCreative != null) {
            // A suffix that matches none of the three branches fills nothing, and loadBitmap binds
            // nothing for it either.
            if (suffix.equals("zxr")) {
                NativeUnifiedADData unifiedAD = (NativeUnifiedADData) mCreative;
                titleText.setText(unifiedAD.getTitle());
                descText.setText(unifiedAD.getDesc());
                imageUrl = unifiedAD.getImgUrl();
                iconUrl = unifiedAD.getIconUrl();

            } else if (suffix.equals("kuaishouzxr")) {

                KsNativeAd unifiedAD = (KsNativeAd) mCreative;
                // Uses the first image when the list is non-empty; otherwise the app icon doubles
                // as the main picture.
                if (unifiedAD.getImageList() != null && unifiedAD.getImageList().size() > 0) {
                    imageUrl = unifiedAD.getImageList().get(0).getImageUrl();
                } else {
                    imageUrl = unifiedAD.getAppIconUrl();
                }
                titleText.setText(unifiedAD.getActionDescription());
                descText.setText(unifiedAD.getAdDescription());
                iconUrl = unifiedAD.getAppIconUrl();
                if (isShakeAd) {
                    shakeFrame.setVisibility(View.VISIBLE);
                    shakeImage.setVisibility(View.VISIBLE);
                    twistFrame.setVisibility(View.GONE);
                    shakeImage.setImageResource(R.drawable.mob_anim_shake);
                    // The cast relies on mob_anim_shake inflating to an AnimationDrawable; if it
                    // does not, the cast throws.
                    shakeAnimation = (AnimationDrawable) shakeImage.getDrawable();
                    shakeAnimation.start();
                }
            } else if (suffix.equals("qumengzxr")) {
                IMultiAdObject unifiedAD = (IMultiAdObject) mCreative;
                if (unifiedAD.getImageUrls() != null && unifiedAD.getImageUrls().size() > 0) {
                    imageUrl = unifiedAD.getImageUrls().get(0);
                } else {
                    imageUrl = unifiedAD.getAppLogoUrl();
                }
                titleText.setText(unifiedAD.getTitle());
                descText.setText(unifiedAD.getDesc());
                iconUrl = unifiedAD.getAppLogoUrl();
                // The twist frame is shown empty here and filled with the SDK's twist view in
                // loadBitmap.
                if (isShakeAd) {
                    shakeFrame.setVisibility(View.VISIBLE);
                    twistFrame.setVisibility(View.VISIBLE);
                    shakeImage.setVisibility(View.GONE);

                }
            }

        }

        // The close button gets a click handler only when canSk is 0 or screen recording is
        // active; otherwise this method attaches none.
        if (canSk == 0 || isScreenRecordingActive(context)) {

            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });

        }
        AdEventReporter.setPlatformLogo(context, suffix, logoImage);
    }

    /**
     * Loads the main image asynchronously. On success it sizes the picture and registers the ad
     * with its SDK, so an ad whose image never loads never gets its interaction and exposure
     * callbacks bound.
     */
    private void loadBitmap(String imageUrl) {
        // Screen size is read once, before the load, and captured by the callback.
        int[] screenSize = ScreenUtil.getScreenSize(context);
        ImageLoader.getInstance().load(imageUrl, new ImageLoader.LoadListener() {
            @Override
            public void onError(Exception e) {
                // An image failure reports code "8502" and skips every binding that follows in
                // onLoaded.
                listener.onAdFailed("8502");
            }

            @Override
            public void onLoaded(Drawable drawable) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) picImage.getLayoutParams();
                // Width is 90% of the screen width, and height keeps a 16:9 ratio. For a 1080 px
                // wide screen that gives 972 × 546 (546.75 truncated).
                layoutParams.width = (int) (screenSize[0] * 0.9);
                layoutParams.height = (int) (screenSize[0] * 0.9 * 9 / 16);
                picImage.setLayoutParams(layoutParams);
                // The same LayoutParams instance is given to both views, so the video area matches
                // the picture exactly.
                mediaView.setLayoutParams(layoutParams);
                picImage.setImageDrawable(drawable);
                // The same five views are registered as click targets in every SDK branch.
                if (suffix.equals("zxr")) {
                    List<View> clickList = new ArrayList();
                    clickList.add(picImage);
                    clickList.add(descText);
                    clickList.add(titleText);
                    clickList.add(openButton);
                    clickList.add(openLayout);
                    ((NativeUnifiedADData) mCreative).bindAdToView(context, adContainer, null, clickList);
                    ((NativeUnifiedADData) mCreative).setNativeAdEventListener(new NativeADEventListener() {
                        @Override
                        public void onADExposed() {
                            // Each SDK's exposure callback notifies the listener first; the
                            // exposure event (type 2) is reported only when reportExposure was
                            // requested.
                            listener.onAdDisplay(AdUtils.buildDisplayInfo(1, openfre, cansc));
                            if (reportExposure) {
                                AdEventReporter.reportAdEventForSlotIndex(context, mBean, 2, AdUtils.buildDisplayInfo(1, openfre, cansc), 0, rootView);
                            }
                        }

                        @Override
                        public void onADStatusChanged() {
                        }

                        @Override
                        public void onADError(AdError error) {
                            // SDK errors are reported as event type 1 before the failure reaches
                            // the listener.
                            AdEventReporter.reportAdEventSimple(context, mBean, 1, 0, null);
                            listener.onAdFailed(error.getErrorMsg());
                        }

                        @Override
                        public void onADClicked() {
                            try {
                                // A click reports event type 3, notifies the listener and closes
                                // the popup. A null popupWindow makes dismiss() throw, and the
                                // exception is caught here.
                                AdEventReporter.reportAdEventSimple(context, mBean, 3, 0, rootView);
                                listener.onAdClick("");
                                popupWindow.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Pattern type 2 switches to the video view. The picture is made INVISIBLE
                    // rather than GONE, so it still holds its space in the layout.
                    if (((NativeUnifiedADData) mCreative).getAdPatternType() == 2) {
                        mediaView.setVisibility(View.VISIBLE);
                        picImage.setVisibility(View.INVISIBLE);
                        int videoAutoPlayPolicy = VideoOption.AutoPlayPolicy.WIFI;//设置WIFI环境下自动播放视频
                        VideoOption videoOption = new VideoOption.Builder()
                                .setAutoPlayMuted(true) // 设置自动播放时静音
                                .setAutoPlayPolicy(videoAutoPlayPolicy)
                                .setDetailPageMuted(true)
                                .build();//设置从大图页返回详情页时音量状态
                        ((NativeUnifiedADData) mCreative).bindMediaView(mediaView, videoOption, new NativeADMediaListener() {

                            @Override
                            public void onVideoStop() {
                            }

                            @Override
                            public void onVideoStart() {
                            }

                            @Override
                            public void onVideoResume() {
                            }

                            @Override
                            public void onVideoReady() {
                            }

                            @Override
                            public void onVideoPause() {
                            }

                            @Override
                            public void onVideoLoading() {
                            }

                            @Override
                            public void onVideoLoaded(int videoDuration) {
                            }

                            @Override
                            public void onVideoInit() {
                            }

                            @Override
                            public void onVideoError(AdError error) {
                                // A playback error is the only video callback that reaches the
                                // listener; the others are left empty.
                                listener.onAdFailed(error.getErrorMsg());
                            }

                            @Override
                            public void onVideoCompleted() {
                            }

                            @Override
                            public void onVideoClicked() {
                            }
                        });
                    }

                } else if (suffix.equals("kuaishouzxr")) {
                    List<View> clickViews = new ArrayList<View>();
                    clickViews.add(picImage);
                    clickViews.add(descText);
                    clickViews.add(titleText);
                    clickViews.add(openButton);
                    clickViews.add(openLayout);
                    ((KsNativeAd) mCreative).registerViewForInteraction(adContainer, clickViews, new KsNativeAd.AdInteractionListener() {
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

                        @Override
                        public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                            try {
                                AdEventReporter.reportAdEventSimple(context, mBean, 3, 0, view);
                                listener.onAdClick("");
                                // Dismissing here runs the popup's dismiss listener, which then
                                // reports onAdDismiss because no other code has set
                                // dismissNotified.
                                popupWindow.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdShow(KsNativeAd ksNativeAd) {
                            listener.onAdDisplay(AdUtils.buildDisplayInfo(1, openfre, cansc));
                            if (reportExposure) {
                                AdEventReporter.reportAdEventForSlotIndex(context, mBean, 2, AdUtils.buildDisplayInfo(1, openfre, cansc), 0, rootView);
                            }
                        }
                    });
                } else if (suffix.equals("qumengzxr")) {
                    // Stays null for material types other than 4 and 9, and the picture is shown
                    // instead.
                    View videoView = null;
                    // material types 4 and 9 carry a video view
                    if (((IMultiAdObject) mCreative).getMaterialType() == 4) {
                        videoView = ((IMultiAdObject) mCreative).getVideoView(context);
                        mediaView.setVisibility(View.VISIBLE);
                        picImage.setVisibility(View.GONE);
                        // Clears earlier children so that a repeated load does not stack video
                        // views.
                        mediaView.removeAllViews();
                        mediaView.addView(videoView);
                    } else if (((IMultiAdObject) mCreative).getMaterialType() == 9) {
                        videoView = ((IMultiAdObject) mCreative).getVideoView(context);
                        mediaView.setVisibility(View.VISIBLE);
                        picImage.setVisibility(View.GONE);
                        mediaView.removeAllViews();
                        mediaView.addView(videoView);
                    } else {
                        mediaView.setVisibility(View.GONE);
                        picImage.setVisibility(View.VISIBLE);
                    }
                    // The twist view is added whenever the SDK returns one, but it is only visible
                    // if loadAd made twistFrame visible.
                    View twistView = ((IMultiAdObject) mCreative).getTwistView(context);
                    if (twistView != null) {
                        twistFrame.addView(twistView);
                    }
                    List<View> clickViews = new ArrayList<View>();
                    clickViews.add(picImage);
                    clickViews.add(descText);
                    clickViews.add(titleText);
                    clickViews.add(openButton);
                    clickViews.add(openLayout);
                    ((IMultiAdObject) mCreative).bindEvent(adContainer, clickViews, new IMultiAdObject.ADEventListener() {
                        @Override
                        public void onAdClick() {
                            AdEventReporter.reportAdEventSimple(context, mBean, 3, 0, rootView);
                            listener.onAdClick("");
                            popupWindow.dismiss();
                        }

                        @Override
                        public void onAdFailed(String s) {

                        }

                        @Override
                        public void onADExposed() {
                            listener.onAdDisplay(AdUtils.buildDisplayInfo(1, openfre, cansc));
                            if (reportExposure) {
                                AdEventReporter.reportAdEventForSlotIndex(context, mBean, 2, AdUtils.buildDisplayInfo(1, openfre, cansc), 0, rootView);
                            }
                        }
                    });

                }
                // Runs after binding for every suffix, including one that matched no branch.
                ShowFallView(context, fallingView);
            }

        });
    }

    /**
     * Fills an ImageView from a URL. A null drawable or a load error leaves the view unchanged, so
     * a missing icon never fails the ad.
     */
    public void LoadImage(String imageUrl, final ImageView imageView) {
        ImageLoader.getInstance().load(imageUrl, new ImageLoader.LoadListener() {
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
     * 关闭广告弹窗
     */
    public void onDismiss() {
        try {
            // Setting the flag without calling the listener means a dismissal requested through
            // this method is never reported back through onAdDismiss.
            dismissNotified = true;

            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示广告
     */
    public void show() {
        // Everything runs on the UI thread, because it creates the PopupWindow and edits views.
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int[] screenSize = ScreenUtil.getScreenSize(context);
                    // The container's params are edited in place to 90% of the screen width and
                    // 80% of its height, for example 972 × 1536 on a 1080 × 1920 screen. The cast
                    // requires the container's parent to be a FrameLayout.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adContainer.getLayoutParams();
                    layoutParams.width = (int) (screenSize[0] * 0.9);
                    layoutParams.height = (int) (screenSize[1] * 0.8);
                    // The popup is focusable and fills the window, so it takes input away from the
                    // activity beneath it.
                    popupWindow = new PopupWindow(rootView, FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT, true);
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Reports the dismissal only when close() or onDismiss() has not
                            // already set the flag, which covers back presses and dismissals after
                            // a click.
                            if (!dismissNotified) {
                                dismissNotified = true;
                                listener.onAdDismiss("");
                            }
                        }
                    });
                    // The popup is shown only while the activity is still alive, but the image
                    // loads below run even when it is not shown.
                    if (activity.getWindow() != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    }
                    // Starts the load that in turn binds clicks and exposure. imageUrl may still
                    // be "" when the creative was null or matched no branch.
                    loadBitmap(imageUrl);
                    LoadImage(iconUrl, iconImage);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
