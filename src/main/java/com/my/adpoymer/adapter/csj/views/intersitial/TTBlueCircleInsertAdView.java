/*
 * Builds a full-screen popup interstitial from one native ad creative: a NativeUnifiedADData,
 * KsNativeAd or IMultiAdObject, chosen by the suffix string. The constructor inflates the layout
 * and copies title, description, main image URL and icon URL out of the creative. show() must come
 * next: on the UI thread it creates and shows the PopupWindow, then starts the image loads. Only
 * once the main image arrives does loadBitmap bind exposure and click listeners to the creative,
 * so nothing is bound if that load fails. The close button, clicks, onDismiss() and the popup's
 * dismiss listener share the dismissNotified flag to decide whether onAdDismiss still has to be
 * sent.
 */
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
 * 蓝圈样式插屏广告视图
 *
 */
public class TTBlueCircleInsertAdView extends AdInfoBanner {
    /**
     * Receives display, click, failure and dismiss events; every path that reports an event calls
     * it directly without a null check.
     */
    private InsertListener listener;
    /**
     * Created only in show(), so it stays null until then; close() and onDismiss() check for that,
     * the click handlers do not.
     */
    private PopupWindow pWindow;
    private View view;
    private ImageView img;
    private TextView mTitle, mDesc;
    private ImageView logoImg;
    private TextView my_btn_open;
    private RelativeLayout rel_open;
    /**
     * Stays empty when the creative is null or the suffix matches none of the three branches, and
     * loadBitmap is then called with the empty string.
     */
    private String mImgUrl = "";
    private MediaView media_splash_img_pic;//联盟使用
    private NativeAdContainer nativeAdContainer;
    private Activity activity;
    private String logoUrl;
    private ImageView closeBt,my_insert_icon,my_img_shake;
    /**
     * Set from the constructor's type argument; it changes the layout only for the "kuaishouzxr"
     * and "qumengzxr" branches.
     */
    private boolean mCanShake = false;
    private AnimationDrawable animationDrawable;
    private FrameLayout frame_shake,my_frame_shake;
    private FallingView fallingView;
    /**
     * True once a dismissal has been reported by close() or deliberately suppressed by
     * onDismiss(), so the popup's dismiss listener does not send onAdDismiss again.
     */
    private boolean dismissNotified = false;
    /**
     * The context must be an Activity, because it is cast at once; all views are inflated and
     * filled here, before show() is called.
     */
    public TTBlueCircleInsertAdView(Context context, AdConfig2.AdSpaceConfig adSpaceBean, String suffix, int type, Object object, InsertListener listener) {
        this.listener = listener;
        this.context = context;
        this.suffix = suffix;
        this.mCreative = object;
        mBean = adSpaceBean;
        activity=(Activity) context;
        // Only type 6 turns on the shake UI; for example type 5 leaves mCanShake false.
        if (type==6){
            mCanShake = true;
        }else {
            mCanShake =false;
        }
        loadAd();
    }

