/*
 * Runs a splash-ad auction across several ad SDKs and shows the winner in a container. loadAds
 * copies the bid candidates into adItems, starts one SplashAdLoader per candidate and arms a
 * main-thread timeout. selectWinner runs once, either when every loader has reported or when the
 * timeout fires. It picks the highest-priced selected candidate, using weight to break ties, tells
 * the caller through onAdPresent, sends a win notice to the platform and reports the bid result of
 * each request. showAd renders topItem by the type of its SDK object, and spreadListener can
 * replace a closed, unclicked ad once with the next-best candidate from pickTopAd.
 */
package com.my.adpoymer.ad.loader2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.hailiang.advlib.core.IMultiAdObject;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.my.adpoymer.edimob.manager.MySplashManager;
import com.my.adpoymer.interfaces.AdInteractionListener;
import com.my.adpoymer.interfaces.AdLoadCallback;
import com.my.adpoymer.interfaces.SpreadKeepListener;
import com.my.adpoymer.interfaces.SpreadListener;
import com.my.adpoymer.model.AdConfig2.AdSpaceConfig;
import com.my.adpoymer.model.AdRequest;
import com.my.adpoymer.model.BidInfo;
import com.my.adpoymer.model.BidInfo.BidItem;
import com.my.adpoymer.model.BidPriceInfo;
import com.my.adpoymer.network.AdReporter;
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.util.BiddingNotifier;
import com.my.adpoymer.util.DeviceInfoBuilder;
import com.my.adpoymer.util.KsReporter;
import com.my.adpoymer.util.Logger;
import com.my.adpoymer.util.SpUtil;
import com.my.adpoymer.view.AdEventReporter;
import com.my.adpoymer.view.nativead.FeedGroupImageRender;
import com.my.adpoymer.view.nativead.FeedLargeImageRender;
import com.my.adpoymer.view.nativead.FeedSingleImageRender;
import com.my.adpoymer.view.nativead.FeedVideoRender;
import com.my.adpoymer.view.nativead2.SplashGdtNewView;
import com.my.adpoymer.view.nativead2.SplashRecommendView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.splash.SplashAD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * All state is kept in instance fields shared by the loader callbacks, the timeout handler and the
 * SDK listeners. Flags such as winnerSelected, presented, retried and displayed are never reset,
 * so one instance serves one loadAds call.
 */
