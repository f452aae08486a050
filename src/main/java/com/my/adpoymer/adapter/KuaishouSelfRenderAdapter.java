/*
 * Loads Kuaishou native ads through KsAdSDK and turns them into self-rendered views for open,
 * insert, banner and float ad slots, picking a view class from adTypeKey and the configured
 * display time. The constructor initialises the SDK, works out how much of the timeout is left
 * and, if the request is allowed, calls loadAd. That goes to a bidding loader when bid info
 * exists, otherwise to requestNativeAd, whose callback builds the view and notifies the matching
 * listener. For some insert layouts, loadImage measures the first image on a background thread,
 * stores imageOrientation, and renderOnMainThread then finishes rendering on the UI thread. Load
 * failures go through handleLoadFailure, which tries the next configured ad before giving up.
 */
package com.my.adpoymer.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.api.model.NativeAdExtraData;
import com.my.adpoymer.config.AdConfigManager;
import com.my.adpoymer.manager.BannerManager;
import com.my.adpoymer.manager.InsertManager;
import com.my.adpoymer.manager.NativeManager;
import com.my.adpoymer.manager.SpreadAd;
import com.my.adpoymer.manager.VideoManager;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.BidInfo;
import com.my.adpoymer.model.ClientParam;
import com.my.adpoymer.util.KsReporter;
import com.my.adpoymer.util.TaskExecutor;
import com.my.adpoymer.util.check.AdValidator;
import com.my.adpoymer.view.BannerAdView2;
import com.my.adpoymer.view.DialogAdView;
import com.my.adpoymer.view.FloatAdView;
import com.my.adpoymer.view.NativeAdRenderer;
import com.my.adpoymer.view.insert.FeedImageView;
import com.my.adpoymer.view.insert.FeedTemplateView;
import com.my.adpoymer.view.insert.FeedVideoView;
import com.my.adpoymer.view.nativead.FeedGroupImageRender;
import com.my.adpoymer.view.nativead.FeedLargeImageRender;
import com.my.adpoymer.view.nativead.FeedSingleImageRender;
import com.my.adpoymer.view.nativead.FeedTemplateRender;
import com.my.adpoymer.view.nativead.FeedVideoRender;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Adapter registered under the platform tag "kuaishouzxr"; it fills the inherited spreadAdapter,
 * listeners and managers as ads arrive.
 */
public class KuaishouSelfRenderAdapter extends AdController {
    /**
     * Insert view built either in the insert branch of the load callback or later by
     * renderInsertView; passed to showAdView and dismissView.
     */
    private Object renderedView;
    /**
     * Set only by the banner branch of the load callback; showInContainer adds it to the container
     * when non-null.
     */
    private BannerAdView2 bannerView;
    /**
     * First ad of the latest open or insert load, kept for the render methods and for bidding
     * reports in bindContainer; banner and float use list.get(0) directly instead.
     */
    private KsNativeAd ksNativeAd;
    /**
     * 1 when the measured image is at least as wide as tall, 2 otherwise; stays 1 when loadImage
     * never measured an image.
     */
    private int imageOrientation = 1;

