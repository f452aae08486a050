/*
 * Shows a native ad creative as a full-screen popup interstitial, handling three creative types
 * chosen by the suffix tag: NativeUnifiedADData for "zxr", KsNativeAd for "kuaishouzxr" and
 * IMultiAdObject for "qumengzxr". The constructor inflates the layout and, through loadAd, fills
 * in the title, description and image and logo URLs, but nothing appears until show() runs. show()
 * builds the PopupWindow on the UI thread and starts loadBitmap, which binds the creative's click,
 * exposure and video handling only after the main image loads. Events go to the InsertListener,
 * and the shared dismissNotified flag keeps the popup's dismiss listener from reporting a
 * dismissal that close() or onDismiss() already handled.
 */
package com.my.adpoymer.adapter.csj.views.intersitial;

import android.annotation.SuppressLint;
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
import com.my.adpoymer.model.AdConfig2.AdSpaceConfig;
import com.my.adpoymer.interfaces.InsertListener;
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.util.ImageLoader;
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

/**
 * Extends AdInfoBanner, and reads or writes its fields context, suffix, mCreative, mBean, canSk,
 * openfre and cansc.
 */
public class TTRedInsertAdView extends AdInfoBanner {

    /**
     * True only when the constructor receives shakeTwist 10; it turns on the shake overlay in the
     * "kuaishouzxr" and "qumengzxr" branches of loadAd.
     */
    private boolean mCanShake = false;
    /**
     * Main image URL, filled by loadAd from the creative; for the two non-"zxr" sources it falls
     * back to the app icon or logo URL when the creative has no images.
     */
    private String mImgUrl = "";
    private View view;
    private MediaView media_splash_img_pic;
    private ImageView img, closeBt, my_insert_icon;
    private TextView mTitle, my_btn_open, mDesc;
    private FallingView fallingView;
    /**
     * Set before any dismissal this class starts itself, so the PopupWindow's dismiss listener in
     * show() calls onAdDismiss only for dismissals not started through close() or onDismiss().
     */
    private boolean dismissNotified = false;
    private String logoUrl;
    private FrameLayout frame_insert, frame_shake, my_frame_shake;
    private AnimationDrawable animationDrawable;
    private ImageView my_img_shake, logoImg;
    /**
     * Created in show() and null before that, which is why close() and onDismiss() check it before
     * dismissing.
     */
    private PopupWindow pWindow;
    private InsertListener listener;
    private NativeAdContainer nativeAdContainer;
    private RelativeLayout rel_open;
    private Activity activity;

    /**
     * The context must be an Activity, because it is cast here for runOnUiThread and the popup's
     * anchor window. loadAd runs inside the constructor, so all views exist and the text is set
     * before show() can be called. Example: shakeTwist 10 sets mCanShake to true; any other value,
     * such as 0, leaves it false.
     */
    public TTRedInsertAdView(Context context, AdSpaceConfig mBean, String tag,
                             int shakeTwist, Object mCreative, InsertListener listener) {
        this.context = context;
        this.suffix = tag;
        this.listener = listener;
        this.mCreative = mCreative;
        this.mBean = mBean;
        activity = (Activity) context;
        if (shakeTwist == 10) {
            mCanShake = true;
        } else {
            mCanShake = false;
        }
        loadAd();
    }

