/*
 * Runs a bidding round for a splash ad space and hands the winning ad objects to the caller
 * instead of showing them. load arms a timeout, then starts one NativeAdLoader per candidate,
 * whose results are recorded for reporting. The round ends once, when every loader has reported or
 * the timeout fires. finishRound picks the highest-priced selected candidate, with weight breaking
 * ties, delivers its ads in a form chosen by rank, platform and the config's enabled flag, and
 * reports every result with its bid outcome.
 */
package com.my.adpoymer.ad.loader2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.my.adpoymer.interfaces.AdLoadCallback;
import com.my.adpoymer.interfaces.NativeKeepListener;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.AdRequest;
import com.my.adpoymer.model.BidInfo;
import com.my.adpoymer.model.BidPriceInfo;
import com.my.adpoymer.model.NativeAdDataImpl;
import com.my.adpoymer.network.AdReporter;
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.util.DeviceInfoBuilder;
import com.my.adpoymer.util.Logger;
import com.my.adpoymer.util.SpUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 开屏
 */
public class SplashAdController {
    private Context context;
    /**
     * Copy of the candidates; the winner is not removed from it.
     */
    private List<BidInfo.BidItem> adItems = new ArrayList<>();
    private BidInfo.BidItem bestItem = new BidInfo.BidItem();
    private NativeKeepListener nativeListener;
    private List<AdRequest> resultList = new ArrayList<>();
    /**
     * completedCount counts load callbacks; reaching totalCount ends the round early.
     */
    private int totalCount = 0, completedCount = 0;
    private boolean isPresent = false;
    private boolean firstAdAdded = false;
    private AdConfig2.AdSpaceConfig adConfig;
    /**
     * Winning price; stays 0 when nothing is selected and decides which reports count as won.
     */
    private int bestPrice;
    private double groupFloorRate = 1.0;
    private String platform;
    /**
     * Set by the first finishRound call so the second trigger does nothing.
     */
    private boolean finished = false;
    /**
     * Read from adConfig.isEnabled(); when false and rank is not 1, the winner's space records go
     * out through onUnifiedAdPresent instead of a view list.
     */
    private boolean useUnified = false;