public class SplashAdManager {
    /**
     * Central event sink for the SDK listeners in showAd, the renderers and the loader interaction
     * listener, so retry, display reporting and click tracking are decided in one place. Only
     * display, click, close, failure and receive events are acted upon; the other callbacks are
     * empty.
     */
    private SpreadListener spreadListener = new SpreadListener() {
        @Override
        public void onADTick(long millisUntilFinished) {
        }

        @Override
        public void onAdClose(String code) {
            // Retry mode needs both adType (the space's getDoubleShow value) and spreadMode (the
            // showLogo argument of loadAds) to equal 1; any other combination forwards the close
            // at once.
            if (adType == 1 && spreadMode == 1) {
                // A click before the close disables the retry: the close is reported as event 20
                // with code "8512" and then forwarded.
                if (!clicked) {
                    // retried makes the replacement a one-shot. Example: ad A closes unclicked, so
                    // B is shown; when B closes, the caller gets onAdClose.
                    if (!retried) {
                        retried = true;
                        // pickTopAd must run before showAd so that topItem already points at the
                        // replacement ad. If no candidates are left, pickTopAd closes the flow
                        // itself and keeps topItem, so nothing is shown again.
                        BidItem shownItem = topItem;
                        pickTopAd();
                        if (topItem != shownItem) {
                            showAd(container);
                        }
                    } else {
                        keepListener.onAdClose();
                    }
                } else {
                    AdEventReporter.reportAdEventNoView(context, spreadInfo, 20, "8512");
                    keepListener.onAdClose();
                }
            } else {
                keepListener.onAdClose();
            }
        }

        @Override
        public void onAdClick() {
            // Recorded so that a later onAdClose skips the retry path.
            clicked = true;
            keepListener.onAdClick();
        }

        @Override
        public void onAdDisplay(String code) {
            // Refreshes spreadInfo from topItem on every display, so after a retry the report
            // carries the replacement ad's ids and price instead of the first ad's.
            spreadInfo.setAppId(topItem.getAdId());
            spreadInfo.setAdSpaceId(topItem.getTagId());
            spreadInfo.setSortIndex(topItem.getPrice());
            spreadInfo.setPlatformId(AdUtils.toPlatformId(topItem.getPlatformId(), topItem.getDisplayTime()));
            spreadInfo.setUniqueId(topItem.getLabel());
            // The first display is forwarded to the caller. A later one, such as the replacement
            // shown after a retry, is only reported as event 20 and counted.
            if (!displayed) {
                displayed = true;
                keepListener.onAdDisplay(code);
                // Inverts the code for the report: an empty code becomes "0" and any non-empty
                // code becomes "". For example, the SDK listeners in showAd pass "", so they
                // report "0".
                code = !code.equals("") ? "" : "0";
                AdEventReporter.reportAdClick(context, spreadInfo, 2, code, container);
            } else {
                // Maps the codes 8601 to 8604 onto 8605 to 8608 for the later-display report; any
                // other code is reported as "0".
                String tmp = "0";
                if (code.equals("8601")) {
                    tmp = "8605";
                } else if (code.equals("8602")) {
                    tmp = "8606";
                } else if (code.equals("8603")) {
                    tmp = "8607";
                } else if (code.equals("8604")) {
                    tmp = "8608";
                }
                AdEventReporter.reportAdClick(context, spreadInfo, 20, tmp, container);
                // Increments a counter stored under "fre" plus the space id each time a later
                // display happens.
                SpUtil.putInt(context, "fre" + spreadInfo.getSpaceId(), SpUtil.getInt(context, "fre" + spreadInfo.getSpaceId()) + 1);
                SpUtil.putInt(context, "dlsb", SpUtil.getInt(context, "dlsb" + spreadInfo.getSpaceId()) + 1);
            }
        }

        // Reached from selectWinner with "8515" and from showAd with "8514"; the code goes to the
        // caller unchanged.
        @Override
        public void onAdFailed(String code) {
            keepListener.onAdFailed(code);
        }

        @Override
        public void isSupportSplashClickEye(boolean b) {
        }

        @Override
        public void onRenderSuccess() {
        }

        @Override
        public void onSplashClickEyeAnimationFinish() {
        }

        // Receive events go to the caller unchanged and do not affect the auction.
        @Override
        public void onAdReceived(String code) {
            keepListener.onAdReceived();
        }
    };
    /**
     * Cast from the loadAds context; showKsSplash checks isFinishing on it before attaching its
     * view.
     */
    private Activity activity;
    private boolean retried = false;
    /**
     * Floor rate from the space config; selectWinner multiplies the winning eCPM by it to get the
     * reported out price.
     */
    private double priceRatio = 1.0;
    /**
     * Guards selectWinner so that only the first of its two triggers runs the auction: the timeout
     * or the last loader result.
     */
    private boolean winnerSelected = false;
    // 聚合广告位
    private List<BidItem> adItems = new ArrayList<>();
    /**
     * Shared config object for the ad space. showAd, the SDK listeners and spreadListener
     * overwrite its app id, slot id, platform, label and sort index with topItem's values before
     * each report.
     */
    private AdSpaceConfig spreadInfo;
    private boolean clicked = false;
    /**
     * Set by showAd and reused by spreadListener, both to show the replacement and as the view
     * passed to display reports.
     */
    private ViewGroup container;
    /**
     * Copied from the space's getDoubleShow in loadAds; the value 1, together with spreadMode 1,
     * enables the close-retry.
     */
    private int adType = 0;
    /**
     * Passed to every renderer in showAd; nothing in this class assigns it, so it stays false.
     */
    private boolean showLogo = false;
    /**
     * Holds the showLogo argument of loadAds and gates the close-retry.
     */
    private int spreadMode = 0;
    private Context context;
    // 最高ecpm
    private int topEcpm;
    // 最高价广告
    private BidItem topItem = new BidItem();
    // 最高价平台
    private String topPlatform;
    /**
     * The caller's listener; it receives present, display, click, close, receive and failure
     * events.
     */
    private SpreadKeepListener keepListener;
    /**
     * One request record per loader result, built in onLoadResult and reported once by
     * selectWinner. Records added after that report are not sent.
     */
    private List<AdRequest> adSlots = new ArrayList<>();
    /**
     * Number of candidates started in loadAds; when receivedCount reaches it, the auction runs
     * without waiting for the timeout.
     */
    private int expectedCount = 0;
    private int receivedCount = 0;
    /**
     * Marks that the first successful result was already recorded with render type 1; later
     * successes are recorded with 11.
     */
    private boolean firstResultRecorded = false;
    /**
     * Ensures that onAdPresent and the platform win notice happen at most once.
     */
    private boolean presented = false;
    // 超时处理
    @SuppressLint("HandlerLeak")
    Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper. Message 1 is the timeout posted by loadAds, and it starts the
        // auction with whatever candidates are selected by then.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                selectWinner(2);
            }
        }
    };

    /**
     * Separates the first display from later ones; see onAdDisplay.
     */
    private boolean displayed = false;

    /**
     * Called for the auction winner and again from onAdClose on a retry, when topItem is already
     * the replacement. If the SDK object matches none of the handled types, nothing is shown and
     * no callback fires. Exceptions are printed and swallowed, so a failed show also produces no
     * callback.
     */
    public void showAd(ViewGroup container) {
        try {
            this.container = container;
            // topItem starts as an empty BidItem rather than null, so this check passes even
            // before an auction has picked a winner.
            if (topItem != null) {
                spreadInfo.setAppId(topItem.getAdId());
                spreadInfo.setAdSpaceId(topItem.getTagId());
                spreadInfo.setPlatformId(AdUtils.toPlatformId(topItem.getPlatformId(), topItem.getDisplayTime()));
                spreadInfo.setUniqueId(topItem.getLabel());
                // The splash SDK objects render themselves; only the feed-style objects below need
                // a renderer chosen by tag display time.
                if (topItem.getExtra() instanceof SplashAD) {
                    ((SplashAD) topItem.getExtra()).showAd(container);
                } else if (topItem.getExtra() instanceof KsSplashScreenAd) {
                    showKsSplash(topItem, (KsSplashScreenAd) topItem.getExtra(), container);
                } else if (topItem.getExtra() instanceof NativeUnifiedADData) {
                    // The render type is the size of the item's unified-ad list; for example, 3
                    // ads give render type 3.
                    List<NativeUnifiedADData> list = topItem.getUnifiedAds();
                    NativeUnifiedADData unifiedADData = (NativeUnifiedADData) topItem.getExtra();
                    spreadInfo.setRenderType(list.size());
                    spreadInfo.setSortIndex(topItem.getPrice());
                    // Tag display time picks the layout: 1 or 16 single image, 4 or 17 video, 14
                    // or 18 large image, and anything else group image. Every branch passes false
                    // as the seventh argument.
                    if (topItem.getTagDisplayTime() == 1 || topItem.getTagDisplayTime() == 16) {
                        new FeedSingleImageRender(context, spreadInfo, container, "zxr", unifiedADData, showLogo, false, spreadListener).loadBitmap(container);
                    } else if (topItem.getTagDisplayTime() == 4 || topItem.getTagDisplayTime() == 17) {
                        new FeedVideoRender(context, spreadInfo, container, "zxr", unifiedADData, showLogo, false, spreadListener).loadBitmap(container);
                    } else if (topItem.getTagDisplayTime() == 14 || topItem.getTagDisplayTime() == 18) {
                        new FeedLargeImageRender(context, spreadInfo, container, "zxr", unifiedADData, showLogo, false, spreadListener).loadBitmap(container);
                    } else {
                        new FeedGroupImageRender(context, spreadInfo, container, "zxr", unifiedADData, showLogo, false, spreadListener).loadBitmap(container);
                    }
                } else if (topItem.getExtra() instanceof KsNativeAd) {
                    KsNativeAd unifiedADData = (KsNativeAd) topItem.getExtra();
                    List<KsNativeAd> list = topItem.getKsNativeAds();
                    spreadInfo.setRenderType(list.size());
                    spreadInfo.setSortIndex(topItem.getPrice());
                    // Same kind of layout choice for a KsNativeAd, but each code maps separately.
                    // Codes 1, 4 and 14 pass false as the seventh argument, codes 16, 17, 18 and
                    // 19 pass true, and any other code falls back to the group renderer with
                    // false.
                    if (topItem.getTagDisplayTime() == 4) {
                        new FeedVideoRender(context, spreadInfo, container, "kuaishouzxr", unifiedADData, showLogo, false, spreadListener).loadBitmap(container);
                    } else if (topItem.getTagDisplayTime() == 1) {
                        new FeedSingleImageRender(context, spreadInfo, container, "kuaishouzxr", unifiedADData, showLogo, false, spreadListener).loadBitmap(container);
                    } else if (topItem.getTagDisplayTime() == 14) {
                        new FeedLargeImageRender(context, spreadInfo, container, "kuaishouzxr", unifiedADData, showLogo, false, spreadListener).loadBitmap(container);
                    } else if (topItem.getTagDisplayTime() == 17) {
                        new FeedVideoRender(context, spreadInfo, container, "kuaishouzxr", unifiedADData, showLogo, true, spreadListener).loadBitmap(container);
                    } else if (topItem.getTagDisplayTime() == 16) {
                        new FeedSingleImageRender(context, spreadInfo, container, "kuaishouzxr", unifiedADData, showLogo, true, spreadListener).loadBitmap(container);
                    } else if (topItem.getTagDisplayTime() == 18) {
                        new FeedLargeImageRender(context, spreadInfo, container, "kuaishouzxr", unifiedADData, showLogo, true, spreadListener).loadBitmap(container);
                    } else if (topItem.getTagDisplayTime() == 19) {
                        new FeedGroupImageRender(context, spreadInfo, container, "kuaishouzxr", unifiedADData, showLogo, true, spreadListener).loadBitmap(container);
                    } else {
                        new FeedGroupImageRender(context, spreadInfo, container, "kuaishouzxr", unifiedADData, showLogo, false, spreadListener).loadBitmap(container);
                    }
                } else if (topItem.getExtra() instanceof CSJSplashAd) {
                    ((CSJSplashAd) topItem.getExtra()).showSplashView(container);
                    ((CSJSplashAd) topItem.getExtra()).setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                        // Before the display event, the price is replaced with the eCPM the
                        // mediation manager reports for the shown ad, so the display report
                        // carries that price. A missing value keeps the bid price, and any
                        // exception is printed.
                        @Override
                        public void onSplashAdShow(CSJSplashAd ad) {
                            try {
                                if (ad.getMediationManager().getShowEcpm().getEcpm() != null) {
                                    topItem.setPrice(AdUtils.parseEcpm(ad.getMediationManager().getShowEcpm().getEcpm()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            spreadListener.onAdDisplay("");
                        }

                        @Override
                        public void onSplashAdClick(CSJSplashAd ad) {
                            // The click is forwarded first, which sets clicked; then the ids are
                            // refreshed and a click event (type 3) is reported without a view.
                            spreadListener.onAdClick();
                            spreadInfo.setAppId(topItem.getAdId());
                            spreadInfo.setAdSpaceId(topItem.getTagId());
                            spreadInfo.setPlatformId(AdUtils.toPlatformId(topItem.getPlatformId(), topItem.getDisplayTime()));
                            spreadInfo.setUniqueId(topItem.getLabel());
                            AdEventReporter.reportAdEventNoView(context, spreadInfo, 3, "0");
                        }

                        @Override
                        public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                            // The close is forwarded first. If it triggers the retry, topItem is
                            // already the replacement when the following lines copy its ids into
                            // spreadInfo.
                            spreadListener.onAdClose("");
                            spreadInfo.setAppId(topItem.getAdId());
                            spreadInfo.setAdSpaceId(topItem.getTagId());
                            spreadInfo.setPlatformId(AdUtils.toPlatformId(topItem.getPlatformId(), topItem.getDisplayTime()));
                            spreadInfo.setUniqueId(topItem.getLabel());
                        }
                    });
                } else if (topItem.getExtra() instanceof MySplashManager) {
                    // The splash manager object shows itself; only the sort index is set here.
                    spreadInfo.setSortIndex(topItem.getPrice());
                    ((MySplashManager) topItem.getExtra()).showSplash(container);
                } else if (topItem.getExtra() instanceof IMultiAdObject) {
                    IMultiAdObject multiAdObject = (IMultiAdObject) topItem.getExtra();
                    spreadInfo.setSortIndex(topItem.getPrice());
                    // Display time 1 uses the object's own splash view, with listeners wired to
                    // spreadListener; any other value renders it in a feed layout.
                    if (topItem.getDisplayTime() == 1) {
                        // 开屏
                        multiAdObject.showSplashView(container, new IMultiAdObject.SplashEventListener() {
                            @Override
                            public void onObShow() {
                                spreadListener.onAdDisplay("");
                            }

                            @Override
                            public void onObClicked() {
                                spreadListener.onAdClick();
                                spreadInfo.setAppId(topItem.getAdId());
                                spreadInfo.setAdSpaceId(topItem.getTagId());
                                spreadInfo.setPlatformId(AdUtils.toPlatformId(topItem.getPlatformId(), topItem.getDisplayTime()));
                                spreadInfo.setUniqueId(topItem.getLabel());
                                AdEventReporter.reportAdEventNoView(context, spreadInfo, 3, "0");
                            }

                            @Override
                            public void onObSkip() {
                                spreadListener.onAdClose("");
                                spreadInfo.setAppId(topItem.getAdId());
                                spreadInfo.setAdSpaceId(topItem.getTagId());
                                spreadInfo.setPlatformId(AdUtils.toPlatformId(topItem.getPlatformId(), topItem.getDisplayTime()));
                                spreadInfo.setUniqueId(topItem.getLabel());
                            }

                            // A timeout closes the ad like a skip but leaves spreadInfo untouched.
                            @Override
                            public void onObTimeOver() {
                                spreadListener.onAdClose("");
                            }
                        });
                    } else {
                        // Layout by tag display time: 1 or 16 new splash view, 14 or 18 large
                        // image, 15 or 19 group image, and 17 or any other code recommendation
                        // view. Codes 16, 18, 19 and 17 pass true as the seventh argument; the
                        // rest pass false.
                        if (topItem.getTagDisplayTime() == 1) {
                            new SplashGdtNewView(context, spreadInfo, container, "qumengzxr", multiAdObject, showLogo, false, spreadListener).loadBitmap(container);
                        } else if (topItem.getTagDisplayTime() == 14) {
                            new FeedLargeImageRender(context, spreadInfo, container, "qumengzxr", multiAdObject, showLogo, false, spreadListener).loadBitmap(container);
                        } else if (topItem.getTagDisplayTime() == 15) {
                            new FeedGroupImageRender(context, spreadInfo, container, "qumengzxr", multiAdObject, showLogo, false, spreadListener).loadBitmap(container);
                        } else if (topItem.getTagDisplayTime() == 16) {
                            new SplashGdtNewView(context, spreadInfo, container, "qumengzxr", multiAdObject, showLogo, true, spreadListener).loadBitmap(container);
                        } else if (topItem.getTagDisplayTime() == 18) {
                            new FeedLargeImageRender(context, spreadInfo, container, "qumengzxr", multiAdObject, showLogo, true, spreadListener).loadBitmap(container);
                        } else if (topItem.getTagDisplayTime() == 19) {
                            new FeedGroupImageRender(context, spreadInfo, container, "qumengzxr", multiAdObject, showLogo, true, spreadListener).loadBitmap(container);
                        } else if (topItem.getTagDisplayTime() == 17) {
                            new SplashRecommendView(context, spreadInfo, container, "qumengzxr", multiAdObject, showLogo, true, spreadListener).loadBitmap(container);
                        } else {
                            new SplashRecommendView(context, spreadInfo, container, "qumengzxr", multiAdObject, showLogo, false, spreadListener).loadBitmap(container);
                        }
                    }
                }

            } else {
                // Only reached when topItem is null; the failure goes through spreadListener to
                // the caller.
                spreadListener.onAdFailed("8514");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the splash view with its listeners forwarded to spreadListener and places it, full
     * size, in container. Show errors are ignored by this listener, so no failure is forwarded for
     * them.
     */
    private void showKsSplash(BidItem item, KsSplashScreenAd ksSplashScreenAd, ViewGroup container) {
        try {
            View view = ksSplashScreenAd.getView(context, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    spreadListener.onAdClick();
                    spreadInfo.setAppId(item.getAdId());
                    spreadInfo.setAdSpaceId(item.getTagId());
                    spreadInfo.setPlatformId(AdUtils.toPlatformId(topItem.getPlatformId(), topItem.getDisplayTime()));
                    spreadInfo.setUniqueId(topItem.getLabel());
                    AdEventReporter.reportAdEventNoView(context, spreadInfo, 3, "0");
                }

                @Override
                public void onAdShowError(int code, String msg) {
                }

                @Override
                public void onAdShowStart() {
                    spreadListener.onAdDisplay("");
                }

                @Override
                public void onAdShowEnd() {
                    spreadListener.onAdClose("");
                    spreadInfo.setAppId(topItem.getAdId());
                    spreadInfo.setAdSpaceId(topItem.getTagId());
                    spreadInfo.setPlatformId(AdUtils.toPlatformId(topItem.getPlatformId(), topItem.getDisplayTime()));
                    spreadInfo.setUniqueId(topItem.getLabel());
                }

                @Override
                public void onSkippedAd() {
                    spreadListener.onAdClose("");
                    spreadInfo.setAppId(topItem.getAdId());
                    spreadInfo.setAdSpaceId(topItem.getTagId());
                    spreadInfo.setPlatformId(AdUtils.toPlatformId(topItem.getPlatformId(), topItem.getDisplayTime()));
                    spreadInfo.setUniqueId(topItem.getLabel());
                }

                @Override
                public void onDownloadTipsDialogShow() {
                }

                @Override
                public void onDownloadTipsDialogDismiss() {
                }

                @Override
                public void onDownloadTipsDialogCancel() {
                }
            });

            // The view is attached only while the activity is still alive; otherwise it is built
            // and dropped. Clearing the container first removes any earlier ad view, such as the
            // first ad on a retry.
            if (!activity.isFinishing()) {
                container.removeAllViews();
                view.setLayoutParams(new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT));
                container.addView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the next-best candidate for the close-retry, using the same rule as selectWinner:
     * highest price among selected items, then highest weight. Unlike selectWinner, it neither
     * removes the pick from adItems nor notifies anyone. When several items share both price and
     * weight, the last one in list order wins. Because selectWinner already removed the first
     * winner, the result is the runner-up.
     */
    private void pickTopAd() {
        try {
            if (adItems != null && adItems.size() > 0) {
                List<Integer> ecpmList = new ArrayList<>();
                for (int i = 0; i < adItems.size(); i++) {
                    // Unselected items never take part.
                    if (adItems.get(i).isSelected()) {
                        ecpmList.add(adItems.get(i).getPrice());
                    }
                }
                // An ascending sort puts the top price last; for example, [300, 500, 400] becomes
                // [300, 400, 500], so topPrice is 500.
                Collections.sort(ecpmList);
                if (ecpmList.size() > 0) {
                    int topPrice = ecpmList.get(ecpmList.size() - 1);
                    // 这里加入优先级判断
                    List<BidItem> ecpmItems = new ArrayList<>();
                    for (int i = 0; i < adItems.size(); i++) {
                        // Price matching checks selected items only, so an unselected item at
                        // the top price cannot win the tie-break.
                        if (adItems.get(i).isSelected() && adItems.get(i).getPrice() == topPrice) {
                            ecpmItems.add(adItems.get(i));
                        }
                    }

                    // A single match is taken directly; otherwise weights decide. For example, two
                    // items at 500 with weights 2 and 5 give the weight-5 item.
                    if (ecpmItems.size() == 1) {
                        topItem = ecpmItems.get(0);
                    } else {
                        List<Integer> weights = new ArrayList<>();
                        for (BidItem item : ecpmItems) {
                            weights.add(item.getWeight());
                        }
                        Collections.sort(weights);
                        int maxWeight = weights.get(weights.size() - 1);
                        for (int i = 0; i < ecpmItems.size(); i++) {
                            if (ecpmItems.get(i).getWeight() == maxWeight) {
                                topItem = ecpmItems.get(i);
                            }
                        }
                    }
                } else {
                    // 所有接口都失败加载了
                    keepListener.onAdClose();
                }
            } else {
                // Also closes when adItems is empty, for example when only one candidate existed
                // and selectWinner removed it.
                keepListener.onAdClose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the auction once; type is 1 when every loader has reported and 2 on timeout, and the
     * body does not branch on it. The winner becomes topItem, leaves adItems, and its price goes
     * to the caller through onAdPresent; with no selected item, the caller gets failure 8515
     * instead. Either way, the timeout is cancelled and every request record is reported with win
     * or loss data.
     */
    private void selectWinner(int type) {
        try {
            if (!winnerSelected) {
                winnerSelected = true;
                // Only candidates marked selected count.
                List<Integer> ecpmList = new ArrayList<>();
                for (int i = 0; i < adItems.size(); i++) {
                    if (adItems.get(i).isSelected()) {
                        ecpmList.add(adItems.get(i).getPrice());
                    }
                }
                if (ecpmList.size() > 0) {
                    Collections.sort(ecpmList);
                    int topPrice = ecpmList.get(ecpmList.size() - 1);
                    // Keeps the winning price for the bid records below; if no item is selected,
                    // it stays at its initial 0.
                    topEcpm = topPrice;
                    // 这里加入优先级判断
                    List<BidItem> ecpmItems = new ArrayList<>();
                    for (int i = 0; i < adItems.size(); i++) {
                        if (adItems.get(i).isSelected() && adItems.get(i).getPrice() == topPrice) {
                            ecpmItems.add(adItems.get(i));
                        }
                    }

                    List<Integer> weights = new ArrayList<>();
                    for (BidItem item : ecpmItems) {
                        weights.add(item.getWeight());
                    }
                    Collections.sort(weights);
                    int maxWeight = weights.get(weights.size() - 1);
                    for (int i = 0; i < ecpmItems.size(); i++) {
                        if (ecpmItems.get(i).getWeight() == maxWeight) {
                            topItem = ecpmItems.get(i);
                            // 从候选广告中移除最高价广告
                            adItems.remove(topItem);
                            // The winning platform id is kept so that the bid records can carry
                            // its platform code.
                            topPlatform = topItem.getPlatformId();
                            // onAdPresent and the win notice to the platform fire only once. When
                            // weights also tie, the loop stops at the first matching item, so it is
                            // the one notified, removed and shown.
                            if (!presented) {
                                presented = true;
                                Logger.log("---hp--->");
                                keepListener.onAdPresent(topPrice);
                                // The win notice is sent only when the item reports ready, and
                                // only for the three platform ids handled here; other platforms
                                // get onAdPresent without a notice.
                                if (topItem.isReady()) {
                                    if ("gdt".equals(topItem.getPlatformId())) {
                                        BiddingNotifier.setType(0);
                                        if (topItem.getExtra() instanceof SplashAD) {
                                            BiddingNotifier.notifyBidding((SplashAD) topItem.getExtra(), topItem.getPrice());
                                        } else if (topItem.getExtra() instanceof NativeUnifiedADData) {
                                            BiddingNotifier.notifyBidding((NativeUnifiedADData) topItem.getExtra(), topItem.getPrice());
                                        }
                                    } else if ("kuaishou".equals(topItem.getPlatformId())) {
                                        KsReporter.setType(0);
                                        if (topItem.getExtra() instanceof KsSplashScreenAd) {
                                            KsReporter.notifyBidding((KsSplashScreenAd) topItem.getExtra(), topItem.getPrice());
                                        } else if (topItem.getExtra() instanceof KsNativeAd) {
                                            KsReporter.notifyBidding((KsNativeAd) topItem.getExtra(), topItem.getPrice());
                                        }
                                    } else if ("qumeng".equals(topItem.getPlatformId())) {
                                        if (topItem.getExtra() instanceof IMultiAdObject) {
                                            ((IMultiAdObject) topItem.getExtra()).winNotice(topItem.getPrice());
                                        }
                                    }
                                }
                            }
                            break;
                        }
                    }

                } else {
                    // No candidate was selected. The failure goes to the caller through
                    // spreadListener, but the request records below are still reported.
                    spreadListener.onAdFailed("8515");
                }

                // Clears the pending timeout so that it cannot fire after the all-results trigger;
                // the winnerSelected guard would also stop a late one.
                timeoutHandler.removeCallbacksAndMessages(null);
                for (int i = 0; i < adSlots.size(); i++) {
                    BidPriceInfo bidPriceInfo = adSlots.get(i).getBidInfo();
                    // A record wins when its upper price equals the winning eCPM, so several
                    // records can be marked as won if they share that price.
                    if (adSlots.get(i).getBidInfo().getUpperPrice() == topEcpm) {
                        // 竞胜
                        bidPriceInfo.setOutPrice((int) (topEcpm * priceRatio));
                        // The out price above is the eCPM times the floor rate, truncated to int;
                        // for example, 333 × 0.9 = 299.7 gives 299.
                        bidPriceInfo.setBidSucPlatform(AdUtils.getPlatformCode(topPlatform));
                    } else {
                        // 竞败
                        bidPriceInfo.setBidFailReason(3);
                        bidPriceInfo.setUndisplayReason(3);
                    }
                    bidPriceInfo.setUpperPrice(adSlots.get(i).getBidInfo().getUpperPrice());
                    bidPriceInfo.setCurrentRate(priceRatio);
                    // Every record, won or lost, carries the winning eCPM as its failure price and
                    // the floor rate as its current rate.
                    bidPriceInfo.setBidFailPrice(topEcpm);
                    adSlots.get(i).setBidInfo(bidPriceInfo);
                }

                // One report per auction, covering every record collected so far.
                AdReporter.getInstance(context).reportActions(context, adSlots, spreadInfo.getSpaceId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the context and listener, reads the space's retry and floor settings, appends the bid
     * candidates, arms the timeout and starts one loader per candidate. Each loader's result
     * counts toward expectedCount, and its display, click and close events are routed through
     * spreadListener. Must be called only once per instance.
     */
    public void loadAds(Context context, AdSpaceConfig spread, int timeout, int showLogo, BidInfo info, final SpreadKeepListener keepListener) {
        try {
            this.context = context;
            this.keepListener = keepListener;
            // The context must be an Activity. Otherwise the cast throws, the catch below swallows
            // it, and no timeout or loader starts, so the listener hears nothing.
            activity = (Activity) context;
            spreadInfo = spread;
            adType = spread.getDoubleShow();
            spreadMode = showLogo;
            priceRatio = spread.getFloorRate();
            // 获取候选
            List<BidItem> candidates = info.getBidCandidates();
            // Candidates are appended, not replaced, and expectedCount counts the whole list.
            adItems.addAll(candidates);
            expectedCount = adItems.size();
            receivedCount = 0;

            // 如果返回来了我底价和超时时间
            Logger.log("-1-" + timeout);
            // With a total time from the bid info, the delay is that time minus 50 ms minus the
            // time since the request time saved in preferences; for example, 3000 − 50 − 400 =
            // 2550 ms. Otherwise it is the local timeout minus 50 ms. Handler treats a negative
            // delay as zero.
            if (info.getTotalCount() > 0) {
                timeoutHandler.sendEmptyMessageDelayed(1, info.getTotalCount() - 50 - (System.currentTimeMillis() - SpUtil.getLong(context, "splash_req_time")));
            } else {
                timeoutHandler.sendEmptyMessageDelayed(1, timeout - 50);
            }

            // An empty candidate list starts no loader, so only the timeout can end the auction,
            // and it then fails with 8515.
            for (int i = 0; i < adItems.size(); i++) {
                BidItem item = adItems.get(i);
                // Each loader gets its candidate and that item's display time. The spreadInfo
                // parameter of the callback is the loader's config and shadows the field.
                new SplashAdLoader(SplashAdManager.this.context, item, keepListener, spread, adItems.get(i).getDisplayTime(), new AdLoadCallback() {
                    @Override
                    public void onLoadResult(AdSpaceConfig spreadInfo, int type, int renderType, String oid) {
                        // Counted here, and the record is added before the count check below, so
                        // the final result is already in adSlots when selectWinner runs.
                        receivedCount++;
                        // A result with render type 1 and oid "0" counts as a success: its type
                        // goes into the sort index, and it is recorded as render type 1 if it is
                        // the first success or as 11 otherwise. Any other result is recorded
                        // unchanged.
                        if (renderType == 1 && "0".equals(oid)) {
                            spreadInfo.setSortIndex(type);
                            if (!firstResultRecorded) {
                                adSlots.add(DeviceInfoBuilder.buildAdRequestModel(SplashAdManager.this.context, spreadInfo, oid, renderType, type));
                                firstResultRecorded = true;
                            } else {
                                // 之后成功的广告按类型 11 记录
                                adSlots.add(DeviceInfoBuilder.buildAdRequestModel(SplashAdManager.this.context, spreadInfo, oid, 11, type));
                            }
                        } else {
                            adSlots.add(DeviceInfoBuilder.buildAdRequestModel(SplashAdManager.this.context, spreadInfo, oid, renderType, type));
                        }

                        // The auction starts only on the exact count. A result arriving after a
                        // timeout-triggered auction is recorded but does not rerun it.
                        if (receivedCount == expectedCount) {
                            selectWinner(1);
                        }
                    }
                }, new AdInteractionListener() {
                    // Loader-side events share spreadListener's display, click and close handling,
                    // including the retry.
                    @Override
                    public void onAdDisplay(String error) {
                        spreadListener.onAdDisplay(error);
                    }

                    @Override
                    public void onAdClick() {
                        spreadListener.onAdClick();
                    }

                    @Override
                    public void onAdClose() {
                        spreadListener.onAdClose("");
                    }

                    // Receive events go straight to the caller, bypassing spreadListener.
                    @Override
                    public void onAdReceived() {
                        keepListener.onAdReceived();
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
