/*
 * Runs native ad requests as a singleton. requestAd saves the requested size (and, in one
 * overload, a host view group) per spaceId, registers the listener, may arm a delayed fallback
 * message, and submits a ConfigFetchTask to the base class's executor. The network result arrives
 * in handle, which parses it and calls executeTask; if the timer fires first, the handler parses a
 * config cached in SpUtil instead. Once a config with status 0 has gone through executeTask,
 * hasexcute stops the other path from doing so again. The returned view and the public adapter
 * field then serve the render, resume, destroy, price and win/loss calls.
 */
package com.my.adpoymer.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.my.adpoymer.adapter.AdController;
import com.my.adpoymer.adapter.GdtAdapter;
import com.my.adpoymer.adapter.KuaishouAdapter;
import com.my.adpoymer.adapter.MobAdAdapter;
import com.my.adpoymer.adapter.QumengAdAdapter;
import com.my.adpoymer.adapter.ToutiaoAdLoader;
import com.my.adpoymer.config.AdConfig;
import com.my.adpoymer.json.JsonUtils;
import com.my.adpoymer.edimob.view.MobAdView;
import com.my.adpoymer.interfaces.NativeListener;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.util.ChannelProvider;
import com.my.adpoymer.util.Logger;
import com.my.adpoymer.util.SpUtil;
import com.my.adpoymer.view.AdEventReporter;
import com.my.adpoymer.view.NativeAdView;
import com.my.adpoymer.view.nativead2.PicAdView;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class NativeManager extends AdRequestManager {

    /**
     * Volatile so the double-checked locking in getInstance never sees a half-built instance.
     */
    private static volatile NativeManager manager;
    /**
     * Identifies the fallback message; the same value posts it in requestAd, matches it in the
     * handler and removes it in handle.
     */
    private int messageWhat = 6862;
    //超时
    private int mConfigWait = 500;
    //是否加载一次
    private int fetchAdOnly = 0;
    //请求广告超时时间
    private int mFetchDelay = 1500;
    /**
     * This field, mCount and mSpaceId hold the latest requestAd call's values; the fallback
     * handler reads them, so a newer request replaces what an older pending timer will use.
     */
    private Context mSContext;
    private int mCount;
    private String mSpaceId;
    /**
     * Read by getEcpm, setWinNotice and setlossNotice, each of which does nothing useful while it
     * is null; nothing in this class assigns it.
     */
    public AdController adapter = null;
    /**
     * Static and keyed by spaceId. It is filled only by the requestAd overload that takes a
     * ViewGroup, so a spaceId requested without one may still map to an earlier call's view group.
     */
    private static Map<String, ViewGroup> viewGroupMap;
    /**
     * Per-spaceId size with inner keys "width" and "high", written by requestAd and read by
     * executeTask.
     */
    private static Map<String,HashMap<String,Float>> sizeGroupMap;
    private long mCurrentTime;
    /**
     * Keeps the rate of the last config that reached the status-0 branch.
     */
    private double mBrt = 1d;
    /**
     * Both static maps are created inside the lock together with the instance, so they exist
     * before any request; the context passed on later calls is ignored.
     */
    public static NativeManager getInstance(Context context) {
        if (manager == null) {
            synchronized (NativeManager.class) {
                if (manager == null) {
                    manager = new NativeManager(context);
                    viewGroupMap = new ConcurrentHashMap<>();
                    sizeGroupMap = new ConcurrentHashMap<>();
                }
            }
        }
        return manager;
    }


    /**
     * Set only when executeTask accepts a status-0 config and reset by each requestAd, so the
     * network path and the cache path cannot both build an adapter for one request.
     */
    private boolean hasexcute = false;
    private NativeManager(Context context) {
        super(context);
    }
    /**
     * 广告渲染
     */
    public void NativeRender(View view) {
        if(view == null){
            return;
        }
        // Dispatches on the runtime view type; a view of any other type is left untouched.
        if(view instanceof NativeExpressADView){
            ((NativeExpressADView)view).render();
        }else if(view instanceof NativeAdView){
            ((NativeAdView)view).bindAd();
        }else if(view instanceof PicAdView){
            ((PicAdView)view).bindData();
        }else if(view instanceof MobAdView){
            ((MobAdView)view).render();
        }
    }
    /**
     * 恢复广告
     */
    public void NativeResume(View view) {
        if(view == null){
            return;
        }
        // Only NativeAdView needs a resume step; every other view is ignored.
        if(view instanceof NativeAdView){
            ((NativeAdView)view).resume();
        }
    }

    /**
     * 获取价格
     */
    public int getEcpm(){
        if(adapter != null){
            // Negative values are clamped, so -1 gives 0, and a missing adapter also gives 0.
            return Math.max(adapter.getAdType(), 0);
        }else{
            Logger.log("为空啊啊");
            return 0;
        }
    }

    /**
     * 销毁广告
     */
    public void NativeDestory(View view){
        if(view == null){
            return;
        }
        // Only these two view types are torn down here; any other view is left alone.
        if(view instanceof NativeExpressADView){
            ((NativeExpressADView)view).destroy();
        }else if(view instanceof NativeAdView){
            ((NativeAdView)view).destroyAd();
        }
    }
    @Override
    protected void handle(Context context, String spaceId, String result, int paramInt, String sceneid) {
        // A result that is empty or begins with "http" is reported as a failure at once, even if
        // the cache path has already run.
        if (!TextUtils.isEmpty(result) && !result.startsWith("http")) {
            // If the cached config already went through executeTask, the late network result is
            // dropped.
            if (!hasexcute) {
                AdConfig2 config2 = parseJson(result, sceneid);
                if (config2 != null) {
                    // The config's total is saved as the fallback delay that the next requestAd
                    // reads for this spaceId.
                    SpUtil.putInt(context, "config_request_timeout_cache" + spaceId, config2.getTotal());
                    executeTask(config2, context, spaceId, paramInt, 1, sceneid);
                    //移除
                    shandler.removeMessages(messageWhat);
                } else {
                    // Parsing produced no config, so the listener is told the load failed.
                    nativeListenerList.get(spaceId).onAdFailed("加载失败");
                }
            }
        }else{
            nativeListenerList.get(spaceId).onAdFailed("加载失败");
        }
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that first built the manager, so
     * the fallback runs on that thread.
     */
    Handler shandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == messageWhat) {
                String brtCacheRT = mSpaceId + "_natives";
                String rawBrt = SpUtil.getString(mContext, brtCacheRT);
                // An empty string means no config is cached for the latest space, so the timeout
                // does nothing.
                if (!"".equals(rawBrt)) {
                    if (!hasexcute) {
                        try {
                            // The cached config has no scene id of its own, so a fresh
                            // 32-character lowercase hex UUID is generated for it.
                            String sceneId = UUID.randomUUID().toString().replace("-", "").toLowerCase();
                            AdConfig2 adConfig2 = parseJson(rawBrt, sceneId);
                            if (adConfig2 != null) {
                                // 使用缓存配置
                                executeTask(adConfig2, mSContext, mSpaceId, mCount, 2, sceneId);
                            }
                        } catch (Exception e) {
                            // A parse or execution error on the cache path is only printed; the
                            // listener gets no callback from here.
                            e.printStackTrace();
                        }

                    }

                }

            }
        }
    };

    /**
     * 执行完后的逻辑  -- 跳转  广告填充
     */
    private void executeTask(AdConfig2 config2, Context context, String spaceId, int paramInt, int type, String sceneid) {
        // These settings are saved under mSpaceId, the latest request's space, and any error while
        // saving is swallowed so the ad still proceeds.
        try {
            SpUtil.putInt(mContext, mSpaceId + "_nativesbcv", config2.getBidClickVerify());
            SpUtil.putInt(mContext, mSpaceId + "_nativesocv", config2.getOtherClickVerify());
            if (config2.getBidSettings() != null) {
                SpUtil.putString(mContext, mSpaceId + "bidding_config", JsonUtils.toJson(config2.getBidSettings()));
            }
            if (config2.getOptions() != null) {
                SpUtil.putString(mContext, mSpaceId + "op_config", JsonUtils.toJson(config2.getOptions()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SpUtil.putLong(context, "allot_plant_time", System.currentTimeMillis());
        // Type 2 is the cache path from the handler; type 1 from handle writes no flag.
        if (type == 2) {
            SpUtil.putInt(context, "use_cache_config" + spaceId, 1);
        }

        // Only status 0 builds an adapter; any other status goes straight to the listener with the
        // config's message.
        if (config2.getStatus() == 0) {
            hasexcute = true;

            //double 记住返回比价用
            mBrt = config2.getRate();

            // The platform is picked at random from the config. The channel of the last space
            // config whose unique id matches decides which adapter is built; if no platform is
            // chosen, the default branch reports failure code 8305.
            String platform = getRandomPlatform(config2);
            String chPlatform = "";
            if (!"".equals(platform)) {
                for (int i = 0; i < config2.getConfigList().size(); i++) {
                    if (platform.equals(config2.getConfigList().get(i).getUniqueId())) {
                        chPlatform = config2.getConfigList().get(i).getPlatformId();
                    }
                }
            }




            AdConfig2.AdSpaceConfig spaceConfig = getPlatFormBean(config2, platform);
            // The sizes saved by requestAd are looked up by the caller's spaceId, the key they
            // were stored under.
            HashMap<String,Float> gksize = sizeGroupMap.get(spaceId);
            // The requested size is copied into the chosen space config before it is handed to the
            // adapter.
            spaceConfig.setWidth(gksize.get("width"));
            spaceConfig.setHeight(gksize.get("high"));
            switch (chPlatform) {
                //穿山甲 - 渲染
                case "toutiao":
                    // Only the toutiao and gdt/jd adapters receive the stored view group; the
                    // other adapters get null in that position.
                    new ToutiaoAdLoader(context, spaceId, config2.getRate(), nativeListenerList.get(spaceId), "_natives", spaceConfig, null, config2.getConfigList(), null, null, null, null, this,
                            viewGroupMap.get(spaceId), paramInt, fetchAdOnly, mCurrentTime, mFetchDelay);
                    break;
                //广点通  -- 渲染
                case "jd":
                // The "jd" channel falls through and is served by the same GdtAdapter as "gdt".
                case "gdt":
                    new GdtAdapter(context, spaceId, config2.getRate(), nativeListenerList.get(spaceId), "_natives", spaceConfig, null, config2.getConfigList(), null, null, null, null,this, viewGroupMap.get(spaceId), paramInt, fetchAdOnly, mCurrentTime, mFetchDelay);
                    break;
                case "my":
                    new MobAdAdapter(context, spaceId, config2.getRate(), nativeListenerList.get(spaceId), "_natives", spaceConfig, null, config2.getConfigList(), null, null, null, null,this, null, paramInt, fetchAdOnly, mCurrentTime, mFetchDelay);
                    break;


                //趣盟 -- 加载广告
                case "qumeng":
                    new QumengAdAdapter(context, spaceId, config2.getRate(), nativeListenerList.get(spaceId), "_natives", spaceConfig, null, config2.getConfigList(), null, null, null, null,this, null, paramInt, fetchAdOnly, mCurrentTime, mFetchDelay);
                    break;


                //快手
                case "kuaishou":
                    new KuaishouAdapter(context, spaceId, config2.getRate(), nativeListenerList.get(spaceId), "_natives", spaceConfig, null, config2.getConfigList(), null, null, null, null,this, null, paramInt, fetchAdOnly, mCurrentTime, mFetchDelay);
                    break;

                //传入类型错误  -- 未知渠道
                default:
                    nativeListenerList.get(spaceId).onAdFailed("8305");
                    AdEventReporter.reportAdEventNoView(context, spaceConfig, 1, "8305");
                    break;

            }
        } else {
            // String concatenation turns a null message into the text "null".
            nativeListenerList.get(spaceId).onAdFailed(config2.getMessage() + "");
        }
    }

    /**
     * 配置
     */
    public void init(AdConfig adConfig) {
        // Registers this manager with the base class under the "_natives" suffix, using the
        // channel read from the inherited context.
        super.init(adConfig, ChannelProvider.getChannel(mContext), "_natives");
    }

    /**
     * Forwards the winning price to the current adapter; does nothing when none is set.
     */
    public void setWinNotice(int winAdPrice) {
        if(adapter != null){
            adapter.reportEcpm(winAdPrice);
        }
    }


    /**
     * Forwards the loss report to the current adapter; does nothing when none is set.
     */
    public void setlossNotice(int winAdPrice, int secondEcpm, int secondECPMLevel) {
        if(adapter != null){
            adapter.reportAdStat(winAdPrice, secondEcpm, secondECPMLevel);
        }
    }

    /**
     * 请求 广告  -- 广告大小
     */
    public void requestAd(Context mContext, final String spaceId, final int fetchNum, NativeListener listener , float width, float height) {

        try {
            // An empty spaceId is reported with code 8319 and fails without touching any state.
            if("".equals(spaceId)){
                AdEventReporter.reportAdEventNoView(mContext, new AdConfig2.AdSpaceConfig(), 1, "8319");
                listener.onAdFailed("8319");
                return;
            }
            init(new AdConfig(mContext));
            // Sizes are stored per spaceId so that executeTask can find them after the config
            // arrives.
            HashMap<String,Float> gms = new HashMap<>();
            gms.put("width", width);
            gms.put("high", height);
            sizeGroupMap.put(spaceId,gms);
            mSpaceId = spaceId;
            mSContext = mContext;
            mCount = fetchNum;
            mCurrentTime = System.currentTimeMillis();
            SpUtil.put(mContext, "splash_req_time", mCurrentTime);
            // Cleared here so that either the network result or the cached config may run for this
            // new request.
            hasexcute = false;

            // If registration returns false, the request stops here with no timer, no fetch and no
            // listener callback.
            if (setAdListener(spaceId, "_natives", listener)) {
                // Uses the delay cached by handle; a missing or zero value becomes 2000 ms in this
                // overload, while the ViewGroup overload uses 500 ms.
                mConfigWait = SpUtil.getInt(mContext, "config_request_timeout_cache" + spaceId, 2000);
                if (0 == mConfigWait) {
                    mConfigWait = 2000;
                }
                String spaceKey = mSpaceId + "_natives";
                String sdkVersionKey = "5.2.38" + spaceKey;
                String storedSdkVersionKey = SpUtil.getString(mSContext, "SDKV" + spaceKey);
                // The fallback timer is armed only when the stored "SDKV" value equals the fixed
                // prefix joined with spaceId and "_natives"; otherwise only the network fetch
                // runs.
                if (sdkVersionKey.equals(storedSdkVersionKey)) {
                    //超时方法放在此处
                    shandler.sendEmptyMessageDelayed(messageWhat, mConfigWait);
                } else {
                    Logger.log("版本不一致2");
                }
                // The config is fetched off the calling thread, and its result comes back through
                // handle.
                httpConnect.getExecutor().execute(new ConfigFetchTask(mSContext, this, spaceId, "_natives", fetchNum));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 请求 广告  -- 广告大小
     */
    public void requestAd(Context mContext, final String spaceId, final int fetchNum, final ViewGroup viewGroup, NativeListener listener , float width, float height) {

        try {
            if("".equals(spaceId)){
                AdEventReporter.reportAdEventNoView(mContext, new AdConfig2.AdSpaceConfig(), 1, "8319");
                listener.onAdFailed("8319");
                return;
            }
            init(new AdConfig(mContext));
            HashMap<String,Float> gms = new HashMap<>();
            gms.put("width", width);
            gms.put("high", height);
            sizeGroupMap.put(spaceId,gms);
            // Saved so that the toutiao and gdt adapters can be handed this container in
            // executeTask.
            viewGroupMap.put(spaceId, viewGroup);
            mSpaceId = spaceId;
            mSContext = mContext;
            mCount = fetchNum;
            hasexcute = false;
            mCurrentTime = System.currentTimeMillis();
            SpUtil.put(mContext, "splash_req_time", mCurrentTime);

            if (setAdListener(spaceId, "_natives", listener)) {
                // Same flow as the overload above, except that the default fallback delay here is
                // 500 ms.
                mConfigWait = SpUtil.getInt(mContext, "config_request_timeout_cache" + spaceId, 500);
                if (0 == mConfigWait) {
                    mConfigWait = 500;
                }
                String spaceKey = mSpaceId + "_natives";
                String sdkVersionKey = "5.2.38" + spaceKey;
                String storedSdkVersionKey = SpUtil.getString(mSContext, "SDKV" + spaceKey);
                if (sdkVersionKey.equals(storedSdkVersionKey)) {
                    //超时方法放在此处
                    shandler.sendEmptyMessageDelayed(messageWhat, mConfigWait);
                } else {
                    Logger.log("版本不一致2");
                }
                httpConnect.getExecutor().execute(new ConfigFetchTask(mSContext, this, spaceId, "_natives", fetchNum));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
