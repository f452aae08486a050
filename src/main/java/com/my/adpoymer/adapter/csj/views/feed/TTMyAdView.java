/*
 * Builds a native feed ad view from one of two ad SDK entries and fills it with that entry's
 * content. The suffix string picks the entry type, and nativeType picks one of three layout
 * families. The constructor turns the configured size from dp into pixels, fetches per-space stats
 * and calls loadAd. loadAd inflates the layout into this view, caches its child views in a holder,
 * and wires the app-info links and the close icon. render must come after that: it copies title,
 * description and image URLs out of the entry, fills the holder, binds the entry for click and
 * exposure tracking, and plays an entrance effect chosen by the stats result code. impressFinish,
 * set by the SDK exposure callbacks, makes later render calls skip re-binding.
 */
package com.my.adpoymer.adapter.csj.views.feed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;
import com.my.adpoymer.R;
import com.my.adpoymer.activity.MyWebActivity;
import com.my.adpoymer.model.AdConfig2.AdSpaceConfig;
import com.my.adpoymer.model.AdStatsInfo;
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.util.BiddingNotifier;
import com.my.adpoymer.util.ImageLoader;
import com.my.adpoymer.edimob.util.AdActionUtils;
import com.my.adpoymer.interfaces.NativeListener;
import com.my.adpoymer.view.AdEventReporter;
import com.my.adpoymer.view.interpolator.AdInterpolator;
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

public class TTMyAdView extends RelativeLayout implements View.OnTouchListener{
	/**
	 * Close icon found in loadAd; stays null when the inflated layout has no icon_close.
	 */
	private ImageView closeView;
	/**
	 * Holders for the layout families; loadAd creates only the one that matches nativeType, and
	 * render reads only that one.
	 */
	OneHolder oneHolder;
	ThreeHolder threeHolder;
	FiveHolder fiveHolder;
	/**
	 * Picks how mNativeEntry is cast: "zxr" means NativeUnifiedADData, the other branch means
	 * KsNativeAd, and any other value skips every binding step.
	 */
	private String suffix;
	/**
	 * Raw ad object whose runtime type must match suffix, since initNativeSixView, render and
	 * resume cast it without checking; only render catches the resulting exception.
	 */
	private Object mNativeEntry;
	/**
	 * Stats for this ad space; null is tolerated and simply turns off the close handler and the
	 * entrance animation.
	 */
	private AdStatsInfo mOpEntry;
	/**
	 * After loadAd this points at this same instance, because inflate with a non-null root
	 * attaches the layout to that root and returns the root; every animation targets it.
	 */
	TTMyAdView view;
	/**
	 * App-info strip fields filled by initNativeSixView from the layout passed to it.
	 */
	private TextView my_app_name,my_app_version,my_app_version_develop,my_app_version_quanxian ,my_app_version_yinsixieyi,my_app_version_gongnengjieshao;
	private RelativeLayout my_linder_appinfo;

	/**
	 * Content copied from the entry at the start of render, then pushed into whichever holder is
	 * active.
	 */
	private String mTitle;
	private String mDes;
	private String mImageUrl;
	private String mIconUrl;
	/**
	 * View-local coordinates and wall-clock times of the latest down and up events, written by
	 * both touch handlers.
	 */
	private float mDownX;
	private float mDownY;
	private float mUpX;
	private float mUpY;
	private long mDownTime;
	private long mUpTime;

	/**
	 * Raw screen coordinates of the same down and up events.
	 */
	private float mRawDX;//平行屏幕的坐标系
	private float mRawDY;
	private float mRawUX;
	private float mRawUY;

	/**
	 * Pixel size set once in the constructor from dp values.
	 */
	private int mWidth = 0;
	private int mHigh = 0;
	private AdSpaceConfig mBean;
	/**
	 * Layout selector: 1, 2, 11 and 12 use OneHolder; 3, 4, 13 and 14 use ThreeHolder; 5 and 15
	 * use FiveHolder. Any other value inflates nothing.
	 */
	private int nativeType;
	/**
	 * Frame animation of the shake hint, started in render only for the types that show it.
	 */
	private AnimationDrawable animationDrawable;
	/**
	 * Only the "zxr" branch of render overwrites this, so KsNativeAd entries keep 1 and always
	 * take the image path.
	 */
	private int patternType=1;//图片为1 视频为2
	/**
	 * Written from the SDK exposure callbacks and read by render; volatile so that write is seen
	 * by the thread that calls render next.
	 */
	private volatile boolean impressFinish = false;
	private NativeListener listener;
	/**
	 * Render type read from the config at construction and written back to it at the end of
	 * render.
	 */
	private int position;
	private Context context;
	public TTMyAdView(Context context, AdSpaceConfig bean, String suffix, Object nativeEntry, int nativeType, NativeListener listener) {
		super(context);
		this.context=context;
		this.suffix=suffix;
		this.mBean = bean;
		this.position = bean.getRenderType();
		this.listener = listener;
		this.mNativeEntry = nativeEntry;
		this.nativeType=nativeType;
		float widthFactor = 0;
		float heightFactor = 0;
		// The weight and score factors win as the dp size whenever either is nonzero. For example,
		// factors 0 and 0 with width 320 and height 180 give 320x180 dp. Both factors are taken
		// together, so a nonzero weight factor with a zero score factor gives a height of 0.
		if (mBean.getWeightFactor() != 0 || mBean.getScoreFactor() != 0 ){
			widthFactor = mBean.getWeightFactor();
			heightFactor = mBean.getScoreFactor();
		}else {
			widthFactor = mBean.getWidth();
			heightFactor = mBean.getHeight();
		}
		mWidth = AdActionUtils.dp2px(context, widthFactor);
		mHigh = AdActionUtils.dp2px(context, heightFactor);
		// Stats are fetched before loadAd so the close-icon check in loadAd can see them; loadAd
		// runs here, so the layout exists before any render call.
		mOpEntry = AdUtils.getStatsInfo(context, bean.getSpaceId());
		loadAd();
	}

