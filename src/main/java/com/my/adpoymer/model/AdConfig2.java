package com.my.adpoymer.model;

import com.my.adpoymer.json.JsonKey;

import java.util.List;

public class AdConfig2 {

    @JsonKey(key = "op")
    private AdStatsInfo options;
    @JsonKey(key = "bs")
    private BidInfo bidSettings;
    @JsonKey(key = "configList")
    private List<AdSpaceConfig> configList;
    private String message;
    private int otherClickVerify;
    private int bidClickVerify;
    private int doubleShowPeriod;
    private int timeout;
    private int total;
    private double rate;
    private int collectTimes;
    private int status;

    public List<AdSpaceConfig> getConfigList() {
        return configList;
    }

    public int getOtherClickVerify() {
        return otherClickVerify;
    }

    public void setOtherClickVerify(int otherClickVerify) {
        this.otherClickVerify = otherClickVerify;
    }

    public AdStatsInfo getOptions() {
        return options;
    }

    public int getStatus() {
        return status;
    }

    public int getBidClickVerify() {
        return bidClickVerify;
    }

    public BidInfo getBidSettings() {
        return bidSettings;
    }

    public int getDoubleShowPeriod() {
        return doubleShowPeriod;
    }

    public double getRate() {
        return rate;
    }

    public int getTotal() {
        return total;
    }

