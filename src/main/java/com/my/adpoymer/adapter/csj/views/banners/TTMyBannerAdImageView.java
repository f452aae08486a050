/*
 * Builds a banner ad widget from a native ad object of one of three types, chosen by the suffix
 * string "zxr" (NativeUnifiedADData), "kuaishouzxr" (KsNativeAd) or "qumengzxr" (IMultiAdObject).
 * It uses either a single-image layout (types 1 and 3) or an icon, title and description layout
 * (types 2 and 4); types 3 and 4 add a shake animation for the last two suffixes. The constructor
 * inflates the layout into this widget, caches child views in a holder, fills the app-info row and
 * starts recording touch coordinates. render() must be called afterwards: it copies text and image
 * URLs out of the ad object, loads images and registers the SDK's click and exposure tracking. SDK
 * callbacks are forwarded to the BannerListener, and impressFinish stops a later render() from
 * binding the ad again once exposure was reported.
 */
package com.my.adpoymer.adapter.csj.views.banners;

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
import com.kwad.sdk.api.KsNativeAd;
import com.my.adpoymer.R;
import com.my.adpoymer.activity.MyWebActivity;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.AdStatsInfo;
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.util.ImageLoader;
import com.my.adpoymer.util.Logger;
import com.my.adpoymer.view.AdEventReporter;
import com.my.adpoymer.interfaces.BannerListener;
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
 * Layout and binding depend on two constructor inputs: type picks the holder and layout, and
 * suffix picks which SDK class mNativeEntry is cast to. Every cast in initNativeSixView and render
 * trusts that the two agree, so a mismatched pair fails with a ClassCastException.
 */
public class TTMyBannerAdImageView extends RelativeLayout {

    /**
     * Set by loadAd only for types 1 and 3. For any other type it stays null, and render reads it
     * only inside those same cases.
     */
    private OnePicHolder onePicHolder;
    /**
     * Set by loadAd only for types 2 and 4. It is the counterpart of onePicHolder for the icon,
     * title and description layout.
     */
    private ThreeElementHolder threeElementHolder;
    private Context context;
    private String mImageUrl;
    private String mIconUrl;
    private String mTitle;
    private String mDes;
    /**
     * Raw SDK ad object passed in by the caller. Its runtime class must match suffix, because it
     * is cast without a check.
     */
    private Object mNativeEntry;
    private BannerListener listener;
    /**
     * Last started shake animation. The field is overwritten each time a shake branch runs in
     * render.
     */
    private AnimationDrawable animationDrawable;

    /**
     * 1 is one picture, 2 is picture and text, 3 and 4 are the same layouts with a shake hint. Any
     * other value leaves both holders null and skips all layout work.
     */
    private int type;//样式
    /**
     * Render type copied from the space config at construction and written back to the config at
     * the end of render().
     */
    private int position;
    private AdConfig2.AdSpaceConfig mBean;
    /**
     * Either "zxr", "kuaishouzxr" or "qumengzxr" selects an SDK branch. Any other value skips all
     * SDK-specific work, and "qumengzxr" has no app-info branch in initNativeSixView.
     */
    private String suffix;


    /**
     * Container of the app name, version, developer and three link labels. It is made visible only
     * when the ad supplies app details.
     */
    private RelativeLayout my_linder_appinfo;
    private TextView my_app_name;
    private TextView my_app_version;
    private TextView my_app_version_develop;
    private TextView my_app_version_quanxian;
    private TextView my_app_version_yinsixieyi;
    private TextView my_app_version_gongnengjieshao;
    /**
     * Stats info for this ad space, looked up once in the constructor. The close button is wired
     * in render() only when this is non-null and its skip count is 0.
     */
    private AdStatsInfo mOpEntry;

    /**
     * Sets every field that loadAd and initNativeSixView read before calling loadAd, so the order
     * of the assignments above the call matters. Images are not loaded and tracking is not bound
     * here; render() does that later.
     */
    public TTMyBannerAdImageView(Context context, AdConfig2.AdSpaceConfig spaceConfig, String suffix, Object data, BannerListener listener, int type) {
        super(context);
        this.context = context;
        this.suffix = suffix;
        this.mBean = spaceConfig;
        this.mNativeEntry = data;
        this.listener = listener;
        this.position = spaceConfig.getRenderType();
        this.type = type;
        Logger.log("---->" + type);
        // Read before loadAd so it is available when render() later decides whether to wire the
        // close button.
        mOpEntry = AdUtils.getStatsInfo(context, mBean.getSpaceId());
        loadAd();
    }

