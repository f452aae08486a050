/*
 * Shows an interstitial native ad in a full-screen popup for one of three ad networks, chosen by
 * the suffix string and matched by casting the creative object to that network's type. The
 * constructor inflates the layout and copies the title, description and image URLs out of the
 * creative. show() then, on the UI thread, sizes the container, opens the popup over the activity
 * and starts the picture and icon loads. When the picture arrives, loadBitmap sizes the views,
 * binds the network's click and exposure callbacks and passes them on to the InsertListener. The
 * dismissNotified flag stops the popup's dismiss listener from reporting a dismissal that close()
 * already reported or that onDismiss() chose to keep quiet.
 */
package com.my.adpoymer.view.insert;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hailiang.advlib.core.IMultiAdObject;
import com.kwad.sdk.api.KsNativeAd;
import com.my.adpoymer.R;
import com.my.adpoymer.interfaces.InsertListener;
import com.my.adpoymer.model.AdConfig2;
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
 * Description: 插屏动画广告控件
 */
public class NativeVideoRender extends AdInfoBanner{
    private RelativeLayout openLayout;
    private ImageView picView;
    private TextView titleView;
    private TextView openButton;
    private TextView descView;
    private InsertListener listener;
    private Activity activity;
    private PopupWindow popupWindow;
    private ImageView logoView;
    private ImageView closeView;
    private NativeAdContainer adContainer;
    private MediaView mediaView;
    private ImageView iconView;
    private String iconUrl;
    /**
     * Main picture URL, filled by loadAd; it stays at its initial value when the suffix matches
     * none of the three networks.
     */
    private String imageUrl="";
    private FallingView fallingView;
    private View rootView;
    /**
     * Set before any deliberate dismissal so that the popup's OnDismissListener, which fires on
     * every dismiss, does not call onAdDismiss again or calls it not at all.
     */
    private boolean dismissNotified = false;

    /**
     * The context is cast to Activity, so any other context throws here; the fields must be
     * assigned before loadAd, because loadAd reads suffix, mBean and mCreative at once.
     */
    public NativeVideoRender(Context context, AdConfig2.AdSpaceConfig bean, String suffix, Object ad, InsertListener listener) {
        this.context = context;
        this.suffix=suffix;
        this.listener = listener;
        mCreative=ad;
        mBean=bean;
        activity = (Activity) context;
        loadAd();
    }


