/*
 * Shows a rotating native spread ad from either the NativeUnifiedADData SDK or the KsNativeAd SDK,
 * chosen by the inherited suffix value "zxr" or "kuaishouzxr". loadBitmap starts a 200 ms
 * countdown, loads the first image, sizes the image and media views, adds the overlay to the
 * caller's container and binds the click and exposure listeners. Each tick runs on the UI thread
 * and reports the time left. Once the countdown passes firstThresholdMillis and then
 * secondThresholdMillis with no click, it swaps in entries 1 and 2 of adList through loadAdImage,
 * which rebinds the same views. When the countdown goes negative, close() notifies onAdClose,
 * after a dresp delay if one is set, and shuts down the shared executor.
 */
package com.my.adpoymer.view.nativead;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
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
 * Relies on the inherited fields context, suffix, cansc, openfre and dresp. Click callbacks, timer
 * ticks and both image loaders all read and write the same fields below.
 */
public class NativeSpreadView extends AdInfoBanner {
    /**
     * Supplies the width and height used to size the image, and is passed with every reported
     * event.
     */
    private AdSpaceConfig adInfo;
    private RelativeLayout descLayout;
    private FallingView fallView;
    /**
     * Added to the container only once, in loadBitmap's success path. Later swapped ads reuse it
     * rather than adding it again.
     */
    private View overlayView;
    private ImageView imageView;
    private TextView skipText;
    private TextView titleText;
    private TextView descText;
    /**
     * Set from loadBitmap's argument. It receives the overlay and is passed to the exposure and
     * click reports.
     */
    private ViewGroup container;
    /**
     * Root view handed to bindAdToView or registerViewForInteraction for whichever ad is currently
     * shown.
     */
    private NativeAdContainer adContainer;
    /**
     * The only clickable view when cansc is 0. Otherwise the image, texts and descLayout are
     * clickable instead.
     */
    private TextView clickView;
    /**
     * Sized like imageView and shown only for unified ads whose pattern type is NATIVE_VIDEO.
     */
    private MediaView mediaView;
    /**
     * Set by every click callback. Once true, the tick stops swapping ads, so the ad the user
     * clicked stays on screen.
     */
    private boolean clicked;
    /**
     * Remaining display time in milliseconds. Each tick passes it to onADTick and then lowers it
     * by 200.
     */
    private int countdownMillis;
    /**
     * Lower swap bound. Once the countdown drops below it, adList entry 2 is shown and the field
     * is zeroed so that swap runs only once.
     */
    private int secondThresholdMillis;
    /**
     * Upper swap bound. While the countdown is between the two bounds, adList entry 1 is shown and
     * this field is zeroed so that swap runs only once.
     */
    private int firstThresholdMillis;
    /**
     * Raw list cast per suffix to NativeUnifiedADData or KsNativeAd. Ticks read positions 1 and 2,
     * and close() destroys every element when suffix is "zxr".
     */
    private List adList;
    /**
     * The ad bound by loadBitmap, cast to the SDK type that suffix selects.
     */
    private Object nativeAd;
    /**
     * Image loaded by loadBitmap for the first ad.
     */
    private String imageUrl;
    private SpreadListener listener;
    /**
     * Set by the first call to close() when dresp is positive, so the delayed second call skips
     * the delay and really closes.
     */
    private boolean closeDelayed;

