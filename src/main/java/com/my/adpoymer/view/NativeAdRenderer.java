/*
 * Shows one or two already-loaded native ads in a full-screen PopupWindow over the host activity,
 * with the SDK chosen by suffix: "zxr" treats each element of ads as NativeUnifiedADData and
 * "kuaishouzxr" treats it as KsNativeAd. The constructor fixes picMode and calls loadAd, which
 * inflates the one-card or two-card layout and caches its views in OnePicHolder or TwoPicHolder.
 * show() must come after that; it sizes the card, opens the popup, fills titles, descriptions and
 * images, and hands each card to its SDK for exposure, click and video handling. SDK callbacks
 * report to AdEventReporter and forward to InsertListener, and clicks close the popup. The shared
 * dismissNotified flag lets the close button, onDismiss and the popup's dismiss listener agree on
 * whether onAdDismiss has already been sent.
 */
package com.my.adpoymer.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsNativeAd;
import com.my.adpoymer.R;
import com.my.adpoymer.interfaces.InsertListener;
import com.my.adpoymer.model.AdConfig2;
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

/**
 * Keeps the ads list, the chosen holder and the popup between the constructor and show(). context,
 * suffix, mBean and canSk are assigned or read here but declared in AdInfoBanner.
 */
public class NativeAdRenderer extends AdInfoBanner {


    /**
     * Ad type of the first ad, read in show(). For zxr it comes from getAdPatternType, where 2
     * selects the video path. For kuaishouzxr it comes from getInteractionType, where 1 selects
     * it.
     */
    private int patternType = 1;
    /**
     * Same as patternType, but for ads.get(1) in the two-ad layout.
     */
    private int patternType2 = 1;

    /**
     * Set only by the single-layout zxr exposure callback. While it is false, show() binds the zxr
     * ad again; once it is true, a later show() skips the binding.
     */
    private volatile boolean exposed = false;
    private volatile boolean exposed2 = false;
    /**
     * Ad objects from the SDK named by suffix, cast element by element in show(). Index 0 is read
     * in every case; index 1 is read only in the two-ad layout.
     */
    private List ads;

    private ScheduledExecutorService scheduler = null;
    private int timeoutSeconds = 5;
    /**
     * Root of the inflated layout. It is the popup's content and also the view passed with most
     * exposure and click reports.
     */
    private View adView;
    /**
     * Null until show() creates it, which is why every dismiss path checks for null first.
     */
    private PopupWindow popupWindow;
    private InsertListener insertListener;
    private Activity activity;
    // 1 = single-ad layout, otherwise the two-ad layout
    private int picMode;
    /**
     * When true, the first ad's exposure also sends a code-2 report. The second ad's code-20
     * exposure report is sent regardless of this flag.
     */
    private boolean reportExposure;
    /**
     * Tells the popup's dismiss listener whether onAdDismiss was already sent or deliberately
     * suppressed. The close button and onDismiss set it before the popup closes.
     */
    private boolean dismissNotified = false;
    /**
     * Only the holder matching picMode is filled by loadAd, and show() dereferences only that one.
     */
    TwoPicHolder twoHolder;
    OnePicHolder oneHolder;

    /**
     * The constructor stores its inputs, adjusts picMode, and then builds the views. Because it
     * ends by calling loadAd, a renderer is ready for show() as soon as it is constructed.
     */
    public NativeAdRenderer(Context context, AdConfig2.AdSpaceConfig mBean, String suffix, List ads,int picMode,boolean exportExposure, InsertListener insertListener) {
        this.context = context;
        this.suffix = suffix;
        this.mBean = mBean;
        this.insertListener=insertListener;
        this.ads = ads;
        // The cast throws ClassCastException if context is not an Activity. It sits outside any
        // try, so the failure comes out of the constructor.
        this.activity = (Activity) context;
        this.picMode=picMode;
        this.reportExposure = exportExposure;
        // A one-ad list forces single mode whatever picMode was passed, so the two-ad path never
        // reads a missing ads.get(1). An empty list reaches loadAd unchanged, and its ads.get(0)
        // throws there and is caught.
        if(ads.size()==1){
            this.picMode=1;
        }
        Stayvige(context, this.mBean.getSpaceId());

        // Runs last because it picks the layout from the final picMode and reads ads.get(0).
        loadAd();
    }

