/*
 * Shows one or two loaded native ads as a centred popup built from an inflated layout. The
 * platform string decides whether the list holds NativeUnifiedADData or KsNativeAd objects. The
 * constructor fixes the ad count and calls initViews, which inflates the one- or two-slot layout
 * into this container and caches its child views in a holder. bindAds must be called next: it
 * fills text and images, chooses image or video per slot, registers the SDK click and exposure
 * listeners, sizes the card and shows the PopupWindow over the activity's decor view. The
 * popupWindow field is shared by the close button, the SDK click callbacks and dismiss(), any of
 * which hides the popup. Exposures, clicks and errors go to AdEventReporter, and some exposures
 * also increment a per-space counter stored through SpUtil.
 */
package com.my.adpoymer.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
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
import com.my.adpoymer.interfaces.AdCallback;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.util.ImageLoader;
import com.my.adpoymer.util.ScreenUtil;
import com.my.adpoymer.util.SpUtil;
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
 * Extends RelativeLayout so the inflated layout becomes this view's own children; this same
 * instance later becomes the content view of the popup created in bindAds.
 */
public class NativeAdContainer2 extends RelativeLayout {

    /**
     * Only onAdClosed() is called on it here, both from the close button and from every SDK click
     * callback, so an ad click counts as a close for the caller.
     */
    private AdCallback callback;

    private Context context;
    /**
     * Compared against "zxr" and "kuaishouzxr"; it decides which SDK type the list elements are
     * cast to. Any other value leaves the text and image fields null and registers no listeners,
     * though the popup is still built and shown.
     */
    private String platform;
    /**
     * Cast from the constructor's context, so a non-Activity context throws ClassCastException
     * during construction; its window's decor view anchors the popup.
     */
    private Activity activity;
    /**
     * Raw list whose elements are cast according to platform; index 0 feeds the first slot and,
     * when adCount is 2, index 1 feeds the second.
     */
    private List adList;
    private AdConfig2.AdSpaceConfig adModel;
    /**
     * Null until bindAds creates it, which is why every dismiss path checks for null first.
     */
    private PopupWindow popupWindow;
    /**
     * Copied out of the ad objects in bindAds; the plain names belong to slot one and the names
     * ending in Two belong to slot two.
     */
    private String imageUrl, title, desc, imageUrlTwo, titleTwo, descTwo;
    /**
     * adCount 1 selects the single layout; any other value selects the two-slot layout, which
     * reads adList.get(1). For zxr, patternType 2 selects the MediaView video path. For
     * kuaishouzxr the field holds getInteractionType(), and the value 1 selects the video
     * container.
     */
    private int adCount, patternType = 1, patternTypeTwo = 1;
    /**
     * Set from the first-slot zxr exposure callback, which can run outside bindAds, hence
     * volatile. Once it is true, later bindAds calls skip rebinding that slot in the single-ad
     * path.
     */
    private volatile boolean exposedOne = false;
    /**
     * Guards the zxr bindings of both slots in the two-ad path, in the same way as exposedOne.
     */
    private volatile boolean exposedTwo = false;


    /**
     * The fields, including the adCount override below, must be assigned before initViews because
     * that method picks the layout from adCount. adList must be non-null, since size() is called
     * on it.
     */
    public NativeAdContainer2(Context context, AdConfig2.AdSpaceConfig adModel, String platform, List adList, int adCount, AdCallback callback) {
        super(context);
        this.context = context;
        this.platform = platform;
        this.adModel = adModel;
        this.adList = adList;
        this.activity = (Activity) context;
        this.adCount = adCount;
        this.callback = callback;
        // Example: a caller asks for adCount 2 but passes a one-element list, so adCount becomes
        // 1. The single layout is inflated and bindAds never reaches adList.get(1).
        if (adList.size() == 1) this.adCount = 1;
        initViews();
    }