	/**
	 * Sets the drawable at once, with no loading step.
	 */
	public void LoadImage(Drawable req, ImageView imageView){
		imageView.setImageDrawable(req);
	}
	/**
	 * Loads through the shared ImageLoader; a null drawable or an error leaves the ImageView as it
	 * was.
	 */
	public void LoadImage(String req,ImageView imageView){
		ImageLoader.getInstance().load(req, new ImageLoader.LoadListener() {
			@Override
			public void onLoaded(Drawable drawable) {
				if (drawable!=null){
					imageView.setImageDrawable(drawable);

				}
			}

			@Override
			public void onError(Exception e) {

			}
		});
	}


	/**
	 * Drops the view in from 200 px above over 2 s with AdInterpolator; the animator is returned
	 * unstarted and the caller starts it.
	 */
	private ObjectAnimator animatorSetOne() {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", -200, 0);
		animator.setInterpolator(new AdInterpolator());
		animator.setDuration(2000);
		return animator;
	}

	public void animatorSetTwo() {
		// Pulse: alpha and scale fall to 0.9, hold, then climb back in 0.01 steps to 1. The 13
		// keyframes give 12 even intervals over 1500 ms, so 125 ms each.
		PropertyValuesHolder alp = PropertyValuesHolder.ofFloat("alpha", 1f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f  , 0.94f ,  0.95f ,0.96f ,0.97f ,0.98f ,0.99f ,1f);
		PropertyValuesHolder scx = PropertyValuesHolder.ofFloat("scaleX",1, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f , 0.94f ,  0.95f ,0.96f ,0.97f ,0.98f ,0.99f ,1f);
		PropertyValuesHolder scy = PropertyValuesHolder.ofFloat("scaleY", 1, 0.9f, 0.9f,  0.91f, 0.92f, 0.93f  , 0.94f ,  0.95f ,0.96f ,0.97f ,0.98f ,0.99f ,1f);
		ObjectAnimator.ofPropertyValuesHolder(view, alp, scx, scy).setDuration(1500).start();
	}

	public void animatorSetSix() {
		// Two quick pulses from 0.8 up to 1, then a small dip to 0.95 scale and 0.9 alpha. That is
		// 8 keyframes over 1000 ms, or about 143 ms per step.
		PropertyValuesHolder alp = PropertyValuesHolder.ofFloat("alpha", 0.8f,0.9f, 1, 0.8f,0.9f, 1,0.9f,1);
		PropertyValuesHolder scx = PropertyValuesHolder.ofFloat("scaleX",0.8f, 0.9f, 1, 0.8f, 0.9f, 1,0.95f,1);
		PropertyValuesHolder scy = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 0.9f, 1, 0.8f, 0.9f,1 ,0.95f,1);

