package com.my.adpoymer.model;

import android.view.View;

import com.kwad.sdk.api.KsNativeAd;
import com.my.adpoymer.edimob.view.MobAdView;
import com.my.adpoymer.json.JsonKey;
import com.my.adpoymer.view.NativeAdView;
import com.my.adpoymer.view.nativead2.PicAdView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.List;

/**
 * 竞价信息类
 */
public class BidInfo {

    @JsonKey(key = "btot")
    private int totalCount;
    @JsonKey(key = "bcs")
    private List<BidItem> bidCandidates;

    public int getTotalCount() {
        return totalCount;
    }

    public List<BidItem> getBidCandidates() {
        return bidCandidates;
    }

    public static class BidItem {
        /**
         * 第三方平台id
         */
        @JsonKey(key = "pid")
        private String platformId;
        /**
         * 广告源的广告位id
         */
        @JsonKey(key = "tid")
        private String tagId;
        /**
         * 广告源的广告id
         */
        @JsonKey(key = "aid")
        private String adId;
        @JsonKey(key = "weight")
        private Integer weight;
        @JsonKey(key = "price")
        private int price;
        @JsonKey(key = "dt")
        private Integer displayTime;
        @JsonKey(key = "ak")
        private String appKey;
        @JsonKey(key = "tdt")
        private int tagDisplayTime;
        private List<NativeAdDataImpl> spaceRecords;
        private Object extra;
        private List<NativeUnifiedADData> unifiedAds;// 广点通自渲染广告
        private List<NativeExpressADView> expressAds;// 广点通模板广告
        private List<KsNativeAd> ksNativeAds;// 快手原生广告
        private List<MobAdView> mobAdViews;// mob广告视图
        private List<NativeAdView> viewItems;
        private List<View> views;// 广告视图集合
        private List<PicAdView> adMaterials;// 广告素材
        private boolean ready;
        private boolean selected;
        private String label;
        private int rank;// 排名

        public void setAdMaterials(List<PicAdView> adMaterials) {
            this.adMaterials = adMaterials;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setMobAdViews(List<MobAdView> mobAdViews) {
            this.mobAdViews = mobAdViews;
        }

        public void setKsNativeAds(List<KsNativeAd> ksNativeAds) {
            this.ksNativeAds = ksNativeAds;
        }

        public void setExpressAds(List<NativeExpressADView> expressAds) {
            this.expressAds = expressAds;
        }

        public void setUnifiedAds(List<NativeUnifiedADData> unifiedAds) {
            this.unifiedAds = unifiedAds;
        }

        public void setSpaceRecords(List<NativeAdDataImpl> spaceRecords) {
            this.spaceRecords = spaceRecords;
        }

        public void setViewItems(List<NativeAdView> viewItems) {
            this.viewItems = viewItems;
        }

        public void setViews(List<View> views) {
            this.views = views;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setExtra(Object extra) {
            this.extra = extra;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setReady(boolean ready) {
            this.ready = ready;
        }

        public List<PicAdView> getAdMaterials() {
            return adMaterials;
        }

        public List<NativeAdView> getViewItems() {
            return viewItems;
        }

        public List<View> getViews() {
            return views;
        }

        public Object getExtra() {
            return extra;
        }

        public Integer getWeight() {
            return weight;
        }

        public Integer getDisplayTime() {
            return displayTime;
        }

        public int getPrice() {
            return price;
        }

        public String getLabel() {
            return label;
        }

        public String getPlatformId() {
            return platformId;
        }

        public String getTagId() {
            return tagId;
        }

        public String getAppKey() {
            return appKey;
        }

        public List<KsNativeAd> getKsNativeAds() {
            return ksNativeAds;
        }

        public List<NativeExpressADView> getExpressAds() {
            return expressAds;
        }

        public List<NativeUnifiedADData> getUnifiedAds() {
            return unifiedAds;
        }

        public boolean isReady() {
            return ready;
        }

        public int getTagDisplayTime() {
            return tagDisplayTime;
        }

        public int getRank() {
            return rank;
        }

        public List<NativeAdDataImpl> getSpaceRecords() {
            return spaceRecords;
        }

        public List<MobAdView> getMobAdViews() {
            return mobAdViews;
        }

        public boolean isSelected() {
            return selected;
        }
        public String getAdId() {
            return adId;
        }
    }
}