    /**
     * Texts and image URLs that show() extracts per suffix; the names ending in 2 belong to the
     * second ad. For any other suffix they keep earlier values, which are null on the first call.
     */
    private String title, desc, imageUrl, title2, desc2, imageUrl2;
    /**
     * Loads the image asynchronously through ImageLoader and sets the drawable only when a
     * non-null one arrives. Errors are ignored, so the ImageView keeps what the layout gave it. If
     * show() later hides the view, the image is still set but not seen.
     */
    public void LoadImage(String url, ImageView iv) {
        ImageLoader.getInstance().load(url, new ImageLoader.LoadListener() {
            @Override
            public void onLoaded(Drawable drawable) {
                if (drawable != null) {
                    iv.setImageDrawable(drawable);
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }



    /**
     * Builds the view tree once and fills the holder for the current picMode, then passes the root
     * view and first ad to intitInsertSixElemt. Every exception is printed and swallowed, so a bad
     * view id or an empty ads list leaves the holder partly filled while the constructor still
     * returns normally.
     */
    public void loadAd() {
        try {
            if (picMode==1) {
                if (adView == null) {
                    oneHolder = new OnePicHolder();
                    // Inflated with no parent, so the root's XML layout params are not applied.
                    // The popup's MATCH_PARENT size governs adView instead.
                    adView = LayoutInflater.from(context).inflate(R.layout.my_insertl_title_pic, null);
                    oneHolder.adContainer = (NativeAdContainer) adView.findViewById(R.id.my_native_ad_container);
                    oneHolder.iconImage = adView.findViewById(R.id.img_icon_one);
                    oneHolder.mediaView = adView.findViewById(R.id.media_view_one);
                    oneHolder.image = adView.findViewById(R.id.img_one);
                    oneHolder.title = adView.findViewById(R.id.txt_one);
                    oneHolder.relLayout = adView.findViewById(R.id.rel_one);
                    oneHolder.desc = adView.findViewById(R.id.txt_one_desc);
                    oneHolder.videoContainer = adView.findViewById(R.id.video_container);
                    oneHolder.closeButton = adView.findViewById(R.id.img_rollback_close);
                    oneHolder.linearLayout = adView.findViewById(R.id.linear_insert_two);
                    // The holder is stored as adView's tag so the getTag branch below can recover
                    // it when adView already exists.
                    adView.setTag(oneHolder);
                } else {
                    oneHolder = (OnePicHolder) adView.getTag();
                }
                // The close image gets a listener only when canSk is 0 or isScreenRecordingActive
                // returns true; otherwise this code leaves it without one. The listener sets
                // dismissNotified before calling onAdDismiss, so the dismiss listener that
                // popupWindow.dismiss() triggers does not report a second time.
                if (canSk == 0||isScreenRecordingActive(context)) {
                    oneHolder.closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                dismissNotified = true;
                                insertListener.onAdDismiss("");
                                if(popupWindow !=null){
                                    popupWindow.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }         else {
                // Same lookups as the single layout, plus a second card whose ids end in "two";
                // that card is filled from ads.get(1).
                if (adView == null) {
                    twoHolder = new TwoPicHolder();
                    adView = LayoutInflater.from(context).inflate(R.layout.my_insertl_title_two_pic, null);
                    // 广点通原生广告区域1
                    twoHolder.adContainer = (NativeAdContainer) adView.findViewById(R.id.my_native_ad_container);
                    twoHolder.iconImage = adView.findViewById(R.id.img_icon_one);
                    twoHolder.mediaView = adView.findViewById(R.id.media_view_one);
                    twoHolder.image = adView.findViewById(R.id.img_one);
                    twoHolder.title = adView.findViewById(R.id.txt_one);
                    twoHolder.relLayout = adView.findViewById(R.id.rel_one);
                    twoHolder.desc = adView.findViewById(R.id.txt_one_desc);
                    twoHolder.closeButton = adView.findViewById(R.id.img_rollback_close);
                    twoHolder.videoContainer = adView.findViewById(R.id.video_container);
                    twoHolder.adContainerTwo = (NativeAdContainer) adView.findViewById(R.id.my_native_ad_container_two);
                    twoHolder.iconImageTwo = adView.findViewById(R.id.img_icon_two);
                    twoHolder.mediaViewTwo = adView.findViewById(R.id.media_view_two);
                    twoHolder.imageTwo = adView.findViewById(R.id.img_two);
                    twoHolder.titleTwo = adView.findViewById(R.id.txt_two);
                    twoHolder.relLayoutTwo = adView.findViewById(R.id.rel_two);
                    twoHolder.descTwo = adView.findViewById(R.id.txt_two_desc);
                    twoHolder.videoContainerTwo = adView.findViewById(R.id.video_container_two);
                    twoHolder.linearLayout = adView.findViewById(R.id.linear_insert_two);
                } else {
                    twoHolder = (TwoPicHolder) adView.getTag();
                }
                // Same close-button condition and the same flag-then-notify-then-dismiss order as
                // the single layout.
                if (canSk == 0||isScreenRecordingActive(context)) {
                    twoHolder.closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                dismissNotified = true;
                                insertListener.onAdDismiss("");
                                if(popupWindow!=null){
                                    popupWindow.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
            // Runs for both layouts after the holder is filled, always with the first ad only.
            intitInsertSixElemt(adView, ads.get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * View references for the single-ad layout, looked up once in loadAd. mediaView shows zxr
     * video, videoContainer hosts the kuaishouzxr video view, and image is the fallback for both.
     */
    public class OnePicHolder{
        NativeAdContainer adContainer;
        MediaView mediaView;
        ImageView image;
        ImageView iconImage;
        ImageView closeButton;
        TextView title;
        TextView desc;
        RelativeLayout relLayout;
        FrameLayout videoContainer;
        LinearLayout linearLayout;
    }
    /**
     * Holds the same slots as OnePicHolder for the first card, plus a set ending in Two for the
     * second card. Both cards share one close button and the outer linearLayout that show()
     * resizes.
     */
    public class TwoPicHolder{
        NativeAdContainer adContainer;
        MediaView mediaView;
        ImageView image;
        ImageView iconImage;
        ImageView closeButton;
        TextView title;
        TextView desc;
        RelativeLayout relLayout;
        FrameLayout videoContainer;
        NativeAdContainer adContainerTwo;
        MediaView mediaViewTwo;
        ImageView imageTwo;
        ImageView iconImageTwo;
        TextView titleTwo;
        TextView descTwo;
        RelativeLayout relLayoutTwo;
        FrameLayout videoContainerTwo;
        LinearLayout linearLayout;


    }


    /**
     * Lets the host close the popup without an onAdDismiss call, because the flag is set before
     * dismissing and so the listener stays silent. Called before show(), it only sets the flag,
     * which also silences the listener of any popup created later.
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
     * Needs the holder filled by loadAd. It sizes the card, opens the popup, and then fills and
     * binds the ads. Any exception, such as casting an ad to the other SDK's type, is printed and
     * stops the method at that point.
     */
    public void show() {
        try {

            int[] screen = ScreenUtil.getScreenSize(context);
            FrameLayout.LayoutParams params ;
            if(picMode==1) {
                // The cast requires linearLayout's parent to be a FrameLayout. If it is not,
                // ClassCastException ends show() before any popup exists.
                params = (FrameLayout.LayoutParams) oneHolder.linearLayout.getLayoutParams();

            }else {
                params = (FrameLayout.LayoutParams) twoHolder.linearLayout.getLayoutParams();
            }
            // Width is 80% of the first value from getScreenSize, truncated by the int cast; for
            // example, 1080 gives 864. A height of -2 is WRAP_CONTENT, so the card grows with its
            // text and media.
            params.width = (int) (screen[0] * 0.8);
            params.height = -2;




            // Both -1 values are MATCH_PARENT, so the popup spans the whole window around the
            // card. The final true makes the popup focusable.
            popupWindow = new PopupWindow(adView, -1, -1, true);
            // Sends onAdDismiss for any dismissal that nothing else has reported yet. Click
            // handlers dismiss without setting the flag, so a click gives the host onAdClick
            // followed by onAdDismiss.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (!dismissNotified) {
                        dismissNotified = true;
                        insertListener.onAdDismiss("");
                    }
                }
            });
            // Shows the popup only over a live activity with a window. Otherwise nothing is
            // displayed, yet the code below still fills and binds the ads.
            if (activity.getWindow() != null && !activity.isFinishing() && !activity.isDestroyed()) {
                popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
            if(picMode==1){
                if (suffix.equals("zxr")) {
                    NativeUnifiedADData firstAd = (NativeUnifiedADData) ads.get(0);
                    title = firstAd.getTitle();
                    desc = firstAd.getDesc();
                    imageUrl = firstAd.getImgUrl();
                    patternType =firstAd.getAdPatternType();   // 广告类型：（普通广告、视频广告、三小图广告）

                } else if (suffix.equals("kuaishouzxr")) {
                    KsNativeAd firstAd = (KsNativeAd) ads.get(0);
                    title = firstAd.getActionDescription();
                    desc = firstAd.getAdDescription();
                    // A kuaishouzxr ad with no images falls back to its app icon URL. Its title
                    // comes from getActionDescription.
                    if (firstAd.getImageList() != null && firstAd.getImageList().size() > 0) {
                        imageUrl = firstAd.getImageList().get(0).getImageUrl();
                    } else {
                        imageUrl = firstAd.getAppIconUrl();
                    }
                    patternType =firstAd.getInteractionType();

                }
                // 腾讯广点通单独处理视频的逻辑
                LoadImage(imageUrl, oneHolder.image);
                oneHolder.title.setText(title);
                oneHolder.desc.setText(desc);
                // Two passes decide the media slot. A zxr video (patternType 2) ends with
                // mediaView visible and image and videoContainer gone. A kuaishouzxr ad with
                // patternType 1 ends with videoContainer visible and image and mediaView gone.
                // Every other case shows only the image.
                if (suffix.equals("zxr")&& patternType == 2) { // 视频广告
                    oneHolder.image.setVisibility(View.GONE);
                    oneHolder.mediaView.setVisibility(View.VISIBLE);
                } else {
                    oneHolder.image.setVisibility(View.VISIBLE);
                    oneHolder.mediaView.setVisibility(View.GONE);
                }
                // 快手单独处理视频的逻辑
                if (suffix.equals("kuaishouzxr") && patternType == 1) { // 视频广告
                    oneHolder.image.setVisibility(View.GONE);
                    oneHolder.videoContainer.setVisibility(View.VISIBLE);
                } else {
                    // The ternary repeats the zxr video test so this else branch does not turn the
                    // image back on after the first pass hid it.
                    oneHolder.image.setVisibility(suffix.equals("zxr") && patternType == 2 ? View.GONE : View.VISIBLE);
                    oneHolder.videoContainer.setVisibility(View.GONE);
                }

                // After exposed is set, another show() does not bind again. relLayout is the only
                // view passed in the clickable list.
                if (suffix.equals("zxr")&& !exposed) {
                    List<View> views = new ArrayList<>();
                    views.add(oneHolder.relLayout);
                    ((NativeUnifiedADData) ads.get(0)).bindAdToView(context, oneHolder.adContainer, null, views);

                    // The media view is bound only for video ads. Any playback error sends 8502 to
                    // onAdFailed and leaves the popup open.
                    if (patternType == 2) { // 视频广告
                        // 设置视频播放策略
                        VideoOption videoOption = new VideoOption.Builder()
                                .setAutoPlayMuted(true) // 设置视频是否静音播放
                                .setAutoPlayPolicy(0) // 设置视频播放策略
                                .setDetailPageMuted(true) // 设置视频在详情页是否静音播放
                                .build();
                        ((NativeUnifiedADData) ads.get(0)).bindMediaView(oneHolder.mediaView, videoOption, new NativeADMediaListener() {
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
                                insertListener.onAdFailed("8502");
                            }

                            @Override
                            public void onVideoClicked() {

                            }

                            @Override
                            public void onVideoStop() {

                            }
                        });

                    }
                    // 设置视图点击监听
                    ((NativeUnifiedADData) ads.get(0)).setNativeAdEventListener(new NativeADEventListener() {
                        // Sets exposed before forwarding onAdDisplay, so a repeated show() skips
                        // rebinding. The code-2 report is sent only when reportExposure is on.
                        @Override
                        public void onADExposed() {
                            exposed = true;
                            insertListener.onAdDisplay("");
                            if (reportExposure) {
                                AdEventReporter.reportAdClick(context, mBean, 2, "0", adView);
                            }
                        }
                        @Override
                        public void onADStatusChanged() {

                        }

                        // Reports code 3 with adView and notifies the host, then dismisses the
                        // popup. Because dismissNotified is still false, the dismiss listener
                        // follows with onAdDismiss.
                        @Override
                        public void onADClicked() {
                            try {
                                AdEventReporter.reportAdClick(context, mBean, 3, "0", adView);
                                insertListener.onAdClick("");
                                if (popupWindow != null) {
                                    popupWindow.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        // Reports code 1 with the SDK error code as a string and no view; the host
                        // listener is not told.
                        @Override
                        public void onADError(AdError adError) {
                            AdEventReporter.reportAdClick(context, mBean, 1, adError.getErrorCode() + "", null);
                        }


                    });
                }
                // 快手单独处理视频的逻辑
                else if (suffix.equals("kuaishouzxr") && !exposed) {
                    List<View> views = new ArrayList<>();
                    views.add(oneHolder.relLayout);
                    // Here patternType holds the getInteractionType value, and 1 is handled as the
                    // video case.
                    if (patternType == 1) { // 视频广告
                        KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder().videoSoundEnable(false).dataFlowAutoStart(false).build();

                        View videoView = ((KsNativeAd) ads.get(0)).getVideoView(context, videoPlayConfig);
                        // A View can have only one parent, so a null video view or one already
                        // attached elsewhere is not added. In that case the image is shown and the
                        // container hidden, undoing the earlier visibility pass.
                        if (videoView != null && videoView.getParent() == null) {
                            oneHolder.videoContainer.removeAllViews();
                            oneHolder.videoContainer.addView(videoView);
                        } else {
                            oneHolder.image.setVisibility(View.VISIBLE);
                            oneHolder.videoContainer.setVisibility(View.GONE);
                        }
                    }
                    // 设置视图点击监听
                    ((KsNativeAd) ads.get(0)).registerViewForInteraction(oneHolder.adContainer, views, new KsNativeAd.AdInteractionListener() {

                        @Override
                        public void onAdClicked(View view, KsNativeAd ad) {
                            try {
                                // Reports the view the SDK passes as clicked, whereas the zxr
                                // handler passes adView.
                                AdEventReporter.reportAdClick(context, mBean, 3, "0", view);
                                insertListener.onAdClick("");
                                if (popupWindow != null) {
                                    popupWindow.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onAdShow(KsNativeAd ad) {
                            insertListener.onAdDisplay("");
                            if (reportExposure) {
                                AdEventReporter.reportAdClick(context, mBean, 2, "0", adView);
                            }
                        }


                        @Override
                        public boolean handleDownloadDialog(DialogInterface.OnClickListener downloadDialogClickCallback) {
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
            else {

                // Reads ads.get(1), so a second element is required. A one-ad list never gets here
                // because the constructor forced single mode, and elements past index 1 are
                // ignored.
                if (suffix.equals("zxr")) {
                    NativeUnifiedADData firstAd = (NativeUnifiedADData) ads.get(0);
                    title = firstAd.getTitle();
                    desc = firstAd.getDesc();
                    imageUrl = firstAd.getImgUrl();
                    patternType = firstAd.getAdPatternType();   // 广告类型：（普通广告、视频广告、三小图广告）

                    NativeUnifiedADData secondAd = (NativeUnifiedADData) ads.get(1);
                    title2 = secondAd.getTitle();
                    desc2 = secondAd.getDesc();
                    imageUrl2 = secondAd.getImgUrl();
                    patternType2 = secondAd.getAdPatternType();   // 广告类型：（普通广告、视频广告、三小图广告）

                } else if (suffix.equals("kuaishouzxr")) {
                    KsNativeAd firstAd = (KsNativeAd) ads.get(0);
                    title = firstAd.getActionDescription();
                    desc = firstAd.getAdDescription();
                    // Uses the same icon fallback as the single layout, applied to each of the two
                    // ads.
                    if (firstAd.getImageList() != null && firstAd.getImageList().size() > 0) {
                        imageUrl = firstAd.getImageList().get(0).getImageUrl();
                    } else {
                        imageUrl = firstAd.getAppIconUrl();
                    }
                    patternType = firstAd.getInteractionType();

                    KsNativeAd secondAd = (KsNativeAd) ads.get(1);
                    title2 = secondAd.getActionDescription();
                    desc2 = secondAd.getAdDescription();
                    if (secondAd.getImageList() != null && secondAd.getImageList().size() > 0) {
                        imageUrl2 = secondAd.getImageList().get(0).getImageUrl();
                    } else {
                        imageUrl2 = secondAd.getAppIconUrl();
                    }
                    patternType2 = secondAd.getInteractionType();

                }


                // 腾讯广点通单独处理视频的逻辑
                LoadImage(imageUrl, twoHolder.image);
                twoHolder.title.setText(title);
                twoHolder.desc.setText(desc);
                // The first card follows the same two-pass visibility rules as the single layout,
                // using patternType.
                if (suffix.equals("zxr")&& patternType == 2) { // 视频广告
                    twoHolder.image.setVisibility(View.GONE);
                    twoHolder.mediaView.setVisibility(View.VISIBLE);
                } else {
                    twoHolder.image.setVisibility(View.VISIBLE);
                    twoHolder.mediaView.setVisibility(View.GONE);
                }
                // 快手单独处理视频的逻辑
                if (suffix.equals("kuaishouzxr") && patternType == 1) { // 视频广告
                    twoHolder.image.setVisibility(View.GONE);
                    twoHolder.videoContainer.setVisibility(View.VISIBLE);
                } else {
                    twoHolder.image.setVisibility(suffix.equals("zxr") && patternType == 2 ? View.GONE : View.VISIBLE);
                    twoHolder.videoContainer.setVisibility(View.GONE);
                }


                // Binds ads.get(0) into the first card's adContainer with relLayout as the
                // clickable view, as single mode does.
                if (suffix.equals("zxr")&& !exposed2) {
                    List<View> views = new ArrayList<>();
                    views.add(twoHolder.relLayout);
                    ((NativeUnifiedADData) ads.get(0)).bindAdToView(context, twoHolder.adContainer, null, views);

                    if (patternType == 2) { // 视频广告
                        // 设置视频播放策略
                        VideoOption videoOption = new VideoOption.Builder()
                                .setAutoPlayMuted(true) // 设置视频是否静音播放
                                .setAutoPlayPolicy(0) // 设置视频播放策略
                                .setDetailPageMuted(true) // 设置视频在详情页是否静音播放
                                .build();
                        ((NativeUnifiedADData) ads.get(0)).bindMediaView(twoHolder.mediaView, videoOption, new NativeADMediaListener() {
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
                                insertListener.onAdFailed("8502");
                            }

                            @Override
                            public void onVideoClicked() {

                            }

                            @Override
                            public void onVideoStop() {

                            }
                        });

                    }
                    // 设置视图点击监听
                    ((NativeUnifiedADData) ads.get(0)).setNativeAdEventListener(new NativeADEventListener() {
                        // In this layout only the first ad's exposure calls onAdDisplay; unlike
                        // single mode, it does not set exposed.
                        @Override
                        public void onADExposed() {
                            insertListener.onAdDisplay("");
                            if (reportExposure) {
                                AdEventReporter.reportAdClick(context, mBean, 2, "0", adView);
                            }
                        }
                        @Override
                        public void onADStatusChanged() {

                        }

                        @Override
                        public void onADClicked() {
                            try {
                                AdEventReporter.reportAdClick(context, mBean, 3, "0", adView);
                                insertListener.onAdClick("");
                                if (popupWindow != null) {
                                    popupWindow.dismiss();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onADError(AdError adError) {
                            AdEventReporter.reportAdClick(context, mBean, 1, adError.getErrorCode() + "", null);
                        }


                    });
                }
                // 快手单独处理视频的逻辑
                else if (suffix.equals("kuaishouzxr")) {
                    List<View> views = new ArrayList<>();
                    views.add(twoHolder.relLayout);
                    if (patternType == 1) { // 视频广告
                        KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder().videoSoundEnable(false).dataFlowAutoStart(false).build();

                        View videoView = ((KsNativeAd) ads.get(0)).getVideoView(context, videoPlayConfig);
                        if (videoView != null && videoView.getParent() == null) {
                            twoHolder.videoContainer.removeAllViews();
                            twoHolder.videoContainer.addView(videoView);
                        } else {
                            twoHolder.image.setVisibility(View.VISIBLE);
                            twoHolder.videoContainer.setVisibility(View.GONE);
                        }
                    }
                    // 设置视图点击监听
                    ((KsNativeAd) ads.get(0)).registerViewForInteraction(twoHolder.adContainer, views, new KsNativeAd.AdInteractionListener() {

                        @Override
                        public void onAdClicked(View view, KsNativeAd ad) {
                            try {
                                AdEventReporter.reportAdClick(context, mBean, 3, "0", view);
                                insertListener.onAdClick("");
                                if (popupWindow != null) {
                                    popupWindow.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdShow(KsNativeAd ad) {
                            insertListener.onAdDisplay("");
                            if (reportExposure) {
                                AdEventReporter.reportAdClick(context, mBean, 2, "0", adView);
                            }
                        }

                        @Override
                        public boolean handleDownloadDialog(DialogInterface.OnClickListener downloadDialogClickCallback) {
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
                // The second card repeats the first card's steps with ads.get(1), patternType2 and
                // the views ending in Two.
                LoadImage(imageUrl2, twoHolder.imageTwo);
                twoHolder.titleTwo.setText(title2);
                twoHolder.descTwo.setText(desc2);
                if (suffix.equals("zxr")&& patternType2 == 2) { // 视频广告
                    twoHolder.imageTwo.setVisibility(View.GONE);
                    twoHolder.mediaViewTwo.setVisibility(View.VISIBLE);
                } else {
                    twoHolder.imageTwo.setVisibility(View.VISIBLE);
                    twoHolder.mediaViewTwo.setVisibility(View.GONE);
                }
                // 快手单独处理视频的逻辑
                if (suffix.equals("kuaishouzxr") && patternType2 == 1) { // 视频广告
                    twoHolder.imageTwo.setVisibility(View.GONE);
                    twoHolder.videoContainerTwo.setVisibility(View.VISIBLE);
                } else {
                    twoHolder.imageTwo.setVisibility(suffix.equals("zxr") && patternType2 == 2 ? View.GONE : View.VISIBLE);
                    twoHolder.videoContainerTwo.setVisibility(View.GONE);
                }

                if (suffix.equals("zxr")&& !exposed2) {
                    List<View> views = new ArrayList<>();
                    views.add(twoHolder.relLayoutTwo);
                    ((NativeUnifiedADData) ads.get(1)).bindAdToView(context, twoHolder.adContainerTwo, null, views);

                    if (patternType2 == 2) { // 视频广告
                        // 设置视频播放策略
                        VideoOption videoOption = new VideoOption.Builder()
                                .setAutoPlayMuted(true) // 设置视频是否静音播放
                                .setAutoPlayPolicy(0) // 设置视频播放策略
                                .setDetailPageMuted(true) // 设置视频在详情页是否静音播放
                                .build();
                        ((NativeUnifiedADData) ads.get(1)).bindMediaView(twoHolder.mediaViewTwo, videoOption, new NativeADMediaListener() {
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
                                insertListener.onAdFailed("8502");
                            }

                            @Override
                            public void onVideoClicked() {

                            }

                            @Override
                            public void onVideoStop() {

                            }
                        });

                    }
                    ((NativeUnifiedADData) ads.get(1)).setNativeAdEventListener(new NativeADEventListener() {
                        @Override
                        public void onADExposed() {
                            // The second ad's exposure and clicks report codes 20 and 30, where
                            // the first ad uses 2 and 3. This exposure report ignores
                            // reportExposure and does not call onAdDisplay.
                            AdEventReporter.reportAdClick(context, mBean, 20, "0", adView);
                        }
                        @Override
                        public void onADStatusChanged() {

                        }

                        @Override
                        public void onADClicked() {
                            try {
                                // A click on either card gives the host the same onAdClick and
                                // closes the popup.
                                AdEventReporter.reportAdClick(context, mBean, 30, "0", adView);
                                insertListener.onAdClick("");
                                if(popupWindow!=null){
                                    popupWindow.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onADError(AdError adError) {
                            AdEventReporter.reportAdClick(context, mBean, 1, adError.getErrorCode() + "", null);
                        }


                    });
                }
                // 快手单独处理视频的逻辑
                else if (suffix.equals("kuaishouzxr")) {
                    List<View> views = new ArrayList<>();
                    views.add(twoHolder.relLayoutTwo);
                    if (patternType2 == 1) { // 视频广告
                        KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder().videoSoundEnable(false).dataFlowAutoStart(false).build();

                        View videoView = ((KsNativeAd) ads.get(1)).getVideoView(context, videoPlayConfig);
                        if (videoView != null && videoView.getParent() == null) {
                            twoHolder.videoContainerTwo.removeAllViews();
                            twoHolder.videoContainerTwo.addView(videoView);
                        } else {
                            twoHolder.imageTwo.setVisibility(View.VISIBLE);
                            twoHolder.videoContainerTwo.setVisibility(View.GONE);
                        }
                    }
                    // 设置视图点击监听
                    ((KsNativeAd) ads.get(1)).registerViewForInteraction(twoHolder.adContainerTwo, views, new KsNativeAd.AdInteractionListener() {

                        @Override
                        public void onAdClicked(View view, KsNativeAd ad) {
                            try {
                                // Here the host is notified before the code-30 report is sent, the
                                // reverse of the order in the other click handlers.
                                insertListener.onAdClick("");
                                AdEventReporter.reportAdClick(context, mBean, 30, "0", view);
                                if(popupWindow!=null){
                                    popupWindow.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdShow(KsNativeAd ad) {
                            // The second ad's Kuaishou exposure only sends the code-20 report;
                            // there is no onAdDisplay call.
                            AdEventReporter.reportAdClick(context, mBean, 20, "0", adView);
                        }

                        @Override
                        public boolean handleDownloadDialog(DialogInterface.OnClickListener downloadDialogClickCallback) {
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



        } catch (Exception e) {
            // A failure partway through leaves any popup already shown open, with the cards filled
            // up to that point.
            e.printStackTrace();
        }
    }

}
