/*
 * Builds a horizontal splash-style ad view for one of three native creative types, picked by the
 * suffix string ("zxr", "kuaishouzxr", "qumengzxr"), and reports its lifecycle to a
 * SpreadListener. The constructor inflates the layout, copies title, description, icon and image
 * URL out of the creative and wires the close text. loadBitmap must be called next with a parent:
 * it fetches the image, sizes it, attaches the view and registers clicks and exposures with the
 * creative's own SDK object. Handler message 1256 drives the five-second auto-close, and close()
 * shares the isClosed flag with that handler so the close report is sent at most once.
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
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.util.ImageLoader;
import com.my.adpoymer.util.Logger;
import com.my.adpoymer.util.ScreenUtil;
import com.my.adpoymer.interfaces.SpreadListener;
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

public class TTBlueSplashAdImageView extends AdInfoBanner {
    private RelativeLayout rel_open;
    private View view;
    private ImageView img;
    private TextView mTitle;
    private TextView mDesc;
    private ImageView logoImg;
    private int recLen = 5;
    private ViewGroup viewGroup;
    private String mImageUrl = "";
    private FrameLayout frame_shake;
    private ImageView my_img_shake;
    private AnimationDrawable animationDrawable;
    private FrameLayout my_frame_shake;
    /**
     * Shared between close() and the handler; once true, no later tap or delayed message reaches
     * reportClose again.
     */
    private boolean isClosed = false;


    private NativeAdContainer nativeAdContainer;
    private ImageView top_icon;
    private TextView customShapeTextView;

    private TextView closeBt;
    /**
     * Copied from the constructor argument; only the "kuaishouzxr" and "qumengzxr" branches read
     * it to reveal a shake frame.
     */
    private boolean mCanShake = false;

    private FallingView fallingView;
    private MediaView media_splash_img_pic;
    /**
     * Stays null when the creative is null or the suffix matches no branch, and is then still
     * passed to LoadImage for top_icon.
     */
    private String logoUrl;

    /**
     * 初始化广告类
     *
     * @param context     上下文
     * @param mBean       广告位配置信息
     * @param suffix      后端配置的广告源类型
     * @param mCreative   广告素材
     * @param mCanShake   是否显示摇一摇
     * @param listener    广告事件监听
     */
    public TTBlueSplashAdImageView(final Context context, AdConfig2.AdSpaceConfig mBean, String suffix,
                                   Object mCreative, boolean mCanShake, SpreadListener listener) {
        // context must be an Activity by the time loadBitmap runs, because its callbacks cast it
        // to call runOnUiThread.
        this.context = context;
        this.suffix = suffix;
        this.listener = listener;
        this.mCreative = mCreative;
        this.mBean = mBean;
        // Inflated without a parent, so the view stays detached until loadBitmap adds it to the
        // caller's ViewGroup.
        view = LayoutInflater.from(context).inflate(R.layout.my_splash_blue_horizontal, null);
        rel_open = (RelativeLayout) view.findViewById(R.id.rel_open);
        img = (ImageView) view.findViewById(R.id.my_img_pic);
        mTitle = (TextView) view.findViewById(R.id.my_txt_title);
        mDesc = (TextView) view.findViewById(R.id.my_txt_des);
        logoImg = (ImageView) view.findViewById(R.id.my_img_logo);
        nativeAdContainer = (NativeAdContainer) view.findViewById(R.id.my_native_ad_container);

        media_splash_img_pic = (MediaView) view.findViewById(R.id.media_splash_img_pic);
        top_icon = (ImageView) view.findViewById(R.id.top_icon);
        customShapeTextView = (TextView) view.findViewById(R.id.tv_custom);
        closeBt = (TextView) view.findViewById(R.id.my_txt_close);
        this.mCanShake = mCanShake;
        frame_shake = (FrameLayout) view.findViewById(R.id.frame_shake);
        my_img_shake = (ImageView) view.findViewById(R.id.my_img_shake);
        my_frame_shake = (FrameLayout) view.findViewById(R.id.my_frame_shake);
        fallingView = (FallingView) view.findViewById(R.id.falling);

        Stayvige(context, this.mBean.getSpaceId());
        initSixView(view);
        // With a null creative the texts keep their layout defaults and mImageUrl keeps its
        // initial value; loadBitmap still loads it and later casts mCreative for a matching
        // suffix.
        if (mCreative != null) {
            // suffix must be non-null here, since equals is called on it, and the creative must
            // match the branch's type or the cast throws ClassCastException.
            if (suffix.equals("zxr")) {//优量汇
                NativeUnifiedADData adData = (NativeUnifiedADData) mCreative;
                mTitle.setText(adData.getTitle());
                mDesc.setText(adData.getDesc());
                logoUrl = adData.getIconUrl();
                mImageUrl = adData.getImgUrl();
            } else if (suffix.equals("kuaishouzxr")) {//快手
                KsNativeAd mBgViewBinder = (KsNativeAd) mCreative;
                // The first image of the list is preferred; with a null or empty list the app icon
                // URL becomes the main picture, so a creative with no images still shows
                // something.
                if (mBgViewBinder.getImageList() != null && mBgViewBinder.getImageList().size() > 0) {
                    mImageUrl = mBgViewBinder.getImageList().get(0).getImageUrl();
                } else {
                    mImageUrl = mBgViewBinder.getAppIconUrl();
                }
                // For this source the title slot shows the action description, not an ad title.
                mTitle.setText(mBgViewBinder.getActionDescription());
                mDesc.setText(mBgViewBinder.getAdDescription());
                logoUrl = mBgViewBinder.getAppIconUrl();
                if (this.mCanShake) {
                    frame_shake.setVisibility(View.VISIBLE);
                    my_img_shake.setVisibility(View.VISIBLE);
                    my_frame_shake.setVisibility(View.GONE);
                    // The cast on the next line only works while this resource is an
                    // animation-list, which loads as an AnimationDrawable; it is started right
                    // away and never stopped in this class.
                    my_img_shake.setImageResource(R.drawable.mob_anim_shake_small);
                    animationDrawable = (AnimationDrawable) my_img_shake.getDrawable();
                    animationDrawable.start();
                }

            } else if (suffix.equals("qumengzxr")) {//海量
                IMultiAdObject mBgViewBinder = (IMultiAdObject) mCreative;
                if (mBgViewBinder.getImageUrls() != null && mBgViewBinder.getImageUrls().size() > 0) {
                    mImageUrl = mBgViewBinder.getImageUrls().get(0);
                } else {
                    mImageUrl = mBgViewBinder.getAppLogoUrl();
                }
                mTitle.setText(mBgViewBinder.getTitle());
                mDesc.setText(mBgViewBinder.getDesc());
                logoUrl = mBgViewBinder.getAppLogoUrl();
                // This source shows my_frame_shake instead of the animated image; loadBitmap later
                // fills that frame with the creative's twist view, if it has one.
                if (this.mCanShake) {
                    frame_shake.setVisibility(View.VISIBLE);
                    my_frame_shake.setVisibility(View.VISIBLE);
                    my_img_shake.setVisibility(View.GONE);
                }

            }
        }

        // The close text gets a listener only when canSk is 0 or screen recording is active;
        // otherwise tapping it does nothing here and the view closes only through message 1256.
        if (canSk == 0 || isScreenRecordingActive(context)) {
            closeBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        }

        AdEventReporter.setPlatformLogo(context, suffix, logoImg);
        // The top icon loads on its own, apart from the main image; a failed load leaves the
        // layout's default image in place.
        LoadImage(logoUrl, top_icon);

    }

    private SpreadListener listener;


    /**
     * Reached from the close text and from handler message 1256, and the only caller of
     * reportClose.
     */
    private void close() {
        if (isClosed) {
            return;
        }
        // isClosed is set at once, so the delayed 1256 message or a second tap skips a second
        // close after a manual one.
        isClosed = true;
        // dresp delays the close report by that many milliseconds, posted on the handler so the
        // main thread is not held.
        if (dresp > 0) {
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
     * The listener is told first, then for "zxr" only the NativeUnifiedADData is destroyed. Any
     * exception is caught and printed, so a failing listener or destroy does not escape into the
     * click handler or the delayed runnable.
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
     * Sets the drawable only when a non-null one arrives; errors are ignored, so the target keeps
     * whatever image it had.
     */
    public void LoadImage(String mImageUrl, final ImageView img) {
        ImageLoader.getInstance().load(mImageUrl, new ImageLoader.LoadListener() {

            @Override
            public void onLoaded(Drawable drawable) {
                if (drawable != null) {
                    img.setImageDrawable(drawable);
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * 加载图片
     *
     * @param viewGroup 父容器
     */
    public void loadBitmap(final ViewGroup viewGroup) {
        // The auto-close is scheduled when loading starts, not when the image appears. A slow
        // image load eats into the 5 seconds, and a failed load cancels the close.
        handler.sendEmptyMessageDelayed(1256, 5000);
        // Kept so the UI-thread runnable below can attach the inflated view to this parent.
        this.viewGroup = viewGroup;
        // Only the screen width (index 0) is used, to size the picture at 16:9.
        final int[] wh = ScreenUtil.getScreenSize(context);
        ImageLoader.getInstance().load(mImageUrl, new ImageLoader.LoadListener() {
            @Override
            public void onLoaded(Drawable drawable) {
                final Activity activity = (Activity) context;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img.getLayoutParams();
                // Width is the screen width minus 60dp, and height is that width times 9/16 in
                // integer math. For example, 1080px wide at density 3 gives 1080 − 180 = 900 wide
                // and 900 × 9 / 16 = 506 high, the fraction dropped.
                layoutParams.width = wh[0] - AdActionUtils.dp2px(context, 60.0F);
                layoutParams.height = (wh[0] - AdActionUtils.dp2px(context, 60.0F)) * 9 / 16;
                img.setLayoutParams(layoutParams);
                // The same LayoutParams object is set on the media view, so a video slot has
                // exactly the picture's size.
                media_splash_img_pic.setLayoutParams(layoutParams);

                img.setImageDrawable(drawable);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A view that already has a parent throws IllegalStateException here,
                            // e.g. on a second loadBitmap call; it is logged and the method goes
                            // on to bind the ad anyway.
                            viewGroup.addView(view);
                        } catch (Exception e) {
                            Logger.log("loadbitmap addView splashimg exception " + e);
                        }
                    }
                });

                if (suffix.equals("zxr")) {

                    List<View> clickableViews = new ArrayList<>();
                    // With cansc at 0 only customShapeTextView is registered as clickable;
                    // otherwise picture, texts and rel_open count as well. The kuaishouzxr and
                    // qumengzxr branches below build the same list.
                    if (cansc != 0) {

                        clickableViews.add(img);
                        clickableViews.add(mDesc);
                        clickableViews.add(mTitle);
                        clickableViews.add(rel_open);

                    }
                    clickableViews.add(customShapeTextView);

                    //自渲染，必须调用
                    ((NativeUnifiedADData) mCreative).bindAdToView(context, nativeAdContainer, null, clickableViews);

                    ((NativeUnifiedADData) mCreative).setNativeAdEventListener(new NativeADEventListener() {
                        @Override
                        public void onADClicked() {
                            listener.onAdClick();
                            // hasclickad is set after the listener is told, for every click
                            // callback of the three sources.
                            hasclickad = true;
                        }

                        @Override
                        public void onADError(AdError error) {
                            listener.onAdFailed(error.getErrorMsg());
                        }

                        @Override
                        public void onADExposed() {
                            // Display is reported on the SDK's exposure callback, not when the
                            // view is added, so an ad that is never exposed never reports
                            // onAdDisplay.
                            listener.onAdDisplay(AdUtils.buildDisplayInfo(1, openfre, cansc));
                        }

                        @Override
                        public void onADStatusChanged() {
                        }
                    });
                    // 2 表示视频素材
                    if (((NativeUnifiedADData) mCreative).getAdPatternType() == 2) {
                        media_splash_img_pic.setVisibility(View.VISIBLE);
                        // INVISIBLE, not GONE, keeps the picture's space in the layout while the
                        // media view covers it; the qumengzxr branch uses GONE instead.
                        img.setVisibility(View.INVISIBLE);

                        //视频播放相关配置初始化
                        VideoOption videoOption = new VideoOption.Builder()
                                .setAutoPlayMuted(true)
                                .setAutoPlayPolicy(0)
                                .setDetailPageMuted(true)
                                .build();

                        ((NativeUnifiedADData) mCreative).bindMediaView(media_splash_img_pic, videoOption, new NativeADMediaListener() {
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
                            public void onVideoLoaded(int i) {

                            }

                            @Override
                            public void onVideoCompleted() {

                            }

                            @Override
                            public void onVideoError(AdError adError) {
                                // Of all the media callbacks, only a video error does anything: it
                                // is forwarded as an ad failure.
                                listener.onAdFailed(adError.getErrorMsg());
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
                    List<View> clickViewList = new ArrayList<>();
                    if (cansc != 0) {

                        clickViewList.add(img);
                        clickViewList.add(mDesc);
                        clickViewList.add(mTitle);
                        clickViewList.add(rel_open);

                    }
                    clickViewList.add(customShapeTextView);

                    ((KsNativeAd) mCreative).registerViewForInteraction(nativeAdContainer, clickViewList, new KsNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                            listener.onAdClick();
                            hasclickad = true;

                        }

                        @Override
                        public void onAdShow(KsNativeAd ksNativeAd) {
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

                } else if (suffix.equals("qumengzxr")) {
                    // 素材类型 4 和 9 为视频
                    if (((IMultiAdObject) mCreative).getMaterialType() == 4
                            || ((IMultiAdObject) mCreative).getMaterialType() == 9) {
                        View video = ((IMultiAdObject) mCreative).getVideoView(context);
                        media_splash_img_pic.setVisibility(View.VISIBLE);
                        img.setVisibility(View.GONE);
                        // Clears any earlier child so a repeated bind does not stack video views
                        // in the media slot.
                        media_splash_img_pic.removeAllViews();
                        media_splash_img_pic.addView(video);

                    } else {
                        media_splash_img_pic.setVisibility(View.GONE);
                        img.setVisibility(View.VISIBLE);
                    }
                    // The twist view may be null; when present it goes into my_frame_shake, which
                    // the constructor made visible only if mCanShake was set.
                    View mShakeview = ((IMultiAdObject) mCreative).getTwistView(context);
                    if (mShakeview != null) {
                        my_frame_shake.addView(mShakeview);
                    }
                    List<View> clickableViews = new ArrayList<>();
                    if (cansc != 0) {

                        clickableViews.add(img);
                        clickableViews.add(mDesc);
                        clickableViews.add(mTitle);
                        clickableViews.add(rel_open);

                    }
                    clickableViews.add(customShapeTextView);
                    ((IMultiAdObject) mCreative).bindEvent(nativeAdContainer, clickableViews, new IMultiAdObject.ADEventListener() {
                        @Override
                        public void onADExposed() {
                            listener.onAdDisplay(AdUtils.buildDisplayInfo(1, openfre, cansc));
                        }

                        @Override
                        public void onAdClick() {
                            listener.onAdClick();
                            hasclickad = true;
                        }

                        // Failures reported through this listener are dropped for this source; the
                        // auto-close still runs.
                        @Override
                        public void onAdFailed(String s) {

                        }
                    });

                }
                // These two calls run after binding for every suffix, including one that matched
                // no branch.
                initsixElemt();
                ShowFallView(context, fallingView);

            }

            @Override
            public void onError(Exception e) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The pending auto-close is removed so a failed ad does not also send
                        // onAdClose; the failure code string is passed on unchanged.
                        handler.removeMessages(1256);
                        listener.onAdFailed("8502");
                    }
                });
            }
        });
    }


    /**
     * Created with no Looper argument, so it handles messages on the thread that built this view.
     * loadBitmap queues message 1256 and onError removes it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1256 acts, and only while the view is still open; other messages go to
            // the base handling alone.
            if (msg.what == 1256 && !isClosed) {
                close();
            }
        }

        ;
    };


}
