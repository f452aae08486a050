/*
 * Renders a native feed ad from one of three ad objects, chosen by the platform string "zxr",
 * "kuaishouzxr" or "qumengzxr", into one of two layouts: a single large picture for template types
 * 1 and 3, or an icon with title and description for types 2 and 4. On "kuaishouzxr" and
 * "qumengzxr", types 3 and 4 also show a shake animation. The constructor inflates the layout,
 * fills the app-info strip and starts recording touch coordinates. bindData must be called
 * afterwards to copy the title, description and image URLs, load the images and register the
 * exposure and click callbacks. Those callbacks report through AdEventReporter with the last
 * recorded touch points, forward to the BannerListener, and set the shared exposed flag, which
 * stops later bindData calls from registering again.
 */
package com.my.adpoymer.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hailiang.advlib.core.IMultiAdObject;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;
import com.my.adpoymer.R;
import com.my.adpoymer.activity.MyWebActivity;
import com.my.adpoymer.interfaces.BannerListener;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.AdStatsInfo;
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.util.ImageLoader;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息流广告视图
 */
public class BannerAdView2 extends RelativeLayout {
    private Context context;
    private AdConfig2.AdSpaceConfig adData;
    /**
     * Its runtime class must match adPlatform: NativeUnifiedADData for "zxr", KsNativeAd for
     * "kuaishouzxr", IMultiAdObject for "qumengzxr". Every branch casts it without checking.
     */
    private Object adObject;
    private BannerListener listener;
    /**
     * Compared with equals in bindData and bindAppInfo, so it must be non-null. Any string other
     * than the three handled ones leaves title, description and image URLs unset and registers no
     * ad callbacks.
     */
    private String adPlatform;
    /**
     * Holds the render type read from adData at construction; bindData writes it back to adData
     * once binding ends.
     */
    private int adId;
    private String title, desc, imageUrl, iconUrl;
    /**
     * 1 and 3 select the one-picture layout, 2 and 4 the picture-and-text layout, and 3 and 4 add
     * the shake animation. It is fixed at construction, since initView runs only from the
     * constructor.
     */
    private int templateType;
    /**
     * After initView this is the banner view itself, because inflating with this as root attaches
     * the layout and returns the root. It is also the view passed to exposure reports.
     */
    private View rootView;
    private PicTextHolder picTextHolder;
    private OnePicHolder onePicHolder;
    /**
     * Last touch-down and touch-up points relative to the touched view, overwritten on every
     * gesture by the touch listeners and read whenever a click or exposure is reported.
     */
    private float downX, downY, upX, upY;
    /**
     * The same points in screen coordinates, taken from getRawX and getRawY.
     */
    private float downRawX, downRawY, upRawX, upRawY;
    /**
     * Wall-clock milliseconds of the last down and up events.
     */
    private long downTime, upTime;
    /**
     * Holds the most recently started shake frame animation; reassigned each time a shake branch
     * runs.
     */
    private AnimationDrawable shakeAnimation;
    /**
     * Stats for this ad space, looked up by space id in the constructor. When it is null no close
     * listener is attached.
     */
    private AdStatsInfo adConfig;
    private RelativeLayout bottomView;
    private TextView appNameView, appVersionView, developerView;
    private TextView permissionView;
    private TextView privacyView, introView;
    private String appDescText, appSourceText;

    /**
     * Set to true by the exposure callbacks and read in bindData. Once true, bindData still
     * refreshes text and images but skips every ad registration. Being volatile, a write from a
     * callback on any thread is visible to the next bindData call.
     */
    volatile private boolean exposed = false;

    /**
     * adData must be non-null, since its render type, app id, ad space id and space id are read
     * here. Because initView and bindAppInfo run inside the constructor, adPlatform and adObject
     * must already match when the view is built.
     */
    public BannerAdView2(Context context, AdConfig2.AdSpaceConfig adData, String adPlatform, Object adObject, BannerListener listener, int templateType) {
        super(context);
        this.context = context;
        this.adPlatform = adPlatform;
        this.adData = adData;
        this.adObject = adObject;
        this.listener = listener;
        this.adId = adData.getRenderType();
        this.templateType = templateType;
        appDescText = adData.getAppId();
        appSourceText = adData.getAdSpaceId();
        adConfig = AdUtils.getStatsInfo(context, adData.getSpaceId());
        initView();
    }