    /**
     * Reports the dismissal first and then dismisses the popup. Setting dismissNotified beforehand
     * stops the popup's own dismiss listener from calling onAdDismiss a second time. Exceptions
     * from the listener or the popup are logged, not thrown.
     */
    private void close() {
        try{
            dismissNotified = true;
            listener.onAdDismiss("");
            if (pWindow != null) {
                pWindow.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    private void loadAd() {
        view = LayoutInflater.from(context).inflate(R.layout.my_insert_red_cir, null);
        rel_open = view.findViewById(R.id.rel_open);
        img = view.findViewById(R.id.my_img_pic);
        mTitle = view.findViewById(R.id.my_txt_title);
        mDesc = view.findViewById(R.id.my_txt_des);
        logoImg = view.findViewById(R.id.my_img_logo);
        my_btn_open = view.findViewById(R.id.my_btn_open);
        nativeAdContainer = view.findViewById(R.id.my_native_ad_container);
        media_splash_img_pic = view.findViewById(R.id.media_splash_img_pic);
        closeBt = view.findViewById(R.id.my_txt_close);
        my_insert_icon = view.findViewById(R.id.my_insert_icon);
        frame_insert = view.findViewById(R.id.frame_insert);
        frame_shake = view.findViewById(R.id.frame_shake);
        my_img_shake = view.findViewById(R.id.my_img_shake);
        my_frame_shake = view.findViewById(R.id.my_frame_shake);
        fallingView = view.findViewById(R.id.falling);
        Stayvige(context, mBean.getSpaceId());
        intitInsertSixElemt(view, mCreative);

        // With a null creative, or a suffix matching none of the three tags, the texts stay as
        // inflated and mImgUrl keeps its initial value.
        if (mCreative != null) {
            if (suffix.equals("zxr")) {
                NativeUnifiedADData unifiedADData = (NativeUnifiedADData) mCreative;
                mTitle.setText(unifiedADData.getTitle());
                mDesc.setText(unifiedADData.getDesc());
                mImgUrl = unifiedADData.getImgUrl();
                logoUrl = unifiedADData.getIconUrl();
            } else if (suffix.equals("kuaishouzxr")) {
                KsNativeAd unifiedADData = (KsNativeAd) mCreative;
                // Uses the first image in the list if there is one. An empty or null list instead
                // uses getAppIconUrl, so the same URL then serves as both the main image and the
                // logo.
                if (unifiedADData.getImageList() != null&&unifiedADData.getImageList().size()>0) {
                    mImgUrl = unifiedADData.getImageList().get(0).getImageUrl();
                } else {
                    mImgUrl = unifiedADData.getAppIconUrl();
                }
                mTitle.setText(unifiedADData.getActionDescription());
                mDesc.setText(unifiedADData.getAdDescription());
                logoUrl = unifiedADData.getAppIconUrl();
                // Shake for this source shows and starts the frame animation in my_img_shake and
                // hides my_frame_shake. The drawable must be an AnimationDrawable, or the cast
                // throws.
                if (mCanShake) {
                    frame_shake.setVisibility(View.VISIBLE);
                    my_img_shake.setVisibility(View.VISIBLE);
                    my_frame_shake.setVisibility(View.GONE);
                    my_img_shake.setImageResource(
                            R.drawable.mob_anim_shake);
                    animationDrawable = (AnimationDrawable) my_img_shake.getDrawable();
                    animationDrawable.start();
                }
            }

            else if(suffix.equals("qumengzxr")){
                IMultiAdObject unifiedADData = (IMultiAdObject) mCreative;
                if (unifiedADData.getImageUrls() != null && unifiedADData.getImageUrls().size() > 0) {
                    mImgUrl = unifiedADData.getImageUrls().get(0);
                } else {
                    mImgUrl = unifiedADData.getAppLogoUrl();
                }
                mTitle.setText(unifiedADData.getTitle());
                mDesc.setText(unifiedADData.getDesc());
                logoUrl = unifiedADData.getAppLogoUrl();
                // This is the reverse of the branch above: my_frame_shake is shown and
                // my_img_shake hidden, because loadBitmap later adds the creative's twist view
                // into my_frame_shake.
                if (mCanShake) {
                    frame_shake.setVisibility(View.VISIBLE);
                    my_frame_shake.setVisibility(View.VISIBLE);
                    my_img_shake.setVisibility(View.GONE);
                }
            }
        }
        // The close button gets its click handler only when canSk is 0 or isScreenRecordingActive
        // returns true; otherwise loadAd attaches none.
        if(canSk==0||isScreenRecordingActive(context)) {
            closeBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        }
        AdEventReporter.setPlatformLogo(context,suffix, logoImg);
    }

    /**
     * Loads the main image, and only on success sizes the picture area and binds the creative to
     * the views. A load error reports onAdFailed with "8502" and binds nothing. Because binding
     * happens here, exposure and click callbacks cannot fire before the image arrives.
     */
    private void loadBitmap(String imgUrl) {
        final int[] wh = ScreenUtil.getScreenSize(context);
        ImageLoader.getInstance().load(imgUrl, new ImageLoader.LoadListener() {
            @Override
            public void onError(Exception e) {
                listener.onAdFailed("8502");
            }

            @Override
            public void onLoaded(Drawable drawable) {
                RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) img.getLayoutParams();
                // The width is 90% of the screen width and the height keeps a 16:9 ratio to it.
                // For a 1080-pixel-wide screen this gives 972 by 546, with 546.75 truncated.
                backParams.width = (int) (wh[0] * 0.9);
                backParams.height = (int) (wh[0] * 0.9 * 9.0 / 16.0);
                // 参数设置
                img.setLayoutParams(backParams);
                // The same params object is set on the image, the media view and frame_insert, so
                // all three share one size.
                media_splash_img_pic.setLayoutParams(backParams);
                frame_insert.setLayoutParams(backParams);
                img.setImageDrawable(drawable);
                if (suffix.equals("zxr")) {
                    // 可点击的view的集合，可以设置点击热区
                    List<View> clickViewList = new ArrayList<>();
                    clickViewList.add(img);
                    clickViewList.add(mDesc);
                    clickViewList.add(mTitle);
                    clickViewList.add(my_btn_open);
                    clickViewList.add(rel_open);
                    ((NativeUnifiedADData) mCreative).bindAdToView(context, nativeAdContainer, null, clickViewList);
                    ((NativeUnifiedADData) mCreative).setNativeAdEventListener(new NativeADEventListener() {
                        // Exposure is reported through buildDisplayInfo with 1 and the inherited
                        // openfre and cansc values, the same call used for all three sources.
                        @Override
                        public void onADExposed() {
                            listener.onAdDisplay(AdUtils.buildDisplayInfo(1, openfre, cansc));
                        }

                        @Override
                        public void onADClicked() {
                            // A click reports onAdClick and closes the popup. dismissNotified is
                            // not set here, so the popup's dismiss listener then also reports
                            // onAdDismiss.
                            try{
                                listener.onAdClick("");
                                pWindow.dismiss();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onADError(AdError error) {
                            listener.onAdFailed(error.getErrorMsg());
                        }

                        @Override
                        public void onADStatusChanged() {
                        }
                    });
                    // In the video case the image becomes INVISIBLE rather than GONE, so it keeps
                    // its space in the layout.
                    if (((NativeUnifiedADData) mCreative).getAdPatternType() == 2) {
                        //显示视频布局
                        media_splash_img_pic.setVisibility(View.VISIBLE);
                        img.setVisibility(View.INVISIBLE);
                        // Video auto-plays muted and only on Wi-Fi, and the detail page also
                        // starts muted.
                        VideoOption option = new VideoOption.Builder()
                                .setAutoPlayMuted(true)
                                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                                .setDetailPageMuted(true)
                                .build();
                        ((NativeUnifiedADData) mCreative).bindMediaView(media_splash_img_pic, option, new NativeADMediaListener() {
                            // Only video errors are acted on, reported as onAdFailed with the
                            // SDK's message; the other playback callbacks are left empty.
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
                            public void onVideoError(AdError adError) {
                                listener.onAdFailed(adError.getErrorMsg());
                            }
                        });
                    }
                } else if (suffix.equals("kuaishouzxr")) {
                    // These are the same five click targets as the other sources. KsNativeAd
                    // registers them with the container and needs the context as an Activity.
                    List<View> clickViewList = new ArrayList<>();
                    clickViewList.add(img);
                    clickViewList.add(mDesc);
                    clickViewList.add(mTitle);
                    clickViewList.add(my_btn_open);
                    clickViewList.add(rel_open);
                    ((KsNativeAd) mCreative).registerViewForInteraction((Activity) context, nativeAdContainer, clickViewList,
                            new KsNativeAd.AdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                                    try{
                                        listener.onAdClick("");
                                        pWindow.dismiss();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAdShow(KsNativeAd ksNativeAd) {
                                    listener.onAdDisplay(AdUtils.buildDisplayInfo(1, openfre, cansc));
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
                } else if(suffix.equals("qumengzxr")) {
                    // Material types 4 and 9 take the video path: the creative's own video view
                    // replaces the contents of media_splash_img_pic and the image becomes GONE.
                    // Other types show the static image.
                    if (((IMultiAdObject) mCreative).getMaterialType() == 4 || ((IMultiAdObject) mCreative).getMaterialType() == 9) {
                        View videoView = ((IMultiAdObject) mCreative).getVideoView(context);
                        media_splash_img_pic.setVisibility(View.VISIBLE);
                        img.setVisibility(View.GONE);
                        media_splash_img_pic.removeAllViews();
                        media_splash_img_pic.addView(videoView);
                    } else {
                        media_splash_img_pic.setVisibility(View.GONE);
                        img.setVisibility(View.VISIBLE);
                    }
                    // A twist view, when the creative provides one, goes into my_frame_shake,
                    // which loadAd made visible only when shaking is on.
                    View twistView = ((IMultiAdObject) mCreative).getTwistView(context);
                    if (twistView != null)
                        my_frame_shake.addView(twistView);
                    List<View> clickViewList = new ArrayList<>();
                    clickViewList.add(img);
                    clickViewList.add(mDesc);
                    clickViewList.add(mTitle);
                    clickViewList.add(my_btn_open);
                    clickViewList.add(rel_open);
                    ((IMultiAdObject) mCreative).bindEvent(nativeAdContainer, clickViewList, new IMultiAdObject.ADEventListener() {
                        @Override
                        public void onADExposed() {
                            listener.onAdDisplay(AdUtils.buildDisplayInfo(1, openfre, cansc));
                        }

                        // Clicks report and dismiss as in the other sources, but with no try
                        // block, and this listener's onAdFailed does nothing.
                        @Override
                        public void onAdClick() {
                            listener.onAdClick("");
                            pWindow.dismiss();
                        }

                        @Override
                        public void onAdFailed(String s) {

                        }
                    });
                }
                // Runs after every successful image load, including for a suffix that matched none
                // of the branches.
                ShowFallView(context, fallingView);
            }
        });
    }

    /**
     * Loads an image into the given view and keeps the current image when the drawable is null;
     * load errors are ignored. show() uses it for the icon after starting the main image request.
     */
    public void LoadImage(String imgUrl, ImageView imageView) {
        ImageLoader.getInstance().load(imgUrl,
                new ImageLoader.LoadListener() {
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
     * Closes the popup without telling the listener. The flag is set first, so the dismiss
     * listener in show() also stays silent.
     */
    public void onDismiss(){
        try{
            dismissNotified = true;
            if(pWindow!=null){
                pWindow.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Must be called after construction. All work runs on the UI thread through runOnUiThread, and
     * exceptions thrown while posting are logged.
     */
    public void show(){
        try{
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int[] wh = ScreenUtil.getScreenSize(context);
                    // Sizes the container to 90% of the screen width and 70% of the screen height,
                    // for example 972 by 1638 on a 1080 by 2340 screen. The live params object is
                    // edited in place before the popup lays the view out.
                    FrameLayout.LayoutParams backParams = (FrameLayout.LayoutParams) nativeAdContainer.getLayoutParams();
                    backParams.width = (int) (wh[0] * 0.9);
                    backParams.height = (int) (wh[1] * 0.7);
                    // The popup fills the window and is focusable, set by the last argument true.
                    pWindow = new PopupWindow(view,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT, true);
                    pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            if (!dismissNotified) {
                                dismissNotified = true;
                                listener.onAdDismiss("");
                            }
                        }
                    });
                    // The popup is shown only for a live activity that has a window. If this check
                    // fails, the images still load and the creative is still bound below, but
                    // nothing is displayed.
                    if (activity.getWindow() != null && !activity.isFinishing()
                            && !activity.isDestroyed()) {
                        pWindow.showAtLocation(activity.getWindow().getDecorView(),
                                Gravity.CENTER, 0, 0);
                    }
                    // The image request starts after the popup is shown, so when shown the
                    // container already sits in a window by the time loadBitmap binds the
                    // creative.
                    loadBitmap(mImgUrl);
                    LoadImage(logoUrl,my_insert_icon);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
