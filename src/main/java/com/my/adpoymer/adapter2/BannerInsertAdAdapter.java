/*
 * Fetches one bid for a banner, interstitial or splash slot, decrypts it and builds the matching
 * view. The constructor starts the request through AdInfoManager; responseCallback or
 * errorCallback then delivers the outcome, and both move to the UI thread through the Activity
 * before touching views or listeners. On success the adapter registers itself in the manager for
 * its type, keeps the first bid and its price, and signals readiness. show, attachToContainer and
 * renderInContainer later display whichever view was built. Parse failures and empty results are
 * reported as error 20001 to the listener that matches adType.
 */
package com.my.adpoymer.adapter2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.my.adpoymer.installer.AdInfoManager;
import com.my.adpoymer.edimob.interfaces.MyInsertListener;
import com.my.adpoymer.edimob.manager.MyBannerManager;
import com.my.adpoymer.edimob.manager.MyInsertManager;
import com.my.adpoymer.edimob.manager.MyNativeManger;
import com.my.adpoymer.edimob.manager.MySplashManager;
import com.my.adpoymer.edimob.manager.MyVideoManger;
import com.my.adpoymer.edimob.model.AdViewTracker;
import com.my.adpoymer.edimob.model.ClientParam;
import com.my.adpoymer.edimob.model.edimob.AdmObject;
import com.my.adpoymer.edimob.model.edimob.BidObject;
import com.my.adpoymer.edimob.model.edimob.DataBean;
import com.my.adpoymer.edimob.model.edimob.EdimobEntry;
import com.my.adpoymer.edimob.model.edimob.OptimizeObject;
import com.my.adpoymer.edimob.model.edimob.SeatBidObject;
import com.my.adpoymer.edimob.util.AdActionUtils;
import com.my.adpoymer.edimob.view.BannerAdView2;
import com.my.adpoymer.edimob.view.base.SplashAdView;
import com.my.adpoymer.edimob.view.base.SplashAdView2;
import com.my.adpoymer.edimob.view.base.SplashRecommendView;
import com.my.adpoymer.edimob.view.insert.InsertAdView;
import com.my.adpoymer.edimob.view.insert.InsertView;
import com.my.adpoymer.edimob.view.insert.ShakeInsertView;
import com.my.adpoymer.json.JsonUtils;
import com.my.adpoymer.model.AdConfig2.AdSpaceConfig;
import com.my.adpoymer.network.ErrorCallback;
import com.my.adpoymer.network.ResultCallback;
import com.my.adpoymer.parse.encryption.Cipher;
import com.my.adpoymer.parse.encryption.CipherFactory;
import com.my.adpoymer.util.Logger;

import java.util.ArrayList;

public class BannerInsertAdAdapter extends BaseAdAdapter {
    /**
     * Stamped onto the kept bid through setMobAdSpcaeId and also stored in config as its ad space
     * id.
     */
    private String spaceId;

    /**
     * Built only for _banner slots; attachToContainer and getView rely on it being non-null.
     */
    private BannerAdView2 bannerView;
    /**
     * Splash views: draw type 1 builds the image view, 2 the video view, and any other value the
     * template view, so at most one of the three is non-null after a response.
     */
    private SplashAdView openImageView;
    private SplashAdView2 openVideoView;
    private SplashRecommendView openTemplateView;

    /**
     * Interstitial views chosen by draw type in the same way (1 image, 2 video, anything else
     * HTML); show checks them in that order.
     */
    private ShakeInsertView insertImageView;
    private InsertAdView insertVideoView;
    private InsertView insertHtmlView;

    private AdSpaceConfig config;
    private BidObject bid;
    private ViewGroup adContainer;
    /**
     * Price of the first bid; stays 0 until a response succeeds.
     */
    private int price;

    /**
     * Draw type of the last bid handled, set only in the insert and open branches.
     */
    private int drawType;

    private EdimobEntry response;

