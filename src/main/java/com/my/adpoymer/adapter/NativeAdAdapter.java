/*
 * Adapts the GDT native unified-ad SDK to the mediation controller. The constructor starts the SDK
 * and checks whether a request is allowed, then loads either through a bidding config or with a
 * direct native request. When ads arrive, the ad-type key (_open, _banner, _insert, _float) and
 * the config's display-time value pick the render view, and the matching listener hears of receipt
 * and render success. For some insert styles, the first image's bounds are read in a TaskExecutor
 * task, and the orientation found there drives renderInsertAd. A failure moves on to the next
 * configured ad source and reaches the listener only when none is left.
 */
package com.my.adpoymer.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.ViewGroup;

import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.BidInfo;
import com.my.adpoymer.model.ClientParam;
import com.my.adpoymer.manager.BannerManager;
import com.my.adpoymer.manager.InsertManager;
import com.my.adpoymer.manager.NativeManager;
import com.my.adpoymer.manager.SpreadAd;
import com.my.adpoymer.manager.VideoManager;
import com.my.adpoymer.util.BiddingNotifier;
import com.my.adpoymer.util.TaskExecutor;
import com.my.adpoymer.util.check.AdValidator;
import com.my.adpoymer.view.BannerAdView2;
import com.my.adpoymer.view.DialogAdView;
import com.my.adpoymer.view.FloatAdView;
import com.my.adpoymer.view.NativeAdRenderer;
import com.my.adpoymer.view.insert.FeedImageView;
import com.my.adpoymer.view.insert.FeedTemplateView;
import com.my.adpoymer.view.insert.FeedVideoView;
import com.my.adpoymer.view.insert.NativeVideoRender;
import com.my.adpoymer.view.nativead.FeedGroupImageRender;
import com.my.adpoymer.view.nativead.FeedLargeImageRender;
import com.my.adpoymer.view.nativead.FeedSingleImageRender;
import com.my.adpoymer.view.nativead.FeedTemplateRender;
import com.my.adpoymer.view.nativead.FeedVideoRender;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class NativeAdAdapter extends AdController {
   /**
    * SDK loader created anew in each loadNativeAd call; its listener callbacks drive all rendering
    * and failure handling.
    */
   private NativeUnifiedAD nativeAD;
    /**
     * First ad of the last _open or _insert result. The banner and float paths use the list entry
     * directly, so it stays null for them and bindContainer then skips the bidding notice.
     */
    private NativeUnifiedADData nativeAdData;
    /**
     * Set only on the _banner path and attached to a container by showInContainer.
     */
    private BannerAdView2 bannerView;
    /**
     * 1 means landscape and 2 portrait. It stays 1 unless loadImage measures an image, so an empty
     * URL or a read error renders the landscape style.
     */
    private int imageOrientation = 1;
    /**
     * 创建广点通广告控制器
     */
    public NativeAdAdapter(Context context, String spaceId, double ecpm,
                           Object listener, String adTypeKey, AdConfig2.AdSpaceConfig adData,
                           ViewGroup container, List<AdConfig2.AdSpaceConfig> adDatas,
                           InsertManager insertManager, VideoManager videoManager,
                           BannerManager bannerManager, SpreadAd spreadManager, NativeManager nativeManager,
                           ViewGroup splashContainer, int height, int showFlag, long startTime, int loadTimeout) {
        super(context, spaceId, adTypeKey, adData, ecpm, startTime, loadTimeout, "zxr", listener, adDatas,
                container, insertManager, videoManager, bannerManager,
                spreadManager, nativeManager, splashContainer);
        try {
            // Install-status collection is turned off only when the lower-cased device brand is
            // huawei or honor, and this is done before the SDK is initialised here.
            if("huawei".equals(Build.BRAND.toLowerCase()) ||
                    "honor".equals(Build.BRAND.toLowerCase())){
                GlobalSetting.setEnableCollectAppInstallStatus(false);
            }
            //初始化应用ID
            GDTAdSdk.initWithoutStart(context, appId);
            // 启动SDK
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartSuccess() {
                }

                @Override
                public void onStartFailed(Exception e) {
                }
            });
            // showFlag is kept as showMode, and the height argument is stored as adCount.
            this.showMode = showFlag;
            this.adCount = height;
            this.loadTimeout = loadTimeout;
            // Time left of the overall budget. For example, with loadTimeout 5000 and startTime
            // 1200 ms ago, remainingTime is 3800; this value is what the bidding loads receive.
            int timeout = (int) (loadTimeout - (System.currentTimeMillis() - startTime));
            remainingTime = timeout;
            loadConfig(context, this.adData.getSpaceId());
            this.adData.setTopPriority(loadTimeout);
            this.adData.setLastShowTime(System.currentTimeMillis());
            // A refused request fails with 8303, which still goes through onAdLoadFailed and so
            // may fall back to the next ad source.
            if (AdValidator.canRequest(context, this.adSpaceId, adTypeKey, adData.getClickInterval())) {
                loadAdWithCache(adTypeKey, adData);
            } else {
                onAdLoadFailed(adTypeKey, "8303");
            }
        } catch (Exception e) {
            // Any exception during setup is only printed, so no listener is told about it.
            e.printStackTrace();
        }
    }

    /**
     * 显示插屏广告
     */
    private void renderInsertAd() {
        // Portrait images always use NativeVideoRender whatever the display time. Landscape ones
        // pick a view by the display-time pairs 1/6, 2/7 and 5/10.
        if (imageOrientation == 2) {// 竖图
            insertAdapter = new NativeVideoRender(context, adData, "zxr", nativeAdData, insertListener);
            insertListener.onRenderSuccess();
        } else {
            if (adData.getDisplayTime() == 1 || adData.getDisplayTime() == 6) {
                insertAdapter = new FeedVideoView(context, adData, "zxr", nativeAdData, true, insertListener);
            } else if (adData.getDisplayTime() == 2 || adData.getDisplayTime() == 7) {
                insertAdapter = new FeedImageView(context, adData, "zxr", nativeAdData, true, insertListener);
            } else if (adData.getDisplayTime() == 5 || adData.getDisplayTime() == 10) {
                insertAdapter = new FeedTemplateView(context, adData, "zxr", nativeAdData, true, insertListener);
            }else {
                // Any other display time ends with 21009, and onRenderSuccess is not called.
                insertListener.onAdFailed("21009");
                return;
            }
            insertListener.onRenderSuccess();
        }
    }

    /**
     * 按图片方向渲染开屏广告
     */
    private void renderFeedAd() {
        // Only display times 14 and 15 are handled. Orientation 1 uses the large or group image
        // render; portrait uses the template render.
        if (adData.getDisplayTime() == 14) {// 大图广告
            if (imageOrientation == 1) {// 横向
                spreadAdapter = new FeedLargeImageRender(context, adData, container, "zxr", nativeAdData, true, false,
                        spreadListener);
            } else {// 竖屏
                spreadAdapter = new FeedTemplateRender(context, adData, container, "zxr", nativeAdData, spreadListener);
            }
        } else if (adData.getDisplayTime() == 15) {// 组图广告
            if (imageOrientation == 1) {// 横向
                spreadAdapter = new FeedGroupImageRender(context, adData, container, "zxr", nativeAdData, true, false,
                        spreadListener);
            } else {
                spreadAdapter = new FeedTemplateRender(context, adData, container, "zxr", nativeAdData, spreadListener);
            }
        } else {
            // Other values fail with 21009 before onRenderSuccess, so nothing is bound.
            spreadListener.onAdFailed("21009");
            return;
        }
        spreadListener.onRenderSuccess();
        // A showMode of 0 means show right away. Otherwise the caller is expected to call
        // bindContainer itself later.
        if (showMode == 0) {
            bindContainer(container);
        }
    }

    @Override
    public void destroy() {
        // For insert ads this passes insertAdapter to showAdView; other types do nothing here, and
        // exceptions are only printed.
        try {
           if (adTypeKey.equals("_insert")) {
              showAdView(insertAdapter);
           }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the SDK loader, whose listener routes the result by btn, then requests a number of
     * ads that depends on the type.
     */
    private void loadNativeAd(String btn, AdConfig2.AdSpaceConfig adData){
        // 1. 初始化NativeAD
         nativeAD = new NativeUnifiedAD(context, adSpaceId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // A null or empty result counts as failure 20001. It is logged as an fl statistic
                // and then goes through the fallback path.
                if (list == null || list.size() <= 0) {
                    reportStatistics(ClientParam.StatisticsType.fl, adData, "20001", null);
                    onAdLoadFailed(btn, "20001");
                    return;
                }
                // The result count is saved as the render type, and an ar statistic logs the
                // arrival before any view is built.
                adData.setRenderType(list.size());
                reportStatistics(ClientParam.StatisticsType.ar, adData, "0", null);
                // Only a positive bid price on the first ad replaces the configured ecpm.
                if (list.get(0).getECPM() > 0) {// 获取竞价后的ecpm
                    updateEcpm(list.get(0).getECPM());
                }
                // For _open, display time 4/17 gives video, 1/16 a single image, 14/18 a large
                // image, and any other value a group image. The manager's adapter is pointed at
                // this instance so later show calls reach it.
                if (btn.equals("_open")) {
                    nativeAdData = list.get(0);
                    adData.setRenderType(list.size());
                    spreadListener.onAdReceived("");
                    spreadManager.adapter = NativeAdAdapter.this;
                    if (adData.getDisplayTime() == 4 || adData.getDisplayTime() == 17) {// 视频广告
                        spreadAdapter = new FeedVideoRender(context, NativeAdAdapter.this.adData, container, "zxr",
                                nativeAdData, true, false, spreadListener);
                    } else if (adData.getDisplayTime() == 1 | adData.getDisplayTime() == 16) {// 单图广告
                        spreadAdapter = new FeedSingleImageRender(context, NativeAdAdapter.this.adData, container, "zxr",
                                nativeAdData, true, false, spreadListener);
                    } else if (adData.getDisplayTime() == 14 | adData.getDisplayTime() == 18) {// 大图广告
                        spreadAdapter = new FeedLargeImageRender(context, NativeAdAdapter.this.adData, container, "zxr",
                                nativeAdData, true, false, spreadListener);
                    } else {// 组图广告
                        spreadAdapter = new FeedGroupImageRender(context, NativeAdAdapter.this.adData, container, "zxr",
                                nativeAdData, true, false, spreadListener);
                    }
                    spreadListener.onRenderSuccess();
                    if (showMode == 0) {
                        bindContainer(container);
                    }
                } else if (btn.equals("_banner")) {
                    // The manager is pointed here first. Display time 1 or 3 builds the banner
                    // with style 1, and anything else with style 2.
                    bannerManager.adapter = NativeAdAdapter.this;
                    if (adData.getDisplayTime() == 1 || adData.getDisplayTime() == 3) {
                        bannerView = new BannerAdView2(context, adData, "zxr", list.get(0), bannerListener, 1);
                    } else {
                        bannerView = new BannerAdView2(context, adData, "zxr", list.get(0), bannerListener, 2);
                    }
                    bannerListener.onAdReady("50");
                    // With showMode 0 the banner goes straight into splashContainer; otherwise it
                    // waits for showInContainer.
                    if (showMode == 0) {
                        showInContainer(splashContainer);
                    }
                } else if (btn.equals("_insert")) {
                    nativeAdData = list.get(0);
                    insertManager.adapter = NativeAdAdapter.this;
                    insertListener.onAdReceived("");
                    // Display times 3/8 use a dialog view and 4/9 a renderer given the whole list.
                    // For the rest, the image shape is measured first, and renderInsertAd runs
                    // once that task finishes.
                    if (adData.getDisplayTime() == 3 || adData.getDisplayTime() == 4 || adData.getDisplayTime() == 8 ||
                            adData.getDisplayTime() == 9) {
                        if (adData.getDisplayTime() == 3 || adData.getDisplayTime() == 8) {
                            insertAdapter = new DialogAdView(context, adData, "zxr", nativeAdData, true, insertListener);
                        } else if (adData.getDisplayTime() == 4 || adData.getDisplayTime() == 9) {
                            insertAdapter = new NativeAdRenderer(context, adData, "zxr", list, 2, true, insertListener);
                        }
                        insertListener.onRenderSuccess();
                    } else {
                        loadImage(nativeAdData.getImgUrl());
                    }
                } else if (btn.equals("_float")) {
                    // 渲染广告
                    FloatAdView adView = new FloatAdView(context, adData, adConfig, "zxr", list.get(0), floatWinCallback);
                    // The float view is shown at once after the received callback; showMode does
                    // not apply to it.
                    floatWinCallback.onAdReceived();// 广告加载
                    adView.show();
                }
            }

             @Override
             public void onNoAD(AdError adError) {
                 // Error code 6000 is reported with the SDK's message text, and any other code as
                 // its number in string form.
                 reportStatistics(ClientParam.StatisticsType.fl, adData, adError.getErrorCode() == 6000 ?
                         adError.getErrorMsg() : "" + adError.getErrorCode(), null);
                 onAdLoadFailed(btn, "" + adError.getErrorCode());
             }
         });

        // Open ads request 2 ads for display time 5 or 6, 3 for 9 or 2, and 1 otherwise. Every
        // other type uses the configured request count.
        if (btn.equals("_open")) {
            if (adData.getDisplayTime() == 5 || adData.getDisplayTime() == 6) {
                nativeAD.loadData(2);
            } else if (adData.getDisplayTime() == 9 || adData.getDisplayTime() == 2) {
                nativeAD.loadData(3);
            } else {
                nativeAD.loadData(1);
            }
        } else {// 按配置的条数请求广告
            nativeAD.loadData(adData.getRequestCount());
        }
    }

    private void loadAdWithCache(String btn, AdConfig2.AdSpaceConfig adData) {
        try {
            // With a bidding config, _open, _insert and _banner go to the bidding loads with
            // remainingTime, and any other key loads nothing in that branch. Without a config, the
            // native request is made directly. Exceptions are only printed.
            BidInfo bidInfo = getBiddingConfig(adData);
            if (bidInfo != null) {
                if (btn.equals("_open")) {
                    loadSpreadAd(bidInfo, remainingTime);
                } else if (btn.equals("_insert")) {
                    loadInsertAd(bidInfo, remainingTime);
                } else if (btn.equals("_banner")) {
                    loadBannerAd(bidInfo, remainingTime);
                }
            } else {
                loadNativeAd(btn, adData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 根据图片宽高决定横竖版样式后再渲染
    public void loadImage(final String urlString) {
        // The work is queued on TaskExecutor, so loadImage returns before the image is fetched,
        // and rendering happens when the task runs.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // With no URL, measuring is skipped and rendering uses the current
                    // orientation. The branch follows adTypeKey, not the btn used when loading.
                    if (urlString == null || urlString.equals("")) {
                        if (adTypeKey.equals("_open")) {
                            renderFeedAd();
                        } else if (adTypeKey.equals("_insert")) {
                            renderInsertAd();
                        }
                        return;
                    }
                    URL url = new URL(urlString);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Only the image header is decoded, which fills outWidth and outHeight without
                    // building a bitmap.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(input, null, options);
                    int width = options.outWidth;
                    int height = options.outHeight;

                    // Integer division: 1280x720 gives 1, so landscape, while 720x1280 gives 0, so
                    // portrait. 1000x1001 also gives 0, so only a width at least as large as the
                    // height counts as landscape.
                    if (width / height >= 1) {
                        imageOrientation = 1;
                    } else {
                        imageOrientation = 2;
                    }
                    input.close();
                    if (adTypeKey.equals("_open")) {
                        renderFeedAd();
                    } else if (adTypeKey.equals("_insert")) {
                        renderInsertAd();
                    }
                } catch (IOException e) {
                    // A network or read failure still renders, using whatever orientation was set
                    // before.
                    e.printStackTrace();
                    if (adTypeKey.equals("_open")) {
                        renderFeedAd();
                    } else if (adTypeKey.equals("_insert")) {
                        renderInsertAd();
                    }
                }
            }
        });
    }

    private void onAdLoadFailed(String btn, String errorCode) {
        // Waterfall step: if findNextAd returns another source, it is created and this failure
        // stays silent. Only when none is left is the listener for btn told and an fl statistic
        // sent. A key with no matching branch only gets the statistic.
        AdConfig2.AdSpaceConfig dataConfig = findNextAd();
        if (dataConfig != null) {
            createAdByPlatform(context, dataConfig);
        } else {
            // For _natives, the failure goes to nativeListener.
            if (btn.equals("_natives")) {
                nativeListener.onAdFailed("" + errorCode);
            } else if (btn.equals("_open")) {
                spreadListener.onAdFailed("" + errorCode);
            } else if (btn.equals("_banner")) {
                bannerListener.onAdFailed("" + errorCode);
            } else if (btn.equals("_insert")) {
                insertListener.onAdFailed("" + errorCode);
            } else if (btn.equals("_float")) {
                floatWinCallback.onAdFailed("" + errorCode);
            }
            reportStatistics(ClientParam.StatisticsType.fl, adData, "" + errorCode, null);
        }
    }

    @Override
    public void startAd() {
        try {
            // Insert ads pass their view to dismissView first. Both insert and open then shut down
            // the shared TaskExecutor, and other types do nothing.
            if (adTypeKey.equals("_insert")) {
                dismissView(insertAdapter);
                // Shuts down the shared TaskExecutor singleton; its next task starts a new pool.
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
    public void showInContainer(ViewGroup splashBottomView) {
        // Stores the container, renders any spread adapter into it, then binds banner data before
        // adding the banner view. With neither present, it only records the container.
        this.splashContainer = splashBottomView;
        if (spreadAdapter != null) {
            renderAd(spreadAdapter, splashBottomView);
        }
        if (bannerView == null) {
            return;
        }
        bannerView.bindData();
        splashBottomView.addView(bannerView);
    }

    @Override
    public int getAdType() {
        return ecpm;
    }

    @Override
    public void bindContainer(ViewGroup container) {
        // The bidding result is reported with type 0 and the config's sort index only when an
        // index is set (not -1) and an _open or _insert ad was loaded. Rendering of the spread
        // view follows either way.
        if (adData.getSortIndex() != -1 && nativeAdData != null) {
            BiddingNotifier.setType(0);
            BiddingNotifier.notifyBidding(nativeAdData, adData.getSortIndex());
        }
        if (spreadAdapter != null) {
            renderAd(spreadAdapter, container);
        }
    }
}