    /**
     * The load starts only if AdValidator.canRequest allows it for this space and click interval;
     * otherwise code 8303 goes to handleLoadFailure, which may move on to the next configured ad.
     */
    public KuaishouSelfRenderAdapter(Context context, String adId, double rate, Object listener, String adTypeKey, AdConfig2.AdSpaceConfig adSpaceConfig, ViewGroup container, List<AdConfig2.AdSpaceConfig> configs, InsertManager insertManager, VideoManager videoManager, BannerManager bannerManager, SpreadAd splashManager, NativeManager nativeManager, ViewGroup spreadContainer, int adType, int loadType, long startTime, int timeout) {

        super(context, adId, adTypeKey, adSpaceConfig, rate, startTime, timeout, "kuaishouzxr", listener, configs, container, insertManager, videoManager, bannerManager, splashManager, nativeManager, spreadContainer);

        // The SDK is initialised before any load, because requestNativeAd calls
        // KsAdSDK.getLoadManager.
        initSdk(context);

        this.showMode = loadType;
        this.adCount = adType;
        this.timeout = timeout;
        long currentTime = System.currentTimeMillis();
        // Budget left for loading, e.g. a timeout of 3000 ms with 1000 ms already gone since
        // startTime gives remainingTime 2000.
        long totalTime = timeout - (currentTime - this.startTime);
        remainingTime = (int) totalTime;
        loadConfig(context, adData.getSpaceId());
        adData.setTopPriority(timeout);
        adData.setLastShowTime(System.currentTimeMillis());
        if (AdValidator.canRequest(context, this.adSpaceId, adTypeKey, adSpaceConfig.getClickInterval())) {
            loadAd();
        } else {
            handleLoadFailure(adTypeKey,"8303");
        }
    }

    // region 渲染方法
    private void renderInsertView() {
        // Display time picks the layout: 1 or 6 video, 2 or 7 image, 5 or 10 template; any other
        // value reports 21009 and returns before onRenderSuccess.
        if (adData.getDisplayTime() == 1 || adData.getDisplayTime() == 6) {
            renderedView = new FeedVideoView(context, adData, "kuaishouzxr", ksNativeAd, true, insertListener);
        } else if (adData.getDisplayTime() == 2 || adData.getDisplayTime() == 7) {
            renderedView = new FeedImageView(context, adData, "kuaishouzxr", ksNativeAd, true, insertListener);
        } else if (adData.getDisplayTime() == 5 || adData.getDisplayTime() == 10) {
            renderedView = new FeedTemplateView(context, adData, "kuaishouzxr", ksNativeAd, true, insertListener);
        } else {
            insertListener.onAdFailed("21009");
            return;
        }
        insertListener.onRenderSuccess();
    }

    private void renderOpenView() {
        // For display times 14 and 15, a wide or square image (orientation 1) gets an image
        // renderer and a tall one (2) falls back to the template renderer.
        if (adData.getDisplayTime() == 14) {
            if (imageOrientation == 1) {
                spreadAdapter = new FeedLargeImageRender(context, adData, container, "kuaishouzxr", ksNativeAd, true, false, spreadListener);
            } else {
                spreadAdapter = new FeedTemplateRender(context, adData, container, "kuaishouzxr", ksNativeAd, spreadListener);
            }
        } else if (adData.getDisplayTime() == 15) {
            if (imageOrientation == 1) {

                spreadAdapter = new FeedGroupImageRender(context, adData, container, "kuaishouzxr", ksNativeAd, true, false, spreadListener);
            } else {

                spreadAdapter = new FeedTemplateRender(context, adData, container, "kuaishouzxr", ksNativeAd, spreadListener);
            }
        } else {
            spreadListener.onAdFailed("21009");
            return;
        }
        // Render success is reported before binding, so listeners hear of it even when showMode
        // defers the binding.
        spreadListener.onRenderSuccess();
        // Other show modes leave binding to a later bindContainer or showInContainer call.
        if (showMode == 0) {
            //直接渲染
            bindContainer(container);
        }
    }
    // endregion