    /**
     * Copies display fields from the ad object, fills the layout chosen by templateType and,
     * unless exposure was already reported, registers the ad callbacks. Calling it again after
     * exposure repeats only the text and image loading and the close listener setup.
     */
    public void bindData() {
        if(adPlatform.equals("zxr")) {
            NativeUnifiedADData data = (NativeUnifiedADData) adObject;
            title = data.getTitle();
            desc = data.getDesc();
            imageUrl = data.getImgUrl();
            iconUrl = data.getIconUrl();
        } else if(adPlatform.equals("kuaishouzxr")) {
            KsNativeAd data = (KsNativeAd) adObject;
            // Interaction type 1 uses the app name as the title; any other type uses the product
            // name.
            if(data.getInteractionType() == 1){
                title = data.getAppName();
            }else {
                title = data.getProductName();
            }
            desc = data.getAdDescription();
            List<KsImage> imgs = data.getImageList();
            // When the list is null or empty, imageUrl is left unchanged, which is null on the
            // first call.
            if(imgs != null && imgs.size() > 0) {
                imageUrl = imgs.get(0).getImageUrl();
            }

            iconUrl = data.getAppIconUrl();
        } else if(adPlatform.equals("qumengzxr")) {
            IMultiAdObject data = (IMultiAdObject) adObject;
            title = data.getTitle();
            desc = data.getDesc();
            // Falls back to getQMLogo() when no image URLs come back, so the large-picture
            // template still has a URL to load.
            if(data.getImageUrls() != null && data.getImageUrls().size() > 0) {
                imageUrl = data.getImageUrls().get(0);
            } else {
                imageUrl = data.getQMLogo();
            }

            iconUrl = data.getAppLogoUrl();
        }

        // Only types 1 to 4 are handled. Any other value binds nothing here, yet the render type
        // is still written back below.
        switch (templateType){
            case 1:
            case 3:
                // Templates 1 and 3 show the main image rather than the icon, loaded
                // asynchronously into imagePic.
                loadImage(imageUrl, onePicHolder.imagePic);
                AdEventReporter.setPlatformLogo(context, adPlatform, onePicHolder.logoButton);

                // The exposed check stops a rebind after exposure from registering the ad a second
                // time.
                if(adPlatform.equals("zxr") && !exposed) {
                    // Only imagePic is registered as clickable, and the layout's NativeAdContainer
                    // is the view bound to the ad.
                    List<View> clickViews = new ArrayList<View>();
                    clickViews.add(onePicHolder.imagePic);
                    ((NativeUnifiedADData) adObject).bindAdToView(context, onePicHolder.adContainer, null, clickViews);

                    // A second touch recorder on imagePic writes the same shared fields as the
                    // root listener. It returns false, so the image's own touch handling still
                    // receives each event.
                    onePicHolder.imagePic.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    downX = event.getX();
                                    downRawX = event.getRawX();
                                    downY = event.getY();
                                    downRawY = event.getRawY();
                                    downTime = System.currentTimeMillis();
                                    break;
                                case MotionEvent.ACTION_UP:
                                    upX = event.getX();
                                    upRawX = event.getRawX();
                                    upY = event.getY();
                                    upRawY = event.getRawY();
                                    upTime = System.currentTimeMillis();
                                    break;
                                default:
                                    break;
                            }
                            return false;
                        }
                    });
                } else if(adPlatform.equals("kuaishouzxr") && !exposed) {
                    // Template 3 adds the shake animation here. shakeContainer stays gone because
                    // this branch puts no view into it.
                    if(templateType == 3) {
                        onePicHolder.shakeFrame.setVisibility(VISIBLE);
                        onePicHolder.shakeImage.setVisibility(VISIBLE);
                        onePicHolder.shakeContainer.setVisibility(GONE);
                        onePicHolder.shakeImage.setImageResource(R.drawable.mob_anim_shake_small);
                        // The cast requires mob_anim_shake_small to be an animation-list drawable;
                        // any other drawable type throws ClassCastException here.
                        shakeAnimation = (AnimationDrawable) onePicHolder.shakeImage.getDrawable();
                        shakeAnimation.start();
                    }

                    // Registers imagePic as the clickable view. The callbacks report code 3 on
                    // click and code 2 on show, each followed by the matching listener call.
                    List<View> clickViews = new ArrayList<View>();
                    clickViews.add(onePicHolder.imagePic);
                    ((KsNativeAd) adObject).registerViewForInteraction(onePicHolder.adContainer, clickViews, new KsNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                            // Click reports pass the view handed to the callback, while show
                            // reports pass rootView.
                            AdEventReporter.reportAdEventWithTime(context, adData, 3, 0, downX, downY, upX, upY, downRawX, downRawY, upRawX, upRawY, 0,view);
                            listener.onAdClick("");
                        }

                        @Override
                        public void onAdShow(KsNativeAd ksNativeAd) {
                            // Marks the ad as shown, so later bindData calls skip all
                            // registration.
                            exposed = true;
                            AdEventReporter.reportAdEventWithTime(context, adData, 2, 0, downX, downY, upX, upY, downRawX, downRawY, upRawX, upRawY, 0, rootView);
                            listener.onAdDisplay("");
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

                } else if(adPlatform.equals("qumengzxr") && !exposed) {
                    // Template 3 shows both the shake frame and its container, because the twist
                    // view is placed in the container.
                    if(templateType == 3) {
                        onePicHolder.shakeFrame.setVisibility(VISIBLE);
                        onePicHolder.shakeContainer.setVisibility(VISIBLE);
                        onePicHolder.shakeImage.setVisibility(VISIBLE);

                        // If getTwistView returns null, the frames stay visible but no animation
                        // drawable is set or started.
                        View twistView = ((IMultiAdObject) adObject).getTwistView(context);
                        if(twistView != null) {
                            onePicHolder.shakeContainer.addView(twistView);
                            // The twist view is added fully transparent, so the visible part is
                            // the local shake animation while the returned view still sits in the
                            // hierarchy.
                            twistView.setAlpha(0);
                            onePicHolder.shakeImage.setImageResource(R.drawable.mob_anim_shake_small);
                            shakeAnimation = (AnimationDrawable) onePicHolder.shakeImage.getDrawable();
                            shakeAnimation.start();
                        }

                    }

                    // Registers imagePic as the clickable view. Exposure and click callbacks both
                    // report rootView and then notify the listener.
                    List<View> clickViews = new ArrayList<View>();
                    clickViews.add(onePicHolder.imagePic);
                    ((IMultiAdObject) adObject).bindEvent(onePicHolder.adContainer, clickViews, new IMultiAdObject.ADEventListener() {

                        @Override
                        public void onADExposed() {
                            exposed = true;
                            AdEventReporter.reportAdEventWithTime(context, adData, 2, 0, downX, downY, upX, upY, downRawX, downRawY, upRawX, upRawY, 0, rootView);
                            listener.onAdDisplay("");
                        }

                        @Override
                        public void onAdClick() {
                            AdEventReporter.reportAdEventWithTime(context, adData, 3, 0, downX, downY, upX, upY, downRawX, downRawY, upRawX, upRawY, 0, rootView);
                            listener.onAdClick("");
                        }

                        @Override
                        public void onAdFailed(String s) {

                        }
                    });
                }

                // The close button gets a listener only when stats exist and getSkipCount() is 0.
                // With no stats, or any other count, tapping it does nothing.
                if(adConfig != null && adConfig.getSkipCount() == 0) {
                    onePicHolder.closeButton.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            listener.onAdClose("");
                        }
                    });
                }
                break;
            case 2:
            case 4:
                // Templates 2 and 4 load the icon URL, not the main image, into imagePic beside
                // the title and description.
                loadImage(iconUrl, picTextHolder.imagePic);
                picTextHolder.titleText.setText(title);
                picTextHolder.descText.setText(desc);
                AdEventReporter.setPlatformLogo(context, adPlatform, picTextHolder.logoButton);

                if(adPlatform.equals("zxr") && !exposed) {
                    List<View> clickViews = new ArrayList<View>();
                    // Here the whole rootLayout is clickable, not just the picture.
                    clickViews.add(picTextHolder.rootLayout);

                    ((NativeUnifiedADData) adObject).bindAdToView(context, picTextHolder.adContainer, null, clickViews);
                    // When getAdPatternType() returns 2, the media view replaces the picture and
                    // the video is bound to it, set to play muted.
                    if (((NativeUnifiedADData) adObject).getAdPatternType() == 2) {
                        picTextHolder.mediaView.setVisibility(VISIBLE);
                        picTextHolder.imagePic.setVisibility(GONE);

                        VideoOption videoOption = new VideoOption.Builder()
                                .setAutoPlayMuted(true)
                                .setAutoPlayPolicy(0)
                                .build();
                        ((NativeUnifiedADData) adObject).bindMediaView(picTextHolder.mediaView, videoOption, new NativeADMediaListener() {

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
                                // A video error is forwarded to the listener as an ad failure
                                // carrying the error message.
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
                } else if(adPlatform.equals("kuaishouzxr") && !exposed) {
                    // Template 4 adds the shake animation. As in the one-picture branch, no view
                    // is placed in shakeContainer, so it stays gone.
                    if(templateType == 4) {
                        picTextHolder.shakeFrame.setVisibility(VISIBLE);
                        picTextHolder.shakeImage.setVisibility(VISIBLE);
                        picTextHolder.shakeContainer.setVisibility(GONE);
                        picTextHolder.shakeImage.setImageResource(R.drawable.mob_anim_shake_small);
                        shakeAnimation = (AnimationDrawable) picTextHolder.shakeImage.getDrawable();
                        shakeAnimation.start();
                    }

                    List<View> clickViews = new ArrayList<View>();
                    clickViews.add(picTextHolder.rootLayout);
                    ((KsNativeAd) adObject).registerViewForInteraction(picTextHolder.adContainer, clickViews, new KsNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                            AdEventReporter.reportAdEventWithTime(context, adData, 3, 0, downX, downY, upX, upY, downRawX, downRawY, upRawX, upRawY, 0,view);
                            listener.onAdClick("");
                        }

                        @Override
                        public void onAdShow(KsNativeAd ksNativeAd) {
                            exposed = true;
                            AdEventReporter.reportAdEventWithTime(context, adData, 2, 0, downX, downY, upX, upY, downRawX, downRawY, upRawX, upRawY, 0, rootView);
                            listener.onAdDisplay("");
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
                } else if(adPlatform.equals("qumengzxr") && !exposed) {
                    // In this branch bindEvent runs before the twist view is added, the reverse of
                    // the one-picture branch.
                    List<View> clickViews = new ArrayList<View>();
                    clickViews.add(picTextHolder.rootLayout);
                    ((IMultiAdObject) adObject).bindEvent(picTextHolder.adContainer, clickViews, new IMultiAdObject.ADEventListener() {

                        @Override
                        public void onADExposed() {
                            exposed = true;
                            AdEventReporter.reportAdEventWithTime(context, adData, 2, 0, downX, downY, upX, upY, downRawX, downRawY, upRawX, upRawY, 0,rootView);
                            listener.onAdDisplay("");
                        }

                        @Override
                        public void onAdClick() {
                            AdEventReporter.reportAdEventWithTime(context, adData, 3, 0, downX, downY, upX, upY, downRawX, downRawY, upRawX, upRawY, 0,rootView);
                            listener.onAdClick("");
                        }

                        @Override
                        public void onAdFailed(String s) {

                        }
                    });

                    // Same twist-view setup as for template 3: the frames are shown, and only a
                    // non-null view is added transparently and gets the local animation.
                    if(templateType == 4) {
                        picTextHolder.shakeFrame.setVisibility(VISIBLE);
                        picTextHolder.shakeContainer.setVisibility(VISIBLE);
                        picTextHolder.shakeImage.setVisibility(VISIBLE);

                        View twistView = ((IMultiAdObject) adObject).getTwistView(context);
                        if(twistView != null) {
                            picTextHolder.shakeContainer.addView(twistView);
                            twistView.setAlpha(0);
                            picTextHolder.shakeImage.setImageResource(R.drawable.mob_anim_shake_small);
                            shakeAnimation = (AnimationDrawable) picTextHolder.shakeImage.getDrawable();
                            shakeAnimation.start();
                        }

                    }
                }

                // The same skip-count rule as in the one-picture branch governs this close button.
                if(adConfig != null && adConfig.getSkipCount() == 0) {
                    picTextHolder.closeButton.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            listener.onAdClose("");
                        }
                    });
                }

                break;
        }

        // Restores the render type captured in the constructor, so adData ends binding with the
        // value it had when this view was built, whatever was set on it meanwhile.
        adData.setRenderType(adId);

        // For "zxr", exposure and click events for both templates come from this one listener. It
        // is set after bindAdToView in the switch, and only while the ad is not yet exposed.
        if(adPlatform.equals("zxr") && !exposed) {
            ((NativeUnifiedADData) adObject).setNativeAdEventListener(new NativeADEventListener() {

                @Override
                public void onADExposed() {
                    exposed = true;
                    AdEventReporter.reportAdEventWithTime(context, adData, 2, 0, downX, downY, upX, upY, downRawX, downRawY, upRawX, upRawY, 0, rootView);
                    listener.onAdDisplay("");

                }

                @Override
                public void onADError(AdError adError) {
                    // Errors are reported with code 1 but are not forwarded to the listener.
                    AdEventReporter.reportAdEventWithTime(context, adData, 1, 0, downX, downY, upX, upY, downRawX, downRawY, upRawX, upRawY, 0, rootView);
                }

                @Override
                public void onADClicked() {
                    // Clicks report code 3 with the last recorded touch points, then notify the
                    // listener.
                    AdEventReporter.reportAdEventWithTime(context, adData, 3, 0, downX, downY, upX, upY, downRawX, downRawY, upRawX, upRawY, 0, rootView);
                    listener.onAdClick("");
                }

                @Override
                public void onADStatusChanged() {
                    // 广告状态改变
                }
            });
        }

    }

    /**
     * Inflates the layout for templateType into this view and caches its child views in a holder.
     * Only types 1 to 4 inflate anything, and bindAppInfo and the touch listener below rely on
     * rootView being set here.
     */
    private void initView() {
        switch (templateType){
            case 1:
            case 3:
                // rootView is null on the constructor's call, so the layout is inflated. The else
                // branch reuses the holder stored as the view's tag.
                if(rootView == null) {
                    // Passing this as root attaches the layout and returns this, so rootView and
                    // the banner are the same view.
                    rootView = LayoutInflater.from(context).inflate(R.layout.my_banner_one_pic, this);
                    onePicHolder = new OnePicHolder();
                    onePicHolder.imagePic = rootView.findViewById(R.id.img_one_t);
                    onePicHolder.iconImage = rootView.findViewById(R.id.img_icon);
                    onePicHolder.adContainer = rootView.findViewById(R.id.ly_native_ad_container);
                    onePicHolder.closeButton = rootView.findViewById(R.id.ly_btn_banner_close);
                    onePicHolder.logoButton = rootView.findViewById(R.id.ly_btn_banner_logo);
                    onePicHolder.shakeFrame = rootView.findViewById(R.id.frame_shake);
                    onePicHolder.shakeImage = rootView.findViewById(R.id.my_img_shake);
                    onePicHolder.shakeContainer = rootView.findViewById(R.id.my_frame_shake);
                    rootView.setTag(onePicHolder);
                } else {
                    onePicHolder = (OnePicHolder) rootView.getTag();
                }
                break;
            case 2:
            case 4:
                if(rootView == null) {
                    rootView = LayoutInflater.from(context).inflate(R.layout.my_banner_pic_text, this);
                    picTextHolder = new PicTextHolder();
                    picTextHolder.imagePic = rootView.findViewById(R.id.ly_img_banner_pic);
                    picTextHolder.titleText = rootView.findViewById(R.id.ly_txt_banner_title);
                    picTextHolder.descText = rootView.findViewById(R.id.ly_txt_banner_desc);
                    picTextHolder.rootLayout = rootView.findViewById(R.id.ly_rel_banner);
                    picTextHolder.adContainer = rootView.findViewById(R.id.ly_native_ad_container);
                    picTextHolder.mediaView = rootView.findViewById(R.id.banner_gdt_media);
                    picTextHolder.closeButton = rootView.findViewById(R.id.ly_btn_banner_close);
                    picTextHolder.logoButton = rootView.findViewById(R.id.ly_btn_banner_logo);
                    picTextHolder.shakeFrame = rootView.findViewById(R.id.frame_shake);
                    picTextHolder.shakeImage = rootView.findViewById(R.id.my_img_shake);
                    picTextHolder.shakeContainer = rootView.findViewById(R.id.my_frame_shake);
                    rootView.setTag(picTextHolder);
                } else {
                    picTextHolder = (PicTextHolder) rootView.getTag();
                }
                break;
        }

        // Runs in the constructor, before bindData, so the app-info strip is filled straight from
        // the ad object.
        bindAppInfo(rootView);

        // Records the down and up points of every touch on the banner. It returns false, so the
        // touch still reaches the view's own handling.
        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downRawX = event.getRawX();
                        downY = event.getY();
                        downRawY = event.getRawY();
                        downTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = event.getX();
                        upRawX = event.getRawX();
                        upY = event.getY();
                        upRawY = event.getRawY();
                        upTime = System.currentTimeMillis();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

    }

    /**
     * Finds the app-info views and, for "zxr" and "kuaishouzxr" only, fills them and shows the
     * bottom strip when app details exist. In every other case the strip keeps the visibility the
     * layout gives it. Each link opens MyWebActivity with title and type extras, plus a URL or
     * text.
     */
    protected void bindAppInfo(View adView) {
        appNameView = (TextView) adView.findViewById(R.id.my_app_name);
        appVersionView = (TextView) adView.findViewById(R.id.my_app_version);
        developerView = (TextView) adView.findViewById(R.id.my_app_version_develop);
        permissionView = (TextView) adView.findViewById(R.id.my_app_version_quanxian);
        privacyView = (TextView) adView.findViewById(R.id.my_app_version_yinsixieyi);
        introView = (TextView) adView.findViewById(R.id.my_app_version_gongnengjieshao);

        bottomView = (RelativeLayout) adView.findViewById(R.id.ly_bottom_view);
        if (adPlatform.equals("zxr")) {
            final NativeUnifiedADAppMiitInfo appInfo = ((NativeUnifiedADData) adObject).getAppMiitInfo();
            // With no app info, nothing is filled and none of the three links gets a listener.
            if (appInfo != null) {
                bottomView.setVisibility(VISIBLE);
                appNameView.setText(appInfo.getAppName());
                appVersionView.setText(appInfo.getVersionName());
                developerView.setText(appInfo.getAuthorName());
                privacyView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The privacy and description links pass a URL with type "1", while the
                        // permission link passes a URL with type "2".
                        Intent intent = new Intent(context, MyWebActivity.class);
                        intent.putExtra("url", appInfo.getPrivacyAgreement());
                        intent.putExtra("title", "隐私协议");
                        intent.putExtra("type", "1");
                        context.startActivity(intent);
                    }
                });

                permissionView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MyWebActivity.class);
                        intent.putExtra("url", appInfo.getPermissionsUrl());
                        intent.putExtra("title", "权限列表");
                        intent.putExtra("type", "2");
                        context.startActivity(intent);
                    }
                });

                introView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MyWebActivity.class);
                        intent.putExtra("url", appInfo.getDescriptionUrl());
                        intent.putExtra("title", "功能介绍");
                        intent.putExtra("type", "1");
                        context.startActivity(intent);

                    }
                });
            }
        } else if (adPlatform.equals("kuaishouzxr")) {
            final KsNativeAd ksAd = (KsNativeAd) adObject;
            // The strip is shown only when the app name is non-null and non-empty.
            if (ksAd.getAppName() != null && !ksAd.getAppName().equals("")) {
                bottomView.setVisibility(VISIBLE);
                appNameView.setText(ksAd.getAppName());
                appVersionView.setText(ksAd.getAppVersion());
                developerView.setText(ksAd.getCorporationName());
                privacyView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MyWebActivity.class);
                        intent.putExtra("url", ksAd.getAppPrivacyUrl());
                        intent.putExtra("title", "隐私协议");
                        intent.putExtra("type", "1");
                        context.startActivity(intent);
                    }
                });

                permissionView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MyWebActivity.class);
                        // Here the permission text itself goes in a desc extra with type "3" and
                        // no url, unlike the "zxr" branch, which passes a URL.
                        intent.putExtra("title", "权限列表");
                        intent.putExtra("type", "3");
                        intent.putExtra("desc", ksAd.getPermissionInfo());
                        context.startActivity(intent);
                    }
                });

                introView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MyWebActivity.class);
                        intent.putExtra("url", ksAd.getIntroductionInfoUrl());
                        intent.putExtra("title", "功能介绍");
                        intent.putExtra("type", "1");
                        context.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Views of the one-picture layout, looked up once in initView and stored as the root view's
     * tag.
     */
    public class OnePicHolder{
        ImageView imagePic;
        ImageView iconImage;
        NativeAdContainer adContainer;
        ImageView closeButton;
        ImageView logoButton;
        FrameLayout shakeFrame, shakeContainer;
        ImageView shakeImage;
    }

    /**
     * Views of the picture-and-text layout, adding the title, description, clickable root layout
     * and the media view used for video ads.
     */
    public class PicTextHolder{
        ImageView imagePic;
        TextView titleText, descText;
        RelativeLayout rootLayout;
        NativeAdContainer adContainer;
        MediaView mediaView;
        ImageView closeButton;
        ImageView logoButton;
        FrameLayout shakeFrame, shakeContainer;
        ImageView shakeImage;
    }

    /**
     * Loads url through the shared ImageLoader and sets the drawable on imageView when it arrives.
     * A null drawable leaves the current image in place.
     */
    public void loadImage(String url, final ImageView imageView){
        ImageLoader.getInstance().load(url, new ImageLoader.LoadListener(){

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onLoaded(Drawable d) {
                if(d != null){
                    imageView.setImageDrawable(d);
                }
            }
        });
    }
}
