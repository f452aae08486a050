package com.my.adpoymer.adapter.csj.views.intersitial;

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
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.util.ImageLoader;
import com.my.adpoymer.util.ScreenUtil;
import com.my.adpoymer.interfaces.InsertListener;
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

public class TTBlueInsertAdView extends AdInfoBanner {
    private Activity activity;
    private RelativeLayout rel_open;
    private ImageView img, logoImg,my_insert_icon;
    private TextView mTitle,mDesc;
    private TextView my_btn_open;
    private String mImgUrl = "",logoUrl;
    private View view;
    private PopupWindow pWindow;
    private MediaView media_splash_img_pic;
    private ImageView my_img_shake;
    private FrameLayout my_frame_shake,frame_shake;
    private FallingView fallingView;
    private boolean dismissNotified = false;
    private ImageView closeBt;
    private NativeAdContainer nativeAdContainer;
    private boolean mCanShake = false;
    private InsertListener listener;
    private AnimationDrawable animationDrawable;

    public TTBlueInsertAdView(Context context, AdConfig2.AdSpaceConfig mBean, String suffix, int adType, Object mCreative, InsertListener listener) {
        this.context = context;
        this.suffix = suffix;
        this.listener = listener;
        this.mCreative = mCreative;
        this.mBean = mBean;
        // The context must be an Activity, because it is used to show the popup and to post work
        // to the UI thread.
        activity = (Activity) context;
        // ad type 7 enables the shake interaction
        if (adType == 7) {
            mCanShake = true;
        } else {
            mCanShake = false;
        }
        // The layout is built right away in the constructor, so show() can size and display the
        // views.
        loadAd();
    }

