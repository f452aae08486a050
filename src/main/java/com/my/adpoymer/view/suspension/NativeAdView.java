/*
 * Builds and shows a floating native ad in a PopupWindow over an Activity, for ads from three
 * channels. The constructor reads the style, countdown and offset from the stats info and inflates
 * one of two layouts. show() then binds the channel's ad object to those views, opens the popup at
 * the top or bottom of the decor view with a slide-in, and starts a one-second countdown. When the
 * countdown reaches zero, the executor thread sends message 1 to the handler, which slides the
 * container out and dismisses the popup 500 ms later. Exposure and click callbacks report events,
 * and exposures also raise stored display counters.
 */
package com.my.adpoymer.view.suspension;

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

import com.hailiang.advlib.core.IMultiAdObject;
import com.kwad.sdk.api.KsNativeAd;
import com.my.adpoymer.R;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.AdStatsInfo;
import com.my.adpoymer.edimob.util.AdActionUtils;
import com.my.adpoymer.util.ImageLoader;
import com.my.adpoymer.util.ScreenUtil;
import com.my.adpoymer.util.SpUtil;
import com.my.adpoymer.view.AdEventReporter;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Extends RelativeLayout, but the visible content is contentView inside the popup; contentView is
 * inflated with no parent and never added to this layout.
 */
public class NativeAdView extends RelativeLayout {
    private ImageView mainImage;
    private ImageView iconImage;
    private TextView titleText;
    private TextView descText;
    private RelativeLayout suspensionLayout;
    private NativeAdContainer adContainer;
    private MediaView mediaView;
    /**
     * Filled by bindAdData from the channel's ad object; imageUrl is the icon in styles 3 and 4
     * and the main picture otherwise, falling back to the icon when there is no picture.
     */
    private String title, description, imageUrl;
    /**
     * Must be a NativeUnifiedADData, KsNativeAd or IMultiAdObject matching adChannel, because
     * bindAdData casts it by channel name and a mismatch throws ClassCastException.
     */
    private Object adObject;
    private Context context;
    private AdConfig2.AdSpaceConfig adInfo;
    private String adChannel;
    View contentView;
    /**
     * Cast from the constructor's context, so the view must be created with an Activity; show()
     * anchors the popup to this activity's decor view.
     */
    private Activity activity;

    // 定时关闭相关
    private ScheduledExecutorService countdownExecutor = null;
    /**
     * Decremented once per second on the executor thread; it starts at 5 unless the fail code
     * supplies a value.
     */
    private int countdown = 0; // 倒计时秒数
    /**
     * Taken from the stats info: 3 and 4 select the picture-text layout, 1 and 3 enter from the
     * top, and 10 and 11 leave upward.
     */
    private int style = 2;
    private PopupWindow popupWindow;
    /**
     * Distance in dp from the top or bottom edge; it stays 150 when there is no fail code.
     */
    private int offset = 150;
    /**
     * Only the zxr channel changes this; a value of 2 switches the view to the video MediaView.
     */
    private int adPatternType = 1;

    // 构造函数
    public NativeAdView(Context context, AdConfig2.AdSpaceConfig adInfo, AdStatsInfo info, String adChannel, Object adObject) {
        super(context);
        this.context = context;
        this.adChannel = adChannel;
        this.adInfo = adInfo;
        this.adObject = adObject;
        activity = (Activity) context;
        style = info.getFailSource();
        countdown = 5;
        // The fail code holds "countdown_offset", so "8_120" counts down from 8 and places the
        // popup 120 dp from its edge; a code without an underscore or with non-numbers throws out
        // of the constructor.
        if (info.getFailCode() != null) {
            String[] strArr = info.getFailCode().split("_");
            countdown = Integer.parseInt(strArr[0]);
            offset = Integer.parseInt(strArr[1]);
        }
        // Inflating here means contentView and its child views exist before show() binds data to
        // them.
        initViews();
    }

