/*
 * Loads an interstitial-style ad for one ad space. requestAd stores per-request state, arms a
 * main-thread timeout message and queues a ConfigFetchTask whose reply comes back through handle.
 * Either the fresh config (mode 1) or, if the timeout fires first, a cached config string (mode 2)
 * goes through executeTask. executeTask saves verification and bidding settings, picks one
 * platform entry and constructs the matching adapter with the listener registered for the space.
 * hasexcute is reset per request and set once a status-0 config runs, so the second path then does
 * nothing. One lazily created instance holds all these fields for every request.
 */
package com.my.adpoymer.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.my.adpoymer.adapter.AdController;
import com.my.adpoymer.adapter.GdtAdapter;
import com.my.adpoymer.adapter.KuaishouAdapter;
import com.my.adpoymer.adapter.KuaishouSelfRenderAdapter;
import com.my.adpoymer.adapter.MobAdAdapter;
import com.my.adpoymer.adapter.NativeAdAdapter;
import com.my.adpoymer.adapter.QumengAdAdapter;
import com.my.adpoymer.adapter.QumengSelfRenderAdapter;
import com.my.adpoymer.adapter.ToutiaoAdLoader;
import com.my.adpoymer.config.AdConfig;
import com.my.adpoymer.json.JsonUtils;
import com.my.adpoymer.interfaces.InsertListener;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.util.ChannelProvider;
import com.my.adpoymer.util.Logger;
import com.my.adpoymer.util.SpUtil;
import com.my.adpoymer.view.AdEventReporter;

import java.util.UUID;

public class InsertManager extends AdRequestManager {
    public AdController adapter = null;
    /**
     * Created once by double-checked locking in getInstance; volatile so another thread never sees
     * a partly built instance.
     */
    private static volatile InsertManager manager;
    /**
     * Fixed 4000 passed to every adapter as the last argument; nothing shown changes it.
     */
    private int mFetchDelay = 4000;
    private String mSpaceId;
    /**
     * What code of the config timeout message; shandler reacts only to this code and handle
     * removes it after a fresh config has run.
     */
    private int messageWhat = 6863;
    private Context mSContext;
    /**
     * Milliseconds to wait for the network config before the cached fallback runs; read per
     * request from the total saved by handle, with a missing or zero value meaning 5000.
     */
    private int mConfigWait = 5000;
    /**
     * Reset by requestAd and set by executeTask only for a status-0 config, so a late network
     * reply or a late timeout for the same request is ignored.
     */
    private boolean hasexcute = false;
    /**
     * fetchDelay of the latest request, kept so the timeout path can pass it to executeTask.
     */
    private int mCount;
    private int fetchAdOnly = 0;
    /**
     * Start time of the current request, forwarded to whichever adapter is built.
     */
    private long mCurrentTime;

    private InsertManager(Context context) {
        super(context);
    }

    /**
     * The context is used only by the first call; later calls return the existing instance.
     */
    public static InsertManager getInstance(Context context) {
        if (manager == null) {
            synchronized (InsertManager.class) {
                if (manager == null) {
                    manager = new InsertManager(context);
                }
            }
        }
        return manager;
    }

    /**
     * The "_insert" suffix given here is the same one used for this manager's listener and
     * cached-config keys.
     */
    public void init(AdConfig adConfig) {
        super.init(adConfig, ChannelProvider.getChannel(mContext), "_insert");
    }

    @Override
    protected void handle(Context context, String adSpaceId, String jsonString, int fetchDelay, String reqId) {
        // An empty reply or one starting with "http" fails the space's listener at once, but the
        // timeout message stays queued, so a cached config can still run later.
        if (TextUtils.isEmpty(jsonString) || jsonString.startsWith("http")) {
            insertListenerList.get(adSpaceId).onAdFailed("加载失败");
            return;
        }
        if (!hasexcute) {
            AdConfig2 adConfig2 = parseJson(jsonString, reqId);
            if (adConfig2 != null) {
                // The server's total becomes this space's wait time, read back as mConfigWait by
                // the next requestAd.
                SpUtil.putInt(context, "config_request_timeout_cache" + adSpaceId, adConfig2.getTotal());
                executeTask(adConfig2, context, adSpaceId, fetchDelay, 1, reqId);
                // Cancels the fallback only after the fresh config has run, so the cached config
                // is not executed as well.
                shandler.removeMessages(messageWhat);
            } else {
                insertListenerList.get(adSpaceId).onAdFailed("加载失败");
            }
        }
    }

