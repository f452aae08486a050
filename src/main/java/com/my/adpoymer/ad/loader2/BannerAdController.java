/*
 * Runs a banner bidding round over a list of candidates and then shows the winner. loadAds creates
 * one BannerAdLoader per candidate and arms a timeout. selectWinner runs once, either when every
 * loader has called back or when the timeout message arrives. It picks the selected candidate with
 * the highest price, then the highest weight, and reports every recorded load result with its bid
 * outcome. showAd is meant to follow that choice: it copies the winner into the shared report
 * config and attaches a view that fits the winner's ad object type. Display, click, close and
 * failure events reach the caller's KeepListener through bannerListener or the express-ad
 * listener.
 */
package com.my.adpoymer.ad.loader2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.hailiang.advlib.core.IMultiAdObject;
import com.kwad.sdk.api.KsNativeAd;
import com.my.adpoymer.edimob.manager.MyBannerManager;
import com.my.adpoymer.interfaces.AdLoadCallback;
import com.my.adpoymer.interfaces.BannerListener;
import com.my.adpoymer.interfaces.KeepListener;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.AdRequest;
import com.my.adpoymer.model.BidInfo;
import com.my.adpoymer.model.BidPriceInfo;
import com.my.adpoymer.network.AdReporter;
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.util.DeviceInfoBuilder;
import com.my.adpoymer.util.Logger;
import com.my.adpoymer.view.AdEventReporter;
import com.my.adpoymer.view.BannerAdView2;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BannerAdController {
    /**
     * Candidates copied from the BidInfo in loadAds; selectWinner reads each item's selected flag,
     * price and weight from this list.
     */
    private List<BidInfo.BidItem> adList = new ArrayList();
    /**
     * Starts as an empty item, not null, and is replaced by selectWinner; showAd and the
     * express-ad listener read the winner's ids, price and ad object from it.
     */
    private BidInfo.BidItem currentItem = new BidInfo.BidItem();
    private Context context;
    /**
     * Set on the first selectWinner call, so a later call from the timeout or the last callback
     * does nothing.
     */
    private boolean finished = false;
    /**
     * Tracks whether a callback with code 1 and label "0" has already been recorded with its own
     * code.
     */
    private boolean firstResultSet = false;
    /**
     * Guards onAdPresent so it fires at most once, even when several items tie on both price and
     * weight.
     */
    private boolean hasWinner = false;

    /**
     * Counts loader callbacks; when it reaches totalCount the round ends without waiting for the
     * timeout.
     */
    private int finishedCount = 0;
    // Fires when the loading timeout expires before all loaders have reported back.
    Handler handler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that constructs this
        // controller, so it must be created on a Looper thread, and the timeout path of
        // selectWinner runs on that thread.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                BannerAdController.this.selectWinner(2);
            }
        }
    };
    private KeepListener listener;
    /**
     * Holds one AdRequest per loader callback; selectWinner fills in the bid outcomes and sends
     * them all in one report.
     */
    private List<AdRequest> resultList = new ArrayList();
    /**
     * Shared config object: showAd and the express-ad listener overwrite its ids and price with
     * the winner's before events are reported.
     */
    private AdConfig2.AdSpaceConfig report;
    /**
     * Floor rate from the config; the winning results' out price is topPrice times this, truncated
     * to int.
     */
    private double ratio = 1.0d;
    /**
     * Highest selected price; it stays 0 when nothing was selected, and each result's upper price
     * is compared against it.
     */
    private int topPrice;
    private int totalCount = 0;

    /**
     * The timeout is container.getTotalCount() milliseconds when that value is positive, otherwise
     * showTime. With no candidates, no callback ever arrives, so only the timeout ends the round,
     * and it reports failure 8515.
     */
    public void loadAds(Context context2, AdConfig2.AdSpaceConfig report2, int showTime, int outCome, BidInfo container, KeepListener listener2) {
        try {
            Logger.log("-1-" + showTime);
            this.context = context2;
            this.listener = listener2;
            this.report = report2;
            this.ratio = report2.getFloorRate();
            List<BidInfo.BidItem> items = container.getBidCandidates();
            this.adList.addAll(items);
            this.totalCount = this.adList.size();
            this.finishedCount = 0;
            for (int i = 0; i < this.adList.size(); i++) {
                // Each loader gets its candidate item, the listener, the config and the item's
                // display time; the callback below counts replies and records one AdRequest per
                // reply.
                new BannerAdLoader(this.context, this.adList.get(i), listener2, report2, this.adList.get(i).getDisplayTime(), new AdLoadCallback() {

                    @Override
                    public void onLoadResult(AdConfig2.AdSpaceConfig report, int delta, int code, String label) {
                        BannerAdController.this.finishedCount++;
                        List list = BannerAdController.this.resultList;
                        // Only the first callback with code 1 and label "0" keeps its code; later
                        // ones with that same pair are recorded with code 11, and any other pair
                        // is recorded as given. Example: replies (1,"0"), (1,"0"), (2,"x") are
                        // recorded with codes 1, 11, 2.
                        if (code != 1 || !"0".equals(label)) {
                            list.add(DeviceInfoBuilder.buildAdRequestModel(BannerAdController.this.context, report, label, code, delta));
                        } else if (!BannerAdController.this.firstResultSet) {
                            list.add(DeviceInfoBuilder.buildAdRequestModel(BannerAdController.this.context, report, label, code, delta));
                            BannerAdController.this.firstResultSet = true;
                        } else {
                            list.add(DeviceInfoBuilder.buildAdRequestModel(BannerAdController.this.context, report, label, 11, delta));
                        }
                        // When the last loader replies before the timeout, the round ends here,
                        // and selectWinner removes the pending handler message.
                        if (BannerAdController.this.finishedCount == BannerAdController.this.totalCount) {
                            BannerAdController.this.selectWinner(1);
                        }
                    }
                });
            }
            // Posted after all loaders are created; if the callbacks already ended the round, this
            // message still fires later but the finished flag turns it into a no-op.
            if (container.getTotalCount() > 0) {
                this.handler.sendEmptyMessageDelayed(1, (long) container.getTotalCount());
            } else {
                this.handler.sendEmptyMessageDelayed(1, (long) showTime);
            }
        } catch (Exception e) {
            // Exceptions are only printed; if one occurs before the timeout is posted, the round
            // ends only if every callback arrives.
            e.printStackTrace();
        }
    }

    /**
     * Copies the winner's ad id, tag id, price, platform id and label into the report, then
     * attaches a view chosen by the runtime type of the winner's ad object; an object of any other
     * type adds nothing.
     */
    public void showAd(ViewGroup container) {
        try {
            if (this.currentItem != null) {
                this.report.setAppId(this.currentItem.getAdId());
                this.report.setAdSpaceId(this.currentItem.getTagId());
                this.report.setSortIndex(this.currentItem.getPrice());
                this.report.setPlatformId(AdUtils.toPlatformId(this.currentItem.getPlatformId(), this.currentItem.getDisplayTime().intValue()));
                this.report.setUniqueId(this.currentItem.getLabel());
                if (this.currentItem.getExtra() instanceof UnifiedBannerView) {
                    // Added at full screen width with a 6.4:1 aspect ratio taken from
                    // buildLayoutParams.
                    container.addView((UnifiedBannerView) this.currentItem.getExtra(), buildLayoutParams());
                } else if (this.currentItem.getExtra() instanceof NativeUnifiedADData) {
                    List<NativeUnifiedADData> items = this.currentItem.getUnifiedAds();
                    // Render type records how many native items were loaded, although only the
                    // first item is shown.
                    this.report.setRenderType(items.size());
                    BannerAdView2 bannerView;
                    // Tag display time 1 or 3 selects mode 1 for the view; any other value selects
                    // mode 2.
                    if (this.currentItem.getTagDisplayTime() != 1 && this.currentItem.getTagDisplayTime() != 3) {
                        bannerView = new BannerAdView2(this.context, this.report, "zxr", items.get(0), this.bannerListener, 2);
                    } else {
                        bannerView = new BannerAdView2(this.context, this.report, "zxr", items.get(0), this.bannerListener, 1);
                    }
                    bannerView.bindData();
                    container.addView(bannerView);
                } else if (this.currentItem.getExtra() instanceof KsNativeAd) {
                    List<KsNativeAd> ksAds = this.currentItem.getKsNativeAds();
                    this.report.setRenderType(ksAds.size());
                    BannerAdView2 bannerView;
                    // Both branches pass the tag display time through unchanged, so the view gets
                    // the same value either way.
                    if (this.currentItem.getTagDisplayTime() != 1 && this.currentItem.getTagDisplayTime() != 3) {
                        bannerView = new BannerAdView2(this.context, this.report, "kuaishouzxr", ksAds.get(0), this.bannerListener, this.currentItem.getTagDisplayTime());
                    } else {
                        bannerView = new BannerAdView2(this.context, this.report, "kuaishouzxr", ksAds.get(0), this.bannerListener, this.currentItem.getTagDisplayTime());
                    }
                    bannerView.bindData();
                    container.addView(bannerView);
                } else if (this.currentItem.getExtra() instanceof TTNativeExpressAd) {
                    // The listener is bound before render() so that onRenderSuccess can put the
                    // rendered view into the container; nothing is added until then.
                    bindExpressAd((TTNativeExpressAd) this.currentItem.getExtra(), this.report, this.listener, container);
                    ((TTNativeExpressAd) this.currentItem.getExtra()).render();
                } else if (this.currentItem.getExtra() instanceof MyBannerManager) {
                    ((MyBannerManager) this.currentItem.getExtra()).showBanner(container);
                } else if (this.currentItem.getExtra() instanceof IMultiAdObject) {
                    IMultiAdObject multiAdObject = (IMultiAdObject) this.currentItem.getExtra();
                    BannerAdView2 bannerView;
                    // As in the Kuaishou branch, both branches pass the same tag display time.
                    if (this.currentItem.getTagDisplayTime() != 1 && this.currentItem.getTagDisplayTime() != 3) {
                        bannerView = new BannerAdView2(this.context, this.report, "qumengzxr", multiAdObject, this.bannerListener, this.currentItem.getTagDisplayTime());
                    } else {
                        bannerView = new BannerAdView2(this.context, this.report, "qumengzxr", multiAdObject, this.bannerListener, this.currentItem.getTagDisplayTime());
                    }
                    bannerView.bindData();
                    container.addView(bannerView);
                }
            } else {
                this.listener.onAdFailed("8508");
            }
        } catch (Exception e) {
            // Failures while attaching are only printed; the listener is not told.
            e.printStackTrace();
        }
    }

    /**
     * Each click and show first refills the shared report with the winner's fields, so the event
     * carries the winner's values when it happens. It then sends event 3 for a click and event 2
     * for a show.
     */
    private void bindExpressAd(TTNativeExpressAd nativeExpressAd, final AdConfig2.AdSpaceConfig report2, final KeepListener listener2, final ViewGroup container) {
        nativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

            @Override
            public void onAdClicked(View view, int type) {
                listener2.onAdClick();
                BannerAdController.this.report.setAppId(BannerAdController.this.currentItem.getAdId());
                BannerAdController.this.report.setAdSpaceId(BannerAdController.this.currentItem.getTagId());
                BannerAdController.this.report.setSortIndex(BannerAdController.this.currentItem.getPrice());
                BannerAdController.this.report.setPlatformId(AdUtils.toPlatformId(BannerAdController.this.currentItem.getPlatformId(), BannerAdController.this.currentItem.getDisplayTime().intValue()));
                BannerAdController.this.report.setUniqueId(BannerAdController.this.currentItem.getLabel());
                // report2 is the same object as this.report when called from showAd, so the fields
                // just set are the ones reported.
                AdEventReporter.reportAdEventNoView(BannerAdController.this.context, report2, 3, "0");
            }

            @Override
            public void onAdShow(View view, int type) {
                listener2.onAdDisplay("");
                BannerAdController.this.report.setAppId(BannerAdController.this.currentItem.getAdId());
                BannerAdController.this.report.setAdSpaceId(BannerAdController.this.currentItem.getTagId());
                BannerAdController.this.report.setSortIndex(BannerAdController.this.currentItem.getPrice());
                BannerAdController.this.report.setPlatformId(AdUtils.toPlatformId(BannerAdController.this.currentItem.getPlatformId(), BannerAdController.this.currentItem.getDisplayTime().intValue()));
                BannerAdController.this.report.setUniqueId(BannerAdController.this.currentItem.getLabel());
                // When the mediation layer reports a shown eCPM, it replaces the bid price before
                // the display event is sent. Any failure while
                // reading it is logged and the display event is still reported.
                try {
                    if (nativeExpressAd.getMediationManager().getShowEcpm().getEcpm() != null) {
                        BannerAdController.this.report.setSortIndex(AdUtils.parseEcpm(nativeExpressAd.getMediationManager().getShowEcpm().getEcpm()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AdEventReporter.reportAdEventNoView(BannerAdController.this.context, report2, 2, "0");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                try {
                    // Clears the container first so a repeated render replaces the view instead of
                    // stacking another one.
                    container.removeAllViews();
                    container.addView(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }
        });
    }

    /**
     * Width is the default display width and height is width / 6.4, rounded: a 1080-pixel-wide
     * screen gives 1080 by 169. The context must be an Activity, otherwise the cast throws and
     * showAd's catch drops the ad.
     */
    private FrameLayout.LayoutParams buildLayoutParams() {
        Point outSize = new Point();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getSize(outSize);
        int width = outSize.x;
        int height = Math.round(((float) width) / 6.4f);
        return new FrameLayout.LayoutParams(width, height);
    }

    /**
     * Relays BannerAdView2 events to the KeepListener; onAdReady is passed on as onAdReceived, and
     * onAdClose drops its message.
     */
    private BannerListener bannerListener = new BannerListener() {

        @Override
        public void onAdClose(String msg) {
            BannerAdController.this.listener.onAdClose();
        }

        @Override
        public void onAdClick(String type) {
            BannerAdController.this.listener.onAdClick();
        }

        @Override
        public void onAdDisplay(String type) {
            BannerAdController.this.listener.onAdDisplay(type);
        }

        @Override
        public void onAdReady(String type) {
            BannerAdController.this.listener.onAdReceived();
        }

        @Override
        public void onAdFailed(String error) {
            BannerAdController.this.listener.onAdFailed(error);
        }
    };
    /**
     * Platform id of the winner, converted into a platform code for the winning results in the
     * report.
     */
    private String winnerTag;

    // Picks the highest-priced loaded ad (ties broken by weight) once, then reports the bid results.
    private void selectWinner(int totalCount2) {
        try {
            // Both the last callback and the timeout call this; only the first call does any work.
            if (!this.finished) {
                this.finished = true;
                List<Integer> selectedPrices = new ArrayList<>();
                for (int i = 0; i < this.adList.size(); i++) {
                    // Only items flagged as selected compete; unselected candidates are never
                    // chosen.
                    if (this.adList.get(i).isSelected()) {
                        selectedPrices.add(Integer.valueOf(this.adList.get(i).getPrice()));
                    }
                }
                if (selectedPrices.size() > 0) {
                    Collections.sort(selectedPrices);
                    // Example: selected prices 300, 500 and 500 sort so the maximum is 500, and
                    // both 500 items go on to the weight check.
                    int maxPrice = selectedPrices.get(selectedPrices.size() - 1).intValue();
                    this.topPrice = maxPrice;
                    List<BidInfo.BidItem> maxPriceItems = new ArrayList<>();
                    for (int i2 = 0; i2 < this.adList.size(); i2++) {
                        if (this.adList.get(i2).isSelected() && this.adList.get(i2).getPrice() == maxPrice) {
                            maxPriceItems.add(this.adList.get(i2));
                        }
                    }
                    List<Integer> weights = new ArrayList<>();
                    for (BidInfo.BidItem item : maxPriceItems) {
                        weights.add(item.getWeight());
                    }
                    Collections.sort(weights);
                    int maxWeight = weights.get(weights.size() - 1).intValue();
                    // Every max-price item with the top weight is assigned in turn, so among full
                    // ties the last one in list order ends up as currentItem, while onAdPresent
                    // fires only once. Example: weights 2 and 5 at price 500 make the weight-5
                    // item win, and onAdPresent(500) is called.
                    for (int i3 = 0; i3 < maxPriceItems.size(); i3++) {
                        if (maxPriceItems.get(i3).getWeight().intValue() == maxWeight) {
                            this.currentItem = maxPriceItems.get(i3);
                            this.winnerTag = this.currentItem.getPlatformId();
                            if (!this.hasWinner) {
                                this.hasWinner = true;
                                this.listener.onAdPresent(maxPrice);
                            }
                        }
                    }
                } else {
                    // With no selected item, topPrice stays 0 and currentItem keeps its previous
                    // value.
                    this.listener.onAdFailed("8515");
                }
                // Drops a pending timeout once the round has ended through the callbacks.
                this.handler.removeCallbacksAndMessages(null);
                for (AdRequest result : this.resultList) {
                    BidPriceInfo bidInfo = result.getBidInfo();
                    // Any result whose upper price equals topPrice is marked as won, so several
                    // can be marked when loaders bid the same top price. Example: topPrice 500 and
                    // ratio 0.9 give an out price of 450.
                    if (result.getBidInfo().getUpperPrice() == this.topPrice) {
                        bidInfo.setOutPrice((int) (((double) this.topPrice) * this.ratio));
                        bidInfo.setBidSucPlatform(AdUtils.getPlatformCode(this.winnerTag));
                    } else {
                        bidInfo.setBidFailReason(3);
                        bidInfo.setUndisplayReason(3);
                    }
                    bidInfo.setUpperPrice(result.getBidInfo().getUpperPrice());
                    bidInfo.setCurrentRate(this.ratio);
                    // Every result, won or lost, carries topPrice as the price it was compared
                    // against, along with the current rate.
                    bidInfo.setBidFailPrice(this.topPrice);
                    result.setBidInfo(bidInfo);
                }
                // All results go out in one report keyed by the config's space id.
                AdReporter.getInstance(this.context).reportActions(this.context, this.resultList, this.report.getSpaceId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
