/*
 * Shows a horizontal image splash ad built from a native creative whose SDK type is chosen by
 * suffix ("zxr", "kuaishouzxr" or "qumengzxr"). The constructor inflates the layout, casts the
 * creative for that suffix, fills the title, description, main image URL and icon URL, and may
 * show a shake hint. The caller must then call loadBitmap with a container. It starts the
 * countdown, fetches the main image and, on success, sizes the image, adds the view and binds the
 * SDK's click and exposure callbacks to the SpreadListener. Both the countdown message and the
 * close button end in close(), which isClosed keeps to a single run.
 */
package com.my.adpoymer.adapter.csj.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hailiang.advlib.core.IMultiAdObject;
import com.kwad.sdk.api.KsNativeAd;
import com.my.adpoymer.R;
import com.my.adpoymer.edimob.util.AdActionUtils;
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.util.ImageLoader;
import com.my.adpoymer.util.Logger;
import com.my.adpoymer.util.ScreenUtil;
import com.my.adpoymer.interfaces.SpreadListener;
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
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 横版图文开屏广告视图
 *
 */
public class TTDwSplashAdImageView extends AdInfoBanner {
    /**
     * Receives the display, click, failure and close events that come from the SDK callbacks below
     * and from reportClose.
     */
    private SpreadListener listener;
    /**
     * The inflated root. loadBitmap adds it to the caller's container only after the main image
     * has loaded, so nothing shows while the image is still loading.
     */
    private View view;
    private TextView mTitle ;
    private TextView mDesc ;
    private ImageView img ;
    private ViewGroup viewGroup;

    private ImageView logoImg ;
    private ImageView top_icon ;
    private TextView closeBt;

    private NativeAdContainer nativeAdContainer;

    private MediaView media_splash_img_pic;
    private ImageView my_img_shake;
    private FrameLayout my_frame_shake ;
    private RelativeLayout rel_open;
    private TextView customShapeTextView;
    private AnimationDrawable animationDrawable;
    private FallingView fallingView;
    private String logoUrl;
    private int recLen = 5;
    /**
     * The main picture URL picked by the constructor: the creative's first image, or an icon or
     * logo URL when the creative has no image list.
     */
    private String mImageUrl ="";
    /**
     * Set only by close and never reset, so one instance closes at most once.
     */
    private boolean isClosed = false;