    private void executeTask(AdConfig2 adConfig2, Context context, String adSpaceId, int fetchDelay, int mode, String reqId) {
        /**
         * 写入bcv  ocv;
         */
        try {
            // Keys are built from mSpaceId, not the adSpaceId argument; a failure while saving is
            // printed and does not stop the load.
            SpUtil.putInt(mContext, mSpaceId + "_insertbcv", adConfig2.getBidClickVerify());
            SpUtil.putInt(mContext, mSpaceId + "_insertocv", adConfig2.getOtherClickVerify());
            if (adConfig2.getBidSettings() != null) {
                SpUtil.put(mContext, mSpaceId + "bidding_config", JsonUtils.toJson(adConfig2.getBidSettings()));
            }
            if (adConfig2.getOptions() != null) {
                SpUtil.put(mContext, mSpaceId + "op_config", JsonUtils.toJson(adConfig2.getOptions()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SpUtil.put(context, "allot_plant_time", Long.valueOf(System.currentTimeMillis()));
        // Mode 2 means the cached config ran after the timeout; that fact is recorded for the
        // space.
        if (mode == 2)
            SpUtil.putInt(context, "use_cache_config" + adSpaceId, 1);
        AdConfig2.AdSpaceConfig adSpaceConfig = null;
        // Only status 0 leads to an adapter; any other status hands the server message to the
        // listener.
        if (adConfig2.getStatus() == 0) {
            hasexcute = true;

            String allotPlantId = "";
            // getRandomPlatform yields a uniqueId; the loop checks every entry and keeps the
            // platformId of the last match, leaving the name empty when nothing matches.
            allotPlantId = getRandomPlatform(adConfig2);
            String allotPlantName = "";
            if (!"".equals(allotPlantId)) {
                for (int i = 0; i < adConfig2.getConfigList().size(); i++) {

                    if (allotPlantId.equals(adConfig2.getConfigList().get(i).getUniqueId())) {
                        allotPlantName = adConfig2.getConfigList().get(i).getPlatformId();
                    }
                }
            }
            adSpaceConfig = getPlatFormBean(adConfig2, allotPlantId);
            adSpaceConfig.setSortIndex(adConfig2.getDoubleShowPeriod());

            // Each known platform name maps to one adapter class, all given the same arguments:
            // the space, its listener, the chosen entry, the full config list and this manager;
            // gdt and jd share one adapter, as do zxr and jdzxr.
            if (allotPlantName.equals("gdt") || allotPlantName.equals("jd")) {
                new GdtAdapter(context, adSpaceId, adConfig2.getRate(), insertListenerList.get(adSpaceId), "_insert", adSpaceConfig, null, adConfig2.getConfigList(), this, null, null, null, null, null, fetchDelay, fetchAdOnly, mCurrentTime, mFetchDelay);
            } else if (allotPlantName.equals("zxr") || allotPlantName.equals("jdzxr")) {
                new NativeAdAdapter(context, adSpaceId, adConfig2.getRate(), insertListenerList.get(adSpaceId), "_insert", adSpaceConfig, null, adConfig2.getConfigList(), this, null, null, null, null, null, fetchDelay, fetchAdOnly, mCurrentTime, mFetchDelay);
            } else if (allotPlantName.equals("kuaishou")) {
                new KuaishouAdapter(context, adSpaceId, adConfig2.getRate(), insertListenerList.get(adSpaceId), "_insert", adSpaceConfig, null, adConfig2.getConfigList(), this, null, null, null, null, null, fetchDelay, fetchAdOnly, mCurrentTime, mFetchDelay);
            } else if (allotPlantName.equals("kuaishouzxr")) {
                new KuaishouSelfRenderAdapter(context, adSpaceId, adConfig2.getRate(), insertListenerList.get(adSpaceId), "_insert", adSpaceConfig, null, adConfig2.getConfigList(), this, null, null, null, null, null, fetchDelay, fetchAdOnly, mCurrentTime, mFetchDelay);
            } else if (allotPlantName.equals("toutiao")) {
                new ToutiaoAdLoader(context, adSpaceId, adConfig2.getRate(), insertListenerList.get(adSpaceId), "_insert", adSpaceConfig, null, adConfig2.getConfigList(), this, null, null, null, null, null, fetchDelay, fetchAdOnly, mCurrentTime, mFetchDelay);
            } else if (allotPlantName.equals("my")) {
                new MobAdAdapter(context, adSpaceId, adConfig2.getRate(), insertListenerList.get(adSpaceId), "_insert", adSpaceConfig, null, adConfig2.getConfigList(), this, null, null, null, null, null, fetchDelay, fetchAdOnly, mCurrentTime, mFetchDelay);
            } else if (allotPlantName.equals("qumeng")) {
                new QumengAdAdapter(context, adSpaceId, adConfig2.getRate(), insertListenerList.get(adSpaceId), "_insert", adSpaceConfig, null, adConfig2.getConfigList(), this, null, null, null, null, null, fetchDelay, fetchAdOnly, mCurrentTime, mFetchDelay);
            } else if (allotPlantName.equals("qumengzxr")) {
                new QumengSelfRenderAdapter(context, adSpaceId, adConfig2.getRate(), insertListenerList.get(adSpaceId), "_insert", adSpaceConfig, null, adConfig2.getConfigList(), this, null, null, null, null, null, fetchDelay, fetchAdOnly, mCurrentTime, mFetchDelay);
            } else {
                // An empty or unknown platform name fails the load with code 8305, both to the
                // listener and as a reported event.
                isNotRequestInsert = true;
                insertListenerList.get(adSpaceId).onAdFailed("8305");
                AdEventReporter.reportAdEventNoView(context, adSpaceConfig, 1, "8305");
            }
        } else {
            isNotRequestInsert = true;
            insertListenerList.get(adSpaceId).onAdFailed(adConfig2.getMessage() + "");

        }
    }

    public boolean isReady() {
        if (adapter != null) {
            Logger.log("adapter not null , is ");
            return true;
        } else {
            Logger.log("adpter is null");
        }

        return false;
    }

    /**
     * 广告加载接口
     *
     * @param context  上下文
     * @param adSpace  广告位id
     * @param listener InsertListener实例
     */
    public void requestAd(Context context, String adSpace, InsertListener listener, int fetchDelay) {
        // Any exception during setup is printed and swallowed, so in that case the listener may
        // receive no callback.
        try {
            // An empty ad space fails immediately with code 8318 before any request state changes.
            if ("".equals(adSpace)) {
                AdEventReporter.reportAdEventNoView(context, new AdConfig2.AdSpaceConfig(), 1, "8318");
                listener.onAdFailed("8318");
                return;
            }
            AdConfig config = new AdConfig(context);
            init(config);
            mSpaceId = adSpace;
            this.mSContext = context;
            mCount = fetchDelay;
            // Cleared for each new request so either the network reply or the timeout may run the
            // config again.
            hasexcute = false;
            mCurrentTime = System.currentTimeMillis();
            // Only an Activity context goes on; otherwise the failure is posted through shandler
            // so the listener is called on the main thread.
            if (isActivity(context)) {
                // setAdListener's result decides whether the fetch starts at all.
                if (setAdListener(adSpace, "_insert", listener)) {
                    mConfigWait = SpUtil.getInt(context, "config_request_timeout_cache" + adSpace, 5000);
                    if (mConfigWait == 0) {
                        mConfigWait = 5000;
                    }
                    String apd = mSpaceId + "_insert";
                    // The cached fallback is armed only when the SDK-version marker stored for
                    // this space matches this build's; otherwise only the network path can load.
                    // With no saved total, the fallback fires after 5000 ms.
                    if (("5.2.38" + apd).equals(SpUtil.getString(mSContext, "SDKV" + apd))) {
                        shandler.sendEmptyMessageDelayed(messageWhat, mConfigWait);
                    } else {
                        Logger.log("版本不一致1");
                    }
                    // The fetch runs on httpConnect's executor; its reply reaches handle.
                    ConfigFetchTask task = new ConfigFetchTask(context, this, adSpace, "_insert", fetchDelay);
                    httpConnect.getExecutor().execute(task);
                }
            } else {
                isNotRequestInsert = true;
                shandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdFailed("android.app.Application cannot be cast to android.app.Activity");

                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void showAd() {
        if (adapter != null) {
            isNotRequestInsert = true;
            adapter.destroy();
        }
    }

    public void destoryAd() {
        if (adapter != null) {
            adapter.startAd();
        }
    }

    public int getEcpm() {
        if (adapter != null) {
            return Math.max(adapter.getAdType(), 0);
        } else {
            Logger.log("为空啊啊");
        }
        return 0;
    }

    public void setWinNotice(int adType) {
        if (adapter != null) {
            adapter.reportEcpm(adType);
        }
    }

    public void setlossNotice(int lossecpm, int rewardtype, int rewardecpm) {
        if (adapter != null) {
            adapter.reportAdStat(lossecpm, rewardtype, rewardecpm);
        }
    }

    /**
     * Bound to the main looper, so the fallback and the posted failures run on the UI thread.
     */
    Handler shandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == messageWhat) {
                String spid = mSpaceId + "_insert";
                String config = SpUtil.getString(mContext, spid);
                // Runs the cached config for mSpaceId + "_insert" only while no config has run
                // yet; each run gets a fresh dash-free lowercase UUID as request id, and an empty
                // cache does nothing.
                if (!"".equals(config) && !hasexcute) {
                    try {
                        String requestId = UUID.randomUUID().toString().replace("-", "").toLowerCase();
                        AdConfig2 adConfig2 = parseJson(config, requestId);
                        if (adConfig2 != null) {
                            executeTask(adConfig2, mSContext, mSpaceId, mCount, 2, requestId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }
        }
    };

}