    /**
     * The flag is set before the listener call and before dismiss, so the dismiss callback sees it
     * and does not report a second dismissal; if the listener throws, the exception is swallowed
     * and the popup stays open.
     */
    private void close() {
        try {
            dismissNotified = true;
            listener.onAdDismiss("");
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void loadAd() {
        // Inflated without a parent because rootView later becomes the popup's content view.
        rootView = LayoutInflater.from(context).inflate(R.layout.my_insert_onepic, null);
        openLayout = (RelativeLayout) rootView.findViewById(R.id.rel_open);
        picView = (ImageView) rootView.findViewById(R.id.my_img_pic);
        titleView = (TextView) rootView.findViewById(R.id.my_txt_title);
        descView = (TextView) rootView.findViewById(R.id.my_txt_des);
        logoView = (ImageView) rootView.findViewById(R.id.my_img_logo);
        openButton = (TextView) rootView.findViewById(R.id.my_btn_open);
        adContainer=rootView.findViewById(R.id.my_native_ad_container);
        mediaView=rootView.findViewById(R.id.media_splash_img_pic);
        closeView=rootView.findViewById(R.id.my_txt_close);
        iconView=rootView.findViewById(R.id.my_insert_icon);
        fallingView=rootView.findViewById(R.id.falling);
        Stayvige(context,mBean.getSpaceId());
        //六要素设置
        intitInsertSixElemt(rootView,mCreative);

        // Each branch casts the creative to its network's type, so a suffix that does not match
        // the object throws ClassCastException; a null suffix throws NullPointerException here but
        // not when the creative is null.
        if (mCreative != null) {
            if (suffix.equals("zxr")) {
                NativeUnifiedADData nativeUnifiedADData= (NativeUnifiedADData) mCreative;
                titleView.setText(nativeUnifiedADData.getTitle());
                descView.setText(nativeUnifiedADData.getDesc());
                imageUrl=nativeUnifiedADData.getImgUrl();
                iconUrl =nativeUnifiedADData.getIconUrl();
            } else if (suffix.equals("kuaishouzxr")) {
                KsNativeAd ksNativeAd = (KsNativeAd) mCreative;
                // With no image list the app icon URL is used as the main picture, so picture and
                // icon may show the same image.
                if (ksNativeAd.getImageList() != null && ksNativeAd.getImageList().size()>0){
                    imageUrl = ksNativeAd.getImageList().get(0).getImageUrl();
                }else{
                    imageUrl =ksNativeAd.getAppIconUrl();
                }
                titleView.setText(ksNativeAd.getActionDescription());
                descView.setText(ksNativeAd.getAdDescription());
                iconUrl =ksNativeAd.getAppIconUrl();
            }else if (suffix.equals("qumengzxr")) {
                IMultiAdObject iMultiAdObject = (IMultiAdObject) mCreative;
                if (iMultiAdObject.getImageUrls() != null && iMultiAdObject.getImageUrls().size()>0){
                    imageUrl = iMultiAdObject.getImageUrls().get(0);
                }else{
                    imageUrl =iMultiAdObject.getAppLogoUrl();
                }
                titleView.setText(iMultiAdObject.getTitle());
                descView.setText(iMultiAdObject.getDesc());
                iconUrl =iMultiAdObject.getAppLogoUrl();
            }
        }
        // The close handler is attached only when canSk is 0 or screen recording is detected;
        // otherwise tapping the close view does nothing in this class.
        if(canSk==0||isScreenRecordingActive(context)) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        }
        AdEventReporter.setPlatformLogo(context, suffix, logoView);
    }

    /**
     * Runs only from show(), after popupWindow is assigned, so the click handlers below can
     * dismiss it; a failed load reports code 8502 and binds no ad events at all.
     */
    private void loadBitmap(String url) {
        final int[] screenSize =ScreenUtil.getScreenSize(context);
        ImageLoader.getInstance().load(url, new ImageLoader.LoadListener() {
            @Override
            public void onError(Exception e) {
                listener.onAdFailed("8502");
            }

            @Override
            public void onLoaded(Drawable drawable) {
                RelativeLayout.LayoutParams se = (RelativeLayout.LayoutParams) picView.getLayoutParams();
                // Width is 80% of the screen width and height keeps a 9:16 portrait ratio, e.g.
                // 1080 gives 864 wide and 864*16/9 = 1536 high; the same params object is then
                // given to mediaView, so picture and video get the same size.
                se.width= (int) (screenSize[0]*0.8);
                se.height= (int) (screenSize[0]*0.8*16/9);
                picView.setLayoutParams(se);
                mediaView.setLayoutParams(se);
                picView.setImageDrawable(drawable);
                // Title, description, picture, button and the open area are all registered as
                // clickable, so a tap on any of them counts as an ad click.
                if (suffix.equals("zxr")) {
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(picView);
                    clickableViews.add(descView);
                    clickableViews.add(titleView);
                    clickableViews.add(openButton);
                    clickableViews.add(openLayout);
                    ((NativeUnifiedADData) mCreative).bindAdToView(context, adContainer, null, clickableViews);
                    ((NativeUnifiedADData) mCreative).setNativeAdEventListener(new NativeADEventListener() {
                        @Override
                        public void onADExposed() {
                            // The exposure is reported to the event reporter first and then to the
                            // listener, each with its own buildDisplayInfo result.
                            AdEventReporter.reportAdEventForSlotIndex(context, mBean, 2, AdUtils.buildDisplayInfo(1, openfre, cansc), 0, rootView);
                            listener.onAdDisplay(AdUtils.buildDisplayInfo(1, openfre, cansc));
                        }

                        @Override
                        public void onADClicked() {
                            try {
                                AdEventReporter.reportAdEventSimple(context, mBean, 3, 0, rootView);
                                listener.onAdClick("");
                                // Dismissing here runs the popup's OnDismissListener with
                                // dismissNotified still false, so the listener receives
                                // onAdDismiss right after onAdClick.
                                popupWindow.dismiss();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onADError(AdError adError) {
                            AdEventReporter.reportAdEventSimple(context, mBean, 1, 0, null);
                            listener.onAdFailed(adError.getErrorMsg());
                        }

                        @Override
                        public void onADStatusChanged() {

                        }
                    });

                    // Pattern type 2 is handled as video: the picture is made INVISIBLE rather
                    // than GONE, so it keeps its space in the layout while the media view plays
                    // over it.
                    if (((NativeUnifiedADData) mCreative).getAdPatternType() == 2) {
                        mediaView.setVisibility(View.VISIBLE);
                        picView.setVisibility(View.INVISIBLE);
                        // Autoplay is muted and limited by the Wi-Fi policy, and the detail page
                        // also starts muted.
                        VideoOption videoOption = new VideoOption.Builder().setAutoPlayMuted(true).setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI).setDetailPageMuted(true).build();
                        ((NativeUnifiedADData) mCreative).bindMediaView(mediaView, videoOption, new NativeADMediaListener() {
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
                                // Video errors are reported with code 8506 but leave the popup
                                // open.
                                listener.onAdFailed("8506");
                            }
                            @Override
                            public void onVideoStop() {
                            }
                            @Override
                            public void onVideoClicked() {
                            }
                            @Override
                            public void onVideoLoaded(int i) {
                            }
                        });
                    }
                }else if (suffix.equals("kuaishouzxr")) {
                    List<View> clickViewList = new ArrayList<>();
                    clickViewList.add(picView);
                    clickViewList.add(descView);
                    clickViewList.add(titleView);
                    clickViewList.add(openButton);
                    clickViewList.add(openLayout);
                    ((KsNativeAd) mCreative).registerViewForInteraction(adContainer, clickViewList, new KsNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                            try {
                                // Unlike the other branches, this click report uses the tapped
                                // view rather than rootView.
                                AdEventReporter.reportAdEventSimple(context, mBean, 3, 0, view);
                                listener.onAdClick("");
                                popupWindow.dismiss();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onAdShow(KsNativeAd ksNativeAd) {
                            AdEventReporter.reportAdEventForSlotIndex(context, mBean, 2, AdUtils.buildDisplayInfo(1, openfre, cansc), 0, rootView);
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
                }else if (suffix.equals("qumengzxr")) {
                    // Material types 4 and 9 are handled as video: any earlier children are
                    // removed before the network's video view is added, and the picture is set to
                    // GONE.
                    if (((IMultiAdObject) mCreative).getMaterialType() == 4
                            || ((IMultiAdObject) mCreative).getMaterialType() == 9) {
                        View videoView = ((IMultiAdObject) mCreative).getVideoView(context);
                        mediaView.setVisibility(View.VISIBLE);
                        picView.setVisibility(View.GONE);
                        mediaView.removeAllViews();
                        mediaView.addView(videoView);
                    } else {
                        mediaView.setVisibility(View.GONE);
                        picView.setVisibility(View.VISIBLE);
                    }
                    // The clickable list is built after the visibility switch but holds the
                    // picture view in both cases.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(picView);
                    clickableViews.add(descView);
                    clickableViews.add(titleView);
                    clickableViews.add(openButton);
                    clickableViews.add(openLayout);
                    ((IMultiAdObject) mCreative).bindEvent(adContainer, clickableViews, new IMultiAdObject.ADEventListener() {
                        @Override
                        public void onADExposed() {
                            listener.onAdDisplay(AdUtils.buildDisplayInfo(1, openfre, cansc));
                            AdEventReporter.reportAdEventForSlotIndex(context, mBean, 2, AdUtils.buildDisplayInfo(1, openfre, cansc), 0, rootView);
                        }
                        @Override
                        public void onAdFailed(String s) {
                        }
                        @Override
                        public void onAdClick() {
                            AdEventReporter.reportAdEventSimple(context, mBean, 3, 0, rootView);
                            listener.onAdClick("");
                            // This dismiss is not wrapped in try/catch, so an exception from the
                            // listener or the dismiss reaches the image loader callback.
                            popupWindow.dismiss();
                        }
                    });
                }
                // Runs after binding for every suffix, including one that matched no branch.
                ShowFallView(context,fallingView);
            }
        });
    }

    /**
     * Loads into the given view only when a drawable arrives; load errors and null results leave
     * the view unchanged.
     */
    public void LoadImage(String url, final ImageView imageView) {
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
     * Marks the dismissal as already handled before closing, so a dismissal started by the caller
     * reaches no onAdDismiss; before show() it only sets the flag.
     */
    public void onDismiss(){
        try {
            dismissNotified = true;
            if (popupWindow != null)
                popupWindow.dismiss();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * runOnUiThread runs the body at once when called on the UI thread, and only then does this
     * catch see its exceptions; when posted from another thread, exceptions thrown in the body are
     * not caught here.
     */
    public void show() {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final int[] screenSize =ScreenUtil.getScreenSize(context);
                    // The ad container is 80% of screen width and wraps its content, so the 9:16
                    // picture (e.g. 864 x 1536 on a 1080-pixel-wide screen) and the texts below
                    // it show whole.
                    FrameLayout.LayoutParams se = (FrameLayout.LayoutParams) adContainer.getLayoutParams();
                        se.width=(int) (screenSize[0]*0.8);
                        se.height=FrameLayout.LayoutParams.WRAP_CONTENT;
                    // Full-screen and focusable, so the popup takes input focus; its size is
                    // MATCH_PARENT while the ad container inside stays at 80% width.
                    popupWindow = new PopupWindow(rootView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Any dismissal not started by close() or onDismiss(), such as a
                            // click-driven dismiss, reports onAdDismiss and then sets the flag.
                            if (!dismissNotified) {
                                dismissNotified = true;
                                listener.onAdDismiss("");
                            }
                        }
                    });
                    // The popup is shown only while the activity has a window and is neither
                    // finishing nor destroyed; the picture still loads and binds afterwards even
                    // when it is not shown.
                    if (activity.getWindow() != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    }
                    // The picture load starts after popupWindow is assigned, which the click
                    // handlers in loadBitmap rely on.
                    loadBitmap(imageUrl);
                    LoadImage(iconUrl,iconView);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
