/*
 * Fetches one bid for a native or rewarded-video slot and hands it to the matching listener. The
 * constructor starts the request. responseCallback and errorCallback only store their string in a
 * field and post a message to a main-looper Handler, so parsing, decryption and all listener calls
 * run on the main thread. For native slots the bid becomes either a list of template views or a
 * list of self-render info objects, depending on draw type. For video slots the bid is cached, and
 * show later launches MobVideoActivity with it.
 */
package com.my.adpoymer.adapter2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.my.adpoymer.installer.AdInfoManager;
import com.my.adpoymer.edimob.activity.MobVideoActivity;
import com.my.adpoymer.edimob.manager.MyBannerManager;
import com.my.adpoymer.edimob.manager.MyInsertManager;
import com.my.adpoymer.edimob.manager.MyNativeManger;
import com.my.adpoymer.edimob.manager.MySplashManager;
import com.my.adpoymer.edimob.manager.MyVideoManger;
import com.my.adpoymer.edimob.model.AdViewTracker;
import com.my.adpoymer.edimob.model.ClientParam;
import com.my.adpoymer.edimob.model.MobNativeADInfo;
import com.my.adpoymer.edimob.model.edimob.AdmObject;
import com.my.adpoymer.edimob.model.edimob.BidObject;
import com.my.adpoymer.edimob.model.edimob.DataBean;
import com.my.adpoymer.edimob.model.edimob.EdimobEntry;
import com.my.adpoymer.edimob.model.edimob.OptimizeObject;
import com.my.adpoymer.edimob.model.edimob.SeatBidObject;
import com.my.adpoymer.edimob.util.AdActionUtils;
import com.my.adpoymer.edimob.view.MobAdView;
import com.my.adpoymer.json.JsonUtils;
import com.my.adpoymer.model.AdConfig2.AdSpaceConfig;
import com.my.adpoymer.network.ErrorCallback;
import com.my.adpoymer.network.ResultCallback;
import com.my.adpoymer.parse.encryption.Cipher;
import com.my.adpoymer.parse.encryption.CipherFactory;

import java.util.ArrayList;
import java.util.List;

public class NativeVideoAdAdapter extends BaseAdAdapter {


    private AdSpaceConfig config;
    private String mobAdSpaceId;

    /**
     * Replaced by the parsed envelope each time a success message is handled.
     */
    private EdimobEntry response = new EdimobEntry();
    private BidObject bid;
    /**
     * Set only for video slots; show does nothing while it is null.
     */
    private BidObject videoBid;
    /**
     * Holds the same manager as the inherited videoManager, so setting its adapter is what show
     * later checks through videoManager.
     */
    private MyVideoManger myVideoManager;
    private int price;

    /**
     * These two fields carry the callback strings to the handler, which reads them when it handles
     * the message rather than from the Message itself.
     */
    private String responseJson;
    private String errorMessage;

    /**
     * Passed to each MobAdView built for template native ads.
     */
    private int adWidth;
    private int adHeight;

    /**
     * No Activity is needed here, because the thread hop uses a Handler on the main Looper rather
     * than runOnUiThread.
     */
    public NativeVideoAdAdapter(Context context, String sdkId, String uAdGroupId, String spaceId,
                                String dsp, int w, int h, String adTypeKey, Object listener, ViewGroup container,
                                MyInsertManager insertManager,
                                MyVideoManger videoManager,
                                MyBannerManager bannerManager,
                                MySplashManager splashManager,
                                MyNativeManger nativeManager,
                                ViewGroup overlayContainer, int autoRender) {
        super(context, spaceId, adTypeKey, listener, container, insertManager, videoManager,
                bannerManager, splashManager, nativeManager, overlayContainer);
        this.container = container;
        this.myVideoManager = videoManager;
        this.adWidth = w;
        this.adHeight = h;
        config = new AdSpaceConfig();
        config.setAppId(uAdGroupId);
        config.setAdSpaceId(spaceId);
        config.setSpaceId(sdkId);
        mobAdSpaceId = spaceId;
        AdInfoManager.getInstance(context).loadAdInfo(context, responseCallback, errorCallback, sdkId, uAdGroupId, spaceId, dsp, w, h);
    }


    public void load() {

    }

    /**
     * Both conditions hold only after a video response succeeded. setVideoData runs before
     * startActivity so the listener and bid are in place when the activity starts.
     */
    public void show() {
        if (videoManager.adapter != null && videoBid != null) {
            Intent intent = new Intent();
            MobVideoActivity.setVideoData(videoListener, videoBid);
            intent.setClass(context, MobVideoActivity.class);
            context.startActivity(intent);
        }
    }