    /**
     * Finds every view used later, then fills text and URLs by suffix; images are not fetched here
     * but later in show().
     */
    private void loadAd() {
        view = LayoutInflater.from(context).inflate(R.layout.my_insert_blue_cir, null);
        rel_open = view.findViewById(R.id.rel_open);
        img = view.findViewById(R.id.my_img_pic);
        mTitle = view.findViewById(R.id.my_txt_title);
        mDesc = view.findViewById(R.id.my_txt_des);
        logoImg = view.findViewById(R.id.my_img_logo);
        my_btn_open = view.findViewById(R.id.my_btn_open);
        nativeAdContainer =  view.findViewById(R.id.my_native_ad_container);
        media_splash_img_pic = view.findViewById(R.id.media_splash_img_pic);
        closeBt = view.findViewById(R.id.my_txt_close);
        my_insert_icon = (ImageView)view.findViewById(R.id.my_insert_icon);
        frame_shake = view.findViewById(R.id.frame_shake);
        my_img_shake = view.findViewById(R.id.my_img_shake);
        my_frame_shake = view.findViewById(R.id.my_frame_shake);
        fallingView= view.findViewById(R.id.falling);
        Stayvige(context,mBean.getSpaceId());
        intitInsertSixElemt(view,mCreative);
        if (mCreative != null) {
            if (suffix.equals("zxr")) {
                NativeUnifiedADData adItem = (NativeUnifiedADData) mCreative;
                mTitle.setText(adItem.getTitle());
                mDesc.setText(adItem.getDesc());
                mImgUrl = adItem.getImgUrl();
                logoUrl = adItem.getIconUrl();
            }else if (suffix.equals("kuaishouzxr")){
                KsNativeAd adItem = (KsNativeAd) mCreative;

                if (adItem.getImageList()!=null&&adItem.getImageList().size()>0){
                    mImgUrl = adItem.getImageList().get(0).getImageUrl();
                }else {
                    mImgUrl = adItem.getAppIconUrl();
                }
                mTitle.setText(adItem.getActionDescription());
                mDesc.setText(adItem.getAdDescription());
                logoUrl = adItem.getAppIconUrl();
                // This branch shows the animated shake image and hides my_frame_shake; the
                // "qumengzxr" branch does the reverse, keeping my_frame_shake for the twist view
                // added in loadBitmap.
                if(mCanShake){
                    frame_shake.setVisibility(View.VISIBLE);
                    my_img_shake.setVisibility(View.VISIBLE);
                    my_frame_shake.setVisibility(View.GONE);
                    my_img_shake.setImageResource(R.drawable.mob_anim_shake);
                    // The cast relies on mob_anim_shake inflating to an AnimationDrawable; start()
                    // runs the frames from the first.
                    animationDrawable = (AnimationDrawable)my_img_shake.getDrawable();
                    animationDrawable.start();
                }
            }else if (suffix.equals("qumengzxr")) {
                IMultiAdObject adItem = (IMultiAdObject) mCreative;
                if (adItem.getImageUrls() != null && adItem.getImageUrls().size() > 0) {
                    mImgUrl = adItem.getImageUrls().get(0);
                } else {
                    mImgUrl = adItem.getAppLogoUrl();
                }
                mTitle.setText(adItem.getTitle());
                mDesc.setText(adItem.getDesc());
                logoUrl = adItem.getAppLogoUrl();
                if(mCanShake){
                    frame_shake.setVisibility(View.VISIBLE);
                    my_frame_shake.setVisibility(View.VISIBLE);
                    my_img_shake.setVisibility(View.GONE);
                }
            }
        }
        // The close button gets a listener only when canSk is 0 or screen recording is active;
        // otherwise tapping it does nothing and the ad is left through a click.
        if (canSk==0 ||  isScreenRecordingActive(context)) {
            closeBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        }
        AdEventReporter.setPlatformLogo(context,suffix,logoImg);
    }