    private FrameLayout frame_shake ;
    private boolean mCanShake = false;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates this view. The countdown message and the delayed close report run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // loadBitmap sends this message five seconds after it is called, and removes it
                // when the image fails to load.
                case 1255:// countdown
                    if (!isClosed) {
                        close();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @param mBean            广告位配置
     * @param bannerCallBack   开屏广告回调
     */
    public TTDwSplashAdImageView(Context context, AdConfig2.AdSpaceConfig mBean, String suffix, Object mCreative, boolean canShake, SpreadListener bannerCallBack) {
        // context, suffix, mCreative and mBean come from the parent class. They are set before any
        // helper call because the code after this reads them.
        this.context = context;
        this.suffix = suffix;
        listener = bannerCallBack;
        this.mCreative = mCreative;
        this.mBean = mBean;
        // With a null parent, the layout attributes of the root element are not applied. addView
        // in loadBitmap later gives the root the container's default params.
        view = LayoutInflater.from(context).inflate(
                R.layout.my_splash_dw_horizontal, null);
        rel_open = view.findViewById(R.id.rel_open);
        img = view.findViewById(R.id.my_img_pic);
        mTitle = view.findViewById(R.id.my_txt_title);
        mDesc = view.findViewById(R.id.my_txt_des);
        logoImg  = view.findViewById(R.id.my_img_logo);
        nativeAdContainer = view.findViewById(R.id.my_native_ad_container);
        media_splash_img_pic = view.findViewById(R.id.media_splash_img_pic);
        top_icon  = view.findViewById(R.id.top_icon);

        customShapeTextView = view.findViewById(R.id.tv_custom);
        closeBt = view.findViewById(R.id.my_txt_close);
        mCanShake = canShake;
        frame_shake  = view.findViewById(R.id.frame_shake);
        my_img_shake  = view.findViewById(R.id.my_img_shake);
        my_frame_shake  = view.findViewById(R.id.my_frame_shake);
        fallingView = view.findViewById(R.id.falling);

        Stayvige(context,mBean.getSpaceId());
        initSixView(view);
        // A null creative, or a suffix that matches none of the three branches, skips all text and
        // URL setup, so logoUrl stays null.
        if(mCreative != null) {
            // The suffix decides which SDK type mCreative is cast to. A creative of another type
            // throws a ClassCastException here.
            if (suffix.equals("zxr")) {
                NativeUnifiedADData data = (NativeUnifiedADData) mCreative;
                mTitle.setText(data.getTitle());
                mDesc.setText(data.getDesc());
                logoUrl = data.getIconUrl();
                mImageUrl = data.getImgUrl();
            } else if (suffix.equals("kuaishouzxr")) {
                KsNativeAd nativeAd = (KsNativeAd) mCreative;
                // Uses the first image. If the list is null or empty it falls back to the app
                // icon, and since logoUrl is that same icon, the main picture and the top icon
                // then show the same image.
                if (nativeAd.getImageList() != null && nativeAd.getImageList().size() > 0){
                    mImageUrl = nativeAd.getImageList().get(0).getImageUrl();
                }else{
                    mImageUrl = nativeAd.getAppIconUrl();
                }
                mTitle.setText(nativeAd.getActionDescription());
                mDesc.setText(nativeAd.getAdDescription());
                logoUrl = nativeAd.getAppIconUrl();
                // The animated shake hint starts at once, in the constructor, before the ad is
                // added to any container.
                if(mCanShake){
                    frame_shake.setVisibility(View.VISIBLE);
                    my_img_shake.setVisibility(View.VISIBLE);
                        my_img_shake.setImageResource(R.drawable.mob_anim_shake_small);
                        animationDrawable = (AnimationDrawable) my_img_shake.getDrawable();
                        animationDrawable.start();
                }
            } else if (suffix.equals("qumengzxr")) {
                IMultiAdObject imao = (IMultiAdObject) mCreative;
                // The same fallback as above, using getQMLogo. For this source only the frames are
                // made visible here; the creative's twist view is added later in loadBitmap.
                if (imao.getImageUrls() != null && imao.getImageUrls().size() > 0){
                    mImageUrl = imao.getImageUrls().get(0);
                }else{
                    mImageUrl = imao.getQMLogo();
                }
                mTitle.setText(imao.getTitle());
                mDesc.setText(imao.getDesc());
                logoUrl = imao.getAppLogoUrl();
                if(mCanShake){
                    frame_shake.setVisibility(View.VISIBLE);
                    my_frame_shake.setVisibility(View.VISIBLE);
                }
            }
        }

        // The close button gets a listener only when canSk is 0 or screen recording is active.
        // Otherwise tapping it does nothing here, and the ad ends only by the countdown.
        if (canSk == 0 || isScreenRecordingActive(context)) {
            closeBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        }
        AdEventReporter.setPlatformLogo(context, suffix, logoImg);
        // Loads logoUrl into the top icon on its own, apart from the main image fetch in
        // loadBitmap.
        LoadImage(logoUrl,top_icon);
    }

    /**
     * Closing is idempotent in effect only through isClosed, which both the countdown handler and
     * close itself check.
     */
    private void close() {
        if (isClosed) {
            return;
        }
        // Set at once so that a pending countdown message or a second tap does nothing.
        isClosed = true;
        // dresp is a delay in milliseconds applied before the close is reported; it is posted on
        // the handler, so the main thread is not held.
        if (dresp > 0) {
            // isClosed is already true during this delay, so a 1255 message that arrives in the
            // meantime does nothing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reportClose();
                }
            }, dresp);
        } else {
            reportClose();
        }
    }

    /**
     * Notifies the listener and then, only for "zxr", destroys the creative. Both steps share one
     * try block, so if onAdClose throws, destroy is skipped and the exception is only printed.
     */
    private void reportClose() {
        try {
            listener.onAdClose("");
            if (suffix.equals("zxr")) {
                ((NativeUnifiedADData) mCreative).destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载图片
     *
     * @param imageView
     */
    public void LoadImage(String mImageUrl,final ImageView imageView) {

        // A load error and a null drawable are both ignored, so the image view keeps whatever it
        // showed before.
        ImageLoader.getInstance().load(mImageUrl, new ImageLoader.LoadListener() {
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
     * Starts the 5 second auto-close timer before the image is fetched, so the ad closes on time
     * even if loading is slow; a failed load cancels the timer.
     */
    public void loadBitmap(final ViewGroup viewGroup) {
        // The countdown runs from this call, not from when the ad is shown. If the image takes 2 s
        // to load, the ad stays on screen for about 3 s.
        handler.sendEmptyMessageDelayed(1255, 5000);
        this.viewGroup = viewGroup;
        // Reads the screen size once, before the asynchronous load. wh[0] is used below as the
        // screen width.
        int[] wh = ScreenUtil.getScreenSize(context);
        ImageLoader.getInstance().load(mImageUrl, new ImageLoader.LoadListener() {
            @Override
            public void onError(Exception error) {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.removeMessages(1255);
                        listener.onAdFailed("8502");
                    }
                });
            }

            @Override
            public void onLoaded(Drawable drawable) {
                final Activity activity = (Activity)context;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();

                // Example: a screen 1080 px wide, with 110 dp converting to 330 px, gives a width
                // of 750 and a height of 750 * 9 / 16 = 421 after integer division.
                params.width = wh[0] - AdActionUtils.dp2px(context,110f);
                params.height = (wh[0] - AdActionUtils.dp2px(context,110f)) * 9 / 16;
                img.setLayoutParams(params);
                // The same params are handed to the media view, so a video fills the same 16:9 box
                // as the image.
                media_splash_img_pic.setLayoutParams(params);
                img.setImageDrawable(drawable);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Adding a view that already has a parent throws an
                            // IllegalStateException. It is caught and logged here, so the SDK
                            // binding below still runs.
                            TTDwSplashAdImageView.this.viewGroup.addView(view);
                        }catch (Exception e){
                            Logger.log("loadbitmap addView splashimg exception "+e);
                        }
                    }
                });
                if (suffix.equals("zxr")) {
                    List<View> clickViews = new ArrayList<>();
                    // When cansc is 0, only customShapeTextView is registered as clickable.
                    // Otherwise the image, description, title and rel_open are clickable as well.
                    // The other two SDK branches build the same list.
                    if (cansc != 0) {
                        clickViews.add(img);
                        clickViews.add(mDesc);
                        clickViews.add(mTitle);
                        clickViews.add(rel_open);
                    }
                    clickViews.add(customShapeTextView);
                    ((NativeUnifiedADData) mCreative).bindAdToView(context, nativeAdContainer, null, clickViews);
                    ((NativeUnifiedADData) mCreative).setNativeAdEventListener(new NativeADEventListener() {
                        @Override
                        public void onADClicked() {
                            listener.onAdClick();
                            hasclickad = true;
                        }

                        @Override
                        public void onADError(AdError error) {
                            // Passes on the SDK's own error message, not one of the numeric code
                            // strings used elsewhere in this method.
                            listener.onAdFailed(error.getErrorMsg());
                        }

                        @Override
                        public void onADExposed() {
                            listener.onAdDisplay(AdUtils.buildDisplayInfo(1, openfre, cansc));
                        }

                        @Override
                        public void onADStatusChanged() {

                        }
                    });
                    // For a video creative the media view takes over. INVISIBLE keeps the image's
                    // space in the layout, while the qumeng branch below uses GONE.
                    if (((NativeUnifiedADData) mCreative).getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                        media_splash_img_pic.setVisibility(View.VISIBLE);
                        img.setVisibility(View.INVISIBLE);
                        // Autoplay is muted and limited to Wi-Fi, and the detail page is also
                        // muted.
                        VideoOption option = new VideoOption.Builder()
                                .setAutoPlayMuted(true).setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                                .setDetailPageMuted(true).build();
                        ((NativeUnifiedADData) mCreative).bindMediaView(media_splash_img_pic, option, new NativeADMediaListener() {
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
                                // The countdown is not cancelled here, so close still runs when
                                // message 1255 arrives, even after this failure.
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
                    final List<View> clickViews = new ArrayList<>();
                    if (cansc != 0){
                        clickViews.add(img);
                        clickViews.add(mDesc);
                        clickViews.add(mTitle);
                        clickViews.add(rel_open);
                    }
                    clickViews.add(customShapeTextView);
                    ((KsNativeAd) mCreative).registerViewForInteraction(nativeAdContainer, clickViews, new KsNativeAd.AdInteractionListener() {

                        @Override
                        public void onDownloadTipsDialogDismiss() {
                        }

                        @Override
                        public void onDownloadTipsDialogShow() {
                        }

                        @Override
                        public void onAdClicked(View view, KsNativeAd ad) {
                            listener.onAdClick();
                            hasclickad = true;
                        }

                        @Override
                        public void onAdShow(KsNativeAd ad) {
                            listener.onAdDisplay(AdUtils.buildDisplayInfo(1, openfre, cansc));
                        }

                        @Override
                        public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                            return false;
                        }
                    });
                } else if (suffix.equals("qumengzxr")) {
                    // Material types 4 and 9 replace the image with the creative's own video view.
                    // removeAllViews comes first so that the media view holds only that one child.
                    if (((IMultiAdObject)mCreative).getMaterialType() == 4 || ((IMultiAdObject)mCreative).getMaterialType() == 9) {
                        View videoView = ((IMultiAdObject) mCreative).getVideoView(context);
                        media_splash_img_pic.setVisibility(View.VISIBLE);
                        img.setVisibility(View.GONE);
                        media_splash_img_pic.removeAllViews();
                        media_splash_img_pic.addView(videoView);

                    } else {
                        media_splash_img_pic.setVisibility(View.GONE);
                        img.setVisibility(View.VISIBLE);
                    }
                    // The twist view is added whenever the creative returns one. Its frames were
                    // made visible in the constructor only when canShake was true.
                    View twistView = ((IMultiAdObject) mCreative).getTwistView(context);
                    if (twistView != null) {
                        my_frame_shake.addView(twistView);
                    }
                    final List<View> clickViews = new ArrayList<>();
                    if (cansc != 0){
                        clickViews.add(img);
                        clickViews.add(mDesc);
                        clickViews.add(mTitle);
                        clickViews.add(rel_open);
                    }
                    clickViews.add(customShapeTextView);

                    ((IMultiAdObject) mCreative).bindEvent(nativeAdContainer, clickViews, new IMultiAdObject.ADEventListener() {
                        @Override
                        public void onADExposed() {
                            listener.onAdDisplay(AdUtils.buildDisplayInfo(1, openfre, cansc));
                        }

                        @Override
                        public void onAdClick() {
                            listener.onAdClick();
                            hasclickad = true;
                        }

                        // Failures from this callback are not forwarded, so for this source the ad
                        // still ends by the countdown.
                        @Override
                        public void onAdFailed(String ErrorMessage) {
                        }
                    });
                }
                // These two calls run for every suffix, including one that matches no branch, and
                // only after any SDK binding has been set up.
                initsixElemt();
                ShowFallView(context,fallingView);
            }
        });
    }
}