    public int getPrice() {
        return price;
    }

    public void setVisibility(int visibility) {

    }

    /**
     * Handles 0x13a for a returned response and 0x13b for a network error, both on the main
     * thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x13a:
                    try {
                        response = JsonUtils.fromJson(responseJson, EdimobEntry.class);
                        // Stays 0 for video slots, where it is never read.
                        int drawType = 0;
                        if (responseJson != null &&
                                response.getStatus() == 0) {
                            // key and IV: SDK version digits followed by the response timestamp, cut to 16 chars
                            String sdkVersion = "5.2.38";
                            String key = sdkVersion.replace(".", "") + response.getTs();
                            // As in BannerInsertAdAdapter, the 4 version digits leave room for the
                            // first 12 characters of ts. A shorter ts makes substring throw, which
                            // the catch reports as 20001.
                            key = key.substring(0, 16);
                            String decryptedJson = CipherFactory.getInstance().create(Cipher.AES).decrypt(response.getData(), key.getBytes(), key.getBytes());
                            DataBean dataBean = JsonUtils.fromJson(decryptedJson, DataBean.class);
                            if (dataBean.getSeatbid() != null
                                    && dataBean.getSeatbid().size() > 0) {

                                SeatBidObject bidObject = dataBean.getSeatbid().get(0);
                                // Only the first bid of the first seat is used. An empty list
                                // reports 20001, and a null list throws into the catch.
                                if (bidObject != null && bidObject.getBidObjectList().size() > 0) {
                                    bid = bidObject.getBidObjectList().get(0);
                                    if (bid != null) {
                                        bid.setConfig(config);
                                        bid.setMobAdSpcaeId(mobAdSpaceId);
                                        price = bid.getPrice();
                                        OptimizeObject optimizeObject = bid.getAdmObject().getOptimizeObject();
                                        // Open, insert and banner slots reach the final else and
                                        // get 20001 even though a bid parsed.
                                        if (adType.equals(ClientParam.AdType.natives)) {
                                            List<AdViewTracker> list = buildAdData(bid);
                                            drawType = bid.getAdmObject().getDrawtype();
                                            // The manager is registered before either listener
                                            // callback fires.
                                            nativeManager.adapter = NativeVideoAdAdapter.this;
                                            // Any nonzero draw type builds one MobAdView per
                                            // tracker. buildAdData gives one tracker, so for
                                            // example drawType 3 delivers a one-element view list.
                                            if (drawType != 0) {//draw 模板
                                                List<MobAdView> nativeTemplateAdLists = new ArrayList<>();

                                                for (int i = 0; i < list.size(); i++) {
                                                    MobAdView nativeTemplateAdView = new MobAdView(context, list.get(i), bid, optimizeObject, nativeListener, adWidth, adHeight);
                                                    nativeTemplateAdLists.add(nativeTemplateAdView);
                                                }

                                                nativeListener.OnAdViewReceived(nativeTemplateAdLists);

                                            } else {//自渲染
                                                // Draw type 0 delivers plain ad data for the app to
                                                // lay out itself.
                                                ArrayList<MobNativeADInfo> nativeADInfos = buildNativeInfos(bid);

                                                nativeListener.onAdReceived(nativeADInfos);
                                            }


                                        } else if (adType.equals(ClientParam.AdType.videos)) {
                                            myVideoManager.adapter = NativeVideoAdAdapter.this;
                                            videoBid = bid;
                                            // bid is non-null in this branch, so
                                            // onRewardVideoCached always fires for a video slot
                                            // that reaches here.
                                            if (videoBid != null) {

                                                videoListener.onRewardVideoCached();
                                            }

                                        } else {
                                            notifyFailed("20001");
                                        }

                                    } else {
                                        notifyFailed("20001");
                                    }

                                } else {
                                    notifyFailed("20001");
                                }


                            } else {
                                notifyFailed("20001");
                            }
                        } else {
                            // A nonzero status, or a null response string, reports 20001 to
                            // whichever listener matches adType, videos included.
                            if (adType.equals(ClientParam.AdType.open))
                                splashListener.onAdFailed("20001");
                            else if (adType.equals(ClientParam.AdType.insert))
                                insertListener.onAdFailed("20001");
                            else if (adType.equals(ClientParam.AdType.banner)) {
                                bannerListener.onAdFailed("20001");
                            } else if (adType.equals(ClientParam.AdType.natives)) {
                                nativeListener.onAdFailed("20001");
                            } else if (adType.equals(ClientParam.AdType.videos)) {
                                videoListener.onAdFailed("20001");
                            }

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        notifyFailed("20001");

                    }

                    break;
                // Delivers the stored network error message rather than 20001.
                case 0x13b:
                    if (adType.equals(ClientParam.AdType.open))
                        splashListener.onAdFailed(errorMessage);
                    else if (adType.equals(ClientParam.AdType.insert))
                        insertListener.onAdFailed(errorMessage);
                    else if (adType.equals(ClientParam.AdType.banner)) {
                        bannerListener.onAdFailed(errorMessage);
                    } else if (adType.equals(ClientParam.AdType.natives)) {
                        nativeListener.onAdFailed(errorMessage);
                    } else if (adType.equals(ClientParam.AdType.videos)) {
                        videoListener.onAdFailed(errorMessage);
                    }


                    break;

            }

        }
    };
    ResultCallback responseCallback = new ResultCallback() {
        @Override
        public void onResult(String response) {
            responseJson = response;
            handler.sendEmptyMessage(0x13a);

        }
    };

    ErrorCallback errorCallback = new ErrorCallback() {
        @Override
        public void onError(String message) {
            errorMessage = message;
            handler.sendEmptyMessage(0x13b);

        }


    };


    /**
     * Same mapping as the banner adapter: desc, icon URL, image URL and title go into appId,
     * clickUrl, slotId and landingUrl. Position is 1, and count is 2 with a video object, else 1.
     * It always returns one tracker.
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
        tracker.setPosition(1);
        if (admObject.getVideoObject() != null)
            tracker.setCount(2);
        else
            tracker.setCount(1);

        trackers.add(tracker);
        return trackers;
    }

    /**
     * Native and video slots are not rendered through a container here, so these three members do
     * nothing or return null.
     */
    @Override
    public void renderInContainer(ViewGroup container) {

    }