    /**
     * With 0, a splash ad renders into adContainer as soon as it is built; any other value leaves
     * rendering to a later renderInContainer call.
     */
    private int autoRender = 0;


    /**
     * Construction alone starts the network request and, later, listener callbacks; there is no
     * separate load step.
     */
    public BannerInsertAdAdapter(Context context, String sdkId, String uAdGroupId, String spaceId, String dsp, int w, int h, String adTypeKey, Object listener, ViewGroup container,
                                 MyInsertManager insertManager,
                                 MyVideoManger videoManager,
                                 MyBannerManager bannerManager,
                                 MySplashManager splashManager,
                                 MyNativeManger nativeManager,
                                 ViewGroup overlayContainer, int autoRender) {
        super(context, spaceId, adTypeKey, listener, container, insertManager, videoManager,
                bannerManager, splashManager, nativeManager, overlayContainer);
        this.adContainer = container;
        this.autoRender = autoRender;
        // sdkId becomes the config's space id and spaceId its ad space id; the config is attached
        // to the kept bid later.
        config = new AdSpaceConfig();
        config.setAppId(uAdGroupId);
        config.setAdSpaceId(spaceId);
        config.setSpaceId(sdkId);
        this.spaceId = spaceId;
        // responseCallback and errorCallback are field initializers, which run right after super
        // returns and before this body, so they are already assigned when passed here.
        AdInfoManager.getInstance(context).loadAdInfo(context, responseCallback, errorCallback, sdkId, uAdGroupId, spaceId, dsp, w, h);
    }

    @Override
    public void setVisibility(int visibility) {

    }

    /**
     * For non-banner slots, or before a banner response, bannerView is null and this does nothing.
     * bindAd runs before the view is added and handleDisplay after it is in the container.
     */
    @Override
    public void attachToContainer(ViewGroup container) {
        if (bannerView != null) {
            bannerView.bindAd();
            container.addView(bannerView);
            bannerView.handleDisplay(container);
        }
    }

    @Override
    public View getView() {
        return bannerView;
    }

    /**
     * Empty because the constructor already starts the request.
     */
    @Override
    public void load() {
    }

    /**
     * Image and video paths clear insertManager.adapter after showing, while the HTML path leaves
     * it set. Before a response arrives, only the log line runs.
     */
    @Override
    public void show() {
        if (insertImageView != null) {
            insertImageView.show();
            insertManager.adapter = null;

        } else if (insertVideoView != null) {
            insertVideoView.show();
            insertManager.adapter = null;
        } else if (insertHtmlView != null) {
            insertHtmlView.show();
        } else {
            Logger.log("insertview is null");
        }
    }

    public int getPrice() {
        return price;
    }


    /**
     * Passed to the interstitial views so their events reach insertListener. The adapter also
     * calls it itself right after building a view to report receipt and render success.
     */
    private MyInsertListener myInsertListener = new MyInsertListener() {
        @Override
        public void onAdReceived(String msg) {
            insertListener.onAdReceived(msg);
        }

        @Override
        public void onAdFailed(String msg) {
            insertListener.onAdFailed(msg);
        }

        @Override
        public void onAdDisplay(String msg) {
            insertListener.onAdDisplay(msg);
        }

        @Override
        public void onAdClick(String msg) {
            insertListener.onAdClick(msg);
        }

        @Override
        public void onAdDismiss(String msg) {
            insertListener.onAdDismiss(msg);
        }

        @Override
        public void onRenderSuccess() {
            insertListener.onRenderSuccess();
        }
    };

