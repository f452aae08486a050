/*
 * Shows a splash-style native ad from one of two ad networks, chosen by suffix: "zxr" treats ad
 * objects as NativeUnifiedADData and "kuaishouzxr" treats them as KsNativeAd. loadBitmap stores
 * the root view, starts a one-second countdown and loads imageUrl. When the image arrives it sizes
 * the image and media views, adds the overlay and binds nativeAd to adContainer with click and
 * exposure callbacks. The countdown runs on the UI thread and reports each tick; once
 * remainingTime falls below limitTime it swaps in the ad at index 1 of adList through loadImage,
 * which repeats the binding for that ad. When the countdown goes negative, close() ends the ad at
 * once or after dresp milliseconds, and closeNow() notifies the listener, destroys the first
 * network's ads and shuts the scheduler down.
 */
package com.my.adpoymer.view.nativead;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kwad.sdk.api.KsNativeAd;
import com.my.adpoymer.edimob.util.AdActionUtils;
import com.my.adpoymer.interfaces.SpreadListener;
import com.my.adpoymer.model.AdConfig2.AdSpaceConfig;
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.util.ImageLoader;
import com.my.adpoymer.util.ScreenUtil;
import com.my.adpoymer.util.ScheduledTaskExecutor;
import com.my.adpoymer.view.AdEventReporter;
import com.my.adpoymer.view.AdInfoBanner;
import com.my.adpoymer.view.fall.FallingView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Uses context, suffix, dresp, cansc and openfre from AdInfoBanner; the two suffix strings select
 * every network-specific branch below, and any other suffix binds nothing.
 */
public class NativeSpreadView2 extends AdInfoBanner {
    private ImageView imageView;
    private TextView titleView;
    private TextView skipView;
    private TextView descView;
    private TextView ctaView;
    /**
     * Countdown in milliseconds: each tick reports the current value and then subtracts 1000, and
     * close() runs once the value is -1 or below.
     */
    private int remainingTime;
    private int limitTime; //剩余时间低于该值时切换到第二条广告
    /**
     * Set only by loadBitmap; it receives overlayView and is passed to the event reporter as the
     * view for exposure and click reports.
     */
    private ViewGroup rootView;
    /**
     * Added to rootView only after the first image has loaded and been sized, so a failed load
     * never attaches it.
     */
    private View overlayView;
    private SpreadListener spreadListener;
    /**
     * Holds ad objects, not views. closeNow destroys every entry as NativeUnifiedADData, and the
     * countdown reads index 1 as the second ad, so the list needs at least two entries of the type
     * matching suffix when the swap fires.
     */
    private List adList;
    /**
     * Shares the image view's layout params. It is made visible only for first-network video ads,
     * and loadImage hides it again when the second ad is not a video.
     */
    private MediaView mediaView;
    /**
     * Both networks register their interaction listeners on this container, together with the
     * clickable views selected by cansc.
     */
    private NativeAdContainer adContainer;
    private RelativeLayout infoLayout;
    private Object nativeAd;   //广点通或快手原生广告
    private AdSpaceConfig adInfo;
    private FallingView fallingView;
    /**
     * Creative image for the first ad. The second ad's image URL is read from the ad object itself
     * during the swap.
     */
    private String imageUrl;

