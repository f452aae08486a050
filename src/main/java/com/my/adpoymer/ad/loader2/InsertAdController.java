/*
 * Runs a bidding round for an interstitial ad space and then shows the winner. load starts one
 * AdLoader per bid candidate and arms a timeout. Each load result is recorded, and the round ends
 * once, either when every loader has reported or when the timeout fires. finishRound then picks
 * the highest-priced selected candidate, with weight breaking ties, tells the listener the price
 * and reports every result with its bid outcome. show renders the winner by the SDK type of its
 * stored ad object, and every display, click and dismiss event flows through insertListener, which
 * may show a runner-up once on dismiss.
 */
package com.my.adpoymer.ad.loader2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.hailiang.advlib.core.AdRequestParam;
import com.hailiang.advlib.core.IMultiAdObject;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.my.adpoymer.edimob.manager.MyInsertManager;
import com.my.adpoymer.interfaces.AdEventListener;
import com.my.adpoymer.interfaces.AdEventListener2;
import com.my.adpoymer.interfaces.AdLoadCallback;
import com.my.adpoymer.interfaces.InsertListener;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.AdRequest;
import com.my.adpoymer.model.BidInfo;
import com.my.adpoymer.model.BidPriceInfo;
import com.my.adpoymer.network.AdReporter;
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.util.DeviceInfoBuilder;
import com.my.adpoymer.util.Logger;
import com.my.adpoymer.util.SpUtil;
import com.my.adpoymer.view.AdEventReporter;
import com.my.adpoymer.view.DialogAdView;
import com.my.adpoymer.view.NativeAdRenderer;
import com.my.adpoymer.view.insert.FeedImageView;
import com.my.adpoymer.view.insert.FeedTemplateView;
import com.my.adpoymer.view.insert.FeedVideoView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 插屏
 */
public class InsertAdController {
    /**
     * Kept from load; used for reports, for preference counters and for the second show on
     * dismiss.
     */
    private Context context;
    /**
     * Working copy of the bid candidates; finishRound removes the winner from it so that
     * pickBestItem later chooses among the rest.
     */
    private List<BidInfo.BidItem> adItems = new ArrayList<>();
    /**
     * Starts as an empty item so show and the display callback have an object to read before a
     * round ends; replaced by the winner in finishRound and by the runner-up in pickBestItem.
     */
    private BidInfo.BidItem bestItem = new BidInfo.BidItem(); //最优价格广告位
    /**
     * One report model per load result, filled by the load callbacks and sent as one batch at the
     * end of finishRound.
     */
    private List<AdRequest> resultList = new ArrayList<>();
    private AdEventListener listener;
    /**
     * completedCount counts load callbacks; when it reaches totalCount the round ends without
     * waiting for the timeout.
     */
    private int totalCount = 0, completedCount = 0;
    /**
     * Set by the first finishRound call so the later of the two triggers (all loads done, timeout)
     * does nothing.
     */
    private boolean finished = false;
    /**
     * firstAdAdded marks that a success was already recorded, so later successes are reported with
     * status 11; isRetried limits the dismiss-time second show to one.
     */
    private boolean firstAdAdded = false, isRetried = false;
    /**
     * Winning price of the round; stays 0 if no candidate was selected, and decides which reports
     * count as won.
     */
    private int maxPrice;
    /**
     * Set on any click; a clicked ad is not followed by a second show on dismiss.
     */
    private boolean isClick = false;
    /**
     * The second show on dismiss happens only when this is 1 and loadStyle is also 1.
     */
    private int DoubleShow = 0;
    /**
     * displayedEnabled lets only the first display notify the caller; later displays only report
     * and update counters.
     */
    private boolean isNative = false, displayedEnabled = false;
    private int loadStyle = 0;
    /**
     * Platform id of the winner, converted to a platform code for the winning reports.
     */
    private String platform;
    private AdConfig2.AdSpaceConfig adConfig;
    /**
     * Multiplier applied to the winning price for the reported out price; 1.0 until load reads it
     * from the config.
     */
    private double groupFloorRate = 1.0;