    /**
     * Runs when the request returns text. It parses the envelope, decrypts its data and keeps only
     * the first bid of the first seat. Every failure path ends in 20001 on the UI thread.
     */
    ResultCallback responseCallback = new ResultCallback() {
        @Override
        public void onResult(String response) {

            try {
                // The String parameter shadows the field of the same name, so the parsed envelope
                // is stored through the qualified name.
                BannerInsertAdAdapter.this.response = JsonUtils.fromJson(response, EdimobEntry.class);
                // The null check is on the raw string. A nonzero status takes the else branch and
                // reports 20001.
                if (response != null &&
                        BannerInsertAdAdapter.this.response.getStatus() == 0) {
                    // key and IV: SDK version digits followed by the response timestamp, cut to 16 chars
                    String sdkVersion = "5.2.38";
                    String key = sdkVersion.replace(".", "") + BannerInsertAdAdapter.this.response.getTs();
                    // The digits part is 4 characters, so the key takes the first 12 characters of
                    // ts. If ts is shorter than 12 characters, substring throws, and the catch
                    // below turns that into 20001.
                    key = key.substring(0, 16);
                    String decryptedJson = CipherFactory.getInstance().create(Cipher.AES).decrypt(BannerInsertAdAdapter.this.response.getData(), key.getBytes(), key.getBytes());
                    DataBean dataBean = JsonUtils.fromJson(decryptedJson, DataBean.class);
                    // An empty seat list, an empty bid list or a null first bid each report 20001.
                    // A null bid list throws and lands in the catch.
                    if (dataBean.getSeatbid() != null
                            && dataBean.getSeatbid().size() > 0) {

                        SeatBidObject bidObject = dataBean.getSeatbid().get(0);
                        if (bidObject != null && bidObject.getBidObjectList().size() > 0) {
                            bid = bidObject.getBidObjectList().get(0);
                            if (bid != null) {
                                bid.setConfig(config);
                                bid.setMobAdSpcaeId(spaceId);
                                price = bid.getPrice();
                                final OptimizeObject optimizeObject = bid.getAdmObject().getOptimizeObject();
                                // buildAdData always returns exactly one tracker, which is the
                                // trackers.get(0) every view below receives.
                                final ArrayList<AdViewTracker> trackers = buildAdData(bid);
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Keys other than _banner, _insert and _open build nothing
                                        // here and send no callback.
                                        if (adTypeKey.equals("_banner")) {
                                            bannerManager.adapter = BannerInsertAdAdapter.this;

                                            bannerView = new BannerAdView2(context, trackers.get(0), bid, optimizeObject, bannerListener);
                                            // Only readiness is signalled here; the view is added
                                            // to a container later through attachToContainer.
                                            bannerListener.onAdReady("");
                                        } else if (adTypeKey.equals("_insert")) {
                                            // Registered before the view is built, while the open
                                            // branch registers afterwards.
                                            insertManager.adapter = BannerInsertAdAdapter.this;

                                            drawType = bid.getAdmObject().getDrawtype();
                                            // Example: drawType 1 gives ShakeInsertView, 2 gives
                                            // InsertAdView, and 0 or 3 fall to InsertView. Every
                                            // path reports receipt and then render success.
                                            if (drawType == 1) {
                                                insertImageView = new ShakeInsertView(context, trackers.get(0), bid, optimizeObject, myInsertListener);

                                                myInsertListener.onAdReceived("");
                                                myInsertListener.onRenderSuccess();
                                            } else if (drawType == 2) {
                                                insertVideoView = new InsertAdView(context, trackers.get(0), bid, optimizeObject, myInsertListener);

                                                myInsertListener.onAdReceived("");

                                                myInsertListener.onRenderSuccess();
                                            } else {
                                                insertHtmlView = new InsertView(context, trackers.get(0), bid, optimizeObject, myInsertListener);

                                                myInsertListener.onAdReceived("");
                                                myInsertListener.onRenderSuccess();
                                            }
                                        } else if (adTypeKey.equals("_open")) {
                                            drawType = bid.getAdmObject().getDrawtype();
                                            if (drawType == 1) {
                                                openImageView = new SplashAdView(context, adContainer, trackers.get(0), bid, optimizeObject, splashListener);

                                            } else if (drawType == 2) {
                                                openVideoView = new SplashAdView2(context, adContainer, trackers.get(0), bid, optimizeObject, splashListener);

                                            } else {
                                                openTemplateView = new SplashRecommendView(context, adContainer, trackers.get(0), bid, optimizeObject, splashListener);

                                            }
                                            // onAdReceived fires before any rendering, so a
                                            // listener sees receipt even when autoRender defers
                                            // showing.
                                            splashManager.adapter = BannerInsertAdAdapter.this;
                                            splashListener.onAdReceived("");

                                            if (autoRender == 0) {

                                                // adContainer is the container given to the
                                                // constructor, which each splash view also received
                                                // at construction.
                                                renderInContainer(adContainer);
                                            }

                                        }

                                    }
                                });

                            } else {
                                notifyFailedOnUiThread("20001");
                            }

                        } else {
                            notifyFailedOnUiThread("20001");
                        }


                    } else {
                        notifyFailedOnUiThread("20001");
                    }


                } else {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyFailed("20001");
                        }
                    });

                }


            } catch (Exception e) {
                // Catches parse, decryption, substring and missing-field failures raised before
                // the Runnable is posted.
                e.printStackTrace();
                notifyFailedOnUiThread("20001");
            }

        }
    };

    /**
     * Passes the network error message through unchanged, not 20001, on the UI thread.
     */
    ErrorCallback errorCallback = new ErrorCallback() {
        @Override
        public void onError(final String message) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyFailed(message);
                }
            });

        }


    };


    /**
     * Shows every non-null splash view; only one is built per response, so at most one shows.
     * Before a response, or for other slot types, this does nothing.
     */
    @Override
    public void renderInContainer(ViewGroup container) {
        if (openImageView != null) {
            openImageView.show(container);
        }

        if (openTemplateView != null) {
            openTemplateView.show(container);
        }

        if (openVideoView != null) {
            openVideoView.show(container);
        }
    }


    /**
     * Does nothing until a bid has been kept; otherwise it forwards both values to
     * AdActionUtils.trackLocationUrls.
     */
    public void reportBidResult(int loseReason, int winPrice) {
        if (bid != null)
            AdActionUtils.trackLocationUrls(context, bid, winPrice, loseReason);
    }

    /**
     * Routes the code to the listener matching adType. There is no videos branch here, so for that
     * type the failure is only logged.
     */
    private void notifyFailed(String errorid) {
        Logger.log("----onFail-" + errorid);
        if (adType.equals(ClientParam.AdType.open)) {
            splashListener.onAdFailed(errorid);
        } else if (adType.equals(ClientParam.AdType.insert))
            insertListener.onAdFailed(errorid);
        else if (adType.equals(ClientParam.AdType.banner)) {
            bannerListener.onAdFailed(errorid);
        } else if (adType.equals(ClientParam.AdType.natives)) {
            nativeListener.onAdFailed(errorid);
        }

    }

    /**
     * Lets failures found off the UI thread reach listeners on it, through the same Activity cast
     * as the success path.
     */
    private void notifyFailedOnUiThread(final String errorid) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyFailed(errorid);
            }
        });
    }


    /**
     * Always returns a one-element list. It copies desc, icon URL, image URL and title into the
     * tracker's appId, clickUrl, slotId and landingUrl setters, keeps the bid as origin and sets
     * position 1. Count is 2 when the ad has a video object and 1 otherwise.
     */
    private ArrayList<AdViewTracker> buildAdData(BidObject bidObject) {
        ArrayList<AdViewTracker> trackers = new ArrayList<>();
        AdViewTracker tracker = new AdViewTracker();
        AdmObject admObject = bidObject.getAdmObject();
        tracker.setAppId(admObject.getDesc());
        tracker.setClickUrl(admObject.getIconurl());
        tracker.setSlotId(admObject.getImageurl());
        tracker.setLandingUrl(admObject.getTitle());
        tracker.setOrigin(bidObject);
        if (admObject.getVideoObject() != null) {
            tracker.setCount(2);
        } else {
            tracker.setCount(1);
        }
        tracker.setPosition(1);
        trackers.add(tracker);
        return trackers;
    }
}