    /**
     * If dresp is zero or less, or stopping the scheduler and posting throws, control falls
     * through to closeNow immediately; otherwise the method returns right after posting.
     */
    private void close() {
        try {
            // close() is called from the countdown's runOnUiThread block, so the countdown is
            // stopped and the rest is posted to run dresp later without blocking the UI thread.
            if (dresp > 0) {
                ScheduledTaskExecutor.getInstance().shutdown();
                new Handler(Looper.getMainLooper()).postDelayed(this::closeNow, dresp);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeNow();
    }

    /**
     * Notifies the listener first, then releases the ad objects and stops the scheduler.
     * Everything runs in one try block, so an exception at any step is printed and the steps after
     * it are skipped.
     */
    private void closeNow() {
        try {
            spreadListener.onAdClose("");
            // Only the first network's ad objects are destroyed; with the other suffix the list is
            // left as it is.
            if (suffix.equals("zxr")) {
                //释放广点通广告资源
                for (int i = 0; i < adList.size(); i++) {
                    ((NativeUnifiedADData) adList.get(i)).destroy();
                }
            }
            // On the deferred path close() has already shut the scheduler down, but the immediate
            // path reaches this point without any shutdown.
            ScheduledTaskExecutor.getInstance().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * imageView, mediaView, overlayView and adInfo are used without null checks. The countdown
     * starts before the image request, so ticks, the ad swap and the final close happen even if
     * loading fails.
     */
    public void loadBitmap(ViewGroup view) {
        try {
            rootView = view;
            //调用计时器
            startCountDownTimer();
            // Only the width, screenSize[0], is used; it is the base for the image height.
            final int[] screenSize = ScreenUtil.getScreenSize(context);
            ImageLoader.getInstance().load(imageUrl, new ImageLoader.LoadListener() {
                @Override
                public void onError(Exception e) {
                    if (spreadListener!= null){
                        spreadListener.onAdFailed("8502");
                    }
                }

                @Override
                public void onLoaded(final Drawable drawable) {
                    try {
                        // The same params object is then given to the media view, so both views
                        // get one shared size.
                        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                        //根据图片宽高比例算出他的真实高度
                        if (adInfo.getHeight() != 0) {
                            // The screen width less 40dp is divided by the configured
                            // width-to-height ratio. Example: a 1080px screen with dp2px returning
                            // 120 leaves 960; a 640x320 config gives a ratio of 2.0 and a height
                            // of 480.
                            imgParams.height = (int) ((screenSize[0] - AdActionUtils.dp2px(context, 40F)) / (adInfo.getWidth() * 1.0 / adInfo.getHeight()));
                        } else {
                            // Without a configured height the image is half as tall as the
                            // available width, so 960 gives 480.
                            imgParams.height = (int) ((screenSize[0] - AdActionUtils.dp2px(context, 40F)) * 0.5);
                        }
                        //填充图片
                        imageView.setLayoutParams(imgParams);
                        mediaView.setLayoutParams(imgParams);
                        imageView.setImageDrawable(drawable);
                        rootView.addView(overlayView);
                        //广点通
                        if (suffix.equals("zxr")) {
                            // This local list shadows the adList field: it collects the clickable
                            // views, whereas the field holds ad objects.
                            List adList = new ArrayList();
                            // With cansc non-zero, the image, both texts and the info layout all
                            // react to clicks; with zero, only the call-to-action view does.
                            if (cansc != 0) {//启用活动区域
                                adList.add(imageView);
                                adList.add(descView);
                                adList.add(titleView);
                                adList.add(infoLayout);
                            } else {
                                adList.add(ctaView);
                            }

                            ((NativeUnifiedADData) nativeAd).bindAdToView(context, adContainer, null, adList);
                            ((NativeUnifiedADData) nativeAd).setNativeAdEventListener(new NativeADEventListener() {
                                @Override
                                public void onADExposed() {
                                    //广告曝光上报
                                    AdEventReporter.reportAdEventForSlotIndex(context, adInfo, 2, AdUtils.buildDisplayInfo(1,openfre,cansc), 0, rootView);
                                    // The same display info sent in the report is passed to the
                                    // listener. Only the first ad calls onAdDisplay; the
                                    // swapped-in ad reports code 20 and calls no display callback.
                                    spreadListener.onAdDisplay(AdUtils.buildDisplayInfo(1,openfre,cansc));
                                }

                                @Override
                                public void onADClicked() {
                                    //广告点击上报
                                    AdEventReporter.reportAdEventSimple(context, adInfo, 3, 0, rootView);
                                    spreadListener.onAdClick();
                                }

                                @Override
                                public void onADError(AdError arg0) {
                                    //广告加载失败上报
                                    AdEventReporter.reportAdEventSimple(context, adInfo, 1, 0, null);
                                    // An SDK error reports code 1 with no view and forwards the
                                    // SDK's own message to the listener.
                                    spreadListener.onAdFailed(arg0.getErrorMsg());
                                }

                                @Override
                                public void onADStatusChanged() {
                                }
                            });

                            // Only video ads make the media view visible; for image ads it keeps
                            // the visibility it already had.
                            if (((NativeUnifiedADData) nativeAd).getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                                mediaView.setVisibility(View.VISIBLE);
                                VideoOption option = new VideoOption.Builder().setAutoPlayMuted(true).setAutoPlayPolicy(0)
                                        .setDetailPageMuted(true).build();
                                ((NativeUnifiedADData) nativeAd).bindMediaView(mediaView, option, new NativeADMediaListener() {
                                    @Override
                                    public void onVideoLoaded(int videoDuration) {

                                    }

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
                                    public void onVideoResume() {

                                    }

                                    @Override
                                    public void onVideoCompleted() {

                                    }

                                    @Override
                                    public void onVideoError(AdError adError) {
                                        // A playback error is surfaced to the listener as an ad
                                        // failure with the SDK's message; all other media events
                                        // are ignored.
                                        spreadListener.onAdFailed(adError.getErrorMsg());
                                    }

                                    @Override
                                    public void onVideoStop() {

                                    }

                                    @Override
                                    public void onVideoClicked() {

                                    }
                                });
                            }
                        } else if (suffix.equals("kuaishouzxr")) {//快手
                            // Same clickable-view selection as the first network, and it shadows
                            // the field in the same way.
                            List adList = new ArrayList();
                            if (cansc != 0) {//启用活动区域
                                adList.add(imageView);
                                adList.add(descView);
                                adList.add(titleView);
                                adList.add(infoLayout);
                            } else {
                                adList.add(ctaView);
                            }

                            ((KsNativeAd) nativeAd).registerViewForInteraction(adContainer, adList, new KsNativeAd.AdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                                    AdEventReporter.reportAdEventSimple(context, adInfo, 3, 0, rootView);
                                    spreadListener.onAdClick();
                                }

                                @Override
                                public void onAdShow(KsNativeAd ksNativeAd) {
                                    // Exposure uses the same code 2 and display info as the first
                                    // network's onADExposed.
                                    AdEventReporter.reportAdEventForSlotIndex(context, adInfo, 2, AdUtils.buildDisplayInfo(1,openfre,cansc), 0, rootView);
                                    spreadListener.onAdDisplay(AdUtils.buildDisplayInfo(1,openfre,cansc));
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
                        }
                    } catch (Exception e) {
                        // Any failure while sizing or binding is reported with the same code that
                        // onError uses for a failed load.
                        if (spreadListener!= null){
                            spreadListener.onAdFailed("8502");
                        }
                        e.printStackTrace();
                    }
                    // These calls come after the try block, so they run even when binding failed
                    // and the listener has already been told the ad failed.
                    initsixElemt(nativeAd);
                    ShowFallView(context,fallingView);
                }
            });
        } catch (Exception e) {
            if (spreadListener!= null){
                spreadListener.onAdFailed("8502");
            }
            e.printStackTrace();
        }
    }

    /**
     * Schedules a task every second with no initial delay, so the first tick reports the full
     * remainingTime. The Activity cast happens inside the task on each run, outside this try
     * block, so a context that is not an Activity fails on the scheduler thread and is not caught
     * here.
     */
    public void startCountDownTimer() {
        try {
            ScheduledTaskExecutor.getInstance().scheduleAtFixedRate(() ->
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            spreadListener.onADTick(remainingTime);
                            skipView.setText("跳过");
                            // Each tick subtracts 1000. Example: starting at 5000, the 5th tick
                            // leaves 0 and the 6th leaves -1000, which triggers close().
                            remainingTime -= 1000;
                            // Example: with remainingTime 5000 and limitTime 3000, the third tick
                            // lowers 3000 to 2000, and 2000 < 3000 swaps in the second ad.
                            if (remainingTime < limitTime) {
                                // Dropping the threshold to -2000 keeps the swap from repeating.
                                // The first negative value falls between -1000 and -1, which
                                // triggers close before any value below -2000 is reached.
                                limitTime = -2000;
                                // For both networks the second ad is read from index 1 of adList.
                                // If that entry is missing or of the other type, the tick throws
                                // inside the scheduled task.
                                if (suffix.equals("zxr")) {
//                                    广点通
                                    NativeUnifiedADData ntoBusData = (NativeUnifiedADData) adList.get(1);
                                    // The second ad's title and description replace the texts at
                                    // once; its image and event bindings follow only when
                                    // loadImage finishes loading.
                                    titleView.setText(ntoBusData.getTitle());
                                    String desc = ntoBusData.getDesc();
                                    descView.setText(desc);
                                    loadImage(ntoBusData.getImgUrl(), ntoBusData);
                                } else if (suffix.equals("kuaishouzxr")) {//快手
                                    KsNativeAd kwaiBusData = (KsNativeAd) adList.get(1);
                                    // For this network the title view shows the action description
                                    // rather than a title.
                                    titleView.setText(kwaiBusData.getActionDescription());
                                    String desc = kwaiBusData.getAdDescription();
                                    descView.setText(desc);
                                    // Falls back to the app icon when the ad's image list is null
                                    // or empty.
                                    if (kwaiBusData.getImageList() != null && kwaiBusData.getImageList().size() > 0) {
                                        loadImage(kwaiBusData.getImageList().get(0).getImageUrl(), kwaiBusData);
                                    } else {
                                        loadImage(kwaiBusData.getAppIconUrl(), kwaiBusData);
                                    }
                                }
                            }
                            // With steps of 1000, this fires on the first negative value.
                            if (remainingTime <= -1) {
                                //倒计时完成后关闭广告
                                close();
                            }
                        }
                    }), 0L, 1L, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Repeats loadBitmap's image sizing and ad binding for adObject, the swapped-in ad. It neither
     * restarts the countdown nor adds the overlay view.
     */
    private void loadImage(String imageUrl, final Object adObject) {
        try {
            final int[] screenSize = ScreenUtil.getScreenSize(context);
            ImageLoader.getInstance().load(imageUrl, new ImageLoader.LoadListener() {
                @Override
                public void onError(Exception e) {
                    if (spreadListener!= null){
                        spreadListener.onAdFailed("8502");
                    }
                }

                @Override
                public void onLoaded(final Drawable drawable) {
                    try {
                        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                        if (adInfo.getHeight() != 0) {
                            // Same height rule as loadBitmap, so the second creative takes the
                            // same size as the first.
                            imgParams.height = (int) ((screenSize[0] - AdActionUtils.dp2px(context, 40F)) / (adInfo.getWidth() * 1.0 / adInfo.getHeight()));
                        } else {
                            imgParams.height = (int) ((screenSize[0] - AdActionUtils.dp2px(context, 40F)) * 0.5);
                        }
                        imageView.setLayoutParams(imgParams);
                        mediaView.setLayoutParams(imgParams);
                        imageView.setImageDrawable(drawable);
//广点通
                        if (suffix.equals("zxr")) {
                            List adList = new ArrayList();
                            if (cansc != 0) {//启用活动区域
                                adList.add(imageView);
                                adList.add(descView);
                                adList.add(titleView);
                                adList.add(infoLayout);
                            } else {
                                adList.add(ctaView);
                            }
                            ((NativeUnifiedADData) adObject).bindAdToView(context, adContainer, null, adList);
                            ((NativeUnifiedADData) adObject).setNativeAdEventListener(new NativeADEventListener() {
                                @Override
                                public void onADExposed() {
                                    // Exposure of the second ad is reported as code 20 and is not
                                    // passed to onAdDisplay, so the listener sees only the first
                                    // display.
                                    AdEventReporter.reportAdEventSimple(context, adInfo, 20, 0, rootView);

                                }

                                @Override
                                public void onADClicked() {
                                    AdEventReporter.reportAdEventSimple(context, adInfo, 3, 0, rootView);
                                    spreadListener.onAdClick();

                                }

                                @Override
                                public void onADError(AdError arg0) {
                                    AdEventReporter.reportAdEventSimple(context, adInfo, 1, 0, null);
                                    spreadListener.onAdFailed(arg0.getErrorMsg());
                                }

                                @Override
                                public void onADStatusChanged() {

                                }
                            });

                            if (((NativeUnifiedADData) adObject).getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                                mediaView.setVisibility(View.VISIBLE);
                                // Unlike the first ad's binding, autoplay here uses the WIFI
                                // policy.
                                VideoOption option = new VideoOption.Builder()
                                        .setAutoPlayMuted(true)
                                        .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                                        .setDetailPageMuted(true)
                                        .build();
                                ((NativeUnifiedADData) adObject).bindMediaView(mediaView, option, new NativeADMediaListener() {
                                    @Override
                                    public void onVideoInit() {

                                    }

                                    @Override
                                    public void onVideoLoading() {

                                    }

                                    @Override
                                    public void onVideoLoaded(int videoDuration) {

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
                                    public void onVideoResume() {

                                    }

                                    @Override
                                    public void onVideoCompleted() {

                                    }

                                    @Override
                                    public void onVideoError(AdError error) {
                                        spreadListener.onAdFailed(error.getErrorMsg());
                                    }

                                    @Override
                                    public void onVideoStop() {

                                    }

                                    @Override
                                    public void onVideoClicked() {

                                    }
                                });
                            } else {
                                // Hiding the media view matters here because the first ad may have
                                // made it visible for a video.
                                mediaView.setVisibility(View.GONE);
                            }
                        } else if (suffix.equals("kuaishouzxr")) {//快手
                            List adList = new ArrayList();
                            if (cansc != 0) {//启用活动区域
                                adList.add(imageView);
                                adList.add(descView);
                                adList.add(titleView);
                                adList.add(infoLayout);
                            } else {
                                adList.add(ctaView);
                            }

                            ((KsNativeAd) adObject).registerViewForInteraction(adContainer, adList, new KsNativeAd.AdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, KsNativeAd kwaiBusData) {
                                    AdEventReporter.reportAdEventSimple(context, adInfo, 3, 0, rootView);
                                    spreadListener.onAdClick();
                                }

                                @Override
                                public void onAdShow(KsNativeAd kwaiBusData) {
                                    // As with the first network's swapped ad, exposure is reported
                                    // as code 20 without a display callback.
                                    AdEventReporter.reportAdEventSimple(context, adInfo, 20, 0, rootView);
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
                        }
                    } catch (Exception e) {
                        // A sizing or binding failure for the second ad is reported with the same
                        // code as a load error.
                        if (spreadListener!= null){
                            spreadListener.onAdFailed("8502");
                        }
                        e.printStackTrace();
                    }
                    // Runs for the second ad even after a binding failure, as in loadBitmap.
                    initsixElemt(adObject);
                    ShowFallView(context,fallingView);
                }
            });
        } catch (Exception e) {
            if (spreadListener!= null){
                spreadListener.onAdFailed("8502");
            }
            e.printStackTrace();
        }
    }
}
