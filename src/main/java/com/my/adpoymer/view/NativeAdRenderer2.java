/*
 * Shows one or two native ads in a PopupWindow pinned to the bottom of the hosting Activity,
 * reading them from NativeUnifiedADData or KsNativeAd objects as picked by a platform tag. The
 * constructor records its inputs, clamps the slot count and calls initViews, which inflates a
 * one-slot or two-slot layout into this view and caches its children in a holder. show() copies
 * title, description, image and ad type into those views and switches each slot between still
 * image, MediaView and video container. It then binds the ads with listeners that report exposures
 * and clicks through AdEventReporter and raise a per-space counter in SpUtil, and opens the popup.
 * The popupWindow field is shared with the close button and the click callbacks, which dismiss it,
 * and initViews must have run before show() so the holders exist.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsNativeAd;
import com.my.adpoymer.R;
import com.my.adpoymer.model.AdConfig2.AdSpaceConfig;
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
 * A RelativeLayout that is both the inflation parent and the popup content; its text fields,
 * pattern values and exposure flags persist between show() calls.
 */
public class NativeAdRenderer2 extends RelativeLayout {
    /**
     * Also passed to the SDK bind calls, SpUtil and ImageLoader-driven views; the constructor
     * requires it to be an Activity.
     */
    private Context context;
    /**
     * A value of 1 selects the single-slot layout and path; any other value selects the two-slot
     * path, which reads adList.get(1).
     */
    private int adCount;
    private Activity activity;
    /**
     * The element type must match adPlatform, because show() casts each element to
     * NativeUnifiedADData for "zxr" and to KsNativeAd for "kuaishouzxr".
     */
    private List adList;
    /**
     * After initViews this is the same object as this, because inflate with a non-null parent
     * attaches the layout and returns that parent; it becomes the popup content and the view given
     * to most reports.
     */
    NativeAdRenderer2 rootView;
    RollOnePicHolder onePicHolder;
    RollTwoPicHolder twoPicHolder;
    /**
     * Replaced by a new instance on each show() call; the close button and ad-click handlers
     * dismiss whichever instance it holds when they fire.
     */
    private PopupWindow popupWindow;
    /**
     * Supplies the space id used in the "fre" counter key and is passed to every report.
     */
    private AdSpaceConfig adData;
    /**
     * Only "zxr" and "kuaishouzxr" are handled; any other tag skips all reading and binding in
     * show(), while the views are still filled from the current fields and the popup is still
     * built.
     */
    private String adPlatform;
    /**
     * First-slot text and image URL, filled by show() from adList.get(0); because they are fields,
     * a call with an unhandled tag reuses the values from the previous call.
     */
    private String titleOne;
    private String descOne;
    private String imageOne;
    /**
     * Second-slot values, filled from adList.get(1) only on the two-slot path.
     */
    private String titleTwo;
    private String descTwo;
    private String imageTwo;

    /**
     * Ad type read from the SDK: for "zxr" the value 2 selects the MediaView, for "kuaishouzxr"
     * the value 1 selects the video container; the default never matters, since every test also
     * checks the tag and both handled tags overwrite it first.
     */
    private int patternOne = 1;
    private int patternTwo = 1;
    /**
     * Set by the first-slot "zxr" exposure callback; once true, later show() calls skip binding on
     * the single-slot path. volatile makes that write visible to whichever thread calls show()
     * next.
     */
    private volatile boolean exposedOne = false;
    /**
     * Checked before both "zxr" bindings on the two-slot path.
     */
    private volatile boolean exposedTwo = false;

    /**
     * Builds the view tree at once so the holders exist before show(). A one-element list forces
     * adCount to 1 even if 2 was passed, so show() never calls adList.get(1) on it; a Context that
     * is not an Activity throws ClassCastException at the cast, and a null list throws at size().
     */
    public NativeAdRenderer2(Context mcontext, AdSpaceConfig adSpaceConfig, String adPlatformTag, List mAdList, int adCount) {
        super(mcontext);
        context = mcontext;
        adPlatform = adPlatformTag;
        adData = adSpaceConfig;
        adList = mAdList;
        activity = (Activity) mcontext;
        this.adCount = adCount;
        if (mAdList.size() == 1) {
            this.adCount = 1;
        }
        // Must follow the clamp of adCount, because initViews picks layout and holder from it.
        initViews();
    }