    public void load(Context context, AdConfig2.AdSpaceConfig adConfig, int maxAdNum, int loadStyle, BidInfo bidInfo, AdEventListener listener) {
        try {
            // finishRound only considers items whose isSelected() is true when it runs. Any
            // exception in load is printed and swallowed.
            Logger.debug("--is--" + maxAdNum);
            this.context = context;
            this.listener = listener;
            this.adConfig = adConfig;
            DoubleShow = adConfig.getDoubleShow();
            this.loadStyle = loadStyle;
            groupFloorRate = adConfig.getFloorRate();
            List<BidInfo.BidItem> bidCandidates = bidInfo.getBidCandidates();
            adItems.addAll(bidCandidates);
            // totalCount is fixed from the copied list, so each candidate must report exactly once
            // for the early finish at completedCount == totalCount to fire.
            totalCount = adItems.size();
            completedCount = 0;
            for (int i = 0; i < adItems.size(); i++) {
                BidInfo.BidItem bidItem = adItems.get(i);
                // Each loader gets its candidate's display time plus two callbacks: a load-result
                // counter and an event bridge into insertListener.
                new AdLoader(context, bidItem, listener, adConfig, adItems.get(i).getDisplayTime(), new AdLoadCallback() {
                    @Override
                    public void onLoadResult(AdConfig2.AdSpaceConfig adConfig, int loadId, int status, String message) {
                        completedCount++;
                        // Only the first result with status 1 and message "0" is reported with
                        // status 1; each later success is reported as 11. Example: three loaders
                        // succeed, so the report statuses are 1, 11, 11 in callback order.
                        // Failures keep their own status.
                        if (status == 1 && "0".equals(message)) {
                            if (!firstAdAdded) {
                                resultList.add(DeviceInfoBuilder.buildAdRequestModel(context, adConfig, message, status, loadId));
                                firstAdAdded = true;
                            } else {
                                resultList.add(DeviceInfoBuilder.buildAdRequestModel(context, adConfig, message, 11, loadId));
                            }
                        } else {
                            resultList.add(DeviceInfoBuilder.buildAdRequestModel(context, adConfig, message, status, loadId));
                        }
                        // Whichever comes first, this or the timeout, ends the round; the finished
                        // flag keeps finishRound from running twice.
                        if (completedCount == totalCount) {
                            finishRound(1);
                        }
                    }
                }, new AdEventListener2() {
                    @Override
                    public void onAdDismiss() {
                        // Loader events go through insertListener so double-show and display
                        // counting apply to them too.
                        insertListener.onAdDismiss("");
                    }

                    @Override
                    public void onAdClick() {
                        insertListener.onAdClick("");
                    }

                    @Override
                    public void onAdDisplay() {
                        insertListener.onAdDisplay("");
                    }

                    @Override
                    public void onAdReceived() {
                        // Receipt goes straight to the caller's listener.
                        listener.onAdReceived();
                    }
                });
            }
            // The timeout is the bid info's total count in milliseconds when positive, else
            // maxAdNum; e.g. total count 0 and maxAdNum 3000 gives a 3000 ms timeout.
            if (bidInfo.getTotalCount() > 0) {
                timeoutHandler.sendEmptyMessageDelayed(1, bidInfo.getTotalCount());
            } else {
                timeoutHandler.sendEmptyMessageDelayed(1, maxAdNum);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求结束，选出价高的广告position
     */
    private void finishRound(int receivedCode) {
        // Runs at most once per instance. Example: selected prices 300, 500, 500 with weights 2
        // and 5 on the two 500s give maxPrice 500 and the weight-5 item as winner.
        try {
            if (!finished) {
                finished = true;
                // Unselected candidates take no part in the price comparison.
                List<Integer> priceList = new ArrayList<>();
                for (int i = 0; i < adItems.size(); i++) {
                    if (adItems.get(i).isSelected()) {
                        priceList.add(adItems.get(i).getPrice());
                    }
                }
                if (priceList.size() > 0) {
                    // Ascending sort, so the last element is the highest price.
                    Collections.sort(priceList);
                    int bestPrice = priceList.get(priceList.size() - 1);
                    this.maxPrice = bestPrice;
                    List<BidInfo.BidItem> bidItems = new ArrayList<>();
                    for (int i = 0; i < adItems.size(); i++) {
                        // Only selected candidates join the tie group, so an unloaded item with
                        // the same price cannot win.
                        if (adItems.get(i).isSelected() && adItems.get(i).getPrice() == bestPrice) {
                            bidItems.add(adItems.get(i));
                        }
                    }

                    List<Integer> weightList = new ArrayList<>();
                    for (BidInfo.BidItem bidItem : bidItems) {
                        weightList.add(bidItem.getWeight());
                    }

                    // Among candidates at the top price the highest weight wins. If several share
                    // that weight the first one in list order wins, and only it is removed from
                    // adItems.
                    Collections.sort(weightList);
                    int weightSort = weightList.get(weightList.size() - 1);
                    for (int i = 0; i < bidItems.size(); i++) {
                        if (bidItems.get(i).getWeight() == weightSort) {
                            bestItem = bidItems.get(i);
                            // Removing the winner means pickBestItem on dismiss picks from the
                            // remaining candidates rather than the ad just shown.
                            adItems.remove(bestItem);
                            platform = bestItem.getPlatformId();
                            // Keeps onAdPresent to a single call carrying the winning price.
                            if (!isPresent) {
                                isPresent = true;
                                listener.onAdPresent(bestPrice);
                            }
                            break;
                        }
                    }
                } else {
                    // No selected candidate: the failure reaches the caller through insertListener
                    // with code 8515, and the reporting below still runs.
                    insertListener.onAdFailed("8515");
                }
                // Clears the pending timeout so it cannot fire after an early finish.
                timeoutHandler.removeCallbacksAndMessages(null);
                for (AdRequest adRequest : resultList) {
                    BidPriceInfo bidPriceInfo = adRequest.getBidInfo();
                    // Reports whose upper price equals maxPrice count as won, so all ties at the
                    // top price are marked won. Example: maxPrice 500 and groupFloorRate 0.85 give
                    // out price 425; 333 with 0.9 gives 299 because the cast truncates. Every
                    // other report gets fail and undisplay reason 3.
                    if (adRequest.getBidInfo().getUpperPrice() == maxPrice) {
                        bidPriceInfo.setOutPrice((int) (maxPrice * groupFloorRate));
                        bidPriceInfo.setBidSucPlatform(AdUtils.getPlatformCode(platform));
                    } else {
                        bidPriceInfo.setBidFailReason(3);
                        bidPriceInfo.setUndisplayReason(3);
                    }
                    bidPriceInfo.setUpperPrice(adRequest.getBidInfo().getUpperPrice());
                    bidPriceInfo.setCurrentRate(groupFloorRate);
                    // Each report, won or lost, carries the winning price as its fail price.
                    bidPriceInfo.setBidFailPrice(maxPrice);
                    adRequest.setBidInfo(bidPriceInfo);
                }
                // All results are sent in one batch under the space id.
                AdReporter.getInstance(context).reportActions(context, resultList, adConfig.getSpaceId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it delivers on the Looper of the thread
     * that constructs this controller. Message 1 is the round timeout and ends the round with code
     * 2, versus 1 for the all-loaded path.
     */
    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    finishRound(2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Guards onAdPresent so the caller hears of a winner only once.
     */
    private boolean isPresent = false;

    public void show(Context context) {
        // Call after a winner is presented. Copies the winner's ids, price and platform into
        // adConfig, then dispatches on the SDK type of the stored ad object. Branches that cast
        // context to Activity need an Activity; a failed cast or any other exception is printed
        // and swallowed.
        try {
            if (bestItem != null) {
                adConfig.setAppId(bestItem.getAdId());
                adConfig.setAdSpaceId(bestItem.getTagId());
                adConfig.setSortIndex(bestItem.getPrice());
                adConfig.setPlatformId(AdUtils.toPlatformId(bestItem.getPlatformId(), bestItem.getDisplayTime()));
                adConfig.setUniqueId(bestItem.getLabel());
                if (bestItem.getExtra() instanceof UnifiedInterstitialAD) {
                    ((UnifiedInterstitialAD) bestItem.getExtra()).show((Activity) context);
                } else if (bestItem.getExtra() instanceof KsInterstitialAd) {
                    // The video plays with sound off.
                    KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                            .videoSoundEnable(false)
                            .build();
                    ((KsInterstitialAd) bestItem.getExtra()).setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            insertListener.onAdClick("");
                            // Clicks on this path also report event 3 directly, besides the click
                            // forwarded to the caller.
                            AdEventReporter.reportAdEventNoView(InsertAdController.this.context, adConfig, 3, "0");
                        }

                        @Override
                        public void onAdShow() {
                            insertListener.onAdDisplay("");
                        }

                        // Close, page dismiss and skip each enter the dismiss path, which may
                        // trigger the second show.
                        @Override
                        public void onAdClosed() {
                            insertListener.onAdDismiss("");
                        }

                        @Override
                        public void onPageDismiss() {
                            insertListener.onAdDismiss("");
                        }

                        // Video playback callbacks are not forwarded.
                        @Override
                        public void onVideoPlayError(int code, int extra) {

                        }

                        @Override
                        public void onVideoPlayStart() {

                        }

                        @Override
                        public void onVideoPlayEnd() {

                        }

                        @Override
                        public void onSkippedAd() {
                            insertListener.onAdDismiss("");
                        }
                    });
                    ((KsInterstitialAd) bestItem.getExtra()).showInterstitialAd((Activity) context, config);
                } else if (bestItem.getExtra() instanceof NativeUnifiedADData) {
                    // The material count is stored as the render type, and the tag display time
                    // picks the view: 1 or 6 video, 2 or 7 image, 3 or 8 dialog, 4 the
                    // multi-material renderer, 5 or 10 template; any other value shows nothing.
                    List<NativeUnifiedADData> materials = bestItem.getUnifiedAds();
                    adConfig.setRenderType(materials.size());
                    if (bestItem.getTagDisplayTime() == 1 || bestItem.getTagDisplayTime() == 6) {
                        new FeedVideoView(context, adConfig, "zxr", materials.get(0), isNative, insertListener).show();
                    } else if (bestItem.getTagDisplayTime() == 2 || bestItem.getTagDisplayTime() == 7) {
                        new FeedImageView(context, adConfig, "zxr", materials.get(0), isNative, insertListener).show();
                    } else if (bestItem.getTagDisplayTime() == 3 || bestItem.getTagDisplayTime() == 8) {
                        new DialogAdView(context, adConfig, "zxr", materials.get(0), isNative, insertListener).show();
                    } else if (bestItem.getTagDisplayTime() == 4) {
                        new NativeAdRenderer(context, adConfig, "zxr", materials, 2, isNative, insertListener).show();
                    } else if (bestItem.getTagDisplayTime() == 5 || bestItem.getTagDisplayTime() == 10) {
                        new FeedTemplateView(context, adConfig, "zxr", materials.get(0), isNative, insertListener).show();
                    }
                } else if (bestItem.getExtra() instanceof KsNativeAd) {
                    // Same view mapping as the branch above, with a different source tag.
                    List<KsNativeAd> adMaterials = bestItem.getKsNativeAds();
                    adConfig.setRenderType(adMaterials.size());
                    if (bestItem.getTagDisplayTime() == 1 || bestItem.getTagDisplayTime() == 6) {
                        new FeedVideoView(context, adConfig, "kuaishouzxr", adMaterials.get(0), isNative, insertListener).show();
                    } else if (bestItem.getTagDisplayTime() == 2 || bestItem.getTagDisplayTime() == 7) {
                        new FeedImageView(context, adConfig, "kuaishouzxr", adMaterials.get(0), isNative, insertListener).show();
                    } else if (bestItem.getTagDisplayTime() == 3 || bestItem.getTagDisplayTime() == 8) {
                        new DialogAdView(context, adConfig, "kuaishouzxr", adMaterials.get(0), isNative, insertListener).show();
                    } else if (bestItem.getTagDisplayTime() == 4) {
                        new NativeAdRenderer(context, adConfig, "kuaishouzxr", adMaterials, 2, isNative, insertListener).show();
                    } else if (bestItem.getTagDisplayTime() == 5 || bestItem.getTagDisplayTime() == 10) {
                        new FeedTemplateView(context, adConfig, "kuaishouzxr", adMaterials.get(0), isNative, insertListener).show();
                    }
                } else if (bestItem.getExtra() instanceof TTFullScreenVideoAd) {
                    ((TTFullScreenVideoAd) bestItem.getExtra()).showFullScreenVideoAd((Activity) context);
                } else if (bestItem.getExtra() instanceof MyInsertManager) {
                    ((MyInsertManager) bestItem.getExtra()).showAd();
                } else if (bestItem.getExtra() instanceof IMultiAdObject) {
                    IMultiAdObject multiAdObject = (IMultiAdObject) bestItem.getExtra();
                    // Display time 1 shows the SDK's own interaction ad; otherwise the tag display
                    // time picks a view as above, except that 3, 4, 8 and 9 all use the dialog.
                    if (bestItem.getDisplayTime() == 1) {
                        ((IMultiAdObject) bestItem.getExtra()).showInteractionAd((Activity) context, new AdRequestParam.ADInteractionListener() {
                            @Override
                            public void onADExposed() {
                                insertListener.onAdDisplay("");
                            }

                            @Override
                            public void onAdClick() {
                                insertListener.onAdClick("");
                            }

                            @Override
                            public void onAdClose(Bundle bundle) {
                                insertListener.onAdDismiss("");
                            }

                            @Override
                            public void onAdFailed(String error) {
                                insertListener.onAdFailed(error);
                            }
                        });
                    } else if (bestItem.getTagDisplayTime() == 1 || bestItem.getTagDisplayTime() == 6) {
                        new FeedVideoView(context, adConfig, "qumengzxr", multiAdObject, isNative, insertListener).show();
                    } else if (bestItem.getTagDisplayTime() == 2 || bestItem.getTagDisplayTime() == 7) {
                        new FeedImageView(context, adConfig, "qumengzxr", multiAdObject, isNative, insertListener).show();
                    } else if (bestItem.getTagDisplayTime() == 3 || bestItem.getTagDisplayTime() == 4 || bestItem.getTagDisplayTime() == 8 || bestItem.getTagDisplayTime() == 9) {
                        new DialogAdView(context, adConfig, "qumengzxr", multiAdObject, isNative, insertListener).show();
                    } else if (bestItem.getTagDisplayTime() == 5 || bestItem.getTagDisplayTime() == 10) {
                        new FeedTemplateView(context, adConfig, "qumengzxr", multiAdObject, isNative, insertListener).show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single sink for display, click, dismiss and failure events from every show path; it adds
     * click tracking, display counting and the one-time second show before reaching the caller's
     * listener.
     */
    private InsertListener insertListener = new InsertListener() {
        @Override
        public void onRenderSuccess() {

        }

        @Override
        public void onAdClick(String message) {
            isClick = true;
            listener.onAdClick();
        }

        @Override
        public void onAdDisplay(String message) {
            // Copies bestItem into adConfig again, because after a second show bestItem is the
            // runner-up and the reports must carry its ids.
            adConfig.setAppId(bestItem.getAdId());
            adConfig.setAdSpaceId(bestItem.getTagId());
            adConfig.setSortIndex(bestItem.getPrice());
            adConfig.setPlatformId(AdUtils.toPlatformId(bestItem.getPlatformId(), bestItem.getDisplayTime()));
            adConfig.setUniqueId(bestItem.getLabel());
            // The first display notifies the caller and reports event 2; each later one, such as
            // the second show, reports event 20 and increments counters stored through SpUtil.
            if (!displayedEnabled) {
                displayedEnabled = true;
                listener.onAdDisplay();
                AdEventReporter.reportAdEventNoView(context, adConfig, 2, "0");
            } else {
                AdEventReporter.reportAdEventNoView(context, adConfig, 20, "0");
                SpUtil.putInt(context, "fre" + adConfig.getSpaceId(), SpUtil.getInt(context, "fre" + adConfig.getSpaceId()) + 1);
                SpUtil.putInt(context, "dlsb", SpUtil.getInt(context, "dlsb" + adConfig.getSpaceId()) + 1);
            }
        }

        @Override
        public void onAdDismiss(String message) {
            // Example: DoubleShow 1, loadStyle 1, no click, first dismiss: the runner-up is picked
            // and shown and the caller hears no dismiss yet; the runner-up's own dismiss then
            // reaches the caller because isRetried is true.
            if (DoubleShow == 1 && loadStyle == 1) {
                if (!isClick) {
                    if (!isRetried) {
                        // If no candidate is left, pickBestItem itself reports the dismiss and
                        // keeps bestItem, so nothing is shown again.
                        BidInfo.BidItem shownItem = bestItem;
                        pickBestItem();
                        if (bestItem != shownItem) {
                            InsertAdController.this.show(context);
                        }
                        // Set even when nothing new was shown, so any later dismiss goes straight
                        // to the caller.
                        isRetried = true;
                    } else {
                        listener.onAdDismiss();
                    }
                } else {
                    listener.onAdDismiss();
                }

            } else {
                listener.onAdDismiss();
            }
        }

        @Override
        public void onAdFailed(String message) {
            listener.onAdFailed(message);
        }

        @Override
        public void onAdReceived(String message) {
            listener.onAdReceived();
        }

    };

    /**
     * 双重展现，选出第二个最优的广告
     */
    private void pickBestItem() {
        // Repeats the finishRound choice over what is left in adItems, without removing the pick
        // or reporting a price. It has no break, so among equal top weights the last one in list
        // order wins.
        int maxPrice;
        // Null or empty list: the caller gets the dismiss here and bestItem stays unchanged.
        if (adItems != null && adItems.size() > 0) {
            List<Integer> priceList = new ArrayList<>();
            for (int i = 0; i < adItems.size(); i++) {
                if (adItems.get(i).isSelected()) {
                    priceList.add(adItems.get(i).getPrice());
                }
            }
            if (priceList.size() > 0) {
                Collections.sort(priceList);
                maxPrice = priceList.get(priceList.size() - 1);

                List<BidInfo.BidItem> bidItems = new ArrayList<>();
                for (int i = 0; i < adItems.size(); i++) {
                    if (adItems.get(i).isSelected() && adItems.get(i).getPrice() == maxPrice) {
                        bidItems.add(adItems.get(i));
                    }
                }
                // A single item at the top price wins without comparing weights.
                if (bidItems.size() == 1) {
                    bestItem = bidItems.get(0);
                } else {
                    List<Integer> weightList = new ArrayList<>();
                    for (BidInfo.BidItem bidItem : bidItems) {
                        weightList.add(bidItem.getWeight());
                    }
                    Collections.sort(weightList);
                    int weightSort = weightList.get(weightList.size() - 1);
                    for (int i = 0; i < bidItems.size(); i++) {
                        if (bidItems.get(i).getWeight() == weightSort) {
                            bestItem = bidItems.get(i);
                        }
                    }
                }
            } else {
                // Candidates remain but none is selected: handled like an empty list.
                listener.onAdDismiss();
            }
        } else {
            listener.onAdDismiss();
        }
    }
}