		ObjectAnimator.ofPropertyValuesHolder(view, alp, scx, scy).setDuration(1000).start();
	}

	public void animatorSetSeven() {
		// Fades in while sliding in from 1000 px to the left; repeat count 1 plays both animators
		// twice, so about 1 s in all.
		AnimatorSet animSet = new AnimatorSet();
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
		animator.setDuration(500);
		animator.setRepeatCount(1);
		ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "translationX", -1000, 0);
		animatorY.setDuration(500);
		animatorY.setRepeatCount(1);
		animSet.playTogether(animator,animatorY);
		animSet.start();
	}
	public void animatorSetEight() {
		// Same fade and slide as animatorSetSeven, but entering from 1000 px to the right.
		AnimatorSet animSet = new AnimatorSet();
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
		animator.setDuration(500);
		animator.setRepeatCount(1);
		ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "translationX", 1000, 0);
		animatorY.setDuration(500);
		animatorY.setRepeatCount(1);
		animSet.playTogether(animator,animatorY);
		animSet.start();
	}

	private void animatorSetNine() {
		// Slides in from the upper left, 800 px across and 100 px down. The set-level
		// setDuration(1000) overrides the child durations.
		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "translationX", -800, 0);
		ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "translationY", -100, 0);
		animatorX.setDuration(1000);
		animatorY.setDuration(1000);
		animatorSet.play(animatorX).with(animatorY);
		animatorSet.setDuration(1000).start();

		// The rotation from -90 degrees is attached with setAnimation, so it starts on the view's
		// next drawn frame and runs beside the property animators. Its pivot is 100 px left of the
		// view and 1.2 heights down.
		RotateAnimation rotateAnim = new RotateAnimation(-90, 0, Animation.ABSOLUTE, -100, Animation.RELATIVE_TO_SELF, 1.2f);
		rotateAnim.setDuration(1000);
		view.setAnimation(rotateAnim);
	}

	private void animatorSetTen() {
		AnimatorSet animatorSet = new AnimatorSet();
		// Mirror of animatorSetNine, entering from the right.
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "translationX", 500, 0);
		ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "translationY", -100, 0);
		animatorX.setDuration(1000);
		animatorY.setDuration(1000);
		animatorSet.play(animatorX).with(animatorY);
		animatorSet.setDuration(1000).start();
		// Rotates from +90 degrees about a point 1.2 widths right and 1.2 heights down, so the
		// view swings in from below right.
		RotateAnimation rotateAnim = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 1.2f, Animation.RELATIVE_TO_SELF, 1.2f);
		rotateAnim.setDuration(1000);
		view.setAnimation(rotateAnim);
	}

	private void animatorSetEleven() {
		// Plain slide from 300 px above over 1 s.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", -300, 0);
		animator.setDuration(1000);
		animator.start();
	}

	private void animatorSetTwelve() {
		// Plain slide from 1000 px to the right over 1 s.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 1000, 0);
		animator.setDuration(1000);
		animator.start();
	}

	private void animatorSetThirteen() {
		// Plain slide from 200 px below over 1 s.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 200, 0);
		animator.setDuration(1000);
		animator.start();
	}

	private void animatorSetFourteen() {
		// Plain slide from 1000 px to the left over 1 s.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", -1000, 0);
		animator.setDuration(1000);
		animator.start();
	}

	private AnimatorSet animatorSetFifteen() {
		AnimatorSet animatorSet = new AnimatorSet();
		// Decaying bounce that dips 30, then 20, then 10 px and settles at 0 within 1.2 s; the set
		// is returned without being started.
		ObjectAnimator translationAnim = ObjectAnimator.ofFloat(view, "translationY",0, 30,0,20,0,10,0);
		translationAnim.setDuration(1200);
		animatorSet.play(translationAnim);
		return animatorSet;
	}


	public static Animation animatorSetThree(int cycles){
		//左右抖动动画
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		// CycleInterpolator maps time to sin(2π·cycles·t), so the 10 px end value becomes a swing
		// between -10 and +10 px. With 3 cycles the view shakes three times per second, and repeat
		// count 1 plays it twice.
		CycleInterpolator cycleInterpolator = new CycleInterpolator(cycles);
		translateAnimation.setInterpolator(cycleInterpolator);
		translateAnimation.setRepeatCount(1);
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}

	/**
	 * The pivot sits at the horizontal center, one view height above the top edge, so the view
	 * swings ±10 degrees like a pendulum and the bottom moves most. Each pass lasts 2 s, and it
	 * plays twice.
	 */
	public static Animation animatorSetFour(int cycles){
		//底部抖动动画  旋转抖动
		RotateAnimation rotateAnimation = new RotateAnimation(0, 10, Animation.RELATIVE_TO_SELF, 0.5f
				,Animation.RELATIVE_TO_SELF,-1.0f);
		CycleInterpolator cycleInterpolator = new CycleInterpolator(cycles);
		rotateAnimation.setInterpolator(cycleInterpolator);
		rotateAnimation.setRepeatCount(1);
		rotateAnimation.setDuration(2000);
		return rotateAnimation;
	}

	/**
	 * The pivot is at the bottom center, so the top edge swings ±10 degrees; 2 s per pass, played
	 * twice.
	 */
	public static Animation animatorSetFive(int cycles){
		//顶部抖动动画
		RotateAnimation rotateAnimation = new RotateAnimation(0, 10, Animation.RELATIVE_TO_SELF, 0.5f
				,Animation.RELATIVE_TO_SELF,1.0f);
		CycleInterpolator cycleInterpolator = new CycleInterpolator(cycles);
		rotateAnimation.setInterpolator(cycleInterpolator);
		rotateAnimation.setRepeatCount(1);
		rotateAnimation.setDuration(2000);
		return rotateAnimation;
	}


	/**
	 * Maps the stats result code to an entrance effect; codes outside 1 to 15 do nothing. Codes 3
	 * to 5 use view Animations with 3 cycles attached via setAnimation, and the rest use property
	 * animators.
	 */
	private void AnimationChoose(int resultCode){
		switch(resultCode){
			case 1:
				animatorSetOne().start();
				break;
			case 2:
				animatorSetTwo();
				break;
			case 3:
				view.setAnimation(TTMyAdView.animatorSetThree(3));
				break;
			case 4:
				view.setAnimation(TTMyAdView.animatorSetFour(3));
				break;
			case 5:
				view.setAnimation(TTMyAdView.animatorSetFive(3));
				break;
			case 6:
				animatorSetSix();
				break;
			case 7:
				animatorSetSeven();
				break;
			case 8:
				animatorSetEight();
				break;
			case 9:
				animatorSetNine();
				break;
			case 10:
				 animatorSetTen();
				break;
			case 11:
				 animatorSetEleven();
				break;
			case 12:
				animatorSetTwelve();
				break;
			case 13:
				 animatorSetThirteen();
				break;
			case 14:
				animatorSetFourteen();
				break;
			case 15:
				animatorSetFifteen();
				break;
		}

	}

	/**
	 * Detaches the view from its parent first, then releases the SDK entry. A TTFeedAd entry is
	 * released too, while a KsNativeAd entry gets no release call here.
	 */
	public void destroy(){
		if (this.view != null && view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		if (mNativeEntry instanceof NativeUnifiedADData) {
			((NativeUnifiedADData) mNativeEntry).destroy();
		}else if (mNativeEntry instanceof TTFeedAd) {
			((TTFeedAd) mNativeEntry).destroy();
		}

	}
	/**
	 * Fills the bottom app-info strip from the entry's download-app details. The strip is only
	 * made visible when those details exist; otherwise it keeps the layout's visibility. Each link
	 * opens MyWebActivity with url, title and type extras.
	 */
	protected void initNativeSixView(View v) {
		my_app_name = (TextView) v.findViewById(R.id.my_app_name);
		my_app_version = (TextView) v.findViewById(R.id.my_app_version);
		my_app_version_develop = (TextView) v.findViewById(R.id.my_app_version_develop);
		my_app_version_quanxian = (TextView) v.findViewById(R.id.my_app_version_quanxian);
		my_app_version_yinsixieyi = (TextView) v.findViewById(R.id.my_app_version_yinsixieyi);
		my_app_version_gongnengjieshao = (TextView) v.findViewById(R.id.my_app_version_gongnengjieshao);
		my_linder_appinfo = (RelativeLayout) v.findViewById(R.id.ly_bottom_view);
		// getAppMiitInfo returning null leaves the strip and its links untouched.
		if (suffix.equals("zxr")) {
			NativeUnifiedADAppMiitInfo nativeUnifiedADAppMiitInfo = ((NativeUnifiedADData) mNativeEntry).getAppMiitInfo();
			if (nativeUnifiedADAppMiitInfo != null) {
				my_linder_appinfo.setVisibility(View.VISIBLE);

				my_app_name.setText(nativeUnifiedADAppMiitInfo.getAppName());
				my_app_version.setText(nativeUnifiedADAppMiitInfo.getVersionName());
				my_app_version_develop.setText(nativeUnifiedADAppMiitInfo.getAuthorName());

				// The click handlers capture the info object and read each URL at click time, not
				// at bind time.
				my_app_version_yinsixieyi.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, MyWebActivity.class);
						intent.putExtra("url",nativeUnifiedADAppMiitInfo.getPrivacyAgreement());
						intent.putExtra("title","隐私协议");
						intent.putExtra("type","1");
						context.startActivity(intent);
					}
				});
				my_app_version_quanxian.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, MyWebActivity.class);
						intent.putExtra("url",nativeUnifiedADAppMiitInfo.getPermissionsUrl());
						intent.putExtra("title","权限列表");
						intent.putExtra("type","2");
						context.startActivity(intent);
					}
				});
				my_app_version_gongnengjieshao.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, MyWebActivity.class);
						intent.putExtra("url",nativeUnifiedADAppMiitInfo.getDescriptionUrl());
						intent.putExtra("title","功能介绍");
						intent.putExtra("type","1");
						context.startActivity(intent);
					}
				});

			}
		} else if (suffix.equals("kuaishou")) {
			final KsNativeAd cksNativeAd = (KsNativeAd) mNativeEntry;
			// The strip is shown only for a non-null, non-empty app name. For example, an ad with
			// an empty app name leaves the strip hidden and sets no links.
			if (cksNativeAd.getAppName() != null && !cksNativeAd.getAppName().equals("")) {
				my_linder_appinfo.setVisibility(View.VISIBLE);
				my_app_name.setText(cksNativeAd.getAppName());
				my_app_version.setText(cksNativeAd.getAppVersion());
				my_app_version_develop.setText(cksNativeAd.getCorporationName());
				//隐私协议
				my_app_version_yinsixieyi.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, MyWebActivity.class);
						intent.putExtra("url",cksNativeAd.getAppPrivacyUrl());
						intent.putExtra("title","隐私协议");
						intent.putExtra("type","1");
						context.startActivity(intent);
					}
				});
				// The permission list goes in as text in "desc" with type "3", not as a URL the
				// way the other links work.
				my_app_version_quanxian.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, MyWebActivity.class);
						intent.putExtra("title","权限列表");
						intent.putExtra("type","3");
						intent.putExtra("desc",cksNativeAd.getPermissionInfo());
						context.startActivity(intent);
					}
				});
				my_app_version_gongnengjieshao.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, MyWebActivity.class);
						intent.putExtra("url",cksNativeAd.getIntroductionInfoUrl());
						intent.putExtra("title","功能介绍");
						intent.putExtra("type","1");
						context.startActivity(intent);
					}
				});
			}
		}


	}


	/**
	 * Inflates only on the first call; if view is already set, the holder is recovered from the
	 * view tag instead. Each branch finds its children by id in the freshly inflated layout.
	 */
	public void loadAd(){
		AdUtils.getScreenWidth(context);
		switch (nativeType){
			case 1:
			case 2:
			case 11:
			case 12:
				if (view == null){
					oneHolder = new OneHolder();
					// Types 1 and 11 inflate pic_title_logo, which also has rel_img_one; types 2
					// and 12 inflate pic_two, where that holder field stays null.
					if (nativeType==1||nativeType==11){
						view = (TTMyAdView) LayoutInflater.from(context).inflate(R.layout.pic_title_logo, this);
						oneHolder.rel_img_one = (RelativeLayout) view.findViewById(R.id.rel_img_one);
					}else {
						view = (TTMyAdView) LayoutInflater.from(context).inflate(R.layout.pic_two, this);
					}

					oneHolder.img_icon_one = (ImageView) view.findViewById(R.id.img_icon_one);
					oneHolder.media_view_one = (MediaView) view.findViewById(R.id.media_view_one);
					oneHolder.img_one = (ImageView) view.findViewById(R.id.img_one);
					oneHolder.txt_one = (TextView) view.findViewById(R.id.txt_one);
					oneHolder.rel_one = (RelativeLayout) view.findViewById(R.id.rel_one);
					oneHolder.txt_one_desc = (TextView) view.findViewById(R.id.txt_one_desc);
					oneHolder.ly_native_ad_container = (NativeAdContainer) view.findViewById(R.id.ly_native_ad_container);
					oneHolder.my_upplogo = (ImageView) view.findViewById(R.id.my_upplogo);
					oneHolder.frame_shake = (FrameLayout) view.findViewById(R.id.frame_shake);
					oneHolder.my_img_shake = (ImageView) view.findViewById(R.id.my_img_shake);
					oneHolder.my_frame_shake = (FrameLayout) view.findViewById(R.id.my_frame_shake);

					FrameLayout.LayoutParams frl_one= (FrameLayout.LayoutParams) oneHolder.rel_one.getLayoutParams();
					RelativeLayout.LayoutParams imgLp_one= (android.widget.RelativeLayout.LayoutParams) oneHolder.img_one.getLayoutParams();
					// The tag keeps the holder so a later loadAd call can reuse it without new
					// lookups.
					view.setTag(oneHolder);
				}else {
					oneHolder = (OneHolder) view.getTag();
				}


				break;
			case 3:
			case 4:
			case 13:
			case 14:
				if (view == null){
					// Types 4 and 14 use pic_four; types 3 and 13 use pic_threenew, and both fill
					// the same ThreeHolder ids.
					if (nativeType== 4 ||nativeType== 14){
						view = (TTMyAdView) LayoutInflater.from(context).inflate(R.layout.pic_four,this);
					}else {
						view = (TTMyAdView) LayoutInflater.from(context).inflate(R.layout.pic_threenew,this);
					}
					threeHolder = new ThreeHolder();
					threeHolder.img_icon_three = (ImageView) view.findViewById(R.id.img_icon_three);
					threeHolder.img_three = (ImageView) view.findViewById(R.id.img_three_qm);
					threeHolder.txt_three = (TextView) view.findViewById(R.id.txt_three_qm);
					threeHolder.rel_three = (RelativeLayout) view.findViewById(R.id.rel_three);
					threeHolder.media_view_three = (MediaView) view.findViewById(R.id.media_view_three);
					threeHolder.txt_ly_desc = (TextView) view.findViewById(R.id.ly_txt_desc);
					threeHolder.ly_native_ad_container = (NativeAdContainer) view.findViewById(R.id.ly_native_ad_container);
					threeHolder.my_upplogo = (ImageView) view.findViewById(R.id.my_upplogo);
					threeHolder.frame_shake = (FrameLayout) view.findViewById(R.id.frame_shake);
					threeHolder.my_img_shake = (ImageView) view.findViewById(R.id.my_img_shake);
					threeHolder.my_frame_shake = (FrameLayout) view.findViewById(R.id.my_frame_shake);
					view.setTag(threeHolder);
				}else {
					threeHolder = (ThreeHolder) view.getTag();
				}

				break;
			case 5:
			case 15:
				if (view == null){
					view = (TTMyAdView) LayoutInflater.from(context).inflate(R.layout.pic_five,this);
					fiveHolder = new FiveHolder();
					fiveHolder.rel_five= (RelativeLayout) view.findViewById(R.id.rel_five);
					fiveHolder.img_five_da_icon = (ImageView) view.findViewById(R.id.img_five_da_icon);
					fiveHolder.txt_five_title= (TextView) view.findViewById(R.id.txt_five_title);
					fiveHolder.txt_five = (TextView) view.findViewById(R.id.txt_five);
					fiveHolder.img_five = (ImageView) view.findViewById(R.id.img_five);
					fiveHolder.media_view_five = (MediaView) view.findViewById(R.id.media_view_five);
					fiveHolder.img_icon_five = (ImageView) view.findViewById(R.id.img_icon_five);
					fiveHolder.ly_native_ad_container = (NativeAdContainer) view.findViewById(R.id.ly_native_ad_container);
					fiveHolder.my_upplogo = (ImageView) view.findViewById(R.id.my_upplogo);
					fiveHolder.frame_shake = (FrameLayout) view.findViewById(R.id.frame_shake);
					fiveHolder.my_img_shake = (ImageView) view.findViewById(R.id.my_img_shake);
					fiveHolder.my_frame_shake = (FrameLayout) view.findViewById(R.id.my_frame_shake);
					FrameLayout.LayoutParams frl_img_five= (FrameLayout.LayoutParams) fiveHolder.rel_five.getLayoutParams();
					RelativeLayout.LayoutParams imgLp_five= (android.widget.RelativeLayout.LayoutParams) fiveHolder.img_five.getLayoutParams();
				}else {
					fiveHolder = (FiveHolder) view.getTag();
				}

				break;
		}

		// Runs for every type, so each layout must carry the app-info ids that initNativeSixView
		// looks up.
		initNativeSixView(view);

		// Records down and up positions on the root view. Returning false leaves the event
		// unconsumed, so normal click handling still runs.
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mDownX = event.getX();
						mRawDX = event.getRawX();//相对与屏幕左上角的x坐标值（绝对值）
						mDownY = event.getY();
						mRawDY = event.getRawY();
						mDownTime = System.currentTimeMillis();
						break;
					case MotionEvent.ACTION_UP:
						mUpX = event.getX();
						mRawUX = event.getRawX();//相对与屏幕左上角的x坐标值（绝对值）
						mUpY = event.getY();
						mRawUY = event.getRawY();
						mUpTime = System.currentTimeMillis();
						break;
				}
				return false;
			}
		});
        closeView = (ImageView)view.findViewById(R.id.icon_close);
        // Clicking close closes the ad only when the close icon exists in this layout, stats are
        // loaded, and getSkipCount() is 0.
        if(closeView!=null&&mOpEntry!=null){//可关闭时响应关闭点击
            mOpEntry.getSkipCount();
            if(mOpEntry.getSkipCount()==0){
                closeView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only notifies the listener with this view; the handler does not remove
                        // or hide the view itself.
                        listener.onADClosed(view);
                    }
                });
            }
        }
	}
	/**
	 * Relies on loadAd having filled the holder, which the constructor guarantees. The whole body
	 * sits in one try, so a bad cast or a null view stops the rest of the method and only prints a
	 * stack trace.
	 */
	public void render(){
		try {
			if(suffix.equals("zxr")){
				NativeUnifiedADData bean = (NativeUnifiedADData) mNativeEntry;
				mTitle = bean.getTitle();
				mDes = bean.getDesc();
				mImageUrl = bean.getImgUrl();
				mIconUrl = bean.getIconUrl();
				patternType=bean.getAdPatternType();//图片为1 视频为2

				// An ECPM of -1 skips the bidding notice; any other value is reported with type 0
				// before anything is bound.
				if (bean.getECPM() != -1) {
					BiddingNotifier.setType(0);
					BiddingNotifier.notifyBidding(bean, bean.getECPM());
				}

			}else if(suffix.equals("kuaishou")){
				KsNativeAd bean = (KsNativeAd) mNativeEntry;
				mTitle = bean.getAppName();
				mDes = bean.getAdDescription();
				// The main image falls back to the app icon when the image list is null or empty.
				// For example, an empty list makes mImageUrl equal to mIconUrl.
				List<KsImage> KsImageList=bean.getImageList();
				if (KsImageList!=null&&KsImageList.size()>0){
					mImageUrl =KsImageList.get(0).getImageUrl();
				}else {
					mImageUrl =bean.getAppIconUrl();
				}
				mIconUrl =bean.getAppIconUrl();
			}

			switch (nativeType) {
				case 1:
				case 2:
				case 11:
				case 12:
					// The image is loaded for both entry types, even when the video path below
					// hides img_one.
					LoadImage(mImageUrl, oneHolder.img_one);
					AdEventReporter.setPlatformLogo(context,suffix,oneHolder.my_upplogo);
					oneHolder.txt_one.setText(mTitle);
					oneHolder.txt_one_desc.setText(mDes);
					if (suffix.equals("zxr") && patternType==2) {
						oneHolder.img_one.setVisibility(View.GONE);
						oneHolder.media_view_one.setVisibility(View.VISIBLE);
					}else {
						oneHolder.img_one.setVisibility(View.VISIBLE);
						oneHolder.media_view_one.setVisibility(View.GONE);
					}
					// Binding happens only before the first exposure, so a render after display
					// refreshes text and images but registers nothing again.
					if (suffix.equals("zxr") && !impressFinish) {
						List<View> clickableViews = new ArrayList<>();
						clickableViews.add(oneHolder.rel_one);

						((NativeUnifiedADData) mNativeEntry).bindAdToView(context, oneHolder.ly_native_ad_container, null, clickableViews);
						// Puts this class's onTouch on the clickable area as well, so touches
						// there are recorded too.
						oneHolder.rel_one.setOnTouchListener(this);
						if (patternType==2){
							// Videos autoplay muted; of the media callbacks, only onVideoError
							// does anything.
							VideoOption vo = new VideoOption.Builder()
									.setAutoPlayMuted(true)
									.setAutoPlayPolicy(0) // WIFI环境下可以自动播放视频
									.build();
							((NativeUnifiedADData) mNativeEntry).bindMediaView(oneHolder.media_view_one, vo, new NativeADMediaListener() {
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
								public void onVideoError(AdError error) {
									// Any video error is reported as failure code "8502"; the view
									// stays in place.
									listener.onAdFailed("8502");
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
							});

						}

					}else if (suffix.equals("kuaishou") && !impressFinish) {
						// Types 11 and 12 show the shake hint: the hint frame appears, the static
						// frame is hidden, and the drawable is cast to AnimationDrawable, so the
						// resource must be an animation list.
						if (nativeType == 11|| nativeType == 12){
							oneHolder.frame_shake.setVisibility(View.VISIBLE);
							oneHolder.my_img_shake.setVisibility(View.VISIBLE);
							oneHolder.my_frame_shake.setVisibility(View.GONE);
							oneHolder.my_img_shake.setImageResource(R.drawable.mob_anim_shake);
							animationDrawable= (AnimationDrawable) oneHolder.my_img_shake.getDrawable();
							animationDrawable.start();
						}
						List<View> clickalbeViews = new ArrayList<>();
						clickalbeViews.add(oneHolder.rel_one);
						KsNativeAd bean = (KsNativeAd) mNativeEntry;
						// Clicks and exposure come back through this listener. onAdShow sets
						// impressFinish before notifying, so a render started from onAdDisplay
						// skips re-binding.
						bean.registerViewForInteraction(oneHolder.ly_native_ad_container, clickalbeViews, new KsNativeAd.AdInteractionListener() {
							@Override
							public void onAdClicked(View view, KsNativeAd ad) {
								listener.onAdClick();
							}

							@Override
							public void onAdShow(KsNativeAd ad) {
								impressFinish = true;
								listener.onAdDisplay();
							}

							@Override
							public void onDownloadTipsDialogShow() {}

							@Override
							public void onDownloadTipsDialogDismiss() {}

							// Returning false means this view does not take over the download
							// dialog.
							@Override
							public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
								return false;
							}
						});

					}
					break;
				case 3:
				case 4:
				case 13:
				case 14:
					LoadImage(mImageUrl, threeHolder.img_three);
					threeHolder.txt_three.setText(mTitle);
					threeHolder.txt_ly_desc.setText(mDes);
					AdEventReporter.setPlatformLogo(context,suffix, threeHolder.my_upplogo);
					if (suffix.equals("zxr") && !impressFinish) {
						List<View> clickableViews = new ArrayList<>();
						clickableViews.add(threeHolder.rel_three);
						// Unlike the other layouts, this binding passes explicit params of 30x15
						// dp at the bottom right; on a density-2 screen that is 60x30 px.
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AdActionUtils.dp2px(context, 30), AdActionUtils.dp2px(context, 15),Gravity.BOTTOM|Gravity.RIGHT);
						((NativeUnifiedADData) mNativeEntry).bindAdToView(context, threeHolder.ly_native_ad_container, params, clickableViews);
						threeHolder.rel_three.setOnTouchListener(this);
						// In this layout family the image or video switch happens only inside the
						// "zxr" branch, so KsNativeAd entries keep the XML visibility.
						if (patternType==2){
							threeHolder.img_three.setVisibility(View.GONE);
							threeHolder.media_view_three.setVisibility(View.VISIBLE);
						}else {
							threeHolder.img_three.setVisibility(View.VISIBLE);
							threeHolder.media_view_three.setVisibility(View.GONE);
						}
						if (patternType==2){
							VideoOption vo = new VideoOption.Builder()
									.setAutoPlayMuted(true)
									.setAutoPlayPolicy(0) // WIFI环境下可以自动播放视频
									.build();
							((NativeUnifiedADData) mNativeEntry).bindMediaView(threeHolder.media_view_three, vo, new NativeADMediaListener() {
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
								public void onVideoError(AdError error) {
									listener.onAdFailed("8502");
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
							});

						}
					}else if (suffix.equals("kuaishou") && !impressFinish) {
						// Types 13 and 14 use the smaller shake drawable suited to this layout.
						if (nativeType == 13|| nativeType== 14){
							//抖动view
							threeHolder.frame_shake.setVisibility(View.VISIBLE);
							threeHolder.my_img_shake.setVisibility(View.VISIBLE);
							threeHolder.my_frame_shake.setVisibility(View.GONE);
							threeHolder.my_img_shake.setImageResource(R.drawable.mob_anim_shake_small);
							animationDrawable= (AnimationDrawable) threeHolder.my_img_shake.getDrawable();
							animationDrawable.start();
						}

						List<View> clickalbeViews = new ArrayList<>();
						clickalbeViews.add(threeHolder.rel_three);
						KsNativeAd bean = (KsNativeAd) mNativeEntry;
						// Same listener wiring as the first layout family, bound to rel_three and
						// this layout's container.
						bean.registerViewForInteraction(threeHolder.ly_native_ad_container, clickalbeViews, new KsNativeAd.AdInteractionListener() {
							@Override
							public void onAdClicked(View view, KsNativeAd ad) {
								listener.onAdClick();
							}

							@Override
							public void onAdShow(KsNativeAd ad) {
								impressFinish = true;
								listener.onAdDisplay();
							}

							@Override
							public void onDownloadTipsDialogShow() {}

							@Override
							public void onDownloadTipsDialogDismiss() {}

							@Override
							public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
								return false;
							}
						});

					}

					break;
				case 5:
				case 15:
					// This family also loads the large app icon next to the main image.
					LoadImage(mImageUrl, fiveHolder.img_five);
					LoadImage(mIconUrl, fiveHolder.img_five_da_icon);

					AdEventReporter.setPlatformLogo(context,suffix,fiveHolder.my_upplogo);
					fiveHolder.txt_five.setText(mDes);
					fiveHolder.txt_five_title.setText(mTitle);
					if (suffix.equals("zxr") && patternType==2) {
						fiveHolder.img_five.setVisibility(View.GONE);
						fiveHolder.media_view_five.setVisibility(View.VISIBLE);
					}else {
						fiveHolder.img_five.setVisibility(View.VISIBLE);
						fiveHolder.media_view_five.setVisibility(View.GONE);
					}
					if (suffix.equals("zxr") && !impressFinish) {
						List<View> clickableViews = new ArrayList<>();
						clickableViews.add(fiveHolder.rel_five);
						((NativeUnifiedADData) mNativeEntry).bindAdToView(context, fiveHolder.ly_native_ad_container, null, clickableViews);
						fiveHolder.rel_five.setOnTouchListener(this);
						if (patternType==2){
							VideoOption vo = new VideoOption.Builder()
									.setAutoPlayMuted(true)
									.setAutoPlayPolicy(0) // WIFI环境下可以自动播放视频
									.build();
							((NativeUnifiedADData) mNativeEntry).bindMediaView(fiveHolder.media_view_five, vo, new NativeADMediaListener() {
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
								public void onVideoError(AdError error) {
									listener.onAdFailed("8502");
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
							});
						}
					}else if (suffix.equals("kuaishou") && !impressFinish) {
						// In this family only type 15 shows the shake hint.
						if (nativeType==15){
							fiveHolder.frame_shake.setVisibility(View.VISIBLE);
							fiveHolder.my_img_shake.setVisibility(View.VISIBLE);
							fiveHolder.my_frame_shake.setVisibility(View.GONE);
							fiveHolder.my_img_shake.setImageResource(R.drawable.mob_anim_shake);
							animationDrawable= (AnimationDrawable) fiveHolder.my_img_shake.getDrawable();
							animationDrawable.start();
						}
						List<View> clickalbeViews = new ArrayList<>();
						clickalbeViews.add(fiveHolder.rel_five);
						KsNativeAd bean = (KsNativeAd) mNativeEntry;
						// Same listener wiring as the first layout family, bound to rel_five and
						// this layout's container.
						bean.registerViewForInteraction(fiveHolder.ly_native_ad_container, clickalbeViews, new KsNativeAd.AdInteractionListener() {
							@Override
							public void onAdClicked(View view, KsNativeAd ad) {
								listener.onAdClick();
							}

							@Override
							public void onAdShow(KsNativeAd ad) {
								impressFinish = true;
								listener.onAdDisplay();
							}

							@Override
							public void onDownloadTipsDialogShow() {}

							@Override
							public void onDownloadTipsDialogDismiss() {}

							@Override
							public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
								return false;
							}
						});

					}
					break;
			}

			// The transparent label is added to the root view on each render call for which the
			// flag is set.
			if (mBean.isSupportFlag()) {
				View info = AdEventReporter.createTransparentLabel(context,view);
				view.addView(info);
			}

			// A result code of 0 means no entrance effect. For example, code 7 fades the view in
			// while sliding it from the left.
			if(mOpEntry!=null){
				int code = mOpEntry.getResultCode();
				if (code != 0) {
					AnimationChoose(code);
				}
			}

			// Writes the render type captured at construction back to the config.
			mBean.setRenderType(position);

			// The exposure and click listener is set after binding and only before the first
			// exposure; onADExposed sets impressFinish before notifying, the same as the other
			// entry type.
			if (suffix.equals("zxr") && !impressFinish) {
				((NativeUnifiedADData) mNativeEntry).setNativeAdEventListener(new NativeADEventListener() {
					@Override
					public void onADExposed() {
						impressFinish = true;
						listener.onAdDisplay();
					}

					@Override
					public void onADStatusChanged() {
					}

					@Override
					public void onADError(AdError adError) {
					}

					@Override
					public void onADClicked() {
						listener.onAdClick();
					}
				});
			}
		}catch (Exception e){
			// Any failure during rendering ends here with a printed trace; the listener is not
			// told.
			e.printStackTrace();
		}
	}



	/**
	 * Same recording as the root listener in loadAd, attached to the clickable area in the "zxr"
	 * branch of render. Returning false lets SDK click handling proceed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = event.getX();
				mRawDX = event.getRawX();//相对与屏幕左上角的x坐标值（绝对值）
				mDownY = event.getY();
				mRawDY = event.getRawY();
				mDownTime = System.currentTimeMillis();
				break;
			case MotionEvent.ACTION_UP:
				mUpX = event.getX();
				mRawUX = event.getRawX();//相对与屏幕左上角的x坐标值（绝对值）
				mUpY = event.getY();
				mRawUY = event.getRawY();
				mUpTime = System.currentTimeMillis();
				break;
		}
		return false;
	}
	/**
	 * Forwards resume only to NativeUnifiedADData entries; for any other suffix it does nothing.
	 */
	public void resume() {
		if (suffix.equals("zxr")) {
			((NativeUnifiedADData) mNativeEntry).resume();
		}

	}
	/**
	 * Child views cached for layout types 1, 2, 11 and 12; any field whose id is missing from the
	 * inflated layout stays null.
	 */
	public class OneHolder {
		ImageView img_icon_one,img_one,my_upplogo;
		MediaView media_view_one;
		FrameLayout frame_shake,my_frame_shake;
		ImageView my_img_shake;
		RelativeLayout rel_one,rel_img_one;
		TextView txt_one,txt_one_desc;
		NativeAdContainer ly_native_ad_container;
	}

	/**
	 * Child views cached for layout types 3, 4, 13 and 14.
	 */
	public class ThreeHolder {
		ImageView img_icon_three,img_three,my_upplogo;
		MediaView media_view_three;
		RelativeLayout rel_three;
		FrameLayout frame_shake,my_frame_shake;
		ImageView my_img_shake;
		TextView txt_three,txt_ly_desc;
		NativeAdContainer ly_native_ad_container;
	}
	/**
	 * Child views cached for layout types 5 and 15, including the large app icon.
	 */
	public class FiveHolder {
		ImageView img_five_da_icon,my_upplogo;
		TextView txt_five_title;
		TextView txt_five;
		ImageView img_five,img_icon_five;
		FrameLayout frame_shake,my_frame_shake;
		ImageView my_img_shake;
		MediaView media_view_five;
		RelativeLayout rel_five;
		NativeAdContainer ly_native_ad_container;
	}
}