    /**
     * Does nothing if bindAds has not yet created the popup. Unlike the close button, it does not
     * notify the callback.
     */
    public void dismiss() {
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    /**
     * Must run after construction, because it relies on the holder that initViews built for the
     * same adCount. Any exception is caught and printed, and the popup is then not shown. Examples
     * are a ClassCastException when the elements don't match platform, or an
     * IndexOutOfBoundsException from a short list.
     */
    public void bindAds() {
        try {
            // Single-slot path; it uses onePicHolder, which initViews creates only when adCount is
            // 1.
            if (adCount == 1) {//1张
                if (platform.equals("zxr")) {

                    NativeUnifiedADData mAdData = (NativeUnifiedADData) adList.get(0);
                    title = mAdData.getTitle();
                    desc = mAdData.getDesc();
                    imageUrl = mAdData.getImgUrl();
                    patternType = mAdData.getAdPatternType();
                } else if (platform.equals("kuaishouzxr")) {
                    KsNativeAd mAdData = (KsNativeAd) adList.get(0);
                    title = mAdData.getActionDescription();
                    desc = mAdData.getAdDescription();
                    // Takes the first entry of the image list and falls back to the app icon URL
                    // when the list is null or empty.
                    if (mAdData.getImageList() != null && mAdData.getImageList().size() > 0)
                        imageUrl = mAdData.getImageList().get(0).getImageUrl();
                    else
                        imageUrl = mAdData.getAppIconUrl();
                    patternType = mAdData.getInteractionType();
                }
                // The image is requested even for video ads; it is just hidden by the visibility
                // rules below.
                loadImage(imageUrl, onePicHolder.image);
                onePicHolder.title.setText(title);
                onePicHolder.desc.setText(desc);

                // Trace for zxr with patternType 2: here image is GONE and mediaView is VISIBLE.
                // The next block then keeps image GONE and hides videoContainer. For any other
                // case image becomes VISIBLE and mediaView GONE.
                if (platform.equals("zxr") && patternType == 2) {
                    onePicHolder.image.setVisibility(View.GONE);
                    onePicHolder.mediaView.setVisibility(View.VISIBLE);
                } else {
                    onePicHolder.image.setVisibility(View.VISIBLE);
                    onePicHolder.mediaView.setVisibility(View.GONE);
                }

                // Trace for kuaishouzxr with patternType 1: the previous block made image VISIBLE,
                // and this one turns it GONE again and shows videoContainer instead.
                if (platform.equals("kuaishouzxr") && patternType == 1) {
                    onePicHolder.image.setVisibility(View.GONE);
                    onePicHolder.videoContainer.setVisibility(View.VISIBLE);
                } else {
                    // Recomputes the image state so this else branch does not undo the zxr video
                    // rule above; only zxr with patternType 2 keeps the image hidden.
                    onePicHolder.image.setVisibility(platform.equals("zxr") && patternType == 2 ? View.GONE : View.VISIBLE);
                    onePicHolder.videoContainer.setVisibility(View.GONE);
                }

                // Binds the ad to the SDK container with layoutOne as the only clickable view and
                // null layout params. It is skipped once the first exposure has set exposedOne.
                if (platform.equals("zxr") && !exposedOne) {
                    List<View> clickViews = new ArrayList<View>();
                    clickViews.add(onePicHolder.layoutOne);
                    ((NativeUnifiedADData) adList.get(0)).bindAdToView(context, onePicHolder.container, null, clickViews);
                    ((NativeUnifiedADData) adList.get(0)).setNativeAdEventListener(new NativeADEventListener() {
                        @Override
                        public void onADExposed() {
                            // Code 20 is sent on exposure, with rootView, which is this container,
                            // as the view argument.
                            AdEventReporter.reportAdClick(context, adModel, 20, "0", rootView);
                            // Read-modify-write of the counter stored under "fre" plus the space
                            // id, so each reported exposure adds one.
                            SpUtil.putInt(context, "fre" + adModel.getSpaceId(), SpUtil.getInt(context, "fre" + adModel.getSpaceId()) + 1);
                            // Set after reporting, so a bindAds call made after exposure will not
                            // bind this ad again.
                            exposedOne = true;
                        }

                        @Override
                        public void onADClicked() {
                            // Code 30 is reported on click; the click then closes the ad for the
                            // caller and hides the popup.
                            AdEventReporter.reportAdClick(context, adModel, 30, "0", rootView);
                            callback.onAdClosed();
                            if (popupWindow != null)
                                popupWindow.dismiss();
                        }

                        @Override
                        public void onADError(AdError adError) {
                            // Code 1 is reported with the SDK error code turned into a string and
                            // no view.
                            AdEventReporter.reportAdClick(context, adModel, 1, adError.getErrorCode() + "", null);
                        }

                        @Override
                        public void onADStatusChanged() {

                        }
                    });

                    // Only video-pattern ads bind the MediaView. The options mute autoplay and the
                    // detail page and allow autoplay only on the WIFI policy; the media callbacks
                    // are all empty.
                    if (patternType == 2) {
                        VideoOption videoOption = new VideoOption.Builder().setAutoPlayMuted(true)
                                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                                .setDetailPageMuted(true).build();

                        ((NativeUnifiedADData) adList.get(0)).bindMediaView(onePicHolder.mediaView, videoOption, new NativeADMediaListener() {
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
                            public void onVideoStop() {

                            }

                            @Override
                            public void onVideoCompleted() {

                            }

                            @Override
                            public void onVideoError(AdError adError) {

                            }

                            @Override
                            public void onVideoClicked() {

                            }
                        });
                    }

                } else if (platform.equals("kuaishouzxr") && !exposedOne) {
                    List<View> clickViews = new ArrayList<>();
                    clickViews.add(onePicHolder.layoutOne);

                    // For interaction type 1 the SDK's video view is placed in videoContainer;
                    // other types keep the image.
                    if (patternType == 1) {
                        KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
                                .videoSoundEnable(false)//是否有声
                                .dataFlowAutoStart(false)//非wifi网络自动播放
                                .build();

                        View mVideoView = ((KsNativeAd) adList.get(0)).getVideoView(context, videoPlayConfig);
                        // A view that already has a parent cannot be added to another ViewGroup
                        // without throwing, so in that case, and when the SDK returns null, the
                        // image fallback is used. removeAllViews clears any earlier video before
                        // the new one is added.
                        if (mVideoView != null && mVideoView.getParent() == null) {
                            onePicHolder.videoContainer.removeAllViews();
                            onePicHolder.videoContainer.addView(mVideoView);
                        } else {
                            // Reverses the visibility set above, so the card still shows the image
                            // when no usable video view exists.
                            onePicHolder.image.setVisibility(View.VISIBLE);
                            onePicHolder.videoContainer.setVisibility(View.GONE);
                            //视频播放失败 渲染图片场景
                        }
                    }

                    ((KsNativeAd) adList.get(0)).registerViewForInteraction(onePicHolder.container, clickViews, new KsNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                            // Unlike the zxr branch, the clicked view from the SDK is reported
                            // rather than rootView.
                            AdEventReporter.reportAdClick(context, adModel, 30, "0", view);
                            callback.onAdClosed();
                            if (popupWindow != null)
                                popupWindow.dismiss();
                        }

                        @Override
                        public void onAdShow(KsNativeAd ksNativeAd) {
                            // This exposure callback reports and counts but does not set
                            // exposedOne.
                            AdEventReporter.reportAdClick(context, adModel, 20, "0", rootView);
                            SpUtil.putInt(context, "fre" + adModel.getSpaceId(), SpUtil.getInt(context, "fre" + adModel.getSpaceId()) + 1);
                        }

                        @Override
                        public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                            // Returns false, so this listener does not handle the download dialog
                            // itself.
                            return false;
                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {

                        }

                        @Override
                        public void onDownloadTipsDialogShow() {

                        }
                    });
                }
            } else {//2张
                // Two-slot path: both ads are read before any view is filled, so a short list or a
                // wrong element type fails before the card is populated.
                if (platform.equals("zxr")) {
                    NativeUnifiedADData mAdData = (NativeUnifiedADData) adList.get(0);
                    title = mAdData.getTitle();
                    desc = mAdData.getDesc();
                    imageUrl = mAdData.getImgUrl();
                    patternType = mAdData.getAdPatternType();

                    NativeUnifiedADData mAdDataTwo = (NativeUnifiedADData) adList.get(1);
                    titleTwo = mAdDataTwo.getTitle();
                    descTwo = mAdDataTwo.getDesc();
                    imageUrlTwo = mAdDataTwo.getImgUrl();
                    patternTypeTwo = mAdDataTwo.getAdPatternType();
                } else if (platform.equals("kuaishouzxr")) {
                    KsNativeAd mAdData = (KsNativeAd) adList.get(0);
                    title = mAdData.getActionDescription();
                    desc = mAdData.getAdDescription();
                    if (mAdData.getImageList() != null && mAdData.getImageList().size() > 0)
                        imageUrl = mAdData.getImageList().get(0).getImageUrl();
                    else
                        imageUrl = mAdData.getAppIconUrl();
                    patternType = mAdData.getInteractionType();

                    // Slot two follows the same image-list rule as slot one: the first image if
                    // there is one, otherwise the app icon.
                    KsNativeAd KsmAdDataTwo = (KsNativeAd) adList.get(1);
                    titleTwo = KsmAdDataTwo.getActionDescription();
                    descTwo = KsmAdDataTwo.getAdDescription();
                    if (KsmAdDataTwo.getImageList() != null && KsmAdDataTwo.getImageList().size() > 0)
                        imageUrlTwo = KsmAdDataTwo.getImageList().get(0).getImageUrl();
                    else
                        imageUrlTwo = KsmAdDataTwo.getAppIconUrl();
                    patternTypeTwo = KsmAdDataTwo.getInteractionType();
                }
                // Slot one of the two-slot layout is rendered with the same visibility rules as
                // the single layout, but in twoPicHolder's views.
                loadImage(imageUrl, twoPicHolder.image);
                twoPicHolder.title.setText(title);
                twoPicHolder.desc.setText(desc);

                if (platform.equals("zxr") && patternType == 2) {
                    twoPicHolder.image.setVisibility(View.GONE);
                    twoPicHolder.mediaView.setVisibility(View.VISIBLE);
                } else {
                    twoPicHolder.image.setVisibility(View.VISIBLE);
                    twoPicHolder.mediaView.setVisibility(View.GONE);
                }

                if (platform.equals("kuaishouzxr") && patternType == 1) {
                    twoPicHolder.image.setVisibility(View.GONE);
                    twoPicHolder.videoContainer.setVisibility(View.VISIBLE);
                } else {
                    twoPicHolder.image.setVisibility(platform.equals("zxr") && patternType == 2 ? View.GONE : View.VISIBLE);
                    twoPicHolder.videoContainer.setVisibility(View.GONE);
                }

                // Slot one binds adList.get(0) into twoPicHolder.container, with layoutOne as the
                // clickable view.
                if (platform.equals("zxr") && !exposedTwo) {
                    List<View> clickViews = new ArrayList<View>();
                    clickViews.add(twoPicHolder.layoutOne);
                    ((NativeUnifiedADData) adList.get(0)).bindAdToView(context, twoPicHolder.container, null, clickViews);
                    ((NativeUnifiedADData) adList.get(0)).setNativeAdEventListener(new NativeADEventListener() {
                        @Override
                        public void onADExposed() {
                            AdEventReporter.reportAdClick(context, adModel, 20, "0", rootView);
                            // In the two-ad layout only the first slot's exposure increments the
                            // stored counter; slot two only reports.
                            SpUtil.putInt(context, "fre" + adModel.getSpaceId(), SpUtil.getInt(context, "fre" + adModel.getSpaceId()) + 1);

                        }

                        @Override
                        public void onADClicked() {
                            AdEventReporter.reportAdClick(context, adModel, 30, "0", rootView);
                            callback.onAdClosed();
                            if (popupWindow != null)
                                popupWindow.dismiss();
                        }

                        @Override
                        public void onADError(AdError adError) {
                            AdEventReporter.reportAdClick(context, adModel, 1, adError.getErrorCode() + "", null);
                        }

                        @Override
                        public void onADStatusChanged() {

                        }
                    });

                    // Same video options as the single layout, applied to slot one's MediaView.
                    if (patternType == 2) {
                        VideoOption videoOption = new VideoOption.Builder().setAutoPlayMuted(true)
                                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                                .setDetailPageMuted(true).build();

                        ((NativeUnifiedADData) adList.get(0)).bindMediaView(twoPicHolder.mediaView, videoOption, new NativeADMediaListener() {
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
                            public void onVideoStop() {

                            }

                            @Override
                            public void onVideoCompleted() {

                            }

                            @Override
                            public void onVideoError(AdError adError) {

                            }

                            @Override
                            public void onVideoClicked() {

                            }
                        });
                    }
                } else if (platform.equals("kuaishouzxr")) {
                    // This kuaishouzxr binding for slot one has no exposure-flag check, so it runs
                    // on every bindAds call.
                    List<View> clickViews = new ArrayList<>();
                    clickViews.add(twoPicHolder.layoutOne);

                    if (patternType == 1) {
                        KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
                                .videoSoundEnable(false)//是否有声
                                .dataFlowAutoStart(false)//非wifi网络自动播放
                                .build();

                        View mVideoView = ((KsNativeAd) adList.get(0)).getVideoView(context, videoPlayConfig);
                        // Same parent check and image fallback as the single layout, applied to
                        // slot one's container.
                        if (mVideoView != null && mVideoView.getParent() == null) {
                            twoPicHolder.videoContainer.removeAllViews();
                            twoPicHolder.videoContainer.addView(mVideoView);
                        } else {
                            twoPicHolder.image.setVisibility(View.VISIBLE);
                            twoPicHolder.videoContainer.setVisibility(View.GONE);
                            //视频播放失败 渲染图片场景
                        }
                    }

                    ((KsNativeAd) adList.get(0)).registerViewForInteraction(twoPicHolder.container, clickViews, new KsNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                            AdEventReporter.reportAdClick(context, adModel, 30, "0", view);
                            callback.onAdClosed();
                            if (popupWindow != null)
                                popupWindow.dismiss();
                        }

                        @Override
                        public void onAdShow(KsNativeAd ksNativeAd) {
                            // Reports the exposure and increments the same "fre" counter as the
                            // single-ad path.
                            AdEventReporter.reportAdClick(context, adModel, 20, "0", rootView);
                            SpUtil.putInt(context, "fre" + adModel.getSpaceId(), SpUtil.getInt(context, "fre" + adModel.getSpaceId()) + 1);
                        }

                        @Override
                        public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                            return false;
                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {

                        }

                        @Override
                        public void onDownloadTipsDialogShow() {

                        }
                    });
                }

