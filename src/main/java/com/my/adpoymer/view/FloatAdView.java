/*
 * Shows a native ad from one of two SDK sources ("zxr" as NativeUnifiedADData, "kuaishou" as
 * KsNativeAd) in a PopupWindow at the top or bottom of the host activity, then closes it after a
 * countdown. The constructor reads the countdown and offset and inflates the layout. show() binds
 * the ad data, opens the popup with a slide-in animation and starts a one-second countdown on a
 * background executor. When the countdown ends, that thread sends message 1 to the handler, which
 * slides the ad out, notifies the listener and dismisses the popup 500 ms later. adType picks both
 * the layout (10 and 12 use picture-plus-text, others a single picture) and the slide direction
 * (10 and 11 from the top, others from the bottom).
 */
package com.my.adpoymer.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kwad.sdk.api.KsNativeAd;
import com.my.adpoymer.R;
import com.my.adpoymer.interfaces.FloatWinListener;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.AdStatsInfo;
import com.my.adpoymer.edimob.util.AdActionUtils;
import com.my.adpoymer.util.ImageLoader;
import com.my.adpoymer.util.ScreenUtil;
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
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FloatAdView extends RelativeLayout {
    private ImageView picImage, iconImage;
    private TextView titleText, descText;
    private MediaView mediaView;
    private RelativeLayout suspensionLayout;
    private String imageUrl;
    /**
     * Null whenever no countdown is running; startCountdown only creates one while it is null, and
     * stopCountdown shuts it down and nulls it again.
     */
    private ScheduledExecutorService countdownExecutor = null;
    /**
     * Seconds left before auto-close, decremented once per executor tick; 5 unless the fail code
     * overrides it.
     */
    private int countdown = 0;
    /**
     * Taken from the display time setting; 10 and 12 select the text layout, 10 and 11 select the
     * top edge.
     */
    private int adType = 2;
    private String title;
    private String desc;
    private FloatWinListener listener;
    private Context context;
    private String adSource;
    private NativeAdContainer adContainer;
    private AdConfig2.AdSpaceConfig adData;
    private PopupWindow popupWindow;
    View rootView;
    /**
     * Only set for "zxr" ads; the value 2 switches the popup from the static picture to the video
     * media view.
     */
    private int patternType = 1;
    /**
     * Passed unchanged to every AdEventReporter call below.
     */
    private float downX, downY, upX, upY, releaseHeight, pressWidth, pressHeight, releaseWidth;
    /**
     * Vertical distance in dp from the chosen screen edge, converted to pixels in show().
     */
    private int showOffset = 150; // 默认偏移量(dp)

    private Object adObject;
    private Activity activity;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the close
     * animation and dismissal run there instead of on the countdown executor thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // 关闭动画
                if (adType == 10 || adType == 11) {
                    // 从上方滑出
                    slideOutToTop();
                } else {
                    // 从底部滑出
                    slideOut();
                }
                listener.onADClosed();
                // The 500 ms delay matches the slide-out animation length, so the popup is
                // dismissed only after the ad has moved off screen.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(popupWindow != null){
                            popupWindow.dismiss();
                        }
                    }
                }, 500);
            }
        }
    };

    public FloatAdView(Context context, AdConfig2.AdSpaceConfig adData, AdStatsInfo adBean, String adSource, Object adObject, FloatWinListener listener) {
        super(context);
        this.context = context;
        this.adSource = adSource;
        this.adData = adData;
        this.listener = listener;
        this.adObject = adObject;
        // The context must be an Activity; any other context makes this cast throw and the view is
        // never built.
        this.activity = (Activity) context;
        adType = adData.getDisplayTime(); // 10顶部
        countdown = 5;
        // The fail code is read as "countdown_offset", e.g. "8_200" gives an 8-second countdown
        // and a 200 dp offset; a code without both numeric parts throws from the constructor.
        if (adBean.getFailCode() != null) {
            String codes[] = adBean.getFailCode().split("_");
            countdown = Integer.parseInt(codes[0]);
            showOffset = Integer.parseInt(codes[1]);
        }
        // Must run here so every view field is filled before show() calls bindAdData.
        initViews();
    }

    // 底部消失
    private void slideOut() {
        // translationY is in pixels, so the 300 slide distance does not scale with screen density.
        ObjectAnimator animator = ObjectAnimator.ofFloat(adContainer, "translationY", 0, 300);
        animator.setDuration(500);
        animator.start();
    }

    // 顶部弹出
    private void slideInFromTop() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(adContainer, "translationY", -300, 0);
        animator.setDuration(500);
        animator.start();
    }

    // 顶部消失
    private void slideOutToTop() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(adContainer, "translationY", 0, -300);
        animator.setDuration(500);
        animator.start();
    }

    private void stopCountdown() {
        if (countdownExecutor != null) {
            // shutdown stops further ticks but lets a running tick finish; it is also called from
            // inside that tick, once the close message is sent.
            countdownExecutor.shutdown();
            countdownExecutor = null;
        }
    }

    /**
     * In the single-picture branch titleText and descText stay null, which is why bindAdData sets
     * text only for types 10 and 12.
     */
    private void initViews() {
        if (adType == 10 || adType == 12) {
            rootView = LayoutInflater.from(context).inflate(R.layout.my_suspension_pic_text, null);
            picImage = rootView.findViewById(R.id.ly_img_suspension_pic);
            iconImage = rootView.findViewById(R.id.img_icon);
            titleText = rootView.findViewById(R.id.ly_txt_suspension_title);
            descText = rootView.findViewById(R.id.ly_txt_suspension_desc);
            suspensionLayout = rootView.findViewById(R.id.ly_rel_suspension);
            mediaView = rootView.findViewById(R.id.ly_img_suspension_mediaview);
            adContainer = rootView.findViewById(R.id.ly_suspension_ad_container);
        } else {
            rootView = LayoutInflater.from(context).inflate(R.layout.my_suspension_one_pic, null);
            picImage = rootView.findViewById(R.id.img_one_t);
            iconImage = rootView.findViewById(R.id.img_icon);
            suspensionLayout = rootView.findViewById(R.id.ly_rel_suspension);
            mediaView = rootView.findViewById(R.id.ly_img_suspension_mediaview);
            adContainer = rootView.findViewById(R.id.ly_native_ad_container);
        }
    }

    /**
     * First pulls title, description and image URL from the source ad, then loads the image, fills
     * the text views and registers the views with the SDK for exposure and click tracking; for any
     * other source name nothing is extracted and a null URL is loaded.
     */
    private void bindAdData() {
        if (adSource.equals("zxr")) {
            NativeUnifiedADData nativeAd = (NativeUnifiedADData) adObject;
            title = nativeAd.getTitle();
            desc = nativeAd.getDesc();
            // The text layout shows the small icon, while the single-picture layout shows the
            // large creative.
            if (adType == 10 || adType == 12) {
                imageUrl = nativeAd.getIconUrl();
            } else {
                imageUrl = nativeAd.getImgUrl();
            }
            patternType = nativeAd.getAdPatternType();
        } else if (adSource.equals("kuaishou")) {
            KsNativeAd nativeAd = (KsNativeAd) adObject;
            // Interaction type 1 uses the app name as the title; every other type uses the product
            // name.
            if (nativeAd.getInteractionType() == 1) {
                title = nativeAd.getAppName();
            } else {
                title = nativeAd.getProductName();
            }
            desc = nativeAd.getAdDescription();
            // The icon URL is set first as a fallback, so a single-picture ad with an empty image
            // list still shows its app icon.
            imageUrl = nativeAd.getAppIconUrl();
            if (adType == 10 || adType == 12) {
                imageUrl = nativeAd.getAppIconUrl();
            } else {
                if (nativeAd.getImageList() != null && nativeAd.getImageList().size() > 0) {
                    imageUrl = nativeAd.getImageList().get(0).getImageUrl();
                }
            }
        }

        loadImage(imageUrl, picImage);
        if (adType == 10 || adType == 12) {
            titleText.setText(title);
            descText.setText(desc);
        }
        if (adSource.equals("zxr")) {
            List<View> clickableViews = new ArrayList<>();
            // Only the outer suspension layout is registered as clickable, so a click anywhere
            // inside it counts as an ad click.
            clickableViews.add(suspensionLayout);
            ((NativeUnifiedADData) adObject).bindAdToView(context, adContainer, null, clickableViews);
            ((NativeUnifiedADData) adObject).setNativeAdEventListener(new NativeADEventListener() {
                @Override
                public void onADExposed() {
                    listener.onAdDisplay();
                    // Event code 2 is reported on exposure and code 3 on click, in both SDK
                    // branches.
                    AdEventReporter.reportAdEventWithTime(context, adData, 2, 0, downX, downY, upX, upY, releaseHeight, pressWidth, pressHeight, releaseWidth, 0L, rootView);
                }

                @Override
                public void onADStatusChanged() {
                }

                @Override
                public void onADError(AdError error) {
                    listener.onAdFailed(error.getErrorMsg());
                }

                @Override
                public void onADClicked() {
                    listener.onAdClick();
                    AdEventReporter.reportAdEventWithTime(context, adData, 3, 0, downX, downY, upX, upY, releaseHeight, pressWidth, pressHeight, releaseWidth, 0L, rootView);
                }
            });
            if (patternType == 2) {
                mediaView.setVisibility(VISIBLE);
                // INVISIBLE rather than GONE keeps the picture's space in the layout, so the media
                // view appears in the same spot.
                picImage.setVisibility(INVISIBLE);
                VideoOption videoOption =
                        new VideoOption.Builder().setAutoPlayMuted(true).setAutoPlayPolicy(0).build();
                ((NativeUnifiedADData) adObject).bindMediaView(mediaView, videoOption, new NativeADMediaListener() {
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
                        listener.onAdFailed(adError.getErrorMsg());
                    }

                    @Override
                    public void onVideoClicked() {
                    }

                    @Override
                    public void onVideoStop() {
                    }
                });
            }
        } else if (adSource.equals("kuaishou")) {

            // Shows the "kuaishou" platform logo in the icon view; the "zxr" branch leaves that
            // view as inflated.
            AdEventReporter.setPlatformLogo(context, "kuaishou", iconImage);

            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(suspensionLayout);
            ((KsNativeAd) adObject).registerViewForInteraction(adContainer, clickableViews, new KsNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                    // The clicked view is reported here, whereas the other three report calls pass
                    // rootView.
                    AdEventReporter.reportAdEventWithTime(context, adData, 3, 0, downX, downY, upX, upY, releaseHeight, pressWidth, pressHeight, releaseWidth, 0L, view);
                    listener.onAdClick();
                }

                @Override
                public void onAdShow(KsNativeAd ksNativeAd) {
                    AdEventReporter.reportAdEventWithTime(context, adData, 2, 0, downX, downY, upX, upY, releaseHeight, pressWidth, pressHeight, releaseWidth, 0L, rootView);
                    listener.onAdDisplay();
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
    }

    /**
     * The first tick runs at delay 0, so with countdown 5 the values go 4, 3, 2, 1, 0 and the
     * close message is sent about 4 seconds after start; a countdown of 0 or less closes on the
     * first tick.
     */
    private void startCountdown() {
        // The null check stops a second call from starting a second executor that would send a
        // second close message.
        if (countdownExecutor == null) {
            countdownExecutor = new ScheduledThreadPoolExecutor(1);
            countdownExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    countdown -= 1;
                    if (countdown <= 0) {
                        // This runs on the executor thread, so the close is only signalled here
                        // and the UI work is left to the handler.
                        handler.sendEmptyMessage(1);
                        stopCountdown();
                    }
                }
            }, 0, 1, TimeUnit.SECONDS);
        }
    }

    public void show() {
        try {
            // Binding happens before the popup is created, so registration and image loading start
            // before the ad is on screen.
            bindAdData();
            int[] screenSize = ScreenUtil.getScreenSize(context);

            // 创建PopupWindow
            popupWindow = new PopupWindow(rootView, screenSize[0] - AdActionUtils.dp2px(context, 14), AdActionUtils.dp2px(context, 80), true);

            popupWindow.setFocusable(true);
            // A touch outside the popup can dismiss it early, while the countdown keeps running.
            popupWindow.setOutsideTouchable(true);

            // 在指定位置显示PopupWindow
            if (activity.getWindow() != null && !activity.isDestroyed()) {
                if (adType == 10 || adType == 11) {
                    // 从上方滑入
                    slideInFromTop();
                    // With TOP gravity the y value counts down from the top edge, e.g. the default
                    // 150 dp; with BOTTOM gravity it counts up from the bottom edge.
                    popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, AdActionUtils.dp2px(context, showOffset));
                } else {
                    // 从底部滑入
                    slideInFromBottom();
                    popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, AdActionUtils.dp2px(context, showOffset));
                }
            }

            // 启动计时器
            startCountdown();
        } catch (Exception e) {
            // Any exception here skips startCountdown, so the ad never closes by itself and
            // onADClosed is not called.
            e.printStackTrace();
        }
    }

    // 底部滑入动画
    private void slideInFromBottom() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(adContainer, "translationY", 300, 0);
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Sets the drawable only when loading succeeds and returns a non-null result; otherwise the
     * view keeps whatever the layout gave it.
     */
    public void loadImage(String url, ImageView imageView) {
        ImageLoader.getInstance().load(url, new ImageLoader.LoadListener() {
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
}
