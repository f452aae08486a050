/*
 * Runs one reward video auction for an ad space. loadAds starts a RewardVideoLoader for each bid
 * candidate and collects each load result as an AdRequest record. It also arms a timeout on a
 * Handler. selectWinner runs once: either when every candidate has reported, or when the timeout
 * fires, whichever comes first. It picks the loaded candidate with the highest price, breaks ties
 * by weight, tells the listener the price, fills in each record's bid outcome and sends the
 * records to AdReporter. showAd then plays the winner's stored ad object, attaching the playback
 * listeners that the loader did not set.
 */
package com.my.adpoymer.ad.loader2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.hailiang.advlib.core.AdRequestParam;
import com.hailiang.advlib.core.IMultiAdObject;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.my.adpoymer.edimob.manager.MyVideoManger;
import com.my.adpoymer.interfaces.AdLoadCallback;
import com.my.adpoymer.interfaces.RewardVideoListener;
import com.my.adpoymer.model.AdConfig2.AdSpaceConfig;
import com.my.adpoymer.model.AdRequest;
import com.my.adpoymer.model.BidInfo;
import com.my.adpoymer.model.BidInfo.BidItem;
import com.my.adpoymer.model.BidPriceInfo;
import com.my.adpoymer.network.AdReporter;
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.util.DeviceInfoBuilder;
import com.my.adpoymer.util.Logger;
import com.my.adpoymer.view.AdEventReporter;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One instance per auction: the flags below are set once and never cleared, so selection and the
 * onAdPresent notification happen at most once per instance.
 */
public class RewardVideoManager {
    private RewardVideoListener listener;
    /**
     * Replaced by the candidate list in loadAds. The loaders mutate these same BidItem objects, so
     * their selected, price and extra values are what selectWinner reads.
     */
    private List<BidItem> adList = new ArrayList<>();
    /**
     * Stays this placeholder until a winner is chosen; showAd on it matches none of the ad types.
     */
    private BidItem selectedAd = new BidItem();
    /**
     * One record per load result, in arrival order; the batch is sent once, when selection runs.
     */
    private List<AdRequest> resultList = new ArrayList<>();
    private Context context;
    private AdSpaceConfig adRecord;
    /**
     * The winning price. It is also the marker that decides which records count as bid successes.
     */
    private int topPrice;
    private String platformName;
    /**
     * Compared with receivedCount to detect that every candidate has answered.
     */
    private int totalCount = 0;
    private int receivedCount = 0;
    /**
     * Guards selectWinner against running twice, once from the last result and again from the
     * timeout.
     */
    private boolean selectionDone = false;
    private boolean firstFilled = false;
    private boolean presentNotified = false;
    /**
     * The floor rate from the space config, multiplied into the winning price for outPrice.
     */
    private double ratio = 1.0;


