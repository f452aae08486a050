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

import com.kwad.sdk.api.KsNativeAd;
import com.my.adpoymer.R;
import com.my.adpoymer.edimob.util.AdActionUtils;
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.util.ImageLoader;
import com.my.adpoymer.util.Logger;
import com.my.adpoymer.util.ScreenUtil;
import com.my.adpoymer.interfaces.SpreadListener;
import com.my.adpoymer.model.AdConfig2;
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
 *  开屏自渲染
 * */
public class TTSplashOpenView extends AdInfoBanner {
    private View view;
	private RelativeLayout rel_open;
	private ImageView img;
	private TextView mTitle;
	private TextView mDesc;
	private ImageView logoImg;
	private TextView closeBt;
    private TextView customShapeTextView;
	private SpreadListener listener;
    private ViewGroup viewGroup;
	private int recLen = 5;
    private String mImageUrl = "";
	private boolean isClosed = false;
    private NativeAdContainer nativeAdContainer;
    private MediaView media_splash_img_pic;
    private FrameLayout frame_shake;
    private ImageView my_img_shake;
    private FrameLayout my_frame_shake;
    private FallingView fallingView;
    private boolean mNeedReport;
    private boolean mCanShake = false;
    private AnimationDrawable animationDrawable;

	// Closes the splash automatically when the delayed message arrives
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 2315 is the auto-close message that loadBitmap posts. Other message codes are
			// ignored.
			if (msg.what == 2315) {
				// Prevents a second onAdClose when the splash was already closed, for example by
				// the close button before the timer ran out.
				if (isClosed) {
					return;
				}
				close();
			}

		}
	};

    /**
     * Builds the splash view for a self-rendered creative. The suffix picks the cast, so "zxr"
     * requires a NativeUnifiedADData and "kuaishouzxr" requires a KsNativeAd; any other suffix
     * leaves the title, description and image URL empty.
     */
    public TTSplashOpenView(Context context, AdConfig2.AdSpaceConfig mBean, String suffix1, Object creative, boolean shake, SpreadListener listener){
        this.context = context;
        this.suffix = suffix1;
        this.listener = listener;
        this.mCreative = creative;
        this.mBean = mBean;
        view = LayoutInflater.from(context).inflate(
                R.layout.my_splash_recommend, null);
		rel_open = (RelativeLayout) view.findViewById(R.id.rel_open);
        img = (ImageView) view.findViewById(R.id.ly_img_pic);
        mTitle = (TextView) view.findViewById(R.id.ly_txt_title);
        mDesc = (TextView) view.findViewById(R.id.ly_txt_des);

        logoImg = (ImageView) view.findViewById(R.id.ly_img_logo);
        nativeAdContainer = (NativeAdContainer)view.findViewById(R.id.ly_native_ad_container);
        media_splash_img_pic = (MediaView)view.findViewById(R.id.media_splash_img_pic);
        closeBt = AdEventReporter.createSkipButton(context, nativeAdContainer);
        customShapeTextView = (TextView)view.findViewById(R.id.tv_custom);
        // The close button is added to the ad container itself, so it sits inside the view that
        // the SDK binds for exposure and clicks.
        nativeAdContainer.addView(closeBt);
        mCanShake = shake;
        frame_shake = (FrameLayout)view.findViewById(R.id.frame_shake);
        my_img_shake = (ImageView)view.findViewById(R.id.my_img_shake);
        my_frame_shake = (FrameLayout)view.findViewById(R.id.my_frame_shake);
        fallingView = view.findViewById(R.id.falling);

        Stayvige(context, mBean.getSpaceId());

        initSixView(view);

        if (mCreative != null) {
            if (suffix.equals("zxr")) {//广点通

                NativeUnifiedADData ad = (NativeUnifiedADData) mCreative;
                mTitle.setText(ad.getTitle());
                mDesc.setText(ad.getDesc());
                mImageUrl = ad.getImgUrl();
            }else if(suffix.equals("kuaishouzxr")){
                KsNativeAd ad = (KsNativeAd)mCreative;
                // Falls back to the app icon when the Kuaishou ad has no images, so mImageUrl is
                // never left at its empty default for this creative type.
                if (ad.getImageList() != null && ad.getImageList().size() > 0) {
                    mImageUrl = ad.getImageList().get(0).getImageUrl();
                } else {
                    mImageUrl = ad.getAppIconUrl();
                }
                mTitle.setText(ad.getActionDescription());
                mDesc.setText(ad.getAdDescription());
                // The shake animation is started only for the "kuaishouzxr" creative and only when
                // the caller passed shake as true.
                if(mCanShake){

                    frame_shake.setVisibility(View.VISIBLE);
                    my_img_shake.setVisibility(View.VISIBLE);
                    my_img_shake.setImageResource(R.drawable.mob_anim_shake_small);
                    // This cast relies on the mob_anim_shake_small resource being an
                    // animation-list drawable.
                    animationDrawable = (AnimationDrawable)my_img_shake.getDrawable();
                    animationDrawable.start();
                }
            }
        }
        // The close button only gets a listener when canSk is 0 or screen recording is active.
        // Otherwise it is shown but has no click action of its own.
        if(canSk == 0 || isScreenRecordingActive(context)){
            closeBt.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        }
		AdEventReporter.setPlatformLogo(context,suffix,logoImg);
    }

	public void loadBitmap(ViewGroup viewGroup) {
        try{
            this.viewGroup = viewGroup;
            // Arms the auto-close five seconds from now, before the image finishes loading. A
            // failed image load removes it.
            handler.sendEmptyMessageDelayed(2315, 5000);
            int[] wh = ScreenUtil.getScreenSize(context);
            ImageLoader.getInstance().load(mImageUrl, new ImageLoader.LoadListener(){
                @Override
                public void onError(Exception e) {
                    handler.removeMessages(2315);
                    ((Activity) context).runOnUiThread(new Runnable() {	@Override
                        public void run() {
                        listener.onAdFailed("8502");}
                    });
                }
                @Override
                public void onLoaded(final Drawable drawable) {
                    final Activity activity = (Activity) context;
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) img.getLayoutParams();
                    // The height is scaled to keep the slot's aspect ratio on the screen width
                    // minus 40dp. For example, a 1080px-wide screen at density 3 leaves 960px, and
                    // a 600x300 slot gives a ratio of 2.0 and a height of 480px. When the slot
                    // height is 0, the image falls back to half the usable width.
                    if (mBean.getHeight() != 0) {
                        lp.height = (int) ((wh[0] - AdActionUtils.dp2px(context, 40f) )
                                    / (mBean.getWidth() * 1.0 / mBean.getHeight()));
                    } else {
                        lp.height = (int) ((wh[0] - AdActionUtils.dp2px(context, 40f) ) * 0.5);
                    }
                    img.setLayoutParams(lp);
                    // The video MediaView gets the same size as the image, so a video creative
                    // fills the same box.
                    media_splash_img_pic.setLayoutParams(lp);
                    img.setImageDrawable(drawable);
                    // The root view is added only after the image has loaded, so nothing appears
                    // in viewGroup on a load error. addView throws if the view already has a
                    // parent, which is why that call is caught and logged.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try{
                                viewGroup.addView(view);
                            }catch (Exception e){
                                Logger.error("loadbitmap addView splashimg exception " + e);
                            }
                        }
                    });
                    if(suffix.equals("zxr")){
                        List<View> clickableViews = new ArrayList<>();
                        // When cansc is not 0, the image, title, description and whole layout all
                        // accept clicks. When cansc is 0, only the custom-shape text view does.
                        if(cansc != 0){
                            clickableViews.add(img);
                            clickableViews.add(mDesc);
                            clickableViews.add(mTitle);
                            clickableViews.add(rel_open);
                        }else{
                            clickableViews.add(customShapeTextView);
                        }
                        ((NativeUnifiedADData) mCreative)
                                .bindAdToView(context,nativeAdContainer,null, clickableViews);
                        ((NativeUnifiedADData) mCreative).setNativeAdEventListener(new NativeADEventListener() {

                            @Override
                            public void onADStatusChanged() {
                            }

                            @Override
                            public void onADError(AdError arg0) {
                                listener.onAdFailed(arg0.getErrorMsg());
                            }

                            @Override
                            public void onADExposed() {
                                listener.onAdDisplay(AdUtils.buildDisplayInfo(1, openfre, cansc));
                            }

                            @Override
                            public void onADClicked() {
                                listener.onAdClick();
                                // hasclickad is set after onAdClick has been reported, so the
                                // listener still sees the value from before this click.
                                hasclickad = true;
                            }
                        });

                        // Pattern type 2 is handled as video. Only then is the MediaView shown and
                        // bound, with playback muted both in the feed and on the detail page.
                        if(((NativeUnifiedADData)mCreative).getAdPatternType() == 2){
                            media_splash_img_pic.setVisibility(View.VISIBLE);
                            VideoOption videoOption = new VideoOption.Builder()
                                    .setAutoPlayMuted(true)
                                    .setAutoPlayPolicy(0)
                                    .setDetailPageMuted(true)
                                    .build();
                            ((NativeUnifiedADData)mCreative).bindMediaView(media_splash_img_pic,videoOption,new NativeADMediaListener() {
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

                    }else if (suffix.equals("kuaishouzxr")) {
                        List<View> clickableViews = new ArrayList<View>();
                        if(cansc != 0){
                            clickableViews.add(img);
                            clickableViews.add(mDesc);
                            clickableViews.add(mTitle);
                            clickableViews.add(rel_open);
                        }else{
                            clickableViews.add(customShapeTextView);
                        }
                        ((KsNativeAd) mCreative).registerViewForInteraction(nativeAdContainer, clickableViews, new KsNativeAd.AdInteractionListener() {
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
                            public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                                // Returning false leaves the download confirmation dialog to the
                                // Kuaishou SDK.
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
                    // These run after binding, on the same callback as the image load.
                    initsixElemt();
                    ShowFallView(context,fallingView);
                }
            });
        }catch (Exception e){
            // Only exceptions thrown while posting or starting the load land here. Failures inside
            // the load callbacks are not caught by this block.
            e.printStackTrace();
        }
	}
    private void close() {
        if (isClosed) {
            return;
        }
        // Set at once so that a pending auto-close message or a second tap becomes a no-op.
        isClosed = true;
        // A positive dresp posts the close report that many milliseconds later on the handler,
        // without holding the UI thread.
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

    private void reportClose() {
        try{
            listener.onAdClose("");
            // Only the "zxr" creative is destroyed here. The "kuaishouzxr" creative gets no
            // teardown call in this method.
            if(suffix.equals("zxr")){
                ((NativeUnifiedADData) mCreative).destroy();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