    public String getMessage() {
        return message;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setDoubleShowPeriod(int doubleShowPeriod) {
        this.doubleShowPeriod = doubleShowPeriod;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCollectTimes(int collectTimes) {
        this.collectTimes = collectTimes;
    }

    public void setBidClickVerify(int bidClickVerify) {
        this.bidClickVerify = bidClickVerify;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    /**
     * The space the answer is for: the space id its platform entries carry, or null without any.
     */
    public String getSpaceId() {
        return configList == null || configList.isEmpty() ? null : configList.get(0).getSpaceId();
    }

    public static class AdSpaceConfig {

        @JsonKey(key = "platformId")
        private String platformId;
        @JsonKey(key = "id")
        private int configId;
        @JsonKey(key = "tdt")
        private int tagDisplayTime;
        @JsonKey(key = "dt")
        private int displayTime;
        @JsonKey(key = "priority")
        private int priority;
        @JsonKey(key = "rc")
        private int requestCount;
        @JsonKey(key = "appId")
        private String appId;
        @JsonKey(key = "adSpaceId")
        private String adSpaceId;
        private String adTitle;
        @JsonKey(key = "w")
        private int width;
        @JsonKey(key = "h")
        private int height;
        @JsonKey(key = "spaceId")
        private String spaceId;
        private int renderType;
        private float scoreFactor;
        private float weightFactor;
        private int rewardAmount;
        private boolean muteFlag;

        private boolean supportFlag;

        private int priceLevel;
        @JsonKey(key = "ak")
        private String appKey;
        private String tagName;
        private boolean enabled;
        @JsonKey(key = "dbls")
        private int doubleShow;
        private int maxShow;
        private int topPriority;
        private double floorRate;
        private int layoutType;
        private String rewardName;
        private int fillCount;
        private int slotCount;
        private int showLevel;
        private long lastLoadTime;
        @JsonKey(key = "td")
        private long timeDuration;
        @JsonKey(key = "rt")
        private int retryTimes;

        @JsonKey(key = "tct")
        private int tctTime;
        private int clickInterval;
        private boolean autoPlay;
        private boolean pauseFlag;
        @JsonKey(key = "dw")
        private int weight;
        @JsonKey(key = "climv")
        private int climv;
        private long lastClickTime;
        private int sortIndex;
        @JsonKey(key = "bbj")
        private int bbjFlag;
        private boolean showing;
        @JsonKey(key = "cac")
        private int cacheCount;
        private int cacheSize;
        private int cacheLimit;
        private long lastShowTime;
        @JsonKey(key = "uid")
        private String uniqueId;
        private boolean isValid;
        private float defaultWidth;
        private float defaultHeight;
        private String token;

        public String getSpaceId() {
            return spaceId;
        }

        public int getTagDisplayTime() {
            return tagDisplayTime;
        }

        public String getAdSpaceId() {
            return adSpaceId;
        }

        public String getAppKey() {
            return appKey;
        }

        public long getLastClickTime() {
            return lastClickTime;
        }

        public String getAppId() {
            return appId;
        }

        public int getLayoutType() {
            return layoutType;
        }

        public String getRewardName() {
            return rewardName;
        }

        public int getDoubleShow() {
            return doubleShow;
        }

        public int getClickInterval() {
            return clickInterval;
        }

        public void setAdTitle(String adTitle) {
            this.adTitle = adTitle;
        }

        public String getUniqueId() {
            return uniqueId;
        }

        public int getPriceLevel() {
            return priceLevel;

        }

        public int getSlotCount() {
            return slotCount;
        }

        public String getPlatformId() {
            return platformId;
        }

        public int getClimv() {
            return climv;
        }

        public int getDisplayTime() {
            return displayTime;
        }

        public int getShowLevel() {
            return showLevel;
        }

        public long getTimeDuration() {
            return timeDuration;
        }

        public int getRewardAmount() {
            return rewardAmount;
        }

        public float getScoreFactor() {
            return scoreFactor;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public int getWeight() {
            return weight;
        }

        public int getRetryTimes() {
            return retryTimes;
        }

        public int getRequestCount() {
            return requestCount;
        }

        public double getFloorRate() {
            return floorRate;
        }

        public int getSortIndex() {
            return sortIndex;
        }

        public int getCacheSize() {
            return cacheSize;
        }

        public int getMaxShow() {
            return maxShow;
        }

        public int getTctTime() {
            return tctTime;
        }

        public int getWidth() {
            return width;
        }

        public String getAdTitle() {
            return adTitle;
        }

        public void setPriceLevel(int priceLevel) {
            this.priceLevel = priceLevel;
        }

        public void setRenderType(int renderType) {
            this.renderType = renderType;
        }

        public void setTagDisplayTime(int tagDisplayTime) {
            this.tagDisplayTime = tagDisplayTime;
        }

        public String getTagName() {
            return tagName;
        }

        public void setScoreFactor(float scoreFactor) {
            this.scoreFactor = scoreFactor;
        }

        public boolean isValid() {
            return isValid;
        }

        public void setPauseFlag(boolean pauseFlag) {
            this.pauseFlag = pauseFlag;
        }

        public boolean isShowing() {
            return showing;
        }

        public int getConfigId() {
            return configId;
        }

        public int getTopPriority() {
            return topPriority;
        }

        public int getBbjFlag() {
            return bbjFlag;
        }

        public void setFloorRate(double floorRate) {
            this.floorRate = floorRate;
        }

        public void setLayoutType(int layoutType) {
            this.layoutType = layoutType;
        }

        public void setLastShowTime(long lastShowTime) {
            this.lastShowTime = lastShowTime;
        }

        public void setShowLevel(int showLevel) {
            this.showLevel = showLevel;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public void setFillCount(int fillCount) {
            this.fillCount = fillCount;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setSpaceId(String spaceId) {
            this.spaceId = spaceId;
        }

        public long getLastShowTime() {
            return lastShowTime;
        }

        public void setPlatformId(String platformId) {
            this.platformId = platformId;
        }

        public void setCacheSize(int cacheSize) {
            this.cacheSize = cacheSize;
        }

        public void setLastLoadTime(long lastLoadTime) {
            this.lastLoadTime = lastLoadTime;
        }

        public void setTopPriority(int topPriority) {
            this.topPriority = topPriority;
        }

        public void setSlotCount(int slotCount) {
            this.slotCount = slotCount;
        }

        public void setSupportFlag(boolean supportFlag) {
            this.supportFlag = supportFlag;
        }

        public void setLastClickTime(long lastClickTime) {
            this.lastClickTime = lastClickTime;
        }

        public void setMuteFlag(boolean muteFlag) {
            this.muteFlag = muteFlag;
        }

        public boolean isSupportFlag() {
            return supportFlag;
        }

        public void setValid(boolean valid) {
            this.isValid = valid;
        }

        public void setSortIndex(int sortIndex) {
            this.sortIndex = sortIndex;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public long getLastLoadTime() {
            return lastLoadTime;
        }

        public void setRewardName(String rewardName) {
            this.rewardName = rewardName;
        }

        public void setShowing(boolean showing) {
            this.showing = showing;
        }

        public int getHeight() {
            return height;
        }

        public void setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
        }

        public float getWeightFactor() {
            return weightFactor;
        }

        public int getCacheLimit() {
            return cacheLimit;
        }

        public int getRenderType() {
            return renderType;
        }

        public int getCacheCount() {
            return cacheCount;
        }

        public void setCacheLimit(int cacheLimit) {
            this.cacheLimit = cacheLimit;
        }

        public void setAdSpaceId(String adSpaceId) {
            this.adSpaceId = adSpaceId;
        }

        public void setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
        }

        public void setWeightFactor(float weightFactor) {
            this.weightFactor = weightFactor;
        }

        public void setMaxShow(int maxShow) {
            this.maxShow = maxShow;
        }

        public void setUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
        }

        public int getPriority() {
            return priority;
        }

        /** The size the app asked for in dp, used where the config gives none. */
        public void setWidth(Float width) {
            this.defaultWidth = width == null ? 0 : width;
        }

        public void setHeight(Float height) {
            this.defaultHeight = height == null ? 0 : height;
        }

        public float getDefaultWidth() {
            return defaultWidth;
        }

        public float getDefaultHeight() {
            return defaultHeight;
        }

        public void setRequestCount(int requestCount) {
            this.requestCount = requestCount;
        }

        /** The token a fallback space inherits. */
        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
