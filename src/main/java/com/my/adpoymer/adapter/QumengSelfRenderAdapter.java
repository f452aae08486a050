/*
 * Fetches one self-rendered ad from the AiClk SDK and turns it into a splash ("_open"),
 * interstitial ("_insert") or banner ("_banner") view chosen by adTypeKey. The constructor
 * initialises the SDK and, if AdValidator allows the request, hands off to a bidding loader or to
 * requestAd. Failures go through handleLoadFailure to the next configured ad or, when none is
 * left, to the listener for the type. A loaded ad is kept in adObject and its view is picked from
 * adData.getDisplayTime(); some interstitial layouts first fetch the ad image on TaskExecutor.
 * showMode decides whether the view is attached at once.
 */
package com.my.adpoymer.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import com.hailiang.advlib.api.AiClkAdManager;
import com.hailiang.advlib.core.AdRequestParam;
import com.hailiang.advlib.core.IMultiAdObject;
import com.hailiang.advlib.core.IMultiAdRequest;
import com.hailiang.advlib.core.QMConfig;
import com.my.adpoymer.manager.BannerManager;
import com.my.adpoymer.manager.InsertManager;
import com.my.adpoymer.manager.NativeManager;
import com.my.adpoymer.manager.SpreadAd;
import com.my.adpoymer.manager.VideoManager;
import com.my.adpoymer.model.AdConfig2.AdSpaceConfig;
import com.my.adpoymer.model.BidInfo;
import com.my.adpoymer.model.ClientParam;
import com.my.adpoymer.util.TaskExecutor;
import com.my.adpoymer.util.check.AdValidator;
import com.my.adpoymer.view.BannerAdView2;
import com.my.adpoymer.view.DialogAdView;
import com.my.adpoymer.view.insert.FeedImageView;
import com.my.adpoymer.view.insert.FeedTemplateView;
import com.my.adpoymer.view.insert.FeedVideoView;
import com.my.adpoymer.view.nativead.FeedGroupImageRender;
import com.my.adpoymer.view.nativead.FeedLargeImageRender;
import com.my.adpoymer.view.nativead.FeedTemplateRender;
import com.my.adpoymer.view.nativead2.SplashGdtNewView;
import com.my.adpoymer.view.nativead2.SplashRecommendView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class QumengSelfRenderAdapter extends AdController {
    private BannerAdView2 bannerView;
    private IMultiAdObject adObject;
    /**
     * 1 means a landscape or square image and 2 a portrait one; loadImageAndRender sets it before
     * calling renderOpen or renderInsert, and leaves it unchanged when the image cannot be read.
     */
    private int imageOrientation = 1;

    public QumengSelfRenderAdapter(Context context, String spaceId, double ecpm, Object object, String adTypeKey, AdSpaceConfig adData,
                            ViewGroup container, List<AdSpaceConfig> adDataList, InsertManager insertManager, VideoManager videoManager,
                            BannerManager bannerManager, SpreadAd spreadManager, NativeManager nativeManager,
                            ViewGroup splashContainer, int adStyle, int autoShow, long startTime, int timeout) {
        super(context, spaceId, adTypeKey, adData, ecpm, startTime, timeout, "qumengzxr",
                object, adDataList, container, insertManager, videoManager, bannerManager, spreadManager, nativeManager, splashContainer);
        // Any exception up to the dispatch is caught and printed here, so in that case no listener
        // in this class is ever called.
        try {
            initSdk(context);
            this.showMode = autoShow;
            this.adCount = adStyle;
            this.timeout = timeout;
            // Time left from timeout after what has already passed since this.startTime. For
            // example, timeout 3000 with 1200 ms elapsed gives 1800, which the bidding loaders
            // receive; the value goes negative once the timeout has already run out.
            this.remainingTime = (int) (timeout - (System.currentTimeMillis() - this.startTime));
            this.loadConfig(context, this.adData.getSpaceId());
            this.adData.setTopPriority(timeout);
            this.adData.setLastShowTime(System.currentTimeMillis());
            // When the request is refused, no request is made and the fallback path runs with code
            // 8303.
            if (AdValidator.canRequest(context, this.adSpaceId, adTypeKey, adData.getClickInterval())) {
                dispatchByType(adTypeKey, adData);
            } else {
                handleLoadFailure(adTypeKey, adData.getRequestCount(), "8303");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds and sends one request for the slot in adSpaceId; every result arrives through the
     * listener, and a null adRequest means no request and no callback.
     */
    private void requestAd(String adTypeKey, AdSpaceConfig adData) {
        IMultiAdRequest adRequest = AiClkAdManager.getInstance().createAdRequest();
        AdRequestParam param = new AdRequestParam.Builder()
                .adslotID(adSpaceId)
                .adType(3)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject iMultiAdObject) {
                        if (iMultiAdObject != null) {
                            reportStatistics(ClientParam.StatisticsType.ar, adData, "0", null);
                            // The ad's ECPM is passed to updateEcpm before any view is built.
                            updateEcpm(iMultiAdObject.getECPM());
                            adObject = iMultiAdObject;
                            // A key other than the three handled below still stores adObject and
                            // sends the success report, but builds no view and calls no listener.
                            if (adTypeKey.equals("_open")) {
                                spreadManager.adapter = QumengSelfRenderAdapter.this;
                                spreadListener.onAdReceived("");
                                // displayTime picks the splash layout: 1 and 16 use
                                // SplashGdtNewView, 4 and 17 SplashRecommendView, 14 and 18
                                // FeedLargeImageRender, and 15 and 19 FeedGroupImageRender. The
                                // second value in each pair passes true instead of false as the
                                // last boolean. Any other value leaves spreadAdapter as it was,
                                // and onRenderSuccess still follows.
                                if (adData.getDisplayTime() == 1) {
                                    spreadAdapter = new SplashGdtNewView(context, adData, container, "qumengzxr", iMultiAdObject, true, false, spreadListener);
                                } else if (adData.getDisplayTime() == 4) {
                                    spreadAdapter = new SplashRecommendView(context, adData, container, "qumengzxr", iMultiAdObject, true, false, spreadListener);
                                } else if (adData.getDisplayTime() == 14) {
                                    spreadAdapter = new FeedLargeImageRender(context, QumengSelfRenderAdapter.this.adData, container, "qumengzxr", adObject, true, false, spreadListener);
                                } else if (adData.getDisplayTime() == 15) {
                                    spreadAdapter = new FeedGroupImageRender(context, QumengSelfRenderAdapter.this.adData, container, "qumengzxr", adObject, true, false, spreadListener);
                                } else if (adData.getDisplayTime() == 16) {
                                    spreadAdapter = new SplashGdtNewView(context, adData, container, "qumengzxr", iMultiAdObject, true, true, spreadListener);
                                } else if (adData.getDisplayTime() == 17) {
                                    spreadAdapter = new SplashRecommendView(context, adData, container, "qumengzxr", iMultiAdObject, true, true, spreadListener);
                                } else if (adData.getDisplayTime() == 18) {
                                    spreadAdapter = new FeedLargeImageRender(context, QumengSelfRenderAdapter.this.adData, container, "qumengzxr", adObject, true, true, spreadListener);
                                } else if (adData.getDisplayTime() == 19) {
                                    spreadAdapter = new FeedGroupImageRender(context, QumengSelfRenderAdapter.this.adData, container, "qumengzxr", adObject, true, true, spreadListener);
                                }
                                spreadListener.onRenderSuccess();
                                // With showMode at 0 the ad is bound straight away; otherwise the
                                // caller binds it later through bindContainer.
                                if (showMode == 0) {
                                    bindContainer(container);
                                }
                            } else if (adTypeKey.equals("_insert")) {
                                insertManager.adapter = QumengSelfRenderAdapter.this;
                                insertListener.onAdReceived("");
                                // Display times 3 and 4 build a dialog right away. Every other
                                // value goes through loadImageAndRender with the first image URL,
                                // or with the logo when there are no images, so renderInsert runs
                                // later on the TaskExecutor thread.
                                if (QumengSelfRenderAdapter.this.adData.getDisplayTime() == 3 || QumengSelfRenderAdapter.this.adData.getDisplayTime() == 4) {
                                    insertAdapter = new DialogAdView(context, QumengSelfRenderAdapter.this.adData, "qumengzxr", iMultiAdObject, true, insertListener);
                                    insertListener.onRenderSuccess();
                                } else {
                                    if (adObject.getImageUrls() != null && adObject.getImageUrls().size() > 0) {
                                        loadImageAndRender(adObject.getImageUrls().get(0));
                                    } else {
                                        loadImageAndRender(adObject.getQMLogo());
                                    }
                                }
                            } else if (adTypeKey.equals("_banner")) {
                                bannerManager.adapter = QumengSelfRenderAdapter.this;
                                if (adData.getDisplayTime() == 1 || adData.getDisplayTime() == 3) {
                                    bannerView = new BannerAdView2(context, adData, "qumengzxr", iMultiAdObject, bannerListener, adData.getDisplayTime());
                                } else {
                                    bannerView = new BannerAdView2(context, adData, "qumengzxr", iMultiAdObject, bannerListener, adData.getDisplayTime());
                                }
                                // The banner listener is told it is ready with the fixed value
                                // "50". With showMode 0 the banner is attached to splashContainer
                                // at once; otherwise it is attached only when showInContainer is
                                // called.
                                bannerListener.onAdReady("50");
                                if (showMode == 0) {
                                    showInContainer(splashContainer);
                                }
                            }
                        } else {
                            // A null ad object counts as a failure with code 20001. It is reported
                            // here and, if no fallback ad remains, reported a second time inside
                            // handleLoadFailure.
                            reportStatistics(ClientParam.StatisticsType.fl, adData, "20001", null);
                            handleLoadFailure(adTypeKey, adData.getRequestCount(), "20001");
                        }
                    }

                    @Override
                    public void onAdFailed(String s) {
                        // The SDK's failure string serves as the error code for both the report
                        // and the fallback or listener.
                        reportStatistics(ClientParam.StatisticsType.fl, adData, s, null);
                        handleLoadFailure(adTypeKey, adData.getRequestCount(), "" + s);
                    }
                }).build();
        if (adRequest != null) {
            adRequest.invokeADV(param);
        }
    }

    /**
     * Chooses the interstitial view from displayTime: 1 or 6 gives the video view, 2 or 7 the
     * image view, and 5 or 10 the template view. Any other value fails the listener with 21009 and
     * skips onRenderSuccess; imageOrientation is not consulted here.
     */
    private void renderInsert() {
        if (adData.getDisplayTime() == 1 || adData.getDisplayTime() == 6) {
            insertAdapter = new FeedVideoView(context, adData, "qumengzxr", adObject, true, insertListener);
        } else if (adData.getDisplayTime() == 2 || adData.getDisplayTime() == 7) {
            insertAdapter = new FeedImageView(context, adData, "qumengzxr", adObject, true, insertListener);
        } else if (adData.getDisplayTime() == 5 || adData.getDisplayTime() == 10) {
            insertAdapter = new FeedTemplateView(context, adData, "qumengzxr", adObject, true, insertListener);
        } else {
            insertListener.onAdFailed("21009");
            return;
        }
        insertListener.onRenderSuccess();
    }

    /**
     * Handles only display times 14 and 15. A landscape or square image (imageOrientation 1) gets
     * the large or group image render, and a portrait one gets the template render; anything else
     * fails the listener with 21009. Reached only from loadImageAndRender, so it runs on the
     * TaskExecutor thread.
     */
    private void renderOpen() {
        if (adData.getDisplayTime() == 14) {
            if (imageOrientation == 1) {
                spreadAdapter = new FeedLargeImageRender(context, adData, container, "qumengzxr", adObject, true, false, spreadListener);
            } else {
                spreadAdapter = new FeedTemplateRender(context, adData, container, "qumengzxr", adObject, spreadListener);
            }
        } else if (adData.getDisplayTime() == 15) {
            if (imageOrientation == 1) {
                spreadAdapter = new FeedGroupImageRender(context, adData, container, "qumengzxr", adObject, true, false, spreadListener);
            } else {
                spreadAdapter = new FeedTemplateRender(context, adData, container, "qumengzxr", adObject, spreadListener);
            }
        } else {
            spreadListener.onAdFailed("21009");
            return;
        }
        spreadListener.onRenderSuccess();
        if (showMode == 0) {
            bindContainer(container);
        }
    }

    @Override
    public int getAdType() {
        return ecpm;
    }


    @Override
    public void destroy() {
        try {
            if (adTypeKey.equals("_insert")) {
                showAdView(insertAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startAd() {
        try {
            if (adTypeKey.equals("_insert")) {
                // Stops the shared TaskExecutor; its next task starts a new pool.
                dismissView(insertAdapter);
                TaskExecutor.getInstance().shutdown();
            }
            if (adTypeKey.equals("_open")) {
                TaskExecutor.getInstance().shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches spreadAdapter to the given group through renderAd; any exception is printed and
     * swallowed, so the caller gets no failure signal.
     */
    @Override
    public void bindContainer(ViewGroup viewGroup) {
        try {
            renderAd(spreadAdapter, viewGroup);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the group as splashContainer, then attaches whichever of the banner view or splash
     * render exists; bindData runs before the banner is added. If neither has been built, it only
     * stores the group.
     */
    @Override
    public void showInContainer(ViewGroup viewGroup) {
        this.splashContainer = viewGroup;
        if (bannerView != null) {
            bannerView.bindData();
            splashContainer.addView(bannerView);
        }
        if (spreadAdapter != null) {
            renderAd(spreadAdapter, viewGroup);
        }
    }

    /**
     * The fetch runs on the shared TaskExecutor so the network call stays off the calling thread.
     * A decoded image, a null or empty URL, and an IOException all end in renderOpen or
     * renderInsert, so the listener still gets a result when the image cannot be read.
     */
    public void loadImageAndRender(String imageUrl) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (imageUrl != null && !imageUrl.equals("")) {
                        URL url = new URL(imageUrl);
                        HttpURLConnection con = (HttpURLConnection) url.openConnection();
                        con.setDoInput(true);
                        con.connect();
                        InputStream inputStream = con.getInputStream();
                        // Only the image bounds are decoded to pick a landscape or portrait layout
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeStream(inputStream, null, options);
                        // Integer division: 1200 by 800 gives 1, so landscape; 800 by 1200 gives
                        // 0, so portrait. When decoding fails, both sizes are -1, which also gives
                        // 1.
                        if (options.outWidth / options.outHeight >= 1) {
                            imageOrientation = 1;
                        } else {
                            imageOrientation = 2;
                        }
                        inputStream.close();
                        if (adTypeKey.equals("_open")) {
                            renderOpen();
                        } else if (adTypeKey.equals("_insert")) {
                            renderInsert();
                        }
                    } else {
                        if (adTypeKey.equals("_open")) {
                            renderOpen();
                        } else if (adTypeKey.equals("_insert")) {
                            renderInsert();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (adTypeKey.equals("_open")) {
                        renderOpen();
                    } else if (adTypeKey.equals("_insert")) {
                        renderInsert();
                    }
                }
            }
        });
    }

    /**
     * Falls back to the next configured ad through findNextAd and createAdByPlatform. Only when
     * none is left does it notify the listener for adTypeKey and report the failure with the same
     * code.
     */
    private void handleLoadFailure(String adTypeKey, int requestCount, String errorCode) {
        AdSpaceConfig adData2 = findNextAd();
        if (adData2 != null) {
            createAdByPlatform(context, adData2);
        } else {
            if (adTypeKey.equals("_open")) {
                spreadListener.onAdFailed("" + errorCode);
            } else if (adTypeKey.equals("_banner")) {
                bannerListener.onAdFailed("" + errorCode);
            } else if (adTypeKey.equals("_insert")) {
                insertListener.onAdFailed("" + errorCode);
            }
            reportStatistics(ClientParam.StatisticsType.fl, adData, "" + errorCode, null);
        }
    }

    /**
     * When getBiddingConfig returns config for this.adData, the bidding loader for the type runs
     * with remainingTime; otherwise requestAd makes a direct request. Exceptions are printed, and
     * no listener is called in that case.
     */
    private void dispatchByType(String adTypeKey, AdSpaceConfig adData) {
        try {
            BidInfo bidInfo = getBiddingConfig(this.adData);
            if (bidInfo != null) {
                if (adTypeKey.equals("_open")) {
                    loadSpreadAd(bidInfo, remainingTime);
                } else if (adTypeKey.equals("_insert")) {
                    loadInsertAd(bidInfo, remainingTime);
                } else if (adTypeKey.equals("_banner")) {
                    loadBannerAd(bidInfo, remainingTime);
                }
            } else {
                requestAd(adTypeKey, adData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a default QMConfig and passes it to AiClkAdManager on every construction, before any
     * request is created.
     */
    private void initSdk(Context context) {
        QMConfig config = new QMConfig.Builder()
                .build(context);
        AiClkAdManager.getInstance().init(config);
    }
}