                // Slot two is filled after slot one has been bound, using the values read from
                // adList.get(1).
                loadImage(imageUrlTwo, twoPicHolder.imageTwo);
                twoPicHolder.titleTwo.setText(titleTwo);
                twoPicHolder.descTwo.setText(descTwo);

                // Same visibility trace as slot one, but driven by patternTypeTwo and slot two's
                // views.
                if (platform.equals("zxr") && patternTypeTwo == 2) {
                    twoPicHolder.imageTwo.setVisibility(View.GONE);
                    twoPicHolder.mediaViewTwo.setVisibility(View.VISIBLE);
                } else {
                    twoPicHolder.imageTwo.setVisibility(View.VISIBLE);
                    twoPicHolder.mediaViewTwo.setVisibility(View.GONE);
                }

                if (platform.equals("kuaishouzxr") && patternTypeTwo == 1) {
                    twoPicHolder.imageTwo.setVisibility(View.GONE);
                    twoPicHolder.videoContainerTwo.setVisibility(View.VISIBLE);
                } else {
                    twoPicHolder.imageTwo.setVisibility(platform.equals("zxr") && patternTypeTwo == 2 ? View.GONE : View.VISIBLE);
                    twoPicHolder.videoContainerTwo.setVisibility(View.GONE);
                }