    // Fires the selection when the load timeout elapses
    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                selectWinner(2);
            }
        }
    };

    /**
     * The argument is not read in the shown body; the paths are told apart only by what arrives
     * first.
     */
    private void selectWinner(int bidfailreason) {
        try {
            if (!selectionDone) {
                selectionDone = true;
                // Only loaded candidates, those whose loader set selected to true, are in the
                // auction.
                List<Integer> prices = new ArrayList<>();
                for (int i = 0; i < adList.size(); i++) {
                    if (adList.get(i).isSelected()) {
                        prices.add(adList.get(i).getPrice());
                    }
                }
                if (prices.size() > 0) {
                    // Highest price wins; among equal prices the highest weight is taken
                    Collections.sort(prices);
                    topPrice = prices.get(prices.size() - 1);
                    List<BidItem> selectedPrices = new ArrayList<>();
                    for (int i = 0; i < adList.size(); i++) {
                        // This matches on price among loaded candidates only, so an unloaded item
                        // priced the same as topPrice is never chosen.
                        if (adList.get(i).isSelected() && adList.get(i).getPrice() == topPrice) {
                            selectedPrices.add(adList.get(i));
                        }
                    }
                    List<Integer> weights = new ArrayList<>();
                    for (BidItem model : selectedPrices) {
                        weights.add(model.getWeight());
                    }
                    Collections.sort(weights);
                    int topWeight = weights.get(weights.size() - 1);
                    // Each tied candidate with the top weight is assigned in turn, so when weights
                    // are equal the last one in list order ends up as selectedAd. onAdPresent
                    // still fires only once, at the first match.
                    for (int i = 0; i < selectedPrices.size(); i++) {
                        if (selectedPrices.get(i).getWeight() == topWeight) {
                            selectedAd = selectedPrices.get(i);
                            platformName = selectedAd.getPlatformId();
                            if (!presentNotified) {
                                presentNotified = true;
                                listener.onAdPresent(topPrice);
                            }

                        }
                    }
                } else {
                    // No candidate loaded in time; topPrice and platformName keep their earlier
                    // values for the records below.
                    listener.onAdFailed("8515");
                }
                // Cancels the pending timeout when selection came from the last result.
                timeoutHandler.removeCallbacksAndMessages(null);
                for (AdRequest model : resultList) {
                    BidPriceInfo bidPriceInfo = model.getBidInfo();
                    // A record wins if its upper price equals topPrice. Example: topPrice 1000
                    // with ratio 0.9 gives outPrice 900, and the cast to int drops any fraction.
                    if (model.getBidInfo().getUpperPrice() == topPrice) {
                        bidPriceInfo.setOutPrice((int) (topPrice * ratio));
                        bidPriceInfo.setBidSucPlatform(AdUtils.getPlatformCode(platformName));
                    } else {
                        bidPriceInfo.setBidFailReason(3);
                        bidPriceInfo.setUndisplayReason(3);
                    }
                    bidPriceInfo.setUpperPrice(model.getBidInfo().getUpperPrice());
                    bidPriceInfo.setCurrentRate(ratio);
                    // Every record, winner or not, carries the winning price and the rate.
                    bidPriceInfo.setBidFailPrice(topPrice);
                    model.setBidInfo(bidPriceInfo);
                }
                // Results that arrive after this point are still added to resultList, but they are
                // never reported, since selection does not run again.
                AdReporter.getInstance(context).reportActions(context, resultList,adRecord.getSpaceId());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The listener goes straight to each loader as well, so load, show and reward events from the
     * loaders reach the app directly.
     */
    public void loadAds(final Context context, AdSpaceConfig adSpaceConfig, int timeOut, BidInfo results, RewardVideoListener
            listener){
        try {
            Logger.debug("---rt-------->" + timeOut);
            this.context = context;
            this.listener = listener;
            this.adRecord = adSpaceConfig;
            ratio = adSpaceConfig.getFloorRate();
            // Only receivedCount is reset here; the other auction flags are not.
            adList = results.getBidCandidates();
            totalCount = adList.size();
            receivedCount = 0;
            for (int i = 0; i < adList.size(); i++) {
                BidItem bidItem = adList.get(i);
                // Every loader shares adSpaceConfig, which is why each loader callback rewrites
                // its identity fields before reporting.
                new RewardVideoLoader(this.context, bidItem, listener, adSpaceConfig, new AdLoadCallback() {
                    @Override
                    public void onLoadResult(AdSpaceConfig adRecord, int price, int type, String code) {
                        // Every result counts, success or failure, so the auction can close early
                        // even when all candidates fail.
                        receivedCount++;
                        // Only the first successful fill keeps its type; later fills are reported as 11
                        if(type==1&&"0".equals(code)){
                            if(!firstFilled){
                                resultList.add(DeviceInfoBuilder.buildAdRequestModel(RewardVideoManager.this.context,adRecord,code,type,price));
                                firstFilled =true;
                            }else{
                                resultList.add(DeviceInfoBuilder.buildAdRequestModel(RewardVideoManager.this.context,adRecord,code,11,price));
                            }
                        }else{
                            resultList.add(DeviceInfoBuilder.buildAdRequestModel(RewardVideoManager.this.context,adRecord,code,type,price));
                        }
                        // Candidates that never call back, such as one with an unknown platform,
                        // keep this count short, so the timeout decides instead.
                        if(receivedCount==totalCount){
                            selectWinner(1);
                        }
                    }
                });
            }
            // A positive total count from the bid info is used as the delay in milliseconds;
            // otherwise the timeOut argument is used.
            if (results.getTotalCount() > 0) {
                timeoutHandler.sendEmptyMessageDelayed(1, results.getTotalCount());
            } else {
                timeoutHandler.sendEmptyMessageDelayed(1, timeOut);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * This must come after loadAds, because it uses adRecord. The context must be an Activity,
     * since every branch casts it; a failed cast ends in the catch.
     */
    public void showAd(Context context){
        try {
            if (selectedAd != null) {
                // The space config is pointed at the winner before anything is shown, so later
                // event reports carry its ids and price.
                adRecord.setAppId(selectedAd.getAdId());
                adRecord.setAdSpaceId(selectedAd.getTagId());
                adRecord.setSortIndex(selectedAd.getPrice());
                adRecord.setPlatformId(AdUtils.toPlatformId(selectedAd.getPlatformId(),1));
                adRecord.setUniqueId(selectedAd.getLabel());
                // The winner's extra holds the ad object its loader stored, and its runtime type
                // picks the branch. For the gdt and "my" types, playback events come from the
                // listeners attached at load time.
                if (selectedAd.getExtra() instanceof RewardVideoAD) {
                    ((RewardVideoAD) selectedAd.getExtra()).showAD((Activity) context);
                }else if(selectedAd.getExtra() instanceof KsRewardVideoAd){
                    ((KsRewardVideoAd)selectedAd.getExtra()).setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            listener.onAdClick();
                            adRecord.setAppId(selectedAd.getAdId());
                            adRecord.setAdSpaceId(selectedAd.getTagId());
                            adRecord.setPlatformId(AdUtils.toPlatformId(selectedAd.getPlatformId(),1));
                            adRecord.setUniqueId(selectedAd.getLabel());
                            AdEventReporter.reportAdEventNoView(RewardVideoManager.this.context,adRecord,3,"0");
                        }

                        @Override
                        public void onPageDismiss() {
                            listener.onAdClose();
                        }

                        @Override
                        public void onVideoPlayError(int i, int i1) {

                        }

                        @Override
                        public void onVideoPlayEnd() {
                            listener.onVideoComplete();
                        }

                        // The start of playback counts as the impression and is reported with
                        // event code 2, using the bid price.
                        @Override
                        public void onVideoPlayStart() {
                            listener.onAdShow();
                            adRecord.setAppId(selectedAd.getAdId());
                            adRecord.setAdSpaceId(selectedAd.getTagId());
                            adRecord.setSortIndex(selectedAd.getPrice());
                            adRecord.setPlatformId(AdUtils.toPlatformId(selectedAd.getPlatformId(),1));
                            adRecord.setUniqueId(selectedAd.getLabel());
                            AdEventReporter.reportAdEventNoView(RewardVideoManager.this.context,adRecord,2,"0");
                        }

                        @Override
                        public void onVideoSkipToEnd(long l) {
                            listener.onAdClose();
                        }

                        // The reward amount and name come from the space config, not from the SDK.
                        @Override
                        public void onRewardVerify() {
                            listener.onRewardVerify(true,adRecord.getRewardAmount(),adRecord.getRewardName());
                        }

                        @Override
                        public void onExtraRewardVerify(int i) {

                        }

                        @Override
                        public void onRewardStepVerify(int i, int i1) {

                        }
                    });
                    ((KsRewardVideoAd) selectedAd.getExtra()).showRewardVideoAd((Activity) context, null);
                }else if (selectedAd.getExtra() instanceof TTRewardVideoAd){
                    ((TTRewardVideoAd)selectedAd.getExtra()).setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            listener.onAdShow();
                            adRecord.setAppId(selectedAd.getAdId());
                            adRecord.setAdSpaceId(selectedAd.getTagId());
                            adRecord.setSortIndex(selectedAd.getPrice());
                            adRecord.setPlatformId(AdUtils.toPlatformId(selectedAd.getPlatformId(),1));
                            adRecord.setUniqueId(selectedAd.getLabel());
                            // The mediation layer's shown ECPM is read through a chain of calls.
                            // Any exception on the way leaves the bid price in sortIndex and does
                            // not stop the impression report.
                            try {
                                // The price actually shown by the mediation layer, when available,
                                // replaces the bid price in sortIndex before the impression is
                                // reported. Any failure while reading it is ignored.
                                if (((TTRewardVideoAd) selectedAd.getExtra()).getMediationManager().getShowEcpm().getEcpm() != null) {
                                    adRecord.setSortIndex(AdUtils.parseEcpm(((TTRewardVideoAd) selectedAd.getExtra()).getMediationManager().getShowEcpm().getEcpm()));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            AdEventReporter.reportAdEventNoView(RewardVideoManager.this.context,adRecord,2,"0");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            listener.onAdClick();
                            adRecord.setAppId(selectedAd.getAdId());
                            adRecord.setAdSpaceId(selectedAd.getTagId());
                            adRecord.setPlatformId(AdUtils.toPlatformId(selectedAd.getPlatformId(),1));
                            adRecord.setUniqueId(selectedAd.getLabel());
                            AdEventReporter.reportAdEventNoView(RewardVideoManager.this.context,adRecord,3,"0");
                        }

                        @Override
                        public void onAdClose() {
                            listener.onAdClose();
                        }

                        @Override
                        public void onVideoComplete() {
                            listener.onVideoComplete();
                        }

                        @Override
                        public void onVideoError() {

                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

                        }

                        // The reward is forwarded as verified with the configured amount and name;
                        // isRewardValid, rewardType and extraInfo are not read. The onRewardVerify
                        // above forwards nothing.
                        @Override
                        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                            listener.onRewardVerify(true,adRecord.getRewardAmount(),adRecord.getRewardName());
                        }

                        @Override
                        public void onSkippedVideo() {
                            listener.onAdClose();
                        }
                    });
                    ((TTRewardVideoAd)selectedAd.getExtra()).showRewardVideoAd((Activity) context);
                }else if(selectedAd.getExtra() instanceof MyVideoManger){
                    ((MyVideoManger)selectedAd.getExtra()).showAd();
                }else if(selectedAd.getExtra() instanceof IMultiAdObject){
                    ((IMultiAdObject)selectedAd.getExtra()).showRewardVideo((Activity) context,
                            new AdRequestParam.ADRewardVideoListener() {
                                @Override
                                public void onAdShow(Bundle bundle) {
                                    // Same impression handling as the other branches: the listener
                                    // is told first, then the space config is filled and event
                                    // code 2 is sent.
                                    listener.onAdShow();
                                    adRecord.setAppId(selectedAd.getAdId());
                                    adRecord.setAdSpaceId(selectedAd.getTagId());
                                    adRecord.setSortIndex(selectedAd.getPrice());
                                    adRecord.setPlatformId(AdUtils.toPlatformId(selectedAd.getPlatformId(), 1));
                                    adRecord.setUniqueId(selectedAd.getLabel());
                                    AdEventReporter.reportAdEventNoView(RewardVideoManager.this.context, adRecord, 2, "0");
                                }

                                @Override
                                public void onAdClose(Bundle bundle) {
                                    listener.onAdClose();
                                }

                                @Override
                                public void onAdClick(Bundle bundle) {
                                    listener.onAdClick();
                                    adRecord.setAppId(selectedAd.getAdId());
                                    adRecord.setAdSpaceId(selectedAd.getTagId());
                                    adRecord.setPlatformId(AdUtils.toPlatformId(selectedAd.getPlatformId(), 1));
                                    adRecord.setUniqueId(selectedAd.getLabel());
                                    AdEventReporter.reportAdEventNoView(RewardVideoManager.this.context, adRecord, 3, "0");
                                }

                                @Override
                                public void onVideoComplete(Bundle bundle) {
                                    listener.onVideoComplete();
                                }

                                @Override
                                public void onVideoError(Bundle bundle) {

                                }

                                // The Bundle is not read; the amount and name come from the space
                                // config.
                                @Override
                                public void onReward(Bundle bundle) {
                                    listener.onRewardVerify(true, adRecord.getRewardAmount(), adRecord.getRewardName());
                                }

                                // Skipping is reported to the app as a close, as it is in the
                                // kuaishou and toutiao branches.
                                @Override
                                public void onSkippedVideo(Bundle bundle) {
                                    listener.onAdClose();
                                }
                            });
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
