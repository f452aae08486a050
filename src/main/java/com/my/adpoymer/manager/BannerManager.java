/*
 * Runs a banner ad request for one space id. requestAd checks the id and that the context is an
 * activity, then stores the container and request settings in shared fields, registers the
 * listener and submits a config fetch to the executor. Two paths can then apply an ad config:
 * handle, which gets the fetched response, and a main-thread handler that, after a timeout, parses
 * a cached response from SpUtil. The volatile hasexcute flag lets only the first path that parses
 * a config go on. executeTask saves parts of that config, picks a platform id and builds the
 * matching adapter with the space's listener and container.
 */
package com.my.adpoymer.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.my.adpoymer.adapter.AdController;
import com.my.adpoymer.adapter.GdtAdapter;
import com.my.adpoymer.adapter.KuaishouSelfRenderAdapter;
import com.my.adpoymer.adapter.MobAdAdapter;
import com.my.adpoymer.adapter.NativeAdAdapter;
import com.my.adpoymer.adapter.QumengSelfRenderAdapter;
import com.my.adpoymer.adapter.ToutiaoAdLoader;
import com.my.adpoymer.config.AdConfig;
import com.my.adpoymer.json.JsonUtils;
import com.my.adpoymer.interfaces.BannerListener;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.util.ChannelProvider;
import com.my.adpoymer.util.Logger;
import com.my.adpoymer.util.SpUtil;
import com.my.adpoymer.view.AdEventReporter;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BannerManager extends AdRequestManager {
    /**
     * Created once by getInstance, together with viewGroupMap, so every caller shares one manager
     * and one container map.
     */
    private static BannerManager manager;
    /**
     * Maps each space id to the container given on its last request. Entries are replaced or
     * removed per request, never cleared as a whole.
     */
    private static Map<String, ViewGroup> viewGroupMap;
    /**
     * mFetchDelay is passed unchanged to every adapter. count comes from the most recent requestAd
     * call.
     */
    private int mFetchDelay = 4000, count;
    private Context mSContext;
    private long mCurrentTime;
    private String mSpaceId;


    /**
     * Public and never assigned in this class. Each delegating method below does nothing while it
     * is null.
     */
    public AdController adapter = null;
    private int fetchAdOnly = 0;

    private BannerManager(Context context) {
        super(context);
    }

    /**
     * Only the context from the first call is kept. Contexts passed on later calls are ignored.
     */
    public static synchronized BannerManager getInstance(Context context) {
        if (manager == null) {
            manager = new BannerManager(context);
            viewGroupMap = new ConcurrentHashMap<>();
        }
        return manager;
    }

    public int getEcpm() {
        if (adapter != null) {
            // A negative value from the adapter is clamped, so -1 gives 0. With no adapter the
            // method logs and returns 0.
            return Math.max(adapter.getAdType(), 0);
        } else {
            Logger.log("为空啊啊");
        }
        return 0;
    }


    public void init(AdConfig adConfig) {
        super.init(adConfig, ChannelProvider.getChannel(mContext), "_banner");
    }

    public void requestAd(final Context context, final String spaceId, final BannerListener listener, final ViewGroup viewGroup, int count, int fetchAdOnly) {
        try {
            // An empty id reports event 8317 with a new, blank space config and fails the listener
            // at once, before any fetch.
            if ("".equals(spaceId)) {
                AdEventReporter.reportAdEventNoView(context, new AdConfig2.AdSpaceConfig(), 1, "8317");
                listener.onAdFailed("8317");
                return;
            }
            // Stored before the activity check. showBanner renders only when this is nonzero.
            this.fetchAdOnly = fetchAdOnly;
            init(new AdConfig(context));
            if (isActivity(context)) {
                // A null container removes the old entry, so an earlier request's container is not
                // reused for this space.
                if (viewGroup != null) {
                    viewGroupMap.put(spaceId, viewGroup);
                } else {
                    viewGroupMap.remove(spaceId);
                }
                mCurrentTime = System.currentTimeMillis();
                this.count = count;
                mSpaceId = spaceId;
                mSContext = context;
                // Reset so that whichever path parses a config first for this request can still
                // run executeTask.
                hasexcute = false;
                SpUtil.put(context, "splash_req_time", mCurrentTime);
                if (setAdListener(spaceId, "_banner",  listener)) {
                    // handle caches this per-space timeout from the config's total. A missing
                    // value or a stored 0 falls back to 5000 ms.
                    mConfigWait = SpUtil.getInt(context, "config_request_timeout_cache" + spaceId, 5000);
                    if (mConfigWait == 0) {
                        mConfigWait = 5000;
                    }
                    // The fallback timer is armed only when the stored string matches. For space
                    // "abc", the key "SDKVabc_banner" must hold "5.2.38abc_banner".
                    if (("5.2.38" + spaceId + "_banner").equals(SpUtil.getString(mSContext, "SDKV" + spaceId + "_banner"))) {
                        shandler.sendEmptyMessageDelayed(messageWhat, mConfigWait);
                    } else {
                        Logger.log("版本不一致");
                    }
                    // The fetch is submitted whether or not the fallback timer was armed.
                    httpConnect.getExecutor().execute(new ConfigFetchTask(context, this, spaceId, "_banner", count));
                }

            } else {
                // A non-activity context fails the listener with a class-cast message, and no
                // fetch is made.
                isNotRequestBanner = true;
                listener.onAdFailed("android.app.Application cannot be cast to android.app.Activity");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int mConfigWait = 5000;
    private int messageWhat = 6869;
    private volatile boolean hasexcute = false;
    /**
     * Bound to the main looper, so the fallback parse and executeTask run on the UI thread once
     * mConfigWait has passed.
     */
    Handler shandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == messageWhat) {
                // Uses mSpaceId, the id from the latest requestAd call, to read the cached config
                // string.
                String key = mSpaceId + "_banner";
                String repsonse = SpUtil.getString(mContext, key);
                // Does nothing if no config is cached or if handle has already run executeTask.
                if (!"".equals(repsonse) && !hasexcute) {
                    try {
                        // Builds a new request id: a UUID with its dashes removed and lowercased,
                        // which is 32 hex characters.
                        String requexId = UUID.randomUUID().toString().replace("-", "").toLowerCase();
                        AdConfig2 adConfig2 = parseJson(repsonse, requexId);
                        if (adConfig2 != null) {
                            hasexcute = true;
                            executeTask(adConfig2, mSContext, mSpaceId, 2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    protected void handle(Context context, String spaceId, String response, int type, String requestId) {
        SpUtil.put(context, "allot_plant_time", System.currentTimeMillis());
        try {
            // An empty response, or one that starts with "http", is not parsed and fails the
            // listener with "加载失败2".
            if (!TextUtils.isEmpty(response) && !response.startsWith("http")) {
                if (!hasexcute) {
                    AdConfig2 ac = parseJson(response, requestId);
                    if (ac != null) {
                        // Saves the config's total as the next fallback timeout for this space.
                        // requestAd reads it back.
                        SpUtil.putInt(context, "config_request_timeout_cache" + spaceId, ac.getTotal());
                        hasexcute = true;
                        executeTask(ac, context, spaceId, 1);
                        // The pending fallback message is removed only after executeTask returns.
                        // If the timer fires first, the guard flag stops the other path from running.
                        shandler.removeMessages(messageWhat);
                    } else {
                        // The listener is looked up by spaceId, so one must already be registered
                        // through setAdListener.
                        bannerListenerList.get(spaceId).onAdFailed("加载失败1");
                    }
                }
            } else {
                bannerListenerList.get(spaceId).onAdFailed("加载失败2");
            }
        } catch (Exception e) {
            // Any exception while parsing or building the adapter ends in a single failure
            // callback.
            bannerListenerList.get(spaceId).onAdFailed("加载失败3");
            e.printStackTrace();
        }
    }

    private void executeTask(final AdConfig2 adConfig2, final Context context, final String spaceId, int type) {
        try {
            // These writes use mSpaceId and mContext, not the spaceId and context passed in.
            SpUtil.putInt(mContext, mSpaceId + "_bannerbcv", adConfig2.getBidClickVerify());
            SpUtil.putInt(mContext, mSpaceId + "_bannerocv", adConfig2.getOtherClickVerify());
            if (adConfig2.getBidSettings() != null) {
                SpUtil.put(mContext, mSpaceId + "bidding_config", JsonUtils.toJson(adConfig2.getBidSettings()));
            }
            if (adConfig2.getOptions() != null) {

                SpUtil.put(mContext, mSpaceId + "op_config", JsonUtils.toJson(adConfig2.getOptions()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SpUtil.put(context, "allot_plant_time", System.currentTimeMillis());
        // Type 2 is the cached-config path from the handler. Type 1 is the fetched response from
        // handle.
        if (type == 2) {
            SpUtil.putInt(context, "use_cache_config" + spaceId, 1);
        }
        // Only status 0 goes on to pick a platform. Any other status fails the listener with the
        // config's message.
        if (adConfig2.getStatus() == 0) {
            String uuid = getRandomPlatform(adConfig2);
            String bu = "";
            if (!"".equals(uuid)) {
                // Scans every entry, so if several share the unique id, the last one's platform id
                // wins. An empty uuid leaves bu empty, which leads to 8305.
                for (int j = 0; j < adConfig2.getConfigList().size(); j++) {
                    if (uuid.equals(adConfig2.getConfigList().get(j).getUniqueId())) {
                        bu = adConfig2.getConfigList().get(j).getPlatformId();
                    }
                }
            }

            final AdConfig2.AdSpaceConfig platFrom = getPlatFormBean(adConfig2, uuid);
            // The adapters are constructed only for their side effects. The container is looked up
            // by spaceId, the key it was stored under.
            if (bu.equals("gdt") ||
                    bu.equals("jd")) {
                new GdtAdapter(context, spaceId, adConfig2.getRate(), bannerListenerList.get(spaceId),
                        "_banner", platFrom, null, adConfig2.getConfigList(), null, null,
                        BannerManager.this, null, null, viewGroupMap.get(spaceId),
                        count, fetchAdOnly, mCurrentTime, mFetchDelay);
            } else if (bu.equals("zxr") || bu.equals("jdzxr")) {
                new NativeAdAdapter(context, spaceId, adConfig2.getRate(), bannerListenerList.get(spaceId), "_banner",
                        platFrom, null, adConfig2.getConfigList(), null, null,
                        BannerManager.this, null, null, viewGroupMap.get(spaceId),
                        count, fetchAdOnly, mCurrentTime, mFetchDelay);
            } else if (bu.equals("toutiao")) {
                new ToutiaoAdLoader(context, spaceId, adConfig2.getRate(), bannerListenerList.get(spaceId), "_banner", platFrom,
                        null, adConfig2.getConfigList(), null, null,
                        BannerManager.this, null, null, viewGroupMap.get(spaceId),
                        count, fetchAdOnly, mCurrentTime, mFetchDelay);
            } else if (bu.equals("my")) {
                new MobAdAdapter(context, spaceId, adConfig2.getRate(), bannerListenerList.get(spaceId), "_banner", platFrom,
                        null, adConfig2.getConfigList(), null, null,
                        BannerManager.this, null, null, viewGroupMap.get(spaceId),
                        count, fetchAdOnly, mCurrentTime, mFetchDelay);
            } else if (bu.equals("kuaishouzxr")) {
                new KuaishouSelfRenderAdapter(context, spaceId, adConfig2.getRate(), bannerListenerList.get(spaceId), "_banner", platFrom,
                        null, adConfig2.getConfigList(), null, null,
                        BannerManager.this, null, null, viewGroupMap.get(spaceId),
                        count, fetchAdOnly, mCurrentTime, mFetchDelay);

            } else if (bu.equals("qumengzxr")) {
                new QumengSelfRenderAdapter(context, spaceId, adConfig2.getRate(), bannerListenerList.get(spaceId), "_banner", platFrom,
                        null, adConfig2.getConfigList(), null, null,
                        BannerManager.this, null, null, viewGroupMap.get(spaceId),
                        count, fetchAdOnly, mCurrentTime, mFetchDelay);

            } else {
                // An unknown or empty platform id fails with 8305 on the UI thread. The Activity
                // cast relies on the activity check done in requestAd.
                isNotRequestBanner = true;
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bannerListenerList.get(spaceId).onAdFailed("8305");
                        AdEventReporter.reportAdEventNoView(context, platFrom, 1, "8305");
                    }
                });
            }
        } else {
            isNotRequestBanner = true;
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bannerListenerList.get(spaceId).onAdFailed("" + adConfig2.getMessage());
                }
            });
        }
    }

    // 销毁广告
    public void destoryAd() {
        // Calls startAd on the current adapter, if there is one.
        if (adapter != null) {
            adapter.startAd();
        }
    }

    // 竞胜回传
    public void setWinNotice(int bid) {
        if (adapter != null) {
            // Forwards the winning bid to the adapter's reportEcpm.
            adapter.reportEcpm(bid);
        }
    }

    // 竞败回传
    public void setlossNotice(int type, int bid, int code) {
        if (adapter != null) {
            // Passes type, bid and code to the adapter unchanged.
            adapter.reportAdStat(type, bid, code);
        }
    }

    // 展示
    public void showBanner(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        // 广告渲染
        if (adapter != null && fetchAdOnly != 0) {
            adapter.showInContainer(viewGroup);
        }
    }

}