                // Slot two binds adList.get(1) into containerTwo with layoutTwo as its clickable
                // view. Its media view is bound before its event listener, the reverse of slot
                // one's order.
                if (platform.equals("zxr") && !exposedTwo) {
                    List<View> clickViews = new ArrayList<View>();
                    clickViews.add(twoPicHolder.layoutTwo);
                    ((NativeUnifiedADData) adList.get(1)).bindAdToView(context, twoPicHolder.containerTwo, null, clickViews);

                    if (patternTypeTwo == 2) {
                        VideoOption videoOption = new VideoOption.Builder().setAutoPlayMuted(true)
                                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                                .setDetailPageMuted(true).build();

                        ((NativeUnifiedADData) adList.get(1)).bindMediaView(twoPicHolder.mediaViewTwo, videoOption, new NativeADMediaListener() {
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
                            public void onVideoStop() {

                            }

                            @Override
                            public void onVideoCompleted() {

                            }

                            @Override
                            public void onVideoError(AdError adError) {

                            }

                            @Override
                            public void onVideoClicked() {

                            }
                        });
                    }
                    ((NativeUnifiedADData) adList.get(1)).setNativeAdEventListener(new NativeADEventListener() {
                        // Slot two's exposure is reported with code 20 but does not update the
                        // "fre" counter.
                        @Override
                        public void onADExposed() {
                            AdEventReporter.reportAdClick(context, adModel, 20, "0", rootView);
                        }

                        @Override
                        public void onADClicked() {
                            // A click on slot two closes the whole popup, including slot one.
                            AdEventReporter.reportAdClick(context, adModel, 30, "0", rootView);
                            callback.onAdClosed();
                            if (popupWindow != null)
                                popupWindow.dismiss();
                        }

                        @Override
                        public void onADError(AdError adError) {
                            AdEventReporter.reportAdClick(context, adModel, 1, adError.getErrorCode() + "", null);
                        }

                        @Override
                        public void onADStatusChanged() {

                        }
                    });
                } else if (platform.equals("kuaishouzxr")) {
                    // Like slot one's kuaishouzxr branch, this one is not guarded by an exposure
                    // flag.
                    List<View> clickViews = new ArrayList<>();
                    clickViews.add(twoPicHolder.layoutTwo);
                    if (patternTypeTwo == 1) {
                        KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
                                .videoSoundEnable(false)//是否有声
                                .dataFlowAutoStart(false)//非wifi网络自动播放
                                .build();

                        // The video view comes from adList.get(1) and is placed in
                        // videoContainerTwo, with the same parent check and image fallback.
                        View mVideoView = ((KsNativeAd) adList.get(1)).getVideoView(context, videoPlayConfig);
                        if (mVideoView != null && mVideoView.getParent() == null) {
                            twoPicHolder.videoContainerTwo.removeAllViews();
                            twoPicHolder.videoContainerTwo.addView(mVideoView);
                        } else {
                            twoPicHolder.imageTwo.setVisibility(View.VISIBLE);
                            twoPicHolder.videoContainerTwo.setVisibility(View.GONE);
                            //视频播放失败 渲染图片场景
                        }
                    }
                    ((KsNativeAd) adList.get(1)).registerViewForInteraction(twoPicHolder.containerTwo, clickViews, new KsNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                            // Here the close callback and the dismissal run before the click is
                            // reported, the reverse of the other click handlers.
                            callback.onAdClosed();
                            if (popupWindow != null)
                                popupWindow.dismiss();
                            AdEventReporter.reportAdClick(context, adModel, 30, "0", view);
                        }

                        @Override
                        public void onAdShow(KsNativeAd ksNativeAd) {
                            // Reports the exposure only; the counter is not incremented for slot
                            // two.
                            AdEventReporter.reportAdClick(context, adModel, 20, "0", rootView);
                        }

                        @Override
                        public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                            return false;
                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {

                        }

                        @Override
                        public void onDownloadTipsDialogShow() {

                        }
                    });
                }
            }

            // Sizes the ad card from the screen: its width is 80% of the first element. Example:
            // 1080 gives (int)(1080 * 0.8) = 864. The height wraps its content.
            int[] screenSize = ScreenUtil.getScreenSize(context);
            FrameLayout.LayoutParams params;
            // The cast needs the card's parent to be a FrameLayout; a different parent throws and
            // falls through to the outer catch.
            if (adCount == 1)
                params = (FrameLayout.LayoutParams) onePicHolder.linearLayout.getLayoutParams();
            else
                params = (FrameLayout.LayoutParams) twoPicHolder.linearLayout.getLayoutParams();
            params.width = (int) (screenSize[0] * 0.8);
            params.height = FrameLayout.LayoutParams.WRAP_CONTENT;

            // The popup spans the first element in portrait and the second in landscape, and wraps
            // its height. It is created focusable, but the next step overrides that.
            if (ScreenUtil.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT)
                popupWindow = new PopupWindow(rootView, screenSize[0], LinearLayout.LayoutParams.WRAP_CONTENT, true);
            else
                popupWindow = new PopupWindow(rootView, screenSize[1], LinearLayout.LayoutParams.WRAP_CONTENT, true);

            try {
                // Non-focusable and not dismissed by outside touches, so it closes only through
                // the close button, an ad click or dismiss().
                popupWindow.setFocusable(false);
                popupWindow.setOutsideTouchable(false);
                // The popup is shown only when the activity has a window; it is centred on the
                // decor view with no offset.
                if (activity.getWindow() != null)
                    popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e){
            // Swallows any failure from binding or sizing, so a bad list or platform leaves
            // nothing on screen and does not notify the callback.
            e.printStackTrace();
        }

    }

    /**
     * Only the holder that matches adCount is created; the other stays null, and bindAds relies on
     * adCount to pick the right one.
     */
    OnePicHolder onePicHolder;
    TwoPicHolder twoPicHolder;
    /**
     * Set in initViews to the value returned by inflate, which is this container itself. Exposure
     * reports use it as their view.
     */
    NativeAdContainer2 rootView;

    /**
     * Caches the single layout's views so bindAds does not look them up again; container is the
     * SDK NativeAdContainer that the ad is bound into.
     */
    public class OnePicHolder {
        NativeAdContainer container;
        ImageView icon;
        ImageView image;
        MediaView mediaView;
        FrameLayout videoContainer;
        ImageView closeButton;
        TextView title;
        TextView desc;
        RelativeLayout layoutOne;
        LinearLayout linearLayout;
    }

    /**
     * The plain fields belong to slot one and the fields ending in Two belong to slot two.
     * linearLayout is the card that bindAds resizes to 80% of the screen.
     */
    public class TwoPicHolder {
        NativeAdContainer container;
        ImageView icon;
        ImageView image;
        MediaView mediaView;
        FrameLayout videoContainer;
        ImageView closeButton;
        TextView title;
        TextView desc;
        RelativeLayout layoutOne;

        NativeAdContainer containerTwo;
        ImageView iconTwo;
        MediaView mediaViewTwo;
        FrameLayout videoContainerTwo;
        ImageView imageTwo;
        TextView titleTwo;
        TextView descTwo;
        RelativeLayout layoutTwo;
        LinearLayout linearLayout;
    }

    /**
     * Public, but run by the constructor. The rootView null check makes inflation happen only
     * once; a repeat call reuses the cached holder and only re-attaches the close listener.
     */
    public void initViews() {
        if (adCount == 1) {
            if (rootView == null) {
                onePicHolder = new OnePicHolder();

                // When inflate gets a non-null root and attaches to it, it returns that root, so
                // this cast yields this container.
                rootView = (NativeAdContainer2) LayoutInflater.from(context).inflate(R.layout.my_insertl_title_pic, this);

                onePicHolder.container = rootView.findViewById(R.id.my_native_ad_container);

                onePicHolder.icon = (ImageView) rootView.findViewById(R.id.img_icon_one);
                onePicHolder.mediaView = rootView.findViewById(R.id.media_view_one);
                onePicHolder.image = (ImageView) rootView.findViewById(R.id.img_one);
                onePicHolder.title = (TextView) rootView.findViewById(R.id.txt_one);//标题
                onePicHolder.layoutOne = (RelativeLayout) rootView.findViewById(R.id.rel_one);
                onePicHolder.desc = (TextView) rootView.findViewById(R.id.txt_one_desc);//描述
                onePicHolder.videoContainer = rootView.findViewById(R.id.video_container);//快手视频容器
                onePicHolder.closeButton = (ImageView) rootView.findViewById(R.id.img_rollback_close);
                onePicHolder.linearLayout = rootView.findViewById(R.id.linear_insert_two);

                // Stored as the tag so a later initViews call on the single layout can recover the
                // holder without another findViewById.
                rootView.setTag(onePicHolder);
            } else {
                onePicHolder = (OnePicHolder) rootView.getTag();
            }

            // The close button notifies the callback before hiding the popup; it also works before
            // bindAds, when only the callback runs.
            onePicHolder.closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onAdClosed();
                    if (popupWindow != null)
                        popupWindow.dismiss();
                }
            });
        } else {
            // The two-slot branch looks up both slots' views from one layout; the two containers
            // are separate SDK containers so each ad can be bound on its own.
            if (rootView == null) {
                twoPicHolder = new TwoPicHolder();

                rootView = (NativeAdContainer2) LayoutInflater.from(context).inflate(R.layout.my_insertl_title_two_pic, this);

                twoPicHolder.container = rootView.findViewById(R.id.my_native_ad_container);

                twoPicHolder.icon = (ImageView) rootView.findViewById(R.id.img_icon_one);
                twoPicHolder.mediaView = rootView.findViewById(R.id.media_view_one);
                twoPicHolder.image = (ImageView) rootView.findViewById(R.id.img_one);
                twoPicHolder.title = (TextView) rootView.findViewById(R.id.txt_one);//标题
                twoPicHolder.layoutOne = (RelativeLayout) rootView.findViewById(R.id.rel_one);
                twoPicHolder.desc = (TextView) rootView.findViewById(R.id.txt_one_desc);//描述
                twoPicHolder.closeButton = (ImageView) rootView.findViewById(R.id.img_rollback_close);
                twoPicHolder.videoContainer = rootView.findViewById(R.id.video_container);//快手视频容器

                twoPicHolder.containerTwo = rootView.findViewById(R.id.my_native_ad_container_two);
                twoPicHolder.iconTwo = (ImageView) rootView.findViewById(R.id.img_icon_two);
                twoPicHolder.mediaViewTwo = rootView.findViewById(R.id.media_view_two);
                twoPicHolder.imageTwo = (ImageView) rootView.findViewById(R.id.img_two);
                twoPicHolder.titleTwo = (TextView) rootView.findViewById(R.id.txt_two);//标题
                twoPicHolder.layoutTwo = (RelativeLayout) rootView.findViewById(R.id.rel_two);
                twoPicHolder.descTwo = (TextView) rootView.findViewById(R.id.txt_two_desc);//描述
                twoPicHolder.videoContainerTwo = rootView.findViewById(R.id.video_container_two);//快手视频容器
                twoPicHolder.linearLayout = rootView.findViewById(R.id.linear_insert_two);
            } else {
                // Reads the holder back from rootView's tag.
                twoPicHolder = (TwoPicHolder) rootView.getTag();
            }

            // Same close behaviour as the single layout; one button closes both slots.
            twoPicHolder.closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onAdClosed();
                    if (popupWindow != null)
                        popupWindow.dismiss();
                }
            });
        }
    }

    /**
     * Hands the URL to the shared ImageLoader and applies the result in its callback, so the image
     * can appear after bindAds has already shown the popup.
     */
    public void loadImage(String url, ImageView imageView) {
        ImageLoader.getInstance().load(url, new ImageLoader.LoadListener() {
            @Override
            public void onLoaded(Drawable drawable) {
                // A null drawable leaves the view's current image unchanged; load errors are
                // ignored the same way.
                if (drawable != null)
                    imageView.setImageDrawable(drawable);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }
}