    public void load(Context context, AdConfig2.AdSpaceConfig adConfig, int maxAdNum, int loadStyle, BidInfo bidInfo, NativeKeepListener listener) {
        try {
            Logger.debug("-1N-" + maxAdNum);
            this.context = context;
            this.nativeListener = listener;
            this.adConfig = adConfig;
            useUnified = adConfig.isEnabled();
            groupFloorRate = adConfig.getFloorRate();
            List<BidInfo.BidItem> bidCandidates = bidInfo.getBidCandidates();
            adItems.addAll(bidCandidates);
            totalCount = adItems.size();
            completedCount = 0;

            if (bidInfo.getTotalCount() > 0) {
                // Leaves 50 ms of margin and subtracts the time since the stored splash request
                // time; e.g. total count 3000 with 400 ms elapsed gives 2550 ms. A negative delay
                // makes Handler deliver at once. The timeout is armed before any loader starts.
                timeoutHandler.sendEmptyMessageDelayed(1, bidInfo.getTotalCount() - 50 - (System.currentTimeMillis() - SpUtil.getLong(context, "splash_req_time")));
            } else {
                // With no positive total count, maxAdNum minus the same 50 ms margin is used.
                timeoutHandler.sendEmptyMessageDelayed(1, maxAdNum - 50);
            }
            for (int i = 0; i < adItems.size(); i++) {
                BidInfo.BidItem bidItem = adItems.get(i);
                new NativeAdLoader(context, bidItem, listener, adConfig, adItems.get(i).getDisplayTime(), new AdLoadCallback() {
                    @Override
                    public void onLoadResult(AdConfig2.AdSpaceConfig adConfig, int loadId, int status, String message) {
                        completedCount++;
                        // The first success keeps status 1 in its report; each later success is
                        // reported with status 11.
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
                        // Whichever comes first, this or the timeout, ends the round.
                        if (completedCount == totalCount) {
                            finishRound(1);
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求结束，选出价高的广告position
     */
    private void finishRound(int receivedCode) {
        // Runs at most once; picks the highest selected price, then the highest weight, and the
        // first match in list order wins a tie.
        try {
            if (!finished) {
                finished = true;
                List<Integer> priceList = new ArrayList<>();
                for (int i = 0; i < adItems.size(); i++) {
                    if (adItems.get(i).isSelected()) {
                        priceList.add(adItems.get(i).getPrice());
                    }
                }
                if (priceList.size() > 0) {
                    Collections.sort(priceList);
                    int bestPrice = priceList.get(priceList.size() - 1);
                    this.bestPrice = bestPrice;
                    List<BidInfo.BidItem> bidItems = new ArrayList<>();
                    for (int i = 0; i < adItems.size(); i++) {
                        if (adItems.get(i).isSelected() && adItems.get(i).getPrice() == bestPrice) {
                            bidItems.add(adItems.get(i));
                        }
                    }

                    List<Integer> weightList = new ArrayList<>();
                    for (BidInfo.BidItem bidItem : bidItems) {
                        weightList.add(bidItem.getWeight());
                    }

                    Collections.sort(weightList);
                    int weightSort = weightList.get(weightList.size() - 1);
                    for (int i = 0; i < bidItems.size(); i++) {
                        if (bidItems.get(i).getWeight() == weightSort) {
                            bestItem = bidItems.get(i);
                            platform = bestItem.getPlatformId();
                            if (!isPresent) {
                                isPresent = true;
                                // Rank 1 winners hand over prebuilt objects: express ads for gdt,
                                // view lists for the four other listed platforms; other platforms
                                // get no call here.
                                if (bestItem.getRank() == 1) {
                                    if ("gdt".equals(bestItem.getPlatformId())) {
                                        nativeListener.onAdPresent(bestItem.getExpressAds(), bestPrice);
                                    } else if ("kuaishou".equals(bestItem.getPlatformId())
                                            || "toutiao".equals(bestItem.getPlatformId())
                                            || "ali".equals(bestItem.getPlatformId())
                                            || "qumeng".equals(bestItem.getPlatformId())) {
                                        nativeListener.onAdPresent(bestItem.getViews(), bestPrice);
                                    }
                                } else {
                                    if (useUnified) {
                                        if ("qumeng".equals(bestItem.getPlatformId())) {
                                            nativeListener.onAdPresent(bestItem.getAdMaterials(), bestPrice);
                                        } else if ("my".equals(bestItem.getPlatformId())) {
                                            nativeListener.onAdPresent(bestItem.getMobAdViews(), bestPrice);
                                        } else {
                                            nativeListener.onAdPresent(bestItem.getViewItems(), bestPrice);
                                        }
                                    } else {
                                        // Each record gets the winner's tag and ad ids written
                                        // into its ad info before delivery.
                                        List<NativeAdDataImpl> listData = bestItem.getSpaceRecords();
                                        for (int j = 0; j < listData.size(); j++) {
                                            listData.get(j).getAdInfo().setAdSpaceId(bestItem.getTagId());
                                            listData.get(j).getAdInfo().setAppId(bestItem.getAdId());
                                        }
                                        nativeListener.onUnifiedAdPresent(listData);
                                    }
                                }
                            }
                            break;
                        }
                    }
                } else {
                    // No selected candidate: the caller gets code 8515, and reporting still runs.
                    nativeListener.onAdFailed("8515");
                }
                // Clears the pending timeout so it cannot fire after an early finish.
                timeoutHandler.removeCallbacksAndMessages(null);
                for (AdRequest adRequest : resultList) {
                    BidPriceInfo bidPriceInfo = adRequest.getBidInfo();
                    // Reports at the winning upper price count as won, with out price bestPrice
                    // times groupFloorRate truncated, e.g. 800 × 0.9 = 720; the rest get fail and
                    // undisplay reason 3.
                    if (adRequest.getBidInfo().getUpperPrice() == bestPrice) {
                        bidPriceInfo.setOutPrice((int) (bestPrice * groupFloorRate));
                        bidPriceInfo.setBidSucPlatform(AdUtils.getPlatformCode(platform));
                    } else {
                        bidPriceInfo.setBidFailReason(3);
                        bidPriceInfo.setUndisplayReason(3);
                    }
                    bidPriceInfo.setUpperPrice(adRequest.getBidInfo().getUpperPrice());
                    bidPriceInfo.setCurrentRate(groupFloorRate);
                    bidPriceInfo.setBidFailPrice(bestPrice);
                    adRequest.setBidInfo(bidPriceInfo);
                }
                AdReporter.getInstance(context).reportActions(context, resultList, adConfig.getSpaceId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Message 1 is the round timeout and ends the round with code 2; the handler uses the Looper
     * of the thread that builds this controller.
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

}