    /**
     * Inflates the layout for the current type and caches its children in a holder stored as the
     * view tag. It then fills the app-info row and attaches a listener that records the
     * coordinates and time of touch down and touch up.
     */
    private void loadAd() {

        switch (type) {
            case 1://一张图片
            case 3://互动一张图片
                if (view == null) {
                    // inflate with a non-null root attaches the layout to this widget and returns
                    // the root, so view refers to this widget itself.
                    view = LayoutInflater.from(context).inflate(R.layout.my_banner_one_pic, this);
                    onePicHolder = new OnePicHolder();
                    onePicHolder.img_one_t = view.findViewById(R.id.img_one_t);
                    onePicHolder.img_icon = view.findViewById(R.id.img_icon);
                    onePicHolder.ly_native_ad_container = view.findViewById(R.id.ly_native_ad_container);
                    onePicHolder.close_btn = view.findViewById(R.id.ly_btn_banner_close);
                    onePicHolder.ly_btn_banner_logo = view.findViewById(R.id.ly_btn_banner_logo);

                    onePicHolder.frame_shake = view.findViewById(R.id.frame_shake);
                    onePicHolder.my_img_shake = view.findViewById(R.id.my_img_shake);
                    onePicHolder.my_frame_shake = view.findViewById(R.id.my_frame_shake);

                    // The tag keeps the holder with the view, so the else branch can recover it
                    // without repeating the findViewById calls.
                    view.setTag(onePicHolder);

                } else {
                    // Reached only if view was already set, in which case the holder comes back
                    // from the tag instead of a new lookup.
                    onePicHolder = (OnePicHolder) view.getTag();
                }
                break;
            case 2://三元素
            // This case has no break, so control falls into default, which only breaks; the effect
            // is the same as breaking here.
            case 4://互动 三元素
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.my_banner_pic_text, this);
                    threeElementHolder = new ThreeElementHolder();
                    threeElementHolder.ly_img_banner_pic = view.findViewById(R.id.ly_img_banner_pic);
                    threeElementHolder.ly_txt_banner_title = view.findViewById(R.id.ly_txt_banner_title);
                    threeElementHolder.ly_txt_banner_desc = view.findViewById(R.id.ly_txt_banner_desc);
                    threeElementHolder.ly_rel_banner = view.findViewById(R.id.ly_rel_banner);
                    threeElementHolder.ly_native_ad_container = view.findViewById(R.id.ly_native_ad_container);
                    threeElementHolder.banner_gdt_media = view.findViewById(R.id.banner_gdt_media);
                    threeElementHolder.close_btn = view.findViewById(R.id.ly_btn_banner_close);
                    threeElementHolder.ly_btn_banner_logo = view.findViewById(R.id.ly_btn_banner_logo);

                    threeElementHolder.frame_shake = view.findViewById(R.id.frame_shake);
                    threeElementHolder.my_img_shake = view.findViewById(R.id.my_img_shake);
                    threeElementHolder.my_frame_shake = view.findViewById(R.id.my_frame_shake);

                    view.setTag(threeElementHolder);
                } else {
                    threeElementHolder = (ThreeElementHolder) view.getTag();
                }
            default:
                break;
        }
        // Null only when type is outside 1 to 4. The method then returns without app info or touch
        // tracking.
        if (view == null) {
            return;
        }
        // Must run after the inflate above, because it looks up the app-info views inside the
        // inflated layout.
        initNativeSixView(view);
        // 记录点击位置
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down and up coordinates, both local and screen-relative, and their timestamps
                // are kept in fields. A tap therefore leaves its start and end position and
                // duration behind for other code in this class.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownX = event.getX();
                        mRawDX = event.getRawX();
                        mDownY = event.getY();
                        mRawDY = event.getRawY();
                        mDownTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        mUpX = event.getX();
                        mRawUX = event.getRawX();
                        mUpY = event.getY();
                        mRawUY = event.getRawY();
                        mUpTime = System.currentTimeMillis();
                        break;
                    default:
                        break;
                }
                // Returning false leaves the touch unconsumed, so the normal click handling of the
                // widget still runs.
                return false;
            }
        });
    }


    /**
     * Loads the URL through the shared ImageLoader and sets the result on imageView in the load
     * callback.
     */
    public void LoadImage(String mImageUrl, final ImageView imageView) {
        ImageLoader.getInstance().load(mImageUrl, new ImageLoader.LoadListener() {
            @Override
            public void onLoaded(Drawable drawable) {
                // A null drawable leaves the image view unchanged.
                if (drawable != null) {
                    imageView.setImageDrawable(drawable);
                }
            }

            @Override
            public void onError(Exception exception) {

            }
        });
    }


    /**
     * 展示应用名称、版本、开发者、隐私协议、权限列表、功能介绍
     */
    protected void initNativeSixView(View view) {
        // These ids must exist in both banner layouts, because this method runs for every
        // supported type.
        my_app_name = view.findViewById(R.id.my_app_name);
        my_app_version = view.findViewById(R.id.my_app_version);
        my_app_version_develop = view.findViewById(R.id.my_app_version_develop);
        my_app_version_quanxian = view.findViewById(R.id.my_app_version_quanxian);
        my_app_version_yinsixieyi = view.findViewById(R.id.my_app_version_yinsixieyi);
        my_app_version_gongnengjieshao = view.findViewById(R.id.my_app_version_gongnengjieshao);
        my_linder_appinfo = view.findViewById(R.id.ly_bottom_view);
        // The suffix decides the cast below. A "zxr" suffix with a non-NativeUnifiedADData object
        // throws here during construction.
        if (suffix.equals("zxr")) {
            NativeUnifiedADData ad = (NativeUnifiedADData) mNativeEntry;
            NativeUnifiedADAppMiitInfo nativeUnifiedADAppMiitInfo = ad.getAppMiitInfo();
            //1.展示权限信息，应用名称，应用版本，开发者

            if (nativeUnifiedADAppMiitInfo != null) {
                // The row is shown only when the SDK returns app info. Otherwise it keeps the
                // visibility set in the layout.
                my_linder_appinfo.setVisibility(VISIBLE);
                my_app_name.setText(nativeUnifiedADAppMiitInfo.getAppName());
                my_app_version.setText(nativeUnifiedADAppMiitInfo.getVersionName());
                my_app_version_develop.setText(nativeUnifiedADAppMiitInfo.getAuthorName());
                //2.展示隐私协议，权限列表，功能介绍
                //1) 展示隐私协议
                my_app_version_yinsixieyi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent webIntent = new Intent(context, MyWebActivity.class);
                        // The info object is read again at click time, so the link reflects what
                        // the SDK object returns when the user taps.
                        webIntent.putExtra("url", nativeUnifiedADAppMiitInfo.getPrivacyAgreement());
                        webIntent.putExtra("title", "隐私协议");
                        webIntent.putExtra("type", "1");//1 是url 2 是 权限 3是权限desc
                        context.startActivity(webIntent);
                    }
                });

                //2) 展示权限列表
                my_app_version_quanxian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent webIntent = new Intent(context, MyWebActivity.class);
                        webIntent.putExtra("url", nativeUnifiedADAppMiitInfo.getPermissionsUrl());
                        webIntent.putExtra("title", "权限列表");
                        webIntent.putExtra("type", "2");//1 是url 2 是 权限 3是权限desc
                        context.startActivity(webIntent);
                    }
                });

                //3) 展示功能介绍
                my_app_version_gongnengjieshao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent webIntent = new Intent(context, MyWebActivity.class);
                        webIntent.putExtra("url", nativeUnifiedADAppMiitInfo.getDescriptionUrl());
                        webIntent.putExtra("title", "功能介绍");
                        webIntent.putExtra("type", "1");//1 是url 2 是 权限 3是权限desc
                        context.startActivity(webIntent);
                    }
                });
            }
        } else if (suffix.equals("kuaishouzxr")) {
            KsNativeAd cksNativeAd = ((KsNativeAd) mNativeEntry);
            // Non-null, non-empty app name is used as the sign that the ad carries app details.
            // For an empty name the row and click handlers are left untouched.
            if (cksNativeAd.getAppName() != null && !"".equals(cksNativeAd.getAppName())) {
                my_linder_appinfo.setVisibility(VISIBLE);
                my_app_name.setText(cksNativeAd.getAppName());
                my_app_version.setText(cksNativeAd.getAppVersion());
                my_app_version_develop.setText(cksNativeAd.getCorporationName());
                //1) 展示隐私协议
                my_app_version_yinsixieyi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent webIntent = new Intent(context, MyWebActivity.class);
                        webIntent.putExtra("url", cksNativeAd.getAppPrivacyUrl());
                        webIntent.putExtra("title", "隐私协议");
                        webIntent.putExtra("type", "1");//1 是url 2 是 权限 3是权限desc
                        context.startActivity(webIntent);
                    }
                });

                //2) 展示权限列表
                my_app_version_quanxian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent webIntent = new Intent(context, MyWebActivity.class);
                        webIntent.putExtra("title", "权限列表");
                        // Unlike the other branch, the permission list is passed as text under
                        // "desc" with type "3", not as a URL.
                        webIntent.putExtra("type", "3");//1 是url 2 是 权限 3是权限desc
                        webIntent.putExtra("desc", cksNativeAd.getPermissionInfo());
                        context.startActivity(webIntent);
                    }
                });

                //3) 展示功能介绍
                my_app_version_gongnengjieshao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent webIntent = new Intent(context, MyWebActivity.class);
                        webIntent.putExtra("url", cksNativeAd.getIntroductionInfoUrl());
                        webIntent.putExtra("title", "功能介绍");
                        webIntent.putExtra("type", "1");//1 是url 2 是 权限 3是权限desc
                        context.startActivity(webIntent);
                    }
                });
            }
        }
    }

    /**
     * Must be called after construction, because it relies on the holder that loadAd created for
     * the current type. The first block copies title, description, image URL and icon URL out of
     * the SDK object. The second fills the views and binds tracking according to type. Finally the
     * render type is restored on the config and, for "zxr", the exposure and click listener is
     * set.
     */
    public void render() {
        if (suffix.equals("zxr")) {
            NativeUnifiedADData ad = (NativeUnifiedADData) mNativeEntry;
            mTitle = ad.getTitle();
            mDes = ad.getDesc();
            mImageUrl = ad.getImgUrl();
            mIconUrl = ad.getIconUrl();

        } else if (suffix.equals("kuaishouzxr")) {
            KsNativeAd ad = ((KsNativeAd) mNativeEntry);
            //判断广告交互类型，
            if (ad.getInteractionType() == 1) {
                // Interaction type 1 takes the app name as the title. Every other value falls back
                // to the product name.
                mTitle = ad.getAppName();
            } else {
                mTitle = ad.getProductName();//产品名称或者广告名称
            }
            mDes = ad.getAdDescription();
            // Only the first image is used. With a null or empty list mImageUrl keeps its previous
            // value, which is null on a first render.
            if (ad.getImageList() != null && ad.getImageList().size() > 0) {
                mImageUrl = ad.getImageList().get(0).getImageUrl();
            }
            mIconUrl = ad.getAppIconUrl();
        } else if (suffix.equals("qumengzxr")) {
            IMultiAdObject ad = (IMultiAdObject) mNativeEntry;
            mTitle = ad.getTitle();
            mDes = ad.getDesc();
            // With no image URLs the SDK logo URL is shown in place of the main picture.
            if(ad.getImageUrls() != null && ad.getImageUrls().size() > 0 ){
                mImageUrl = ad.getImageUrls().get(0);
            }else{
                mImageUrl = ad.getQMLogo();
            }
            mIconUrl = ad.getAppLogoUrl();
        }

        switch (type) {
            case 1://一张图片
            case 3://互动一张图片
                // The single-image layout shows only the main picture. Title, description and icon
                // are read but not displayed in this case.
                LoadImage(mImageUrl, onePicHolder.img_one_t);
                AdEventReporter.setPlatformLogo(context, suffix, onePicHolder.ly_btn_banner_logo);
                // Binding is skipped once exposure was reported, so a repeated render() reloads
                // the picture but does not register the views with the SDK again.
                if (suffix.equals("zxr") && !impressFinish) {
                    List<View> clickAbleViews = new ArrayList<View>();
                    clickAbleViews.add(onePicHolder.img_one_t);
                    ((NativeUnifiedADData) mNativeEntry).bindAdToView(context, onePicHolder.ly_native_ad_container, null, clickAbleViews);
                    // Records the same touch data as the listener set in loadAd, but for touches
                    // on the image itself.
                    onePicHolder.img_one_t.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    mDownX = event.getX();
                                    mRawDX = event.getRawX();
                                    mDownY = event.getY();
                                    mRawDY = event.getRawY();
                                    mDownTime = System.currentTimeMillis();
                                    break;
                                case MotionEvent.ACTION_UP:
                                    mUpX = event.getX();
                                    mRawUX = event.getRawX();
                                    mUpY = event.getY();
                                    mRawUY = event.getRawY();
                                    mUpTime = System.currentTimeMillis();
                                    break;
                                default:
                                    break;
                            }
                            return false;
                        }
                    });
                } else if (suffix.equals("kuaishouzxr") && !impressFinish) {
                    // Type 3 is the shake variant. For this SDK only the animated image is shown,
                    // and the twist container stays hidden.
                    if (type == 3) {
                        onePicHolder.frame_shake.setVisibility(VISIBLE);
                        onePicHolder.my_img_shake.setVisibility(VISIBLE);
                        onePicHolder.my_frame_shake.setVisibility(GONE);

                        onePicHolder.my_img_shake.setImageResource(R.drawable.mob_anim_shake_small);//mob_anim_shake_small
                        // The cast assumes the drawable resource is an animation list. Any other
                        // drawable type would throw here.
                        animationDrawable = (AnimationDrawable) onePicHolder.my_img_shake.getDrawable();
                        animationDrawable.start();
                    }

                    List<View> clickAbleViews = new ArrayList<View>();
                    clickAbleViews.add(onePicHolder.img_one_t);
                    ((KsNativeAd) mNativeEntry).registerViewForInteraction(onePicHolder.ly_native_ad_container, clickAbleViews, new KsNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                            // Clicks and exposures reported by the SDK are forwarded to the banner
                            // listener with an empty string argument.
                            listener.onAdClick("");
                        }

                        @Override
                        public void onAdShow(KsNativeAd ksNativeAd) {
                            // Set before notifying the listener, so a render() started from that
                            // callback already skips binding.
                            impressFinish = true;
                            listener.onAdDisplay("");
                        }

                        @Override
                        public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                            // Returning false leaves the download confirmation to the SDK.
                            return false;
                        }

                        @Override
                        public void onDownloadTipsDialogShow() {

                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {

                        }
                    });

                } else if (suffix.equals("qumengzxr") && !impressFinish) {

                    if (type == 3) {

                        onePicHolder.frame_shake.setVisibility(VISIBLE);
                        onePicHolder.my_frame_shake.setVisibility(VISIBLE);
                        onePicHolder.my_img_shake.setVisibility(VISIBLE);
                        // The SDK supplies the twist view. When it returns null, neither the view
                        // is added nor the animation started, although the shake frames above were
                        // already made visible.
                        View view = ((IMultiAdObject) mNativeEntry).getTwistView(context);
                        if (view != null) {
                            onePicHolder.my_frame_shake.addView(view);
                            // The SDK view is kept in the layout but fully transparent, and the
                            // animated hint image shows in its place.
                            view.setAlpha(0);
                            onePicHolder.my_img_shake.setImageResource(R.drawable.mob_anim_shake_small);//mob_anim_shake_small
                            animationDrawable = (AnimationDrawable) onePicHolder.my_img_shake.getDrawable();
                            animationDrawable.start();
                        }
                    }

                    // Only the picture is registered as clickable, inside ly_native_ad_container.
                    List<View> clickAbleViews = new ArrayList<View>();
                    clickAbleViews.add(onePicHolder.img_one_t);

                    ((IMultiAdObject) mNativeEntry).bindEvent(onePicHolder.ly_native_ad_container, clickAbleViews, new IMultiAdObject.ADEventListener() {
                        @Override
                        public void onADExposed() {
                            // Marks exposure so later render() calls skip binding, then notifies
                            // the listener.
                            impressFinish = true;
                            listener.onAdDisplay("");
                        }

                        @Override
                        public void onAdClick() {
                            listener.onAdClick("");
                        }

                        @Override
                        public void onAdFailed(String s) {

                        }
                    });

                }
                // The close button is wired only when the stats info exists and getSkipCount()
                // returns 0. Otherwise tapping it does nothing here.
                if (mOpEntry != null && mOpEntry.getSkipCount() == 0) {
                    // Without this listener the close button does nothing when tapped.
                    onePicHolder.close_btn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onAdClose("");
                        }
                    });
                }
                break;
            case 2://三元素
            case 4://三元素
                // The picture slot of this layout shows the icon URL, not the main image URL.
                LoadImage(mIconUrl, threeElementHolder.ly_img_banner_pic);
                threeElementHolder.ly_txt_banner_title.setText(mTitle);
                threeElementHolder.ly_txt_banner_desc.setText(mDes);
                AdEventReporter.setPlatformLogo(context, suffix, threeElementHolder.ly_btn_banner_logo);
                if (suffix.equals("zxr") && !impressFinish) {
                    List<View> clickAbleViews = new ArrayList<View>();
                    // The whole banner row is the clickable area for this layout, not only the
                    // picture.
                    clickAbleViews.add(threeElementHolder.ly_rel_banner);

                    ((NativeUnifiedADData) mNativeEntry).bindAdToView(context, threeElementHolder.ly_native_ad_container, null, clickAbleViews);
                    // 2 为视频广告
                    if (((NativeUnifiedADData) mNativeEntry).getAdPatternType() == 2) {

                        // The video view replaces the picture, so the icon is hidden while the
                        // media view is visible.
                        threeElementHolder.banner_gdt_media.setVisibility(View.VISIBLE);
                        threeElementHolder.ly_img_banner_pic.setVisibility(View.GONE);
                        // Video starts muted, using autoplay policy 0.
                        VideoOption videoOption = new VideoOption.Builder().
                                setAutoPlayMuted(true)// 是否静音
                                .setAutoPlayPolicy(0)
                                .build();
                        ((NativeUnifiedADData) mNativeEntry).bindMediaView(threeElementHolder.banner_gdt_media, videoOption, new NativeADMediaListener() {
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
                                // A video error is reported to the listener as a load failure with
                                // the SDK's message. All other video events are ignored.
                                listener.onAdFailed(error.getErrorMsg());
                            }

                            @Override
                            public void onVideoStop() {

                            }

                            @Override
                            public void onVideoClicked() {

                            }
                        });
                    }
                } else if (suffix.equals("kuaishouzxr") && !impressFinish) {
                    // Type 4 is the shake variant of the three-element layout, mirroring the type
                    // 3 handling above.
                    if (type == 4) {
                        threeElementHolder.frame_shake.setVisibility(VISIBLE);
                        threeElementHolder.my_img_shake.setVisibility(VISIBLE);
                        threeElementHolder.my_frame_shake.setVisibility(GONE);

                        threeElementHolder.my_img_shake.setImageResource(R.drawable.mob_anim_shake_small);//mob_anim_shake_small
                        animationDrawable = (AnimationDrawable) threeElementHolder.my_img_shake.getDrawable();
                        animationDrawable.start();
                    }

                    List<View> clickAbleViews = new ArrayList<View>();
                    clickAbleViews.add(threeElementHolder.ly_rel_banner);
                    ((KsNativeAd) mNativeEntry).registerViewForInteraction(threeElementHolder.ly_native_ad_container, clickAbleViews, new KsNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                            listener.onAdClick("");
                        }

                        @Override
                        public void onAdShow(KsNativeAd ksNativeAd) {
                            impressFinish = true;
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

                } else if (suffix.equals("qumengzxr") && !impressFinish) {

                    List<View> clickAbleViews = new ArrayList<View>();
                    clickAbleViews.add(threeElementHolder.ly_rel_banner);
                    ((IMultiAdObject) mNativeEntry).bindEvent(threeElementHolder.ly_native_ad_container, clickAbleViews, new IMultiAdObject.ADEventListener() {
                        @Override
                        public void onADExposed() {
                            impressFinish = true;
                            listener.onAdDisplay("");
                        }

                        @Override
                        public void onAdClick() {
                            listener.onAdClick("");
                        }

                        @Override
                        public void onAdFailed(String s) {

                        }
                    });

                    // For this SDK the events are bound before the twist view is added, the
                    // reverse of the single-image branch. The shake is shown only for type 4.
                    if (type == 4) {

                        threeElementHolder.frame_shake.setVisibility(VISIBLE);
                        threeElementHolder.my_frame_shake.setVisibility(VISIBLE);
                        threeElementHolder.my_img_shake.setVisibility(VISIBLE);
                        View view = ((IMultiAdObject) mNativeEntry).getTwistView(context);
                        if (view != null) {
                            threeElementHolder.my_frame_shake.addView(view);
                            view.setAlpha(0);
                            threeElementHolder.my_img_shake.setImageResource(R.drawable.mob_anim_shake_small);//mob_anim_shake_small
                            animationDrawable = (AnimationDrawable) threeElementHolder.my_img_shake.getDrawable();
                            animationDrawable.start();
                        }
                    }

                }
                // Same close-button rule as in the single-image case.
                if (mOpEntry != null && mOpEntry.getSkipCount() == 0) {
                    threeElementHolder.close_btn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onAdClose("");
                        }
                    });
                }
                break;
            default:
                break;
        }

        // Writes back the render type read in the constructor, undoing any change other code made
        // to the shared config in between.
        mBean.setRenderType(position);
        // The NativeUnifiedADData exposure and click listener is set here for both layouts, after
        // bindAdToView ran in the type switch. Like the other branches it is skipped once exposure
        // was reported.
        if (suffix.equals("zxr") && !impressFinish) {
            ((NativeUnifiedADData) mNativeEntry).setNativeAdEventListener(new NativeADEventListener() {
                @Override
                public void onADExposed() { // 广告曝光回调
                    // Same flag and listener call as the other SDKs, so all three report exposure
                    // in the same way.
                    impressFinish = true;
                    listener.onAdDisplay("");
                }

                @Override
                public void onADClicked() { // 广告点击回调
                    listener.onAdClick("");
                }

                @Override
                public void onADError(com.qq.e.comm.util.AdError adError) { // 广告出错回调

                }

                @Override
                public void onADStatusChanged() { // 广告状态变化时回调

                }
            });
        }
    }

    /**
     * Touch positions from the last down and up events, in both view-local and screen coordinates.
     * They are written by the touch listeners in loadAd and render.
     */
    private float mDownX, mRawDX;
    private float mDownY, mRawDY;
    private float mUpX, mRawUX;
    private float mUpY, mRawUY;
    /**
     * Wall-clock times of the last down and up events, in milliseconds.
     */
    private long mDownTime;
    private long mUpTime;
    /**
     * After loadAd it points at this widget, because inflate returns the root it attached to. It
     * stays null for unsupported types.
     */
    private View view;
    /**
     * True once any SDK reported exposure. It is volatile so that a write from an SDK callback is
     * visible to a later render() call on another thread.
     */
    private volatile boolean impressFinish = false;

    /**
     * Cached child views of the single-image layout. Three of them are used only for the shake
     * variant: frame_shake, my_frame_shake and my_img_shake.
     */
    public class OnePicHolder {
        ImageView img_one_t;
        ImageView img_icon;
        NativeAdContainer ly_native_ad_container;
        ImageView close_btn;
        ImageView ly_btn_banner_logo;
        FrameLayout frame_shake;
        FrameLayout my_frame_shake;
        ImageView my_img_shake;
    }

    /**
     * Cached child views of the icon, title and description layout. It has the same shake views as
     * OnePicHolder plus the media view used for video ads.
     */
    public class ThreeElementHolder {
        ImageView ly_img_banner_pic;
        TextView ly_txt_banner_title;
        TextView ly_txt_banner_desc;
        RelativeLayout ly_rel_banner;
        NativeAdContainer ly_native_ad_container;
        /**
         * Shown instead of ly_img_banner_pic only for "zxr" ads whose pattern type is 2.
         */
        MediaView banner_gdt_media;
        ImageView close_btn;
        ImageView ly_btn_banner_logo;
        FrameLayout frame_shake;
        FrameLayout my_frame_shake;
        ImageView my_img_shake;
    }

}