    /**
     * The dismiss is reported to the listener before the window closes. Exceptions from either
     * step are only logged.
     */
    private void close() {
        try {
            dismissNotified = true;
            listener.onAdDismiss("");
            if (pWindow != null) {
                pWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the popup layout, looks up its views and fills the text and URLs from the creative.
     * The cast depends on the suffix: "zxr" expects NativeUnifiedADData, "kuaishouzxr" expects
     * KsNativeAd and "qumengzxr" expects IMultiAdObject. Any other suffix leaves the title and
     * description unset and mImgUrl empty.
     */
    private void loadAd() {
        view = LayoutInflater.from(context).inflate(R.layout.my_insert_blue_btn, null);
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
        fallingView = view.findViewById(R.id.falling);
        frame_shake = view.findViewById(R.id.frame_shake);
        my_img_shake = view.findViewById(R.id.my_img_shake);
        my_frame_shake = view.findViewById(R.id.my_frame_shake);
        Stayvige(context, mBean.getSpaceId());
        intitInsertSixElemt(view, mCreative);
        if (mCreative != null) {
            if (suffix.equals("zxr")) {
                NativeUnifiedADData mData = (NativeUnifiedADData) mCreative;
                mTitle.setText(mData.getTitle());
                mDesc.setText(mData.getDesc());
                mImgUrl = mData.getImgUrl();
                logoUrl = mData.getIconUrl();
            } else if (suffix.equals("kuaishouzxr")) {
                KsNativeAd mData = (KsNativeAd) mCreative;
                // If there are no images, the app icon is used as the main picture.
                if (mData.getImageList() != null && mData.getImageList().size() > 0) {
                    mImgUrl = mData.getImageList().get(0).getImageUrl();
                } else {
                    mImgUrl = mData.getAppIconUrl();
                }
                mTitle.setText(mData.getActionDescription());
                mDesc.setText(mData.getAdDescription());
                logoUrl = mData.getAppIconUrl();
                // The Kuaishou shake uses the built-in frame animation. The cast works only if
                // mob_anim_shake is an animation-list drawable.
                if (mCanShake) {
                    frame_shake.setVisibility(View.VISIBLE);
                    my_img_shake.setVisibility(View.VISIBLE);
                    my_frame_shake.setVisibility(View.GONE);
                    my_img_shake.setImageResource(R.drawable.mob_anim_shake);
                    animationDrawable = (AnimationDrawable) my_img_shake.getDrawable();
                    animationDrawable.start();
                }
            } else if (suffix.equals("qumengzxr")) {
                IMultiAdObject mData = (IMultiAdObject) mCreative;
                if (mData.getImageUrls() != null && mData.getImageUrls().size() > 0) {
                    mImgUrl = mData.getImageUrls().get(0);
                } else {
                    mImgUrl = mData.getAppLogoUrl();
                }
                mTitle.setText(mData.getTitle());
                mDesc.setText(mData.getDesc());
                logoUrl = mData.getAppLogoUrl();
                // The Qumeng shake uses the SDK's own twist view in my_frame_shake instead of the
                // local animation.
                if (mCanShake) {
                    frame_shake.setVisibility(View.VISIBLE);
                    my_frame_shake.setVisibility(View.VISIBLE);
                    my_img_shake.setVisibility(View.GONE);
                }
            }
        }

        // The close button gets a click handler only when canSk is 0 or screen recording is
        // active. Otherwise tapping it does nothing here.
        if (canSk == 0 || isScreenRecordingActive(context)) {
            closeBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        }
        AdEventReporter.setPlatformLogo(context, suffix, logoImg);
    }


    private void loadBitmap(String url) {
        final int[] screenSize = ScreenUtil.getScreenSize(context);
        ImageLoader.getInstance().load(url, new ImageLoader.LoadListener() {
            @Override
            public void onError(Exception e) {
                listener.onAdFailed("8502");
            }

            @Override
            public void onLoaded(Drawable result) {
                // Sizes the picture to 90% of the screen width at a 16:9 ratio. For example, a
                // 1080-pixel-wide screen gives 972 by 546. The same params object goes to the
                // media view, so the video and the image occupy the same box.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();
                params.width = (int) (screenSize[0] * 0.9);
                params.height = (int) (screenSize[0] * 0.9 * 9 / 16);
                img.setLayoutParams(params);
                media_splash_img_pic.setLayoutParams(params);
                img.setImageDrawable(result);
                // Binding to the ad SDK happens only after the main image has loaded. If the image
                // fails, onAdFailed("8502") is reported and no clicks or exposures are registered.
                if (suffix.equals("zxr")) {
                    List<View> mListView = new ArrayList<>();
                    mListView.add(img);
                    mListView.add(mDesc);
                    mListView.add(mTitle);
                    mListView.add(my_btn_open);
                    mListView.add(rel_open);
                    ((NativeUnifiedADData) mCreative).bindAdToView(context, nativeAdContainer, null, mListView);
                    ((NativeUnifiedADData) mCreative).setNativeAdEventListener(new NativeADEventListener() {
                        @Override
                        public void onADExposed() {
                            listener.onAdDisplay(AdUtils.buildDisplayInfo(1, openfre, cansc));
                        }

                        @Override
                        public void onADClicked() {
                            try {
                                listener.onAdClick("");
                                // pWindow is set in show() before loadBitmap runs. The try block
                                // also covers a dismiss after the window is gone.
                                pWindow.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onADError(AdError adError) {
                            listener.onAdFailed(adError.getErrorMsg());
                        }

                        @Override
                        public void onADStatusChanged() {
                        }
                    });

                    // pattern type 2 is a video creative
                    if (((NativeUnifiedADData) mCreative).getAdPatternType() == 2) {
                        media_splash_img_pic.setVisibility(View.VISIBLE);
                        img.setVisibility(View.INVISIBLE);
                        // The video autoplays muted under policy 0 and stays muted on the detail
                        // page.
                        VideoOption mV = new VideoOption.Builder().setAutoPlayMuted(true).setAutoPlayPolicy(0).setDetailPageMuted(true).build();
                        ((NativeUnifiedADData) mCreative).bindMediaView(media_splash_img_pic, mV, new NativeADMediaListener() {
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
                                // A video error reports the same code as an image load failure.
                                listener.onAdFailed("8502");
                            }

                            @Override
                            public void onVideoStop() {
                            }

                            @Override
                            public void onVideoLoaded(int i) {
                            }

                            @Override
                            public void onVideoClicked() {
                            }
                        });
                    }

                } else if (suffix.equals("kuaishouzxr")) {
                    List<View> mListView = new ArrayList<>();
                    mListView.add(img);
                    mListView.add(mDesc);
                    mListView.add(mTitle);
                    mListView.add(my_btn_open);
                    mListView.add(rel_open);
                    ((KsNativeAd) mCreative).registerViewForInteraction(nativeAdContainer, mListView, new KsNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                            try {
                                listener.onAdClick("");
                                pWindow.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdShow(KsNativeAd ksNativeAd) {
                            listener.onAdDisplay(AdUtils.buildDisplayInfo(1, openfre, cansc));
                        }

                        @Override
                        public void onDownloadTipsDialogShow() {
                        }

                        @Override
                        public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                            return false;
                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {

                        }
                    });

                } else if (suffix.equals("qumengzxr")) {

                    // material types 4 and 9 are shown through the SDK's video view
                    if (((IMultiAdObject) mCreative).getMaterialType() == 4 || ((IMultiAdObject) mCreative).getMaterialType() == 9) {
                        View mType = ((IMultiAdObject) mCreative).getVideoView(context);
                        media_splash_img_pic.setVisibility(View.VISIBLE);
                        img.setVisibility(View.GONE);
                        media_splash_img_pic.removeAllViews();
                        media_splash_img_pic.addView(mType);
                    } else {
                        media_splash_img_pic.setVisibility(View.GONE);
                        img.setVisibility(View.VISIBLE);
                    }
                    // The twist view is added only when the SDK supplies one. It goes into
                    // my_frame_shake, which loadAd makes visible only when shaking is enabled.
                    View twistView = ((IMultiAdObject) mCreative).getTwistView(context);
                    if (twistView != null) {
                        my_frame_shake.addView(twistView);
                    }
                    List<View> mListView = new ArrayList<>();
                    mListView.add(img);
                    mListView.add(mDesc);
                    mListView.add(mTitle);
                    mListView.add(my_btn_open);
                    mListView.add(rel_open);
                    ((IMultiAdObject) mCreative).bindEvent(nativeAdContainer, mListView, new IMultiAdObject.ADEventListener() {
                        @Override
                        public void onAdClick() {
                            // Unlike the other branches, this dismiss has no try/catch.
                            listener.onAdClick("");
                            pWindow.dismiss();
                        }

                        @Override
                        public void onAdFailed(String errorMsg) {

                        }

                        @Override
                        public void onADExposed() {
                            listener.onAdDisplay(AdUtils.buildDisplayInfo(1, openfre, cansc));
                        }
                    });
                }
                // Runs for every suffix once the image has loaded, after the per-platform binding.
                ShowFallView(context,fallingView);
            }
        });
    }

    /**
     * Loads a URL into the given view. A null result leaves the previous drawable, and errors are
     * ignored.
     */
    public void LoadImage(String ImgUrl, final ImageView img) {
        ImageLoader.getInstance().load(ImgUrl, new ImageLoader.LoadListener() {
            @Override
            public void onLoaded(Drawable result) {
                if (result != null) {
                    img.setImageDrawable(result);
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Closes the popup without notifying the listener, unlike close().
     */
    public void onDismiss() {
        try {
            dismissNotified = true;
            if (pWindow != null) {
                pWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the popup on the UI thread. The layout and listeners must already exist: the
     * constructor builds them through loadAd(). Creative images are fetched only after the popup
     * is placed, so view binding happens once the window exists.
     */
    public void show() {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final int[] screenSize = ScreenUtil.getScreenSize(context);
                    // The container's parent must be a FrameLayout, because the params are cast to
                    // FrameLayout.LayoutParams. The container is sized to 90% of the screen width
                    // and 80% of the height, for example 972 by 1536 on a 1080x1920 screen.
                    ViewGroup.LayoutParams params = nativeAdContainer.getLayoutParams();
                    FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) params;
                    params1.width = (int) (screenSize[0] * 0.9);
                    params1.height = (int) (screenSize[1] * 0.8);
                    // The popup fills the window and is focusable, so it takes touch and key input
                    // while shown.
                    pWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            if (!dismissNotified) {
                                dismissNotified = true;
                                listener.onAdDismiss("");
                            }
                        }
                    });
                    // The window is attached only to a live activity. A finishing or destroyed
                    // activity would make showAtLocation fail. In those cases the images are still
                    // requested below.
                    if (activity.getWindow() != null) {
                        if (!activity.isFinishing()) {
                            if (!activity.isDestroyed()){
                                pWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                            }
                        }
                    }
                    loadBitmap(mImgUrl);
                    // The icon failing to load is ignored. Only the main image failure reports an
                    // error.
                    LoadImage(logoUrl,my_insert_icon);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