    // region 核心加载逻辑
    private void loadAd() {
        // Any exception is printed and swallowed here, so no listener hears of a failure thrown
        // during setup.
        try {
            BidInfo bidInfo = getBiddingConfig(adData);
            // Only open, insert and banner have a bidding loader; each gets the remaining time
            // budget.
            if (bidInfo != null) {
                // 使用统一竞价接口
                if (adTypeKey.equals("_open")) {
                    loadSpreadAd(bidInfo, remainingTime);
                }else if (adTypeKey.equals("_insert")) {
                    loadInsertAd(bidInfo, remainingTime);
                }else if (adTypeKey.equals("_banner")) {
                    loadBannerAd(bidInfo, remainingTime);
                }

            } else {
                // 无竞价策略，走普通流程
                requestNativeAd();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }









    private void requestNativeAd() {
        int adNum;
        // Ads requested per load, e.g. open with display time 5 or 6 asks for 2, with 9 or 2 for
        // 3, otherwise 1; insert with display time 4 asks for 2, which feeds the multi-ad
        // renderer; other types use the configured request count.
        if (adTypeKey.equals("_open")){
            if (adData.getDisplayTime() == 5 || adData.getDisplayTime() == 6) {
                adNum = 2;
            } else if (adData.getDisplayTime() == 9 ) {
                adNum = 3;
            } else if (adData.getDisplayTime() == 2) {
                adNum = 3;
            } else {
                adNum = 1;
            }
        } else if (adTypeKey.equals("_insert")){
            if (adData.getDisplayTime() == 4) {
                adNum = 2;
            } else {
                adNum = 1;
            }
        }  else  {
            adNum = adData.getRequestCount();
        }
        NativeAdExtraData feedAdInfo = new NativeAdExtraData();
        // Shake interaction is enabled on every ad in this request.
        feedAdInfo.setEnableShake(true);
        // adSpaceId must parse as a long; a NumberFormatException lands in loadAd's catch.
        KsScene scene = new KsScene.Builder(Long.parseLong(adSpaceId))
                .setNativeAdExtraData(feedAdInfo)
                .build();
        scene.setAdNum(adNum);
        // 批量加载广告
        KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int code, String msg) {
                // The failure is reported first, then handleLoadFailure may try another configured
                // ad.
                reportStatistics(ClientParam.StatisticsType.fl,adData,msg,null);
                handleLoadFailure(adTypeKey,code + "");
            }

            @Override
            public void onNativeAdLoad(List<KsNativeAd> list) {
                // A null or empty list counts as failure 20001.
                if (null != list && list.size() > 0) {

                    reportStatistics(ClientParam.StatisticsType.ar,adData,"0",null);
                    // The first ad's eCPM is recorded for every ad type.
                    updateEcpm(list.get(0).getECPM());
                    if (adTypeKey.equals("_open")){
                        ksNativeAd = list.get(0);
                        // renderType stores how many ads came back, e.g. 2 when two were requested
                        // and both were filled.
                        adData.setRenderType(list.size());
                        spreadManager.adapter = KuaishouSelfRenderAdapter.this;
                        spreadListener.onAdReceived("");
                        // Display time picks the open renderer: 4 or 16 video, 1 or 17 single
                        // image, 14 or 18 large image, 15 or 19 group image; codes 16 to 19 pass
                        // true as the second flag.
                        if (adData.getDisplayTime() == 4) {
                            spreadAdapter = new FeedVideoRender(context, adData, container, "kuaishouzxr", ksNativeAd, true, false, spreadListener);
                        } else if (adData.getDisplayTime() == 1) {
                            spreadAdapter = new FeedSingleImageRender(context, adData, container, "kuaishouzxr", ksNativeAd, true, false, spreadListener);
                        } else if (adData.getDisplayTime() == 14) {
                            spreadAdapter = new FeedLargeImageRender(context, adData, container, "kuaishouzxr", ksNativeAd, true, false, spreadListener);
                        } else if (adData.getDisplayTime() == 15) {

                            spreadAdapter = new FeedGroupImageRender(context, adData, container, "kuaishouzxr", ksNativeAd, true, false, spreadListener);
                        } else if (adData.getDisplayTime() == 16) {

                            spreadAdapter = new FeedVideoRender(context, adData, container, "kuaishouzxr", ksNativeAd, true, true, spreadListener);
                        } else if (adData.getDisplayTime() == 17) {

                            spreadAdapter = new FeedSingleImageRender(context, adData, container, "kuaishouzxr", ksNativeAd, true, true,  spreadListener);
                        } else if (adData.getDisplayTime() == 18) {

                            spreadAdapter = new FeedLargeImageRender(context, adData, container, "kuaishouzxr", ksNativeAd, true, true, spreadListener);
                        } else if (adData.getDisplayTime() == 19) {

                            spreadAdapter = new FeedGroupImageRender(context, adData, container, "kuaishouzxr", ksNativeAd, true, true, spreadListener);
                        }
                        spreadListener.onRenderSuccess();
                        if (showMode == 0) {
                            //直接渲染
                            bindContainer(container);
                        }
                    } else if (adTypeKey.equals("_banner")){
                        bannerManager.adapter = KuaishouSelfRenderAdapter.this;

                        // The display time is also passed to BannerAdView2 as its layout selector.
                        if (adData.getDisplayTime() == 1 || adData.getDisplayTime() == 3) {
                            bannerView = new BannerAdView2(context, adData, "kuaishouzxr", list.get(0), bannerListener, adData.getDisplayTime());
                        } else {
                            bannerView = new BannerAdView2(context, adData, "kuaishouzxr", list.get(0), bannerListener, adData.getDisplayTime());
                        }
                        // showMode 0 puts the banner into splashContainer at once.
                        bannerListener.onAdReady("50");

                        if (showMode == 0) {
                            //直接渲染
                            showInContainer(splashContainer);
                        }
                    }else if (adTypeKey.equals("_insert")){
                        insertManager.adapter = KuaishouSelfRenderAdapter.this;
                        adData.setRenderType(list.size());
                        ksNativeAd = list.get(0);
                        insertListener.onAdReceived("");
                        // Dialog (3, 8) and multi-ad (4, 9) layouts render at once from the list;
                        // other display times need the image orientation first, so rendering
                        // continues asynchronously through loadImage and renderInsertView.
                        if (adData.getDisplayTime() == 3 || adData.getDisplayTime() == 4 || adData.getDisplayTime() == 8|| adData.getDisplayTime() == 9) {
                            if (adData.getDisplayTime() == 3 || adData.getDisplayTime() == 8) {
                                renderedView = new DialogAdView(context, adData, "kuaishouzxr", ksNativeAd, true, insertListener);
                            }else if (adData.getDisplayTime() == 4 || adData.getDisplayTime() == 9) {
                                renderedView = new NativeAdRenderer(context, adData, "kuaishouzxr", list, 2, true, insertListener);
                            }
                            insertListener.onRenderSuccess();
                        } else {
                            // With no images, the app icon is measured instead.
                            if (ksNativeAd.getImageList() != null && ksNativeAd.getImageList().size() > 0) {
                                loadImage(ksNativeAd.getImageList().get(0).getImageUrl());
                            } else {
                                loadImage(ksNativeAd.getAppIconUrl());
                            }
                        }
                    } else if (adTypeKey.equals("_float")) {
                        // The float view uses the plain "kuaishou" tag and is shown as soon as it
                        // is built.
                        FloatAdView floatAdView = new FloatAdView(context, adData, adConfig, "kuaishou", list.get(0), floatWinCallback);
                        floatWinCallback.onAdReceived();
                        floatAdView.show();
                    }
                } else {
                    reportStatistics(ClientParam.StatisticsType.fl,adData,"20001",null);
                    handleLoadFailure(adTypeKey,"20001");
                }
            }
        });
    }
    // endregion

    @Override
    public void destroy() {
        try {
            // Only insert ads take any action here.
            if (adTypeKey.equals("_insert")) {
                showAdView(renderedView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getAdType() {
        return ecpm;
    }

    @Override
    public void bindContainer(ViewGroup container) {
        // When the ad holds a positive sort index, its bidding rank is sent through KsReporter,
        // with type 10 set first, before rendering.
        if (ksNativeAd != null && adData.getSortIndex() > 0) {
            KsReporter.setType(10);
            KsReporter.notifyBidding(ksNativeAd, adData.getSortIndex());
        }
        renderAd(spreadAdapter, container);
    }

    public void loadImage(final String url) {
        // Network I/O runs on TaskExecutor so the UI thread is not blocked.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (url != null && !url.equals("")) {
                        // 打开连接
                        HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
                        conn.setDoInput(true);
                        conn.connect();
                        InputStream inputStream = conn.getInputStream();
                        BitmapFactory.Options tmpOptions = new BitmapFactory.Options();
                        // Bounds-only decoding reads the width and height without allocating a
                        // bitmap.
                        tmpOptions.inJustDecodeBounds = true;
                        BitmapFactory.decodeStream(inputStream, null, tmpOptions);
                        // Integer division decides the shape, e.g. 1280x720 gives 1 and
                        // orientation 1, 720x1280 gives 0 and orientation 2, and 1000x1000 gives
                        // 1.
                        if (tmpOptions.outWidth / tmpOptions.outHeight >= 1) {
                            imageOrientation = 1;
                        }else{
                            imageOrientation = 2;
                        }
                        inputStream.close();
                        // Rendering is posted to the main thread, since the view constructors
                        // and listener callbacks need it.
                        renderOnMainThread();
                    }else{
                        // A null or empty URL skips measuring but still renders, using the current
                        // orientation.
                        renderOnMainThread();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // An I/O failure also renders, so the listener still receives a render or
                    // failure callback.
                    renderOnMainThread();
                }
            }
        });
    }

    private void renderOnMainThread() {
        // Each call posts to a new Handler bound to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only open and insert have image-dependent renderers; other types do nothing
                // here.
                if (adTypeKey.equals("_open")) {
                    renderOpenView();
                }else if (adTypeKey.equals("_insert")) {
                    renderInsertView();
                }
            }
        });
    }

    // region 错误处理
    private void handleLoadFailure(String adTypeKey, String code) {
        // Waterfall: the next configured ad space is tried first, and listeners are told only when
        // none is left.
        AdConfig2.AdSpaceConfig nextAd = findNextAd();
        if (nextAd != null) {
            createAdByPlatform(context, nextAd);
        } else {
            // Types without a branch here get no failure callback but are still reported.
            if (adTypeKey.equals("_natives")) {
                // Code is passed on unchanged, e.g. an SDK error 40003 reaches the listener as
                // "40003".
                nativeListener.onAdFailed(code + "");
            }else if (adTypeKey.equals("_open")) {
                spreadListener.onAdFailed(code + "");
            }else if (adTypeKey.equals("_banner")) {
                bannerListener.onAdFailed(code + "");
            }else if (adTypeKey.equals("_insert")) {
                insertListener.onAdFailed(code + "");
            }else if (adTypeKey.equals("_float")) {
                floatWinCallback.onAdFailed(code + "");
            }
            // The failure is reported only once, after the fallback chain has run out.
            reportStatistics(ClientParam.StatisticsType.fl,adData,code + "",null);
        }
    }
    // endregion

    // 初始化快手SDK

    public void initSdk(Context context) {
        // appId is the inherited field filled by the base constructor; init runs each time an
        // adapter is constructed.
        KsAdSDK.init(context, new SdkConfig.Builder()
                .appId(appId)
                .appName("my_sdk")
                .showNotification(true) // 是否显示下载通知
                .customController(AdConfigManager.getInstance().getCustomController(context))
                .debug(false) // true可获取更多错误信息
                .build());
    }

    @Override
    public void startAd() {
        try {
            // Insert and open both shut down the shared TaskExecutor, and insert dismisses its
            // rendered view first.
            if (adTypeKey.equals("_insert")) {
                dismissView(renderedView);
                TaskExecutor.getInstance().shutdown();
            }
            if (adTypeKey.equals("_open")) {
                TaskExecutor.getInstance().shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showInContainer(ViewGroup container) {
        // The container is stored so later banner and splash rendering reuse it; a banner view is
        // bound and added, and a splash renderer is drawn into the same container.
        this.splashContainer = container;
        if (bannerView != null) {
            bannerView.bindData();
            splashContainer.addView(bannerView);
        }
        if (spreadAdapter != null) {
            renderAd(spreadAdapter, container);
        }
    }
}