    /**
     * Built without a Looper argument, so it handles messages on the looper of the thread that
     * creates this view, not on the countdown thread that sends them.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Only styles 10 and 11 exit upward; every other style, including the top-entering
                // styles 1 and 3, slides down.
                if (style == 10 || style == 11) {
                    slideOutUp(); // 执行滑出动画
                } else {
                    slideOutDown(); // 执行滑出动画
                }
                // The wait matches the 500 ms slide-out, so the container is seen leaving before
                // the window closes.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                }, 500);
            }
        }
    };

    private void startCountdown() {
        // The null check stops repeated show() calls from starting a second ticking executor.
        if (countdownExecutor == null) {
            countdownExecutor = new ScheduledThreadPoolExecutor(1);
            // The initial delay of 0 makes the first tick run at once, so from 5 the count reads
            // 4, 3, 2, 1 and 0 at 0 to 4 seconds, and the close message goes out about 4 s after
            // show().
            countdownExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    countdown--;
                    // Using <= also covers a fail code that sets the countdown to 0 or less, which
                    // closes the popup on the first tick.
                    if (countdown <= 0) {
                        handler.sendEmptyMessage(1);
                        // Shutting down from inside the task stops later ticks, and clearing the
                        // field lets a later startCountdown create a new executor.
                        stopCountdown();
                    }
                }
            }, 0, 1, TimeUnit.SECONDS); // 延迟0秒开始，并每隔1秒执行一次
        }
    }
    private void slideOutDown() {
        // The distance is 300 pixels, not dp, so how far it moves on screen depends on display
        // density.
        ObjectAnimator animator = ObjectAnimator.ofFloat(adContainer, "translationY", 0, 300); // 从当前位置滑到底部
        animator.setDuration(500); // 设置动画持续时间
        animator.start();
    }
    private void slideInFromTop() {
        // 初始位置：屏幕顶部以外
        ObjectAnimator animator = ObjectAnimator.ofFloat(adContainer, "translationY", -300, 0); // 从顶部滑入到0位置
        animator.setDuration(500); // 设置动画持续时间
        animator.start();
    }
    private void slideOutUp() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(adContainer, "translationY", 0, -300); // 从当前位置滑出到顶部
        animator.setDuration(500); // 设置动画持续时间
        animator.start();
    }

    private void stopCountdown() {
        if (countdownExecutor != null) {
            countdownExecutor.shutdown();
            countdownExecutor = null;
        }
    }   private void initViews() {
        // Styles 3 and 4 use the layout that has title and description views; other styles leave
        // titleText and descText null, which is why bindAdData sets text only for those two
        // styles.
        if (style == 3 || style == 4) {
            contentView = LayoutInflater.from(context).inflate(R.layout.my_suspension_pic_text, null);
            mainImage = contentView.findViewById(R.id.ly_img_suspension_pic);
            iconImage = contentView.findViewById(R.id.img_icon);
            titleText = contentView.findViewById(R.id.ly_txt_suspension_title);
            descText = contentView.findViewById(R.id.ly_txt_suspension_desc);
            suspensionLayout = contentView.findViewById(R.id.ly_rel_suspension);
            mediaView = contentView.findViewById(R.id.ly_img_suspension_mediaview);
            adContainer = contentView.findViewById(R.id.ly_suspension_ad_container);
        } else {
            contentView = LayoutInflater.from(context).inflate(R.layout.my_suspension_one_pic, null);
            mainImage = contentView.findViewById(R.id.img_one_t);
            iconImage = contentView.findViewById(R.id.img_icon);
            suspensionLayout = contentView.findViewById(R.id.ly_rel_suspension);
            mediaView = contentView.findViewById(R.id.ly_img_suspension_mediaview);
            adContainer = contentView.findViewById(R.id.ly_native_ad_container);
        }
    }

    // 绑定广告数据并注册事件
    private void bindAdData() {
        // 这里需要根据广告平台采用不同的广告对象类型
        if (adChannel.equals("zxr")) {// Bind ad data from the native ad object
            // The pattern type read here later chooses between the still image and video; a
            // channel other than zxr, kuaishou or qumengzxr sets no fields and binds no events.
            NativeUnifiedADData nativeUnifiedADData = (NativeUnifiedADData) adObject;
            title = nativeUnifiedADData.getTitle();
            description = nativeUnifiedADData.getDesc();
            if (style == 3 || style == 4) {
                imageUrl = nativeUnifiedADData.getIconUrl();
            } else {
                imageUrl = nativeUnifiedADData.getImgUrl();
            }
            adPatternType = nativeUnifiedADData.getAdPatternType();

        } else if (adChannel.equals("kuaishou")) {
            KsNativeAd nativeAd = (KsNativeAd) adObject;
            // Interaction type 1 titles the ad with the app name; any other type uses the product
            // name.
            if (nativeAd.getInteractionType() == 1) {
                title = nativeAd.getAppName();
            } else {
                title = nativeAd.getProductName();
            }
            description = nativeAd.getAdDescription();
            imageUrl = nativeAd.getAppIconUrl();
            if (style == 3 || style == 4) {
                imageUrl = nativeAd.getAppIconUrl();
            } else {
                // Single-picture styles take the first listed image and fall back to the app icon
                // when the list is null or empty.
                if (nativeAd.getImageList() != null && nativeAd.getImageList().size() > 0) {
                    imageUrl = nativeAd.getImageList().get(0).getImageUrl();
                } else {
                    imageUrl = nativeAd.getAppIconUrl();
                }
            }
        } else if (adChannel.equals("qumengzxr")) {
            IMultiAdObject imultiAdObject = (IMultiAdObject) adObject;
            title = imultiAdObject.getTitle();
            description = imultiAdObject.getDesc();
            if (style == 3 || style == 4) {
                imageUrl = imultiAdObject.getAppLogoUrl();
            } else {
                // The same rule applies here: the first image URL if there is one, otherwise the
                // app logo.
                if (imultiAdObject.getImageUrls() != null && imultiAdObject.getImageUrls().size() > 0) {
                    imageUrl = imultiAdObject.getImageUrls().get(0);
                } else {
                    imageUrl = imultiAdObject.getAppLogoUrl();
                }
            }
        }
        // Set the data to views
        loadImage(imageUrl, mainImage);
        // Only the picture-text layout has these views.
        if (style == 3 || style == 4) {
            titleText.setText(title);
            descText.setText(description);
        }

        // Bind the ad items to the layout
        if (adChannel.equals("zxr")) {
            // suspensionLayout is the only view registered as clickable with the SDK.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(suspensionLayout); // Make the layout clickable
            ((NativeUnifiedADData) adObject).bindAdToView(context, adContainer, null, clickableViews);
            ((NativeUnifiedADData) adObject).setNativeAdEventListener(new NativeADEventListener() {
                @Override
                public void onADExposed() {
                    // An exposure reports code 20, then raises the overall floatc count and the
                    // per-space fre<spaceId> count kept through SpUtil; the kuaishou and qumengzxr
                    // exposure callbacks do the same.
                    AdEventReporter.reportAdClick(context, adInfo, 20, "0", contentView);
                    SpUtil.putInt(context, "floatc", SpUtil.getInt(context, "floatc") + 1);
                    SpUtil.putInt(context, "fre" + adInfo.getSpaceId(), SpUtil.getInt(context, "fre" + adInfo.getSpaceId()) + 1);

                }

                @Override
                public void onADStatusChanged() {

                }

                @Override
                public void onADError(com.qq.e.comm.util.AdError adError) {

                }

                @Override
                public void onADClicked() {
                    // A click reports code 30.
                    AdEventReporter.reportAdClick(context, adInfo, 30, "0", contentView);
                }
            });
            // Pattern type 2 shows the MediaView over the hidden image, with video muted and
            // autoplaying only on Wi-Fi.
            if (adPatternType == 2) {
                mediaView.setVisibility(VISIBLE);
                mainImage.setVisibility(INVISIBLE);
                VideoOption videoOption = new VideoOption.Builder()
                        .setAutoPlayMuted(true)
                        .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                        .setDetailPageMuted(true)
                        .build();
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
                    public void onVideoClicked() {

                    }

                    @Override
                    public void onVideoError(com.qq.e.comm.util.AdError adError) {

                    }
                });
            }
        } else if (adChannel.equals("kuaishou")) {
            // kuaishou is the only channel that puts a platform logo into iconImage.
            AdEventReporter.setPlatformLogo(context, "kuaishou", iconImage);
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(suspensionLayout); // Make the layout clickable
            ((KsNativeAd) adObject).registerViewForInteraction(adContainer, clickableViews, new KsNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                    // This reports the clicked view, while the other channels report contentView.
                    AdEventReporter.reportAdClick(context, adInfo, 30, "0", view);
                }

                @Override
                public void onAdShow(KsNativeAd ksNativeAd) {
                    AdEventReporter.reportAdClick(context, adInfo, 20, "0", contentView);
                    SpUtil.putInt(context, "floatc", SpUtil.getInt(context, "floatc") + 1);
                    SpUtil.putInt(context, "fre" + adInfo.getSpaceId(), SpUtil.getInt(context, "fre" + adInfo.getSpaceId()) + 1);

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
        } else if (adChannel.equals("qumengzxr")) {
            // Material types 4 and 9 place the SDK's video view into mediaView after clearing any
            // earlier child, and hide the image.
            if (((IMultiAdObject) adObject).getMaterialType() == 4 || ((IMultiAdObject) adObject).getMaterialType() == 9) {
                View videoViews = ((IMultiAdObject) adObject).getVideoView(context);
                mediaView.setVisibility(VISIBLE);
                mainImage.setVisibility(INVISIBLE);
                mediaView.removeAllViews();
                mediaView.addView(videoViews);
            } else {
                mediaView.setVisibility(INVISIBLE);
                mediaView.setVisibility(VISIBLE);
            }
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(suspensionLayout); // Make the layout clickable
            ((IMultiAdObject) adObject).bindEvent(adContainer, clickableViews, new IMultiAdObject.ADEventListener() {
                @Override
                public void onADExposed() {
                    AdEventReporter.reportAdClick(context, adInfo, 20, "0", contentView);
                    SpUtil.putInt(context, "floatc", SpUtil.getInt(context, "floatc") + 1);
                    SpUtil.putInt(context, "fre" + adInfo.getSpaceId(), SpUtil.getInt(context, "fre" + adInfo.getSpaceId()) + 1);

                }

                @Override
                public void onAdClick() {
                    AdEventReporter.reportAdClick(context, adInfo, 30, "0", contentView);
                }

                @Override
                public void onAdFailed(String s) {
                }
            });
        }
    }

    // 显示悬浮广告
    public void show() {
        try {
            // Binding runs before the popup is built so contentView already holds the ad content;
            // a wrong ad object type throws here and is caught below.
            bindAdData();
            // 宽度为屏幕宽度减去边距
            int width = ScreenUtil.getScreenSize(context)[0] - AdActionUtils.dp2px(context, 14);

            popupWindow = new PopupWindow(contentView, width, AdActionUtils.dp2px(context, 80), true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // The popup is shown only while the activity has a window and is not destroyed, but
            // the countdown below starts either way.
            if (activity.getWindow() != null && !activity.isDestroyed()) {
                // Styles 1 and 3 anchor to the top edge while the container slides down from -300
                // px; other styles anchor to the bottom and slide up from +300 px, each placed
                // offset dp from that edge.
                if (style == 1 || style == 3) {
                    slideInFromTop();
                    popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, AdActionUtils.dp2px(context, offset));
                } else {
                    slideInFromBottom();
                    popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, AdActionUtils.dp2px(context, offset));
                }
            }
            startCountdown();
        } catch (Exception e) {
            // Exceptions from binding, sizing or showing are printed and not rethrown, so show()
            // never fails to its caller.
            e.printStackTrace();
        }
    }

    /**
     * 从底部滑入视图
     */
    private void slideInFromBottom() {
        // 初始位置：屏幕底部
        ObjectAnimator animator = ObjectAnimator.ofFloat(adContainer, "translationY", 300, 0);
        // The container moves 300 pixels from below to rest over 500 ms, matching the other
        // slides.
        animator.setDuration(500); // 设置动画持续时间
        animator.start();
    }
    /**
     * A null drawable or a load error leaves the ImageView's current image in place.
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
            public void onError(Exception error) {
            }
        });
    }
}
