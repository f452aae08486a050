/*
 * Resolves an ad slot's configuration and hands it to a subclass's handle method on the main
 * thread. A ConfigFetchTask reads the locally saved config for slotId plus suffix. It reuses that
 * copy while it is still fresh and has uses left; otherwise requestConfig fetches a new one and
 * merges or replaces the saved copy. Either way an AdHandleTask is posted to the main-looper
 * handler and runs handle. init must run before setAdListener or the listener maps are null.
 * Config-fetch failures are reported through the listener registered for that slot and suffix.
 */
package com.my.adpoymer.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.os.Handler;
import android.os.Looper;

import com.my.adpoymer.config.AdConfig;
import com.my.adpoymer.http.RequestDispatcher;
import com.my.adpoymer.interfaces.BannerListener;
import com.my.adpoymer.interfaces.ContentVideoListener;
import com.my.adpoymer.interfaces.FloatWinListener;
import com.my.adpoymer.interfaces.InsertListener;
import com.my.adpoymer.interfaces.NativeListener;
import com.my.adpoymer.interfaces.SpreadListener;
import com.my.adpoymer.interfaces.VideoListener;
import com.my.adpoymer.json.JsonUtils;
import com.my.adpoymer.model.ServerConfig;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.parse.encryption.Cipher;
import com.my.adpoymer.parse.encryption.CipherFactory;
import com.my.adpoymer.network.AdReporter;
import com.my.adpoymer.network.HttpClient;
import com.my.adpoymer.network.ServerAddress;
import com.my.adpoymer.http.ByteRequest;
import com.my.adpoymer.http.ResponseCallback;
import com.my.adpoymer.http.ResponseResult;
import com.my.adpoymer.util.check.AdValidator;
import com.my.adpoymer.util.DeviceInfoBuilder;
import com.my.adpoymer.util.Logger;
import com.my.adpoymer.util.SpUtil;
import com.my.adpoymer.view.AdEventReporter;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public abstract class AdRequestManager {
    /**
     * Bound to the main looper in the constructor, so every AdHandleTask posted through it calls
     * handle on the UI thread.
     */
    protected Handler handler = null;
    protected HttpClient httpConnect;
    /**
     * Static and holding the application context, so it is shared by every manager subclass and
     * outlives any Activity passed in.
     */
    protected static Context mContext;

    /**
     * Static and shared across managers; each call to init through initEmptyParams replaces it.
     */
    private static AdConfig configuration;
    /**
     * Set back to true whenever banner, insert or video setup or a config fetch fails, which lets
     * a new request for that type go ahead.
     */
    public static boolean isNotRequestBanner = true;
    public static boolean isNotRequestInsert = true;
    public static boolean isNotRequestVideo = true;

    /**
     * Keyed by slot id and filled by setAdListener; a config-fetch failure looks up the listener
     * by the same slot id to report the error.
     */
    protected HashMap<String, BannerListener> bannerListenerList;
    protected HashMap<String, InsertListener> insertListenerList;
    protected HashMap<String, SpreadListener> spreadListenerList;
    protected HashMap<String, NativeListener> nativeListenerList;
    protected HashMap<String, VideoListener> videoListenerList;
    protected HashMap<String, ContentVideoListener> contentVideoListenerList;
    protected HashMap<String, FloatWinListener> floatWinListenerList;
    /**
     * Created empty in init and keyed by slot id; they are protected so subclasses can fill them.
     */
    protected HashMap<String, AdConfig2> adBannerList;
    protected HashMap<String, AdConfig2> adInsertList;
    protected HashMap<String, AdConfig2> adSpreadList;
    protected HashMap<String, AdConfig2> adNativeList;
    protected HashMap<String, AdConfig2> adVideoList;

    /**
     * Rebuilt by each init call from the single slotId, so it always holds exactly one entry.
     */
    private String[] keySet;
    /**
     * Shared by every ConfigFetchTask of this manager; it holds the cached or freshly fetched
     * config text of whichever task wrote it last.
     */
    private String resultString = null;

    protected AdRequestManager(Context context) {
        // Only the application context is kept, so the Activity that was passed in is not held
        // statically.
        AdRequestManager.mContext = context.getApplicationContext();
        // 请求网络
        this.httpConnect = HttpClient.getInstance(context);
        // 获取handler
        if (handler == null) {
            // The check always passes in the constructor because the field starts as null.
            handler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * 初始化全局配置信息
     */
    private void initEmptyParams(AdConfig config) {
        //未设置时使用默认配置模式
        if (config.configMode == null) {
            // Fills a null configMode with the default and leaves any value the caller set as it
            // is.
            config.configMode = "config_everytime";
        }

        // Stores the caller's object itself, so later changes the caller makes to it show up here
        // too.
        configuration = config;
    }

    /**
     * 依据id获取平台的广告位bean
     */
    protected AdConfig2.AdSpaceConfig getPlatFormBean(AdConfig2 adConfig2, String adId) {
        // Linear scan for the first space config whose uniqueId equals adId; returns null when no
        // entry matches.
        List<AdConfig2.AdSpaceConfig> adSpaceConfigs = adConfig2.getConfigList();
        for (int j = 0; j < adSpaceConfigs.size(); j++) {
            if (adSpaceConfigs.get(j).getUniqueId().equals(adId)) {
                return adSpaceConfigs.get(j);
            }
        }
        return null;
    }

    /**
     * 精确流量控制
     */
    protected String getRandomPlatform(AdConfig2 adConfig2) {
        // Weighted random pick. Weights are summed, a number from 1 to total is drawn, and each
        // entry's weight is subtracted until the value reaches zero. Example: weights A=2 and B=3
        // give total 5. If A comes first in iteration, draws 1–2 pick A and draws 3–5 pick B. A
        // null or empty list returns an empty string.
        List<AdConfig2.AdSpaceConfig> adSpaceConfigs = adConfig2.getConfigList();
        if (adSpaceConfigs != null && adSpaceConfigs.size() > 0) {
            Map<String, Integer> map = new HashMap<String, Integer>();
            for (int i = 0; i < adSpaceConfigs.size(); i++) {
                AdConfig2.AdSpaceConfig adSpaceConfig = adSpaceConfigs.get(i);
                //key:adid,value:weight
                map.put(adSpaceConfig.getUniqueId(), adSpaceConfig.getWeight());
            }
            // The sum runs over the map, so when two configs share a uniqueId only the later one's
            // weight counts.
            Integer total = 0;
            for (Integer weight : map.values()) {
                total += weight;
            }
            // When every weight is zero, Random.nextInt would throw on a bound of zero, so the
            // first config is returned.
            if (total <= 0) {
                return adSpaceConfigs.get(0).getUniqueId();
            }

            Random r = new Random();
            // Adding 1 shifts the range to 1..total, so subtracting the weights always ends at or
            // below zero by the last entry.
            Integer randomWeight = r.nextInt(total) + 1;
            //随机数减去权重找到适合的点
            for (Map.Entry<String, Integer> entry : map.entrySet()) {
                // The iteration order of a HashMap does not follow the list order, but each id
                // still wins with probability weight divided by total.
                randomWeight -= entry.getValue();
                if (randomWeight <= 0) {
                    return entry.getKey();
                }
            }
        }
        // Also reached when the list is null or empty.
        return "";
    }

    /**
     * 初始化各种广告的容器
     */
    protected void init(AdConfig adConfig, String slotId, String suffix) {
        // Must run before setAdListener, since that method fails with code 8307 while the listener
        // maps are null.
        initEmptyParams(adConfig);
        // The set holds a single element, so keySet ends up as a one-element array with slotId.
        Set<String> set = new HashSet<>(Arrays.asList(slotId));
        keySet = new String[set.size()];
        set.toArray(keySet);

        // Each map is created only when it is null, so repeated init calls keep the entries
        // registered earlier.
        if (adBannerList == null) {
            adBannerList = new HashMap<>();
        }
        if (adInsertList == null) {
            adInsertList = new HashMap<>();
        }
        if (adNativeList == null) {
            adNativeList = new HashMap<>();
        }
        if (adSpreadList == null) {
            adSpreadList = new HashMap<>();
        }

        if (adVideoList == null) {
            adVideoList = new HashMap<>();
        }

        if (bannerListenerList == null) {
            bannerListenerList = new HashMap<>();
        }
        if (insertListenerList == null) {
            insertListenerList = new HashMap<>();
        }

        if (spreadListenerList == null) {
            spreadListenerList = new HashMap<>();
        }

        if (nativeListenerList == null) {
            nativeListenerList = new HashMap<>();
        }

        if (videoListenerList == null) {
            videoListenerList = new HashMap<>();
        }

        if (contentVideoListenerList == null) {
            contentVideoListenerList = new HashMap<>();
        }

        if (floatWinListenerList == null) {
            floatWinListenerList = new HashMap<>();
        }
    }

    /**
     * 用于判断上下文
     */
    protected boolean isActivity(Context context) {
        // A cast test instead of instanceof. Casting null does not throw in Java, so a null
        // context yields true.
        boolean flag = false;
        try {
            Activity activity = (Activity) context;
            flag = true;
        } catch (ClassCastException e) {
            flag = false;
        }
        return flag;
    }

    /**
     * 解析Json数据
     */
    protected AdConfig2 parseJson(String data, String requestId) {
        // Stays an empty AdConfig2 when the server status is not 0, but the status and message
        // fields are still copied onto it below.
        AdConfig2 config = new AdConfig2();

        try {
            ServerConfig mServerConfig = JsonUtils.fromJson(data, ServerConfig.class);

            // Only a successful response carries encrypted slot data that needs decrypting and
            // per-slot flags.
            if (mServerConfig.getStatus() == 0) {//请求成功
                // The key text is the fixed literal with its dots removed followed by the server
                // timestamp, cut to 16 characters. A shorter string makes substring throw, which
                // the catch turns into a null result.
                String secretKey = "5.2.38".replace(".", "") + mServerConfig.getTimestamp();
                secretKey = secretKey.substring(0, 16);
                Cipher instance = CipherFactory.getInstance().create(Cipher.AES);

                // The same 16 bytes serve as both the AES key and the IV.
                String configData = instance.decrypt(mServerConfig.getData(), secretKey.getBytes(), secretKey.getBytes());

                config = JsonUtils.fromJson(configData, AdConfig2.class);
                long timestamp = mServerConfig.getTimestamp();
                // Only the last five decimal digits of the timestamp divide each slot's duration.
                int modulus = (int) (timestamp % 100000);
                //时长除以时间戳取模的结果，按位解析各开关
                List<AdConfig2.AdSpaceConfig> adSpaceConfigs = config.getConfigList();
                if (!adSpaceConfigs.isEmpty()) {
                    for (int j = 0; j < adSpaceConfigs.size(); j++) {
                        // The quotient is read as a bit field, with bits 0 through 6 giving
                        // support, mute, autoplay, pause, enabled, valid and showing. Example: a
                        // quotient of 100 (binary 1100100) sets autoplay, valid and showing and
                        // clears the other four.
                        long temp = adSpaceConfigs.get(j).getTimeDuration() / modulus;
                        adSpaceConfigs.get(j).setSupportFlag((temp & 1) == 1);
                        adSpaceConfigs.get(j).setMuteFlag(((temp >> 1) & 1) == 1);
                        adSpaceConfigs.get(j).setAutoPlay(((temp >> 2) & 1) == 1);
                        adSpaceConfigs.get(j).setPauseFlag(((temp >> 3) & 1) == 1);
                        adSpaceConfigs.get(j).setEnabled(((temp >> 4) & 1) == 1);
                        adSpaceConfigs.get(j).setValid(((temp >> 5) & 1) == 1);
                        adSpaceConfigs.get(j).setShowing(((temp >> 6) & 1) == 1);
                        //添加唯一标识id
                        if (!"".equals(requestId)) {
                            // With an empty requestId the uniqueIds from the server stay as they
                            // are; otherwise each slot gets a fresh lowercase UUID without dashes,
                            // followed by an underscore and the requestId.
                            adSpaceConfigs.get(j).setUniqueId(UUID.randomUUID().toString().replace("-", "").toLowerCase() + "_" + requestId);
                        }
                    }
                }
            }
            // Copied for both successful and failed statuses, so callers can read status and
            // message from the returned object.
            config.setMessage(mServerConfig.getMessage());
            config.setStatus(mServerConfig.getStatus());
            config.setCollectTimes(mServerConfig.getCollectTimes());
            config.setDoubleShowPeriod(mServerConfig.getDoubleShowPeriod());
            config.setTimeout(mServerConfig.getTimeout());
            config.setTotal(mServerConfig.getTotal());
            config.setRate(mServerConfig.getBidRate());
            config.setBidClickVerify(mServerConfig.getBidClickVerify());
            config.setOtherClickVerify(mServerConfig.getOtherClickVerify());
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in parsing, decrypting or flag decoding makes the whole result null, so
            // callers must check for null.
            return null;
        }
        return config;
    }

    /**
     * 初始化广告监听
     */
    protected boolean setAdListener(String slotId, String suffix, Object listener) {

        // Each suffix selects one listener map and one listener type, and the listener is cast to
        // the matching interface.
        if (suffix.equals("_banner")) {
            if (bannerListenerList == null) {
                // A null map means init has not run. The listener gets code 8307 right away and
                // nothing is registered. Only banner and insert reset their request flags here.
                isNotRequestBanner = true;
                ((BannerListener) listener).onAdFailed("8307");
                return false;
            } else {
                bannerListenerList.put(slotId, (BannerListener) listener);
            }
        } else if (suffix.equals("_insert")) {
            if (insertListenerList == null) {
                isNotRequestInsert = true;
                ((InsertListener) listener).onAdFailed("8307");
                return false;
            } else {
                insertListenerList.put(slotId, (InsertListener) listener);
            }

        } else if (suffix.equals("_open")) {
            if (spreadListenerList == null) {
                ((SpreadListener) listener).onAdFailed("8307");
                return false;
            } else {
                spreadListenerList.put(slotId, (SpreadListener) listener);
            }

        } else if (suffix.equals("_natives")) {
            if (nativeListenerList == null) {
                ((NativeListener) listener).onAdFailed("8307");
                return false;
            } else {
                nativeListenerList.put(slotId, (NativeListener) listener);
            }

        } else if (suffix.equals("_video")) {
            if (videoListenerList == null) {
                ((VideoListener) listener).onAdFailed("8307");
                return false;
            } else {
                videoListenerList.put(slotId, (VideoListener) listener);
            }

        } else if (suffix.equals("_videos")) {
            if (contentVideoListenerList == null) {
                ((ContentVideoListener) listener).onAdFailed("8307");
                return false;
            } else {
                contentVideoListenerList.put(slotId, (ContentVideoListener) listener);
            }

        } else if (suffix.equals("_float")) {
            if (floatWinListenerList == null) {
                ((FloatWinListener) listener).onAdFailed("8307");
                return false;
            } else {
                floatWinListenerList.put(slotId, (FloatWinListener) listener);
            }

        } else {
            // For an unknown suffix the listener is never called, only logged, and false is
            // returned.
            Logger.log("error suffix");
            return false;
        }
        return true;
    }

    /**
     * Static, so it holds no hidden link to an outer manager; the manager is passed in explicitly.
     */
    public static class AdHandleTask implements Runnable {

        /**
         * run reaches the manager only through this reference and skips handle if it has been
         * cleared.
         */
        private SoftReference mManagerSoftReference;

        private AdRequestManager manager;
        private Context context;
        private String slotId;
        private String configJson;
        private String requestId;
        private int index;


        public AdHandleTask(AdRequestManager adRequestManager, Context context, String slotId, String resultString, int index, String requestId) {
            this.slotId = slotId;
            this.manager = adRequestManager;
            this.context = context;
            mManagerSoftReference = new SoftReference(manager);
            this.configJson = resultString;
            this.index = index;
            this.requestId = requestId;
        }

        @Override
        public final void run() {

            try {
                // Any exception thrown by handle is caught and printed here, so it never reaches
                // the handler's looper.
                AdRequestManager adRequestManager = (AdRequestManager) mManagerSoftReference.get();

                if (adRequestManager != null) {
                    // The index given to the constructor reaches handle as its choose argument.
                    adRequestManager.handle(context, slotId, configJson, index, requestId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Called on the main looper with the slot id, the config JSON text, the index given to the
     * fetch task, and a requestId that is empty when no id was made.
     */
    protected abstract void handle(Context context, String adSlotId, String resultString, int choose, String requestId);


    /**
     * 拉取配置文件线程
     */
    public class ConfigFetchTask implements Runnable {
        /**
         * An inner class, so it writes the outer resultString field and reads the outer listener
         * maps through outerManager.
         */
        private AdRequestManager manager;
        private WeakReference managerWeakReference;
        private Context context;
        private String slotId;
        private String cacheKey;
        private String suffix;

        private int adIndex;

        public ConfigFetchTask(Context context, AdRequestManager manager, String slotId, String suffix, int index) {
            this.manager = manager;
            this.context = context;
            this.managerWeakReference = new WeakReference(manager);
            this.slotId = slotId;
            this.suffix = suffix;
            this.adIndex = index;
        }

        @Override
        public final synchronized void run() {
            // The slot id plus suffix is the storage key for the cached config; the same key with
            // "cv", "bcv" or "ocv" appended holds the verify counters.
            cacheKey = this.slotId + this.suffix;
            resultString = SpUtil.getString(context, cacheKey);
            // An empty cached string means nothing is saved yet, so a fetch starts with cv 0.
            if (!("").equals(resultString)) {
                // A stored marker equal to the literal plus cacheKey shows that the cache was
                // written under the same literal; on a mismatch the marker is rewritten, cv is
                // reset to 0 and a fetch is made.
                try {
                    //判断缓存的配置是否属于当前SDK版本
                    if (("5.2.38" + cacheKey).equals(SpUtil.getString(context, "SDKV" + cacheKey))) {
                        // The cache is stale once more than timeout minutes have passed since
                        // saveTime; for example, a timeout of 30 allows 1,800,000 ms. A stale
                        // cache is refetched with the stored cv.
                        ServerConfig mServerConfig = JsonUtils.fromJson(resultString, ServerConfig.class);
                        //获取当前时间戳 和原始时间戳比较
                        if (System.currentTimeMillis() - mServerConfig.getSaveTime() > mServerConfig.getTimeout() * 60 * 1000) {
                            requestConfig(SpUtil.getInt(context, cacheKey + "cv"));
                        } else {
                            // limit counts the remaining uses of the cached config. Each use posts
                            // the handler task, stores limit minus one and reports the use; at
                            // zero a new fetch is made.
                            if (mServerConfig.getLimit() > 0) {
                                String requestId = UUID.randomUUID().toString().replace("-", "").toLowerCase();
                                // The task is built from the weak reference, so it gets null if
                                // the manager has been collected, and its run then skips handle.
                                manager.handler.post(new AdHandleTask((AdRequestManager) managerWeakReference.get(), context, slotId, resultString, adIndex, requestId));
                                mServerConfig.setLimit(mServerConfig.getLimit() - 1);
                                SpUtil.putString(context, cacheKey, JsonUtils.toJson(mServerConfig));
                                // A placeholder space config made only for the report, so the
                                // report carries this slot id and a uniqueId tied to the new
                                // requestId.
                                AdConfig2.AdSpaceConfig adSpaceConfig = new AdConfig2.AdSpaceConfig();
                                adSpaceConfig.setSpaceId(slotId);
                                adSpaceConfig.setUniqueId(UUID.randomUUID().toString().replace("-", "").toLowerCase() + "_" + requestId);
                                //设置标志位
                                SpUtil.putInt(context, "use_cache_config" + slotId, 1);
                                //上报
                                AdReporter.getInstance(context).reportEvent(context, adSpaceConfig, 0, AdValidator.validate(context, mServerConfig.getCollectTimes(), mServerConfig.getDoubleShowPeriod()), "0", 0, 0, 0, 0, 0, 0, 0, 0, null);
                            } else {
                                requestConfig(SpUtil.getInt(context, cacheKey + "cv"));
                            }
                        }
                    } else {
                        // Writing the marker before the fetch means the next run treats the cache
                        // as current.
                        SpUtil.putString(context, "SDKV" + cacheKey, "5.2.38" + cacheKey);
                        SpUtil.putInt(context, cacheKey + "cv", 0);
                        requestConfig(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Nothing is cached, so the fetch sends cv 0.
                requestConfig(0);
            }
        }

        /**
         * cv is sent in the request path; a response whose clickVerify matches the stored value is
         * merged into the cache, while any other value replaces the cache.
         */
        private void requestConfig(int cv) {

            // 使用ByteRequest请求数据
            ByteRequest byteRequest = new ByteRequest(new ResponseCallback<ResponseResult>() {
                @Override
                public void onResult(ResponseResult responseResult) {
                    // Success needs HTTP 200 and a non-empty body; any other response takes the
                    // failure branch below.
                    if (responseResult.code == 200 && !TextUtils.isEmpty(responseResult.message)) {
                        //配置文件请求成功
                        if (responseResult.message != null) {
                            resultString = responseResult.message;
                            try {
                                ServerConfig mServerConfig = JsonUtils.fromJson(resultString, ServerConfig.class);
                                if (mServerConfig.getStatus() == 0) {//请求成功
                                    AdReporter.getInstance(context).reportExposures(context, slotId);
                                    String requestId = "";
                                    // A matching verify value means the cached body is still
                                    // current, so only the limit and the save time are refreshed,
                                    // and a new requestId is made for this use.
                                    if (mServerConfig.getClickVerify() == SpUtil.getInt(context, cacheKey + "cv")) {
                                        //合并配置文件
                                        ServerConfig bb = JsonUtils.fromJson(SpUtil.getString(context, cacheKey), ServerConfig.class);
                                        // The cached copy keeps its own data and takes the
                                        // server's new use count.
                                        bb.setLimit(mServerConfig.getLimit());
                                        //设置保存时间
                                        bb.setSaveTime(System.currentTimeMillis());
                                        requestId = UUID.randomUUID().toString().replace("-", "").toLowerCase();
                                        //保存本次配置
                                        //最终的配置文件
                                        SpUtil.putString(context, cacheKey, JsonUtils.toJson(bb));
                                    } else {
                                        //设置保存时间
                                        mServerConfig.setSaveTime(System.currentTimeMillis());
                                        // The new verify value is stored so the next fetch sends
                                        // it as cv and can take the merge path.
                                        SpUtil.putInt(context, cacheKey + "cv", mServerConfig.getClickVerify());
                                        SpUtil.putString(context, cacheKey, JsonUtils.toJson(mServerConfig));
                                    }
                                    // The posted config is read back from storage, so handle gets
                                    // the merged or replaced version. The raw body is used only if
                                    // storage comes back empty.
                                    if (!("").equals(SpUtil.getString(context, cacheKey))) {
                                        manager.handler.post(new AdHandleTask((AdRequestManager) managerWeakReference.get(), context, slotId, SpUtil.getString(context, cacheKey), adIndex, requestId));
                                    } else {
                                        // Without a saved copy the requestId is empty, so
                                        // parseJson keeps the server's uniqueIds.
                                        manager.handler.post(new AdHandleTask((AdRequestManager) managerWeakReference.get(), context, slotId, responseResult.message, adIndex, ""));

                                    }
                                } else {
                                    // A non-zero server status is still passed to handle, with its
                                    // raw message, so the subclass can react to the failure.
                                    manager.handler.post(new AdHandleTask((AdRequestManager) managerWeakReference.get(), context, slotId, responseResult.message, adIndex, ""));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {

                        // The failure is reported only when there is a message; a null message
                        // here would throw inside the callback.
                        if (!responseResult.message.equals("")) {
                            AdConfig2.AdSpaceConfig adSpaceConfig = new AdConfig2.AdSpaceConfig();
                            adSpaceConfig.setSpaceId(slotId);
                            //请求配置文件失败
                            AdEventReporter.reportAdEventNoView(context, adSpaceConfig, 1, responseResult.message);
                        }
                        //请求配置文件失败
                        if (suffix.equals("_banner")) {
                            // Listeners are read from the enclosing manager; if none was
                            // registered for this slot, the failure passes silently.
                            if (outerManager().bannerListenerList.containsKey(slotId)) {
                                isNotRequestBanner = true;
                                outerManager().bannerListenerList.get(slotId).onAdFailed("banner acquire config failure");
                            }
                        } else if (suffix.equals("_insert")) {
                            if (outerManager().insertListenerList.containsKey(slotId)) {
                                isNotRequestInsert = true;
                                outerManager().insertListenerList.get(slotId).onAdFailed("insert acquire config failure");
                            }
                        } else if (suffix.equals("_open")) {
                            if (outerManager().spreadListenerList.containsKey(slotId)) {
                                outerManager().spreadListenerList.get(slotId).onAdFailed("sperad acquire config failure");
                            }
                        } else if (suffix.equals("_natives")) {
                            if (outerManager().nativeListenerList.containsKey(slotId)) {
                                outerManager().nativeListenerList.get(slotId).onAdFailed("native acquire config failure");
                            }
                        } else if (suffix.equals("_video")) {
                            if (outerManager().videoListenerList.containsKey(slotId)) {
                                outerManager().videoListenerList.get(slotId).onAdFailed("video acquire config failure");
                            }
                        } else if (suffix.equals("_videos")) {
                            if (outerManager().contentVideoListenerList.containsKey(slotId)) {
                                outerManager().contentVideoListenerList.get(slotId).onAdFailed("contentVideo acquire config failure");
                            }
                        } else if (suffix.equals("_float")) {
                            if (outerManager().floatWinListenerList.containsKey(slotId)) {
                                outerManager().floatWinListenerList.get(slotId).onAdFailed("float acquire config failure");
                            }
                        } else {
                            Logger.log("error suffix");
                        }
                    }
                }
            });
            StringBuilder sb = new StringBuilder();
            // Path format is slot/cv/bcv/ocv, with missing bcv and ocv counters read as 0; for
            // example slot abc with cv 3 gives abc/3/0/0.
            sb.append(slotId).append("/").append(cv).append("/").append(SpUtil.getInt(context, cacheKey + "bcv", 0)).append("/").append(SpUtil.getInt(context, cacheKey + "ocv", 0));
            // The base address goes through ServerAddress.resolve, and the body is device
            // information built for this slot and sent encrypted.
            byteRequest.withPrefix(ServerAddress.resolve("https://config.adserver.example/sdk/inner/server/v8/compress/config/"))
                    .withPath(sb.toString())
                    .withEncryptedBody(DeviceInfoBuilder.buildDeviceInfo(context, slotId));

            // The request is queued, not run here, so run returns before the callback fires.
            RequestDispatcher.getInstance().enqueue(byteRequest);

        }

        /**
         * Gives the anonymous callback, where a bare this would mean the callback itself, a short
         * way to reach the enclosing manager.
         */
        private AdRequestManager outerManager() {
            return AdRequestManager.this;
        }
    }
}