    /**
     * Fills the views, binds the ads, then opens the popup. Any exception, for example a
     * ClassCastException when adList holds objects of the other SDK or an
     * IndexOutOfBoundsException on an empty list, is printed and swallowed, and that call then
     * opens no popup.
     */
    public void show() {
        try {
            // The single-slot path fills onePicHolder from adList.get(0); the else path fills
            // twoPicHolder from adList.get(0) and adList.get(1).
            if (adCount == 1) {
                if (adPlatform.equals("zxr")) {
                    NativeUnifiedADData nativeUnifiedADData = (NativeUnifiedADData) adList.get(0);

                    titleOne = nativeUnifiedADData.getTitle();
                    descOne = nativeUnifiedADData.getDesc();
                    imageOne = nativeUnifiedADData.getImgUrl();
                    //类型（小图、大图、视频）
                    patternOne = nativeUnifiedADData.getAdPatternType();
                } else if (adPlatform.equals("kuaishouzxr")) {

                    // For this SDK the action description is shown as the title and the ad
                    // description as the body text.
                    KsNativeAd ksNativeAd = (KsNativeAd) adList.get(0);
                    titleOne = ksNativeAd.getActionDescription();
                    descOne = ksNativeAd.getAdDescription();
                    // Prefers the first entry of the image list and falls back to the app icon
                    // when the list is null or empty.
                    if (ksNativeAd.getImageList() != null && ksNativeAd.getImageList().size() > 0) {
                        imageOne = ksNativeAd.getImageList().get(0).getImageUrl();
                    } else {
                        imageOne = ksNativeAd.getAppIconUrl();
                    }
                    patternOne = ksNativeAd.getInteractionType();//类型（小图、大图、视频）

                }

                // The image load is asynchronous: title and description appear at once, the
                // picture only when ImageLoader calls back.
                loadImage(imageOne, onePicHolder.imageView);
                onePicHolder.titleView.setText(titleOne);
                onePicHolder.descView.setText(descOne);

                // The two visibility blocks run in order and the second can override what the
                // first set for the image.
                if ((adPlatform.equals("zxr")) && patternOne == 2) {
                    //视频广告
                    onePicHolder.imageView.setVisibility(GONE);
                    onePicHolder.mediaView.setVisibility(VISIBLE);
                } else {
                    onePicHolder.imageView.setVisibility(VISIBLE);
                    onePicHolder.mediaView.setVisibility(GONE);
                }

                if (adPlatform.equals("kuaishouzxr") && patternOne == 1) {
                    //视频广告
                    onePicHolder.imageView.setVisibility(GONE);
                    onePicHolder.videoContainer.setVisibility(VISIBLE);
                } else {
                    // Worked cases: "zxr" with pattern 2 ends with image GONE, MediaView VISIBLE,
                    // video GONE; "kuaishouzxr" with pattern 1 ends with image GONE, MediaView
                    // GONE, video VISIBLE; every other case leaves only the image visible. The
                    // ternary keeps the image hidden for the "zxr" video case set above.
                    onePicHolder.imageView.setVisibility((adPlatform.equals("zxr") && patternOne == 2) ? GONE : VISIBLE);
                    onePicHolder.videoContainer.setVisibility(GONE);
                }
                if (adPlatform.equals("zxr")) {
                    // Once the exposure callback has set exposedOne, later show() calls keep the
                    // earlier binding instead of binding the ad again.
                    if (!exposedOne) {
                        // Only the slot's clickArea is passed as a clickable view to bindAdToView.
                        List<View> clickViews = new ArrayList<View>();
                        clickViews.add(onePicHolder.clickArea);

                        ((NativeUnifiedADData) adList.get(0))
                                .bindAdToView(context, onePicHolder.adContainer, null, clickViews);

                        // A MediaView is bound only for the video type, matching the visibility
                        // chosen above.
                        if (patternOne == 2) {
                            // Video plays muted inline and on the detail page; the same options
                            // are used for every "zxr" video slot.
                            VideoOption option = new VideoOption.Builder()
                                    .setAutoPlayMuted(true)
                                    .setAutoPlayPolicy(0).setDetailPageMuted(true)
                                    .build();
                            ((NativeUnifiedADData) adList.get(0)).bindMediaView(onePicHolder.mediaView, option, new NativeADMediaListener() {
                                // Every media callback here is empty, so video state changes cause
                                // no report or view change in this class.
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
                                public void onVideoClicked() {

                                }

                                @Override
                                public void onVideoError(AdError error) {

                                }

                                @Override
                                public void onVideoStop() {

                                }
                            });
                        }
                        ((NativeUnifiedADData) adList.get(0)).setNativeAdEventListener(new NativeADEventListener() {
                            @Override
                            public void onADExposed() {
                                // Exposures are reported with code 20 and rootView, clicks with
                                // code 30, errors with code 1 and the SDK error code as text.
                                AdEventReporter.reportAdClick(context, adData, 20, "0", rootView);
                                // Read-then-write of the counter stored under "fre" plus the space
                                // id; for example a stored 4 becomes 5 after this exposure.
                                SpUtil.put(context, "fre" + adData.getSpaceId(), SpUtil.getInt(context, "fre" + adData.getSpaceId()) + 1);
                                // Set after reporting, so the next show() call skips rebinding
                                // this ad.
                                exposedOne = true;
                            }

                            @Override
                            public void onADClicked() {
                                AdEventReporter.reportAdClick(context, adData, 30, "0", rootView);

                                // A click inside the ad also closes the popup, after the click has
                                // been reported.
                                if (popupWindow != null) {
                                    popupWindow.dismiss();
                                }
                            }

                            @Override
                            public void onADError(AdError error) {
                                // Errors carry no view; the int error code becomes a String
                                // through concatenation with "".
                                AdEventReporter.reportAdClick(context, adData, 1, error.getErrorCode() + "", null);
                            }

                            @Override
                            public void onADStatusChanged() {
                            }
                        });
                    }
                } else if (adPlatform.equals("kuaishouzxr")) {
                    // Uses the exposedOne guard shared with the "zxr" branch.
                    if (!exposedOne) {
                        List<View> clickViews = new ArrayList<View>();
                        clickViews.add(onePicHolder.clickArea);
                        // A video view is requested only for interaction type 1, with sound off
                        // and dataFlowAutoStart disabled.
                        if (patternOne == 1) {
                            //视频广告
                            KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
                                    .videoSoundEnable(false)
                                    .dataFlowAutoStart(false)
                                    .build();
                            View videoView = ((KsNativeAd) adList.get(0)).getVideoView(context, videoPlayConfig);
                            // A View can have only one parent, so a video view already attached
                            // elsewhere is not added; then, as when the SDK returns null, the slot
                            // falls back to the still image and hides the container.
                            if (videoView != null && videoView.getParent() == null) {
                                // Clears any video view left from an earlier show() call before
                                // adding the new one.
                                onePicHolder.videoContainer.removeAllViews();
                                onePicHolder.videoContainer.addView(videoView);
                            } else {
                                onePicHolder.imageView.setVisibility(VISIBLE);
                                onePicHolder.videoContainer.setVisibility(GONE);
                            }
                        }
                        ((KsNativeAd) adList.get(0)).registerViewForInteraction(onePicHolder.adContainer, clickViews, new KsNativeAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                                // Reports the view the SDK passes as clicked, not rootView as the
                                // "zxr" click callback does.
                                AdEventReporter.reportAdClick(context, adData, 30, "0", view);
                                if (popupWindow != null) {
                                    popupWindow.dismiss();
                                }
                            }

                            @Override
                            public void onAdShow(KsNativeAd ksNativeAd) {

                                // For this SDK the exposure arrives through onAdShow and is
                                // reported and counted the same way as the "zxr" onADExposed.
                                AdEventReporter.reportAdClick(context, adData, 20, "0", rootView);
                                SpUtil.put(context, "fre" + adData.getSpaceId(), SpUtil.getInt(context, "fre" + adData.getSpaceId()) + 1);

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

                }


            } else {
                // Reached only when adCount is not 1, so the list is either empty, which throws at
                // get(0) into the outer catch, or has two or more elements, of which only the
                // first two are read.
                if (adPlatform.equals("zxr")) {
                    NativeUnifiedADData nativeUnifiedADData = (NativeUnifiedADData) adList.get(0);

                    titleOne = nativeUnifiedADData.getTitle();
                    descOne = nativeUnifiedADData.getDesc();
                    imageOne = nativeUnifiedADData.getImgUrl();
                    //类型（小图、大图、视频）
                    patternOne = nativeUnifiedADData.getAdPatternType();

                    // The second ad fills the Two fields that feed the second slot below.
                    NativeUnifiedADData nativeUnifiedADData2 = (NativeUnifiedADData) adList.get(1);
                    titleTwo = nativeUnifiedADData2.getTitle();
                    descTwo = nativeUnifiedADData2.getDesc();
                    imageTwo = nativeUnifiedADData2.getImgUrl();
                    //类型（小图、大图、视频）
                    patternTwo = nativeUnifiedADData2.getAdPatternType();

                } else if (adPlatform.equals("kuaishouzxr")) {

                    KsNativeAd ksNativeAd = (KsNativeAd) adList.get(0);
                    titleOne = ksNativeAd.getActionDescription();
                    descOne = ksNativeAd.getAdDescription();
                    if (ksNativeAd.getImageList() != null && ksNativeAd.getImageList().size() > 0) {
                        imageOne = ksNativeAd.getImageList().get(0).getImageUrl();
                    } else {
                        imageOne = ksNativeAd.getAppIconUrl();
                    }
                    patternOne = ksNativeAd.getInteractionType();//类型（小图、大图、视频）

                    // Same title, description and image fallback rules as the first ad.
                    KsNativeAd ksNativeAd2 = (KsNativeAd) adList.get(1);
                    titleTwo = ksNativeAd2.getActionDescription();
                    descTwo = ksNativeAd2.getAdDescription();
                    if (ksNativeAd2.getImageList() != null && ksNativeAd2.getImageList().size() > 0) {
                        imageTwo = ksNativeAd2.getImageList().get(0).getImageUrl();
                    } else {
                        imageTwo = ksNativeAd2.getAppIconUrl();
                    }
                    patternTwo = ksNativeAd2.getInteractionType();//类型（小图、大图、视频）
                }

                // The first slot of the two-slot layout follows the same rules as the single-slot
                // path.
                loadImage(imageOne, twoPicHolder.imageView);
                twoPicHolder.titleView.setText(titleOne);
                twoPicHolder.descView.setText(descOne);

                // Same two-step visibility rules as the single-slot path, applied to the first
                // slot's views.
                if ((adPlatform.equals("zxr")) && patternOne == 2) {
                    //视频广告
                    twoPicHolder.imageView.setVisibility(GONE);
                    twoPicHolder.mediaView.setVisibility(VISIBLE);
                } else {
                    twoPicHolder.imageView.setVisibility(VISIBLE);
                    twoPicHolder.mediaView.setVisibility(GONE);
                }

                if (adPlatform.equals("kuaishouzxr") && patternOne == 1) {
                    //视频广告
                    twoPicHolder.imageView.setVisibility(GONE);
                    twoPicHolder.videoContainer.setVisibility(VISIBLE);
                } else {
                    twoPicHolder.imageView.setVisibility((adPlatform.equals("zxr") && patternOne == 2) ? GONE : VISIBLE);
                    twoPicHolder.videoContainer.setVisibility(GONE);
                }
                if (adPlatform.equals("zxr")) {
                    // Guards the first "zxr" binding of this layout with exposedTwo rather than
                    // exposedOne.
                    if (!exposedTwo) {
                        List<View> clickViews = new ArrayList<View>();
                        clickViews.add(twoPicHolder.clickArea);

                        ((NativeUnifiedADData) adList.get(0))
                                .bindAdToView(context, twoPicHolder.adContainer, null, clickViews);

                        // Video options and MediaView binding for the first slot depend on
                        // patternOne only.
                        if (patternOne == 2) {
                            VideoOption option = new VideoOption.Builder()
                                    .setAutoPlayMuted(true)
                                    .setAutoPlayPolicy(0).setDetailPageMuted(true)
                                    .build();
                            ((NativeUnifiedADData) adList.get(0)).bindMediaView(twoPicHolder.mediaView, option, new NativeADMediaListener() {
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
                                public void onVideoClicked() {

                                }

                                @Override
                                public void onVideoError(AdError error) {

                                }

                                @Override
                                public void onVideoStop() {

                                }
                            });
                        }
                        ((NativeUnifiedADData) adList.get(0)).setNativeAdEventListener(new NativeADEventListener() {
                            @Override
                            public void onADExposed() {
                                // Reported the same way as a single-slot exposure.
                                AdEventReporter.reportAdClick(context, adData, 20, "0", rootView);
                                // Only first-slot callbacks raise the "fre" counter on this path.
                                SpUtil.put(context, "fre" + adData.getSpaceId(), SpUtil.getInt(context, "fre" + adData.getSpaceId()) + 1);
                            }

                            @Override
                            public void onADClicked() {
                                AdEventReporter.reportAdClick(context, adData, 30, "0", rootView);

                                if (popupWindow != null) {
                                    popupWindow.dismiss();
                                }
                            }

                            @Override
                            public void onADError(AdError error) {
                                AdEventReporter.reportAdClick(context, adData, 1, error.getErrorCode() + "", null);
                            }

                            @Override
                            public void onADStatusChanged() {
                            }
                        });


                    }
                } else if (adPlatform.equals("kuaishouzxr")) {
                    // The KsNativeAd bindings on the two-slot path have no exposure guard, so each
                    // show() call registers them again.
                    List<View> clickViews = new ArrayList<View>();
                    clickViews.add(twoPicHolder.clickArea);
                    // The first slot's video decision uses patternOne and the first ad's video
                    // view.
                    if (patternOne == 1) {
                        //视频广告
                        KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
                                .videoSoundEnable(false)
                                .dataFlowAutoStart(false)
                                .build();
                        View videoView = ((KsNativeAd) adList.get(0)).getVideoView(context, videoPlayConfig);
                        if (videoView != null && videoView.getParent() == null) {
                            twoPicHolder.videoContainer.removeAllViews();
                            twoPicHolder.videoContainer.addView(videoView);
                        } else {
                            twoPicHolder.imageView.setVisibility(VISIBLE);
                            twoPicHolder.videoContainer.setVisibility(GONE);
                        }
                    }
                    ((KsNativeAd) adList.get(0)).registerViewForInteraction(twoPicHolder.adContainer, clickViews, new KsNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                            AdEventReporter.reportAdClick(context, adData, 30, "0", view);
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                            }
                        }

                        @Override
                        public void onAdShow(KsNativeAd ksNativeAd) {

                            AdEventReporter.reportAdClick(context, adData, 20, "0", rootView);
                            SpUtil.put(context, "fre" + adData.getSpaceId(), SpUtil.getInt(context, "fre" + adData.getSpaceId()) + 1);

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


                // The second slot mirrors the first, using the Two views, patternTwo and
                // adList.get(1).
                loadImage(imageTwo, twoPicHolder.imageViewTwo);
                twoPicHolder.titleViewTwo.setText(titleTwo);
                twoPicHolder.descViewTwo.setText(descTwo);

                if ((adPlatform.equals("zxr")) && patternTwo == 2) {
                    //视频广告
                    twoPicHolder.imageViewTwo.setVisibility(GONE);
                    twoPicHolder.mediaViewTwo.setVisibility(VISIBLE);
                } else {
                    twoPicHolder.imageViewTwo.setVisibility(VISIBLE);
                    twoPicHolder.mediaViewTwo.setVisibility(GONE);
                }

                if (adPlatform.equals("kuaishouzxr") && patternTwo == 1) {
                    //视频广告
                    twoPicHolder.imageViewTwo.setVisibility(GONE);
                    twoPicHolder.videoContainerTwo.setVisibility(VISIBLE);
                } else {
                    // Same worked cases as the first slot, with patternTwo and the Two views.
                    twoPicHolder.imageViewTwo.setVisibility((adPlatform.equals("zxr") && patternTwo == 2) ? GONE : VISIBLE);
                    twoPicHolder.videoContainerTwo.setVisibility(GONE);
                }
                if (adPlatform.equals("zxr")) {
                    // Guards the second "zxr" binding with the same exposedTwo flag as the first.
                    if (!exposedTwo) {
                        List<View> clickViews = new ArrayList<View>();
                        // Only clickAreaTwo is registered as clickable for the second ad.
                        clickViews.add(twoPicHolder.clickAreaTwo);

                        ((NativeUnifiedADData) adList.get(1))
                                .bindAdToView(context, twoPicHolder.adContainerTwo, null, clickViews);

                        // A MediaView is bound for the second ad only when patternTwo marks it as
                        // video.
                        if (patternTwo == 2) {
                            VideoOption option = new VideoOption.Builder()
                                    .setAutoPlayMuted(true)
                                    .setAutoPlayPolicy(0).setDetailPageMuted(true)
                                    .build();
                            ((NativeUnifiedADData) adList.get(1)).bindMediaView(twoPicHolder.mediaViewTwo, option, new NativeADMediaListener() {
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
                                public void onVideoClicked() {

                                }

                                @Override
                                public void onVideoError(AdError error) {

                                }

                                @Override
                                public void onVideoStop() {

                                }
                            });
                        }
                        ((NativeUnifiedADData) adList.get(1)).setNativeAdEventListener(new NativeADEventListener() {
                            @Override
                            public void onADExposed() {
                                // Second-slot exposures are reported with code 20 but leave the
                                // "fre" counter unchanged.
                                AdEventReporter.reportAdClick(context, adData, 20, "0", rootView);
                            }

                            @Override
                            public void onADClicked() {
                                AdEventReporter.reportAdClick(context, adData, 30, "0", rootView);

                                if (popupWindow != null) {
                                    popupWindow.dismiss();
                                }
                            }

                            @Override
                            public void onADError(AdError error) {
                                AdEventReporter.reportAdClick(context, adData, 1, error.getErrorCode() + "", null);
                            }

                            @Override
                            public void onADStatusChanged() {
                            }
                        });


                    }
                } else if (adPlatform.equals("kuaishouzxr")) {
                    // As with the first KsNativeAd slot, registered again on every show() call.
                    List<View> clickViews = new ArrayList<View>();
                    clickViews.add(twoPicHolder.clickAreaTwo);
                    if (patternTwo == 1) {
                        //视频广告
                        KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
                                .videoSoundEnable(false)
                                .dataFlowAutoStart(false)
                                .build();
                        // The second ad's video view goes into videoContainerTwo under the same
                        // parent check and fallback as the first slot.
                        View videoView = ((KsNativeAd) adList.get(1)).getVideoView(context, videoPlayConfig);
                        if (videoView != null && videoView.getParent() == null) {
                            twoPicHolder.videoContainerTwo.removeAllViews();
                            twoPicHolder.videoContainerTwo.addView(videoView);
                        } else {
                            twoPicHolder.imageViewTwo.setVisibility(VISIBLE);
                            twoPicHolder.videoContainerTwo.setVisibility(GONE);
                        }
                    }
                    ((KsNativeAd) adList.get(1)).registerViewForInteraction(twoPicHolder.adContainerTwo, clickViews, new KsNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                            // This callback dismisses the popup before reporting the click, the
                            // reverse order of the other click callbacks.
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                            }
                            AdEventReporter.reportAdClick(context, adData, 30, "0", view);
                        }

                        @Override
                        public void onAdShow(KsNativeAd ksNativeAd) {

                            // Reports the second-slot exposure without touching the counter.
                            AdEventReporter.reportAdClick(context, adData, 20, "0", rootView);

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


            }
            // Popup width is screen[0] in portrait and screen[1] otherwise, with height wrapping
            // the content; what each index holds is decided by ScreenUtil.
            int[] screen = ScreenUtil.getScreenSize(context);
            if (ScreenUtil.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                // The content is this view with the whole inflated layout; the focusable true
                // passed here is overridden by setFocusable(false) just below.
                popupWindow = new PopupWindow(rootView, screen[0], ViewGroup.LayoutParams.WRAP_CONTENT, true);

            } else {
                popupWindow = new PopupWindow(rootView, screen[1], ViewGroup.LayoutParams.WRAP_CONTENT, true);
            }
            try {
                // With focus off, key input stays with the Activity window; with outside touch
                // off, touches outside do not close it, leaving the close button and ad clicks as
                // the ways this class dismisses it.
                popupWindow.setFocusable(false);
                popupWindow.setOutsideTouchable(false);
                // Shown only when the Activity has a window; its decor view anchors the popup at
                // Gravity.BOTTOM with zero offsets.
                if (activity.getWindow() != null) {
                    popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }
            } catch (Exception e) {
                // Errors from creating or showing the popup are printed here, separately from the
                // outer catch.
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates R.layout.my_roll_title_pic for one slot or R.layout.my_roll_title_two_pic otherwise
     * directly into this view, looks each child up once and stores it in the matching holder. From
     * the constructor rootView is null, so the inflate branch is taken; the else branches read a
     * holder back from the view tag. The close handler is installed on every run.
     */
    public void initViews() {
        if (adCount == 1) {
            if (rootView == null) {
                onePicHolder = new RollOnePicHolder();
                // Passing this as parent attaches the children to this view and returns this,
                // which is why the cast to NativeAdRenderer2 succeeds.
                rootView = (NativeAdRenderer2) LayoutInflater.from(context).inflate(R.layout.my_roll_title_pic, this);
                // Ids and casts must match the layout: a wrong view type throws
                // ClassCastException, and a missing id leaves the field null so that show() later
                // fails inside its catch.
                onePicHolder.adContainer = (NativeAdContainer) rootView.findViewById(R.id.my_native_ad_container);
                onePicHolder.iconView = (ImageView) rootView.findViewById(R.id.img_icon_one);
                onePicHolder.mediaView = (MediaView) rootView.findViewById(R.id.media_view_one);
                onePicHolder.imageView = (ImageView) rootView.findViewById(R.id.img_one);
                onePicHolder.titleView = (TextView) rootView.findViewById(R.id.txt_one);
                onePicHolder.clickArea = (RelativeLayout) rootView.findViewById(R.id.rel_one);
                onePicHolder.descView = (TextView) rootView.findViewById(R.id.txt_one_desc);
                onePicHolder.videoContainer = (FrameLayout) rootView.findViewById(R.id.video_container);
                onePicHolder.closeView = (ImageView) rootView.findViewById(R.id.img_rollback_close);
                // Stores the holder on the view so a later initViews call can reuse it instead of
                // looking the views up again.
                rootView.setTag(onePicHolder);
            } else {
                onePicHolder = (RollOnePicHolder) rootView.getTag();
            }
            // The close button only dismisses the popup and reports nothing; before show() has
            // run, popupWindow is null and a tap does nothing.
            onePicHolder.closeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
        } else {
            if (rootView == null) {
                twoPicHolder = new RollTwoPicHolder();
                // The first-slot ids are shared with the single-slot layout; the second slot uses
                // the _two ids.
                rootView = (NativeAdRenderer2) LayoutInflater.from(context).inflate(R.layout.my_roll_title_two_pic, this);
                twoPicHolder.adContainer = (NativeAdContainer) rootView.findViewById(R.id.my_native_ad_container);
                twoPicHolder.iconView = (ImageView) rootView.findViewById(R.id.img_icon_one);
                twoPicHolder.mediaView = (MediaView) rootView.findViewById(R.id.media_view_one);
                twoPicHolder.imageView = (ImageView) rootView.findViewById(R.id.img_one);
                twoPicHolder.titleView = (TextView) rootView.findViewById(R.id.txt_one);
                twoPicHolder.clickArea = (RelativeLayout) rootView.findViewById(R.id.rel_one);
                twoPicHolder.descView = (TextView) rootView.findViewById(R.id.txt_one_desc);
                twoPicHolder.closeView = (ImageView) rootView.findViewById(R.id.img_rollback_close);
                twoPicHolder.videoContainer = (FrameLayout) rootView.findViewById(R.id.video_container);
                //第二条数据
                twoPicHolder.adContainerTwo = (NativeAdContainer) rootView.findViewById(R.id.my_native_ad_container_two);
                twoPicHolder.iconViewTwo = (ImageView) rootView.findViewById(R.id.img_icon_two);
                twoPicHolder.mediaViewTwo = (MediaView) rootView.findViewById(R.id.media_view_two);
                twoPicHolder.imageViewTwo = (ImageView) rootView.findViewById(R.id.img_two);
                twoPicHolder.titleViewTwo = (TextView) rootView.findViewById(R.id.txt_two);
                twoPicHolder.clickAreaTwo = (RelativeLayout) rootView.findViewById(R.id.rel_two);
                twoPicHolder.descViewTwo = (TextView) rootView.findViewById(R.id.txt_two_desc);
                twoPicHolder.videoContainerTwo = (FrameLayout) rootView.findViewById(R.id.video_container_two);
            } else {
                twoPicHolder = (RollTwoPicHolder) rootView.getTag();
            }
            // Same close behaviour as the single-slot layout.
            twoPicHolder.closeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
        }

    }


    /**
     * 加载网络图片
     */
    public void loadImage(String url, ImageView imageView) {
        // The URL goes to the shared ImageLoader, and the drawable is set when it arrives; a null
        // drawable or a load error leaves the view's current image unchanged. The listener
        // captures imageView, so the result lands in the view passed to this call even if show()
        // runs again before the load ends.
        ImageLoader.getInstance().load(url, new ImageLoader.LoadListener() {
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
     * Child views of the single-slot layout, filled by initViews and read by show(); closeView
     * receives the dismiss listener.
     */
    public class RollOnePicHolder {
        NativeAdContainer adContainer;
        MediaView mediaView;
        ImageView imageView, iconView, closeView;
        TextView titleView, descView;
        RelativeLayout clickArea;
        FrameLayout videoContainer;
    }

    /**
     * Child views of the two-slot layout: the unsuffixed fields belong to the first ad, the Two
     * fields to the second.
     */
    public class RollTwoPicHolder {
        NativeAdContainer adContainer;
        MediaView mediaView;
        ImageView imageView, iconView, closeView, imageViewTwo, iconViewTwo;
        TextView titleView, descView, titleViewTwo, descViewTwo;
        RelativeLayout clickArea, clickAreaTwo;
        FrameLayout videoContainer, videoContainerTwo;
        NativeAdContainer adContainerTwo;
        MediaView mediaViewTwo;
    }
}