    /**
     * The flag is set before the popup is dismissed, so its dismiss listener sees true and does
     * not report the dismissal a second time.
     */
    private void close(){
        try {
            dismissNotified = true;
            listener.onAdDismiss("");
            if(pWindow!=null){
                pWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

   /**
    * Fetches the main picture, then sizes it, binds the creative's listeners and starts the
    * falling view, all inside the load callback.
    */
   private void loadBitmap(String url) {
        final int[] wh = ScreenUtil.getScreenSize(context);
        ImageLoader.getInstance().load(url, new ImageLoader.LoadListener() {
            @Override
            public void onLoaded(Drawable resource) {
                //按屏幕宽度设置16:9的图片尺寸
                RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) img.getLayoutParams();
                // Width is 90% of the screen width and height keeps 16:9; for a 1080-pixel-wide
                // screen that is 972 by (int)546.75 = 546.
                imageLayoutParams.width = (int)(wh[0]*0.9);
                imageLayoutParams.height =(int)(wh[0]*0.9 *9/16);
                img.setLayoutParams(imageLayoutParams);
                // The media view is given the very same LayoutParams object, so the video and the
                // picture occupy the same box.
                media_splash_img_pic.setLayoutParams(imageLayoutParams);
                img.setImageDrawable(resource);
                if (suffix.equals("zxr")) {
                    final NativeUnifiedADData adItem = (NativeUnifiedADData) mCreative;
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(img);
                    clickableViews.add(mDesc);
                    clickableViews.add(mTitle);
                    clickableViews.add(my_btn_open);

                    clickableViews.add(rel_open);
                    // Registers the picture, texts, button and open row as click areas inside the
                    // container that the creative uses to track the ad.
                    adItem.bindAdToView(context, nativeAdContainer, null, clickableViews);
                    adItem.setNativeAdEventListener(new NativeADEventListener() {
                        @Override
                        public void onADExposed() {
                            // Exposure is reported as display info built from 1 and the inherited
                            // openfre and cansc values; the other two branches report it the same
                            // way.
                            listener.onAdDisplay(AdUtils.buildDisplayInfo(1,
                                openfre, cansc));
                        }

                        @Override
                        public void onADClicked() {
                            try {
                                listener.onAdClick("");
                                // The click does not set dismissNotified, so dismissing here also
                                // makes the popup's listener send onAdDismiss after onAdClick.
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

                    // Pattern type 2 is the video case: the picture is made INVISIBLE rather than
                    // GONE, so it still holds its space while the media view plays on top.
                    if (adItem.getAdPatternType() == 2) {//视频广告

                        media_splash_img_pic.setVisibility(View.VISIBLE);
                        img.setVisibility(View.INVISIBLE);
                        // Video starts muted, and the detail page opens muted too.
                        VideoOption option = new VideoOption.Builder()
                            .setAutoPlayMuted(true)//开始列表视频播放是否有声音(true为无声音,false:有声音，默认有声音)
                            .setAutoPlayPolicy(0)//自动播放类型(不可修改)
                            .setDetailPageMuted(true) //详情页视频默认播放时是否静音 true:静音，false:不静音
                            .build();
                        adItem.bindMediaView(media_splash_img_pic, option, new NativeADMediaListener() {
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
                            public void onVideoError(AdError error) {
                                // A playback error is reported as an ad failure even though the
                                // popup may already be on screen.
                                listener.onAdFailed(error.getErrorMsg());
                            }

                            @Override
                            public void onVideoStop() {

                            }

                            @Override
                            public void onVideoClicked() {

                            }

                            @Override
                            public void onVideoLoaded(int videoDuration) {

                            }
                        });
                    }
                } else if (suffix.equals("kuaishouzxr")) {
                    final KsNativeAd adItem = (KsNativeAd) mCreative;
                    List<View> clickViewList = new ArrayList<>();
                    clickViewList.add(img);
                    clickViewList.add(mDesc);
                    clickViewList.add(mTitle);
                    clickViewList.add(my_btn_open);

                    clickViewList.add(rel_open);
                    // Same clickable views as the "zxr" branch; clicks and shows arrive through
                    // the interaction listener below.
                    adItem.registerViewForInteraction(nativeAdContainer, clickViewList, new KsNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, KsNativeAd ad) {
                            try {
                                listener.onAdClick("");
                                pWindow.dismiss();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdShow(KsNativeAd ad) {
                            listener.onAdDisplay(AdUtils.buildDisplayInfo(1,
                                openfre, cansc));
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
                } else if (suffix.equals("qumengzxr")) {
                    // Material types 4 and 9 get the creative's own video view; the picture is
                    // hidden with GONE here, unlike the "zxr" branch.
                    if (((IMultiAdObject) mCreative).getMaterialType() == 4
                        || ((IMultiAdObject) mCreative).getMaterialType() == 9) {
                        View webView = ((IMultiAdObject) mCreative).getVideoView(context);
                        media_splash_img_pic.setVisibility(View.VISIBLE);
                        img.setVisibility(View.GONE);
                        // Clearing the container first keeps exactly one video view in it if this
                        // callback runs more than once.
                        media_splash_img_pic.removeAllViews();
                        media_splash_img_pic.addView(webView);
                    } else {
                        media_splash_img_pic.setVisibility(View.GONE);
                        img.setVisibility(View.VISIBLE);
                    }
                    // The twist view goes into my_frame_shake, which is visible only when
                    // mCanShake was set in loadAd.
                    View mTwistView = ((IMultiAdObject) mCreative).getTwistView(context);
                    if (mTwistView != null) {
                        my_frame_shake.addView(mTwistView);
                    }
                    List<View> clickviews = new ArrayList<>();
                    clickviews.add(img);
                    clickviews.add(mDesc);
                    clickviews.add(mTitle);
                    clickviews.add(my_btn_open);

                    clickviews.add(rel_open);
                    ((IMultiAdObject) mCreative).bindEvent(nativeAdContainer, clickviews, new IMultiAdObject.ADEventListener() {
                        @Override
                        public void onAdFailed(String s) {

                        }

                        @Override
                        public void onADExposed() {
                            listener.onAdDisplay(AdUtils.buildDisplayInfo(1,
                                    openfre, cansc));
                        }

                        @Override
                        public void onAdClick() {
                            listener.onAdClick("");
                            pWindow.dismiss();
                        }
                    });
                }
                // Runs after the branch for the matching suffix, and also when the suffix matches
                // none, as long as the image loaded.
                ShowFallView(context,fallingView);
            }

            @Override
            public void onError(Exception e) {
                // A failed main-image load is reported as a failure with the fixed code "8502",
                // and no listeners are bound to the creative.
                listener.onAdFailed("8502");
            }
        });
    }

    /**
     * Loads into any given ImageView; a null drawable or a load error leaves the view showing
     * whatever it already had.
     */
    public void LoadImage(String imgUrl, ImageView imgView) {
        ImageLoader.getInstance().load(imgUrl, new ImageLoader.LoadListener() {
            @Override
            public void onLoaded(Drawable resource) {
                if(resource!=null){
                    imgView.setImageDrawable(resource);
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Closes without reporting: setting the flag first keeps the popup's dismiss listener from
     * calling onAdDismiss.
     */
    public void onDismiss() {
        try {
            dismissNotified = true;
            if(pWindow!=null){
                pWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Everything runs on the UI thread, because the popup, the layout params and the image loads
     * all touch views.
     */
    public void show() {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int[] wh = ScreenUtil.getScreenSize(context);

                    // Changes the container's existing params object in place; for example a
                    // 1080x1920 screen gives 972x1536, applied when the inflated view is laid out
                    // in the popup.
                    final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) nativeAdContainer.getLayoutParams();
                    params.width = (int)(wh[0] * 0.9);
                    params.height = (int)(wh[1] * 0.8);
                    // Focusable and full-screen, so touches outside the ad box still land on the
                    // popup's view.
                    pWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    // Reports the dismissal only when neither close() nor onDismiss() has already
                    // handled it; click handlers rely on this to send onAdDismiss.
                    pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            if (!dismissNotified) {
                                dismissNotified = true;
                                listener.onAdDismiss("");
                            }
                        }
                    });
                    // The popup is shown only while the activity has a window and is neither
                    // finishing nor destroyed; otherwise it exists but is never shown, and the
                    // images are still loaded.
                    if (((Activity)context).getWindow() != null && !((Activity)context).isFinishing()
                        && !((Activity)context).isDestroyed()){
                        pWindow.showAtLocation(((Activity)context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    }
                    // Started after pWindow is assigned, so the click handlers bound inside
                    // loadBitmap find the popup set.
                    loadBitmap(mImgUrl);
                    LoadImage(logoUrl,my_insert_icon);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