    /**
     * Entry point for display. The countdown is started before the image request, so ticks and ad
     * swaps proceed even if this load fails or is slow. startCountDownTimer casts context to
     * Activity.
     */
    public void loadBitmap(ViewGroup parent) {
        try {
            this.container = parent;
            startCountDownTimer();
            // Only widthHeight[0], the screen width, is used to size the image.
            int[] widthHeight = ScreenUtil.getScreenSize(this.context);
            ImageLoader.getInstance().load(imageUrl, new ImageLoader.LoadListener() {
                @Override
                public void onLoaded(Drawable drawable) {
                    try {
                        // Height is the screen width minus 40dp, divided by the configured aspect
                        // ratio. For example, with a 1080 px screen where 40dp is 120 px and a
                        // 640x320 slot, the ratio is 2.0, so 960 / 2.0 gives 480 px.
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                        if (adInfo.getHeight() != 0) {
                            lp.height = (int) (((widthHeight[0] - AdActionUtils.dp2px(context, 40.0F)) /
                                    (adInfo.getWidth() * 1.0 / adInfo.getHeight())));
                        } else {
                            // With no configured height, the image is half as tall as it is wide,
                            // so 960 px wide gives 480 px.
                            lp.height = (int) ((widthHeight[0] - AdActionUtils.dp2px(context, 40.0F)) * 0.5);
                        }
                        imageView.setLayoutParams(lp);
                        // The media view gets the same params object, so a video occupies exactly
                        // the image's box.
                        mediaView.setLayoutParams(lp);
                        imageView.setImageDrawable(drawable);
                        container.addView(overlayView);
                        // suffix decides which SDK the nativeAd field is cast to. Any other value
                        // shows the image and binds no listeners.
                        if (suffix.equals("zxr")) {
                            List<View> clickableViews = new ArrayList<>();
                            // When cansc is nonzero, the whole creative and its text are
                            // clickable. When it is zero, only clickView is.
                            if (cansc != 0) {
                                clickableViews.add(imageView);
                                clickableViews.add(descText);
                                clickableViews.add(titleText);
                                clickableViews.add(descLayout);
                            } else {
                                clickableViews.add(clickView);
                            }

                            ((NativeUnifiedADData) nativeAd).bindAdToView(context, adContainer, null, clickableViews);
                            ((NativeUnifiedADData) nativeAd).setNativeAdEventListener(new NativeADEventListener() {
                                @Override
                                public void onADExposed() {
                                    // Only this first ad reports event 2 and calls onAdDisplay.
                                    // Ads swapped in later report event 20 instead, so the
                                    // listener sees a single display.
                                    AdEventReporter.reportAdEventForSlotIndex(context, adInfo, 2, AdUtils.buildDisplayInfo(1, openfre, cansc), 0, container);
                                    listener.onAdDisplay(AdUtils.buildDisplayInfo(1, openfre, cansc));
                                }

                                @Override
                                public void onADClicked() {
                                    AdEventReporter.reportAdEventSimple(context, adInfo, 3, 0, container);
                                    listener.onAdClick();
                                    // Set after notifying the listener. From the next tick on, no
                                    // further ad is swapped in.
                                    clicked = true;
                                }

                                @Override
                                public void onADError(AdError adError) {
                                    // SDK errors report event 1 with no container and forward the
                                    // SDK's own message.
                                    AdEventReporter.reportAdEventSimple(context, adInfo, 1, 0, null);
                                    listener.onAdFailed(adError.getErrorMsg());
                                }

                                @Override
                                public void onADStatusChanged() {

                                }
                            });
                            // Only video creatives get a media view. For other patterns this
                            // method leaves the media view's visibility as it is.
                            if (((NativeUnifiedADData) nativeAd).getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                                mediaView.setVisibility(View.VISIBLE);
                                // Autoplays muted on Wi-Fi only, and keeps the detail page muted
                                // as well.
                                VideoOption videoOption = new VideoOption.Builder()
                                        .setAutoPlayMuted(true)
                                        .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                                        .setDetailPageMuted(true)
                                        .build();
                                ((NativeUnifiedADData) nativeAd).bindMediaView(mediaView, videoOption, new NativeADMediaListener() {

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
                                        // Video failures here forward the fixed code "8506" rather
                                        // than the SDK message.
                                        listener.onAdFailed("8506");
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
                            // Same click rule as the unified branch, applied to the Kuaishou
                            // interaction registration.
                            List<View> clickViewList = new ArrayList<>();
                            if (cansc != 0) {
                                clickViewList.add(imageView);
                                clickViewList.add(descText);
                                clickViewList.add(titleText);
                                clickViewList.add(descLayout);
                            } else {
                                clickViewList.add(clickView);
                            }
                            ((KsNativeAd) nativeAd).registerViewForInteraction(adContainer, clickViewList, new KsNativeAd.AdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, KsNativeAd ksFeedAd) {
                                    // Click handling matches the unified SDK's: report event 3,
                                    // notify the listener and stop later swaps.
                                    AdEventReporter.reportAdEventSimple(context, adInfo, 3, 0, container);
                                    listener.onAdClick();
                                    clicked = true;
                                }

                                @Override
                                public void onAdShow(KsNativeAd ksFeedAd) {
                                    // Kuaishou's show callback plays the role of onADExposed, so
                                    // display is reported and forwarded the same way.
                                    AdEventReporter.reportAdEventForSlotIndex(context, adInfo, 2, AdUtils.buildDisplayInfo(1, openfre, cansc), 0, container);
                                    listener.onAdDisplay(AdUtils.buildDisplayInfo(1, openfre, cansc));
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
                        // Any exception while binding reports "8502". Execution still continues to
                        // initsixElemt and ShowFallView below.
                        if (listener != null) {
                            listener.onAdFailed("8502");
                        }
                        e.printStackTrace();
                    }
                    // Runs after the try/catch, so it is reached even when binding threw.
                    initsixElemt(nativeAd);
                    ShowFallView(context, fallView);

                }

                @Override
                public void onError(Exception e) {
                    // An image load failure reports "8502". The countdown keeps running, so
                    // close() still fires when time runs out.
                    if (listener != null) {
                        listener.onAdFailed("8502");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread from the countdown tick. When dresp is positive, the countdown is
     * stopped and onAdClose is posted to run dresp milliseconds later.
     */
    private void close() {
        try {
            // The first call when dresp is positive only stops the ticks and schedules itself. The
            // scheduled call finds closeDelayed set and falls through to the real close.
            if (dresp > 0 && !closeDelayed) {
                closeDelayed = true;
                ScheduledTaskExecutor.getInstance().shutdown();
                // skipText is only used for its view handler, which runs the delayed close on the
                // UI thread.
                skipText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                }, dresp);
                return;
            }
            // Notifies the close before releasing ads, with an empty string argument.
            listener.onAdClose("");

            // Only unified ads are destroyed. Kuaishou ads in adList get no cleanup here.
            if (suffix.equals("zxr")) {
                for (int i = 0; i < adList.size(); i++) {
                    ((NativeUnifiedADData) adList.get(i)).destroy();
                }
            }
            // Stops the countdown timer. ScheduledTaskExecutor is a shared instance, so this shuts down
            // work scheduled by other callers too.
            ScheduledTaskExecutor.getInstance().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startCountDownTimer() {
        try {
            // Initial delay 0, so the first tick fires immediately, and then every 200 ms. The
            // body is posted to the UI thread because it touches views.
            ScheduledTaskExecutor.getInstance().scheduleAtFixedRate(() -> {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reports the value before this tick's subtraction, so the first report is
                        // the starting value.
                        listener.onADTick(countdownMillis);
                        // Rewrites the skip label with the same fixed text on every tick.
                        skipText.setText("\u8df3\u8fc7");
                        // The timer fires every 200 ms and subtracts 200 per tick, so
                        // countdownMillis follows wall time. For example, a start value of 5000
                        // reaches -200 after 26 ticks, about 5 seconds, and close() runs then.
                        countdownMillis = countdownMillis - 200;
                        // Switch to the next queued ad once the countdown crosses a threshold
                        if (countdownMillis > secondThresholdMillis && countdownMillis < firstThresholdMillis && !clicked) {
                            // Worked case: with a start of 5000, first = 3000 and second = 1000,
                            // the tick that lowers the count to 2800 lands here and shows entry 1.
                            // Zeroing first keeps this branch from matching again.
                            firstThresholdMillis = 0;
                            if (suffix.equals("zxr")) {
                                NativeUnifiedADData nativeUnifiedADData = (NativeUnifiedADData) adList.get(1);
                                titleText.setText(nativeUnifiedADData.getTitle());
                                descText.setText(nativeUnifiedADData.getDesc());
                                // Title and description change at once. The image, click binding
                                // and exposure report follow only when loadAdImage's load
                                // finishes.
                                loadAdImage(nativeUnifiedADData.getImgUrl(), nativeUnifiedADData);
                            } else if (suffix.equals("kuaishouzxr")) {
                                KsNativeAd nativeUnifiedADData = (KsNativeAd) adList.get(1);
                                // Kuaishou ads supply the action description as the title and the
                                // ad description as the body.
                                titleText.setText(nativeUnifiedADData.getActionDescription());
                                descText.setText(nativeUnifiedADData.getAdDescription());
                                // Without an image list, entry 1 changes only the texts, and the
                                // previous image and binding remain.
                                if (nativeUnifiedADData.getImageList() != null && nativeUnifiedADData.getImageList().size() > 0) {
                                    loadAdImage(nativeUnifiedADData.getImageList().get(0).getImageUrl(), nativeUnifiedADData);
                                }
                            }
                        } else if (countdownMillis < secondThresholdMillis && secondThresholdMillis != 0 && !clicked) {
                            // In the same example, the tick that lowers the count to 800 lands
                            // here and shows entry 2. The nonzero check stops it from repeating.
                            secondThresholdMillis = 0;
                            if (suffix.equals("zxr")) {
                                NativeUnifiedADData nativeUnifiedADData = (NativeUnifiedADData) adList.get(2);
                                titleText.setText(nativeUnifiedADData.getTitle());
                                descText.setText(nativeUnifiedADData.getDesc());
                                loadAdImage(nativeUnifiedADData.getImgUrl(), nativeUnifiedADData);
                            } else if (suffix.equals("kuaishouzxr")) {
                                KsNativeAd nativeUnifiedADData = (KsNativeAd) adList.get(2);
                                titleText.setText(nativeUnifiedADData.getActionDescription());
                                descText.setText(nativeUnifiedADData.getAdDescription());
                                if (nativeUnifiedADData.getImageList() != null && nativeUnifiedADData.getImageList().size() > 0) {
                                    loadAdImage(nativeUnifiedADData.getImageList().get(0).getImageUrl(), nativeUnifiedADData);
                                } else {
                                    // Unlike entry 1, entry 2 falls back to the app icon when
                                    // there is no image list.
                                    loadAdImage(nativeUnifiedADData.getAppIconUrl(), nativeUnifiedADData);
                                }
                            }
                        }
                        // Any negative count closes. Starting from a multiple of 200, that is the
                        // tick that reaches -200.
                        if (countdownMillis <= -1) {
                            close();
                        }
                    }
                });

            }, 0L, 200L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebinds the shared views to a swapped-in ad. It differs from loadBitmap in several ways: it
     * leaves the overlay alone, reports exposure as event 20 without onAdDisplay, hides the media
     * view for non-video ads and forwards the SDK message on video errors.
     */
    private void loadAdImage(String url, Object adData) {
        try {
            int[] widthHeight = ScreenUtil.getScreenSize(this.context);

            ImageLoader.getInstance().load(url, new ImageLoader.LoadListener() {
                @Override
                public void onLoaded(Drawable drawable) {
                    try {
                        // Same sizing rule as loadBitmap, so every swapped ad keeps the first ad's
                        // box size.
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                        if (adInfo.getHeight() != 0) {
                            lp.height = (int) (((widthHeight[0] - AdActionUtils.dp2px(context, 40.0F)) /
                                    (adInfo.getWidth() * 1.0 / adInfo.getHeight())));
                        } else {
                            lp.height = (int) ((widthHeight[0] - AdActionUtils.dp2px(context, 40.0F)) * 0.5);
                        }
                        imageView.setLayoutParams(lp);
                        mediaView.setLayoutParams(lp);
                        imageView.setImageDrawable(drawable);
                        // Binding is repeated for the new ad object. Each SDK needs its own
                        // registration before it can report clicks on these views.
                        if (suffix.equals("zxr")) {
                            List<View> clickableViews = new ArrayList<>();
                            if (cansc != 0) {
                                clickableViews.add(imageView);
                                clickableViews.add(descText);
                                clickableViews.add(titleText);
                                clickableViews.add(descLayout);
                            } else {
                                clickableViews.add(clickView);
                            }

                            ((NativeUnifiedADData) adData).bindAdToView(context, adContainer, null, clickableViews);
                            ((NativeUnifiedADData) adData).setNativeAdEventListener(new NativeADEventListener() {

                                @Override
                                public void onADExposed() {
                                    // A swapped ad's exposure is only reported as event 20. The
                                    // listener is not told about a new display.
                                    AdEventReporter.reportAdEventSimple(context, adInfo, 20, 0, null);
                                }

                                @Override
                                public void onADClicked() {
                                    AdEventReporter.reportAdEventSimple(context, adInfo, 3, 0, container);
                                    listener.onAdClick();
                                    // A click on a swapped ad also freezes rotation, so entry 2 is
                                    // not shown after a click on entry 1.
                                    clicked = true;
                                }

                                @Override
                                public void onADError(AdError adError) {
                                    AdEventReporter.reportAdEventSimple(context, adInfo, 1, 0, null);
                                    // Same error path as the first ad: event 1, then the SDK's
                                    // message.
                                    listener.onAdFailed(adError.getErrorMsg());
                                }

                                @Override
                                public void onADStatusChanged() {

                                }
                            });
                            // Video handling matches loadBitmap's: muted autoplay on Wi-Fi only.
                            if (((NativeUnifiedADData) adData).getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                                mediaView.setVisibility(View.VISIBLE);
                                VideoOption videoOption = new VideoOption.Builder()
                                        .setAutoPlayMuted(true)
                                        .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                                        .setDetailPageMuted(true)
                                        .build();
                                ((NativeUnifiedADData) adData).bindMediaView(mediaView, videoOption, new NativeADMediaListener() {

                                    @Override
                                    public void onVideoInit() {}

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
                                        // Unlike the first ad, the SDK's error text is forwarded
                                        // here.
                                        listener.onAdFailed(adError.getErrorMsg());
                                    }

                                    @Override
                                    public void onVideoStop() {

                                    }

                                    @Override
                                    public void onVideoClicked() {

                                    }

                                });
                            } else {
                                // Hides a media view left visible by an earlier video ad, so it no
                                // longer covers this ad's image.
                                mediaView.setVisibility(View.GONE);
                            }
                        } else if (suffix.equals("kuaishouzxr")) {
                            // Same click rule based on cansc as the unified branch.
                            List<View> clickViewList = new ArrayList<>();
                            if (cansc != 0) {
                                clickViewList.add(imageView);
                                clickViewList.add(descText);
                                clickViewList.add(titleText);
                                clickViewList.add(descLayout);
                            } else {
                                clickViewList.add(clickView);
                            }
                            ((KsNativeAd) adData).registerViewForInteraction(adContainer, clickViewList, new KsNativeAd.AdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, KsNativeAd ksFeedAd) {
                                    AdEventReporter.reportAdEventSimple(context, adInfo, 3, 0, container);
                                    listener.onAdClick();
                                    clicked = true;
                                }

                                @Override
                                public void onAdShow(KsNativeAd ksFeedAd) {
                                    // Same reporting as the unified swap: event 20 only, with no
                                    // display callback.
                                    AdEventReporter.reportAdEventSimple(context, adInfo, 20, 0, null);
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
                        // A binding exception still lets initsixElemt and ShowFallView run for the
                        // new ad.
                        if (listener != null) {
                            listener.onAdFailed("8502");
                        }
                        e.printStackTrace();
                    }
                    // Called with the swapped-in ad, not the original nativeAd.
                    initsixElemt(adData);
                    ShowFallView(context, fallView);
                }

                @Override
                public void onError(Exception e) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Failure is posted through runOnUiThread here, while loadBitmap's
                            // onError calls the listener directly and checks it for null first.
                            listener.onAdFailed("8502");
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