    @Override
    public void attachToContainer(ViewGroup container) {

    }

    @Override
    public View getView() {
        return null;
    }

    /**
     * Does nothing until a bid has been parsed; otherwise it forwards both values to
     * AdActionUtils.trackLocationUrls.
     */
    public void reportBidResult(int loseReason, int winPrice) {
        if (bid != null)
            AdActionUtils.trackLocationUrls(context, bid, winPrice, loseReason);
    }

    /**
     * Covers all five ad types, unlike the banner adapter's version, and must run on the main
     * thread, where the handler calls it.
     */
    private void notifyFailed(String errorNo) {
        if (adType.equals(ClientParam.AdType.open))
            splashListener.onAdFailed(errorNo);
        else if (adType.equals(ClientParam.AdType.insert))
            insertListener.onAdFailed(errorNo);
        else if (adType.equals(ClientParam.AdType.banner)) {
            bannerListener.onAdFailed(errorNo);
        } else if (adType.equals(ClientParam.AdType.natives)) {
            nativeListener.onAdFailed(errorNo);
        } else if (adType.equals(ClientParam.AdType.videos)) {
            videoListener.onAdFailed(errorNo);
        }

    }


    /**
     * Returns an empty list for a null bid. Otherwise it returns one info holding the ad's desc,
     * icon, image and title, marked as not an app ad and not yet shown, at position 1, with a
     * fixed logo URL. Its adtype is 2 when a video object exists and 1 otherwise.
     */
    private ArrayList<MobNativeADInfo> buildNativeInfos(BidObject bidObject) {
        ArrayList<MobNativeADInfo> trackers = new ArrayList<>();
        if (bidObject != null) {
            MobNativeADInfo tracker = new MobNativeADInfo();
            AdmObject admObject = bidObject.getAdmObject();
            tracker.setDesc(admObject.getDesc());
            tracker.setIconUrl(admObject.getIconurl());
            tracker.setImgUrl(admObject.getImageurl());
            tracker.setTitle(admObject.getTitle());
            tracker.setAppAd(false);
            tracker.setOrigin(bidObject);
            tracker.setmPosition(1);
            tracker.setShow(false);
            if (admObject.getVideoObject() != null)
                tracker.setAdtype(2);
            else
                tracker.setAdtype(1);
            tracker.setAdLogoUrl("http://resource.adsdk.example/img/ssp/logos/logo.png");

            trackers.add(tracker);
        }
        return trackers;
    }
}
