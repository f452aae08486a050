/*
 * Runs a rewarded-video ad request for one ad space. request stores the reward parameters and
 * starts a background config fetch. When the cached SDK version marker matches, it also schedules
 * a delayed fallback to the config cached on the device. Whichever of handle (server result) or
 * shandler (cached result) first reaches executeTask with a status-0 config sets hasexcute, which
 * stops the other path from building a second adapter. executeTask saves parts of the config,
 * picks a platform from the config list and builds that platform's adapter with the listener
 * registered for the space.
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
import com.my.adpoymer.adapter.MobAdAdapter;
import com.my.adpoymer.adapter.QumengAdAdapter;
import com.my.adpoymer.adapter.ToutiaoAdLoader;
import com.my.adpoymer.config.AdConfig;
import com.my.adpoymer.json.JsonUtils;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.util.ChannelProvider;
import com.my.adpoymer.util.Logger;
import com.my.adpoymer.util.SpUtil;
import com.my.adpoymer.interfaces.VideoListener;
import com.my.adpoymer.view.AdEventReporter;

import java.util.UUID;

public class VideoManager extends AdRequestManager {
    public AdController adapter = null;

    /**
     * Volatile, together with the double check in getInstance, so that no thread sees a half-built
     * instance.
     */
    private static volatile VideoManager videoManager;
    private Context mSContext;
    private String mSpaceId;
    private int fetchAdOnly = 0;
    private long mCurrentTime;
    private double mBrt;
    private int mFetchDelay = 4000;
    /**
     * This is the fallback delay in milliseconds. Each request replaces it with the total cached
     * from the server.
     */
    private int mConfigWait = 5000;
    private int Videotype;
    private int RewardAmount;
    private String RewardName;
    private String UserId;

    /**
     * Only the context from the first call builds the instance. Later calls return that instance
     * and ignore their argument.
     */
    public static VideoManager getInstance(final Context bContext) {
        if (videoManager == null) {
            synchronized (VideoManager.class) {
                if (videoManager == null) {
                    videoManager = new VideoManager(bContext);
                }
            }
        }
        return videoManager;
    }

    private VideoManager(Context context) {
        super(context);
    }

    public int getEcpm() {
        if (adapter != null) {
            return Math.max(adapter.getAdType(), 0);
        }
        Logger.debug("为空啊啊");
        return 0;
    }

    public void setWinNotice(int price) {
        if (adapter != null) {
            adapter.reportEcpm(price);
        }
    }

    public void setlossNotice(int winPrice, int adId, int token) {
        if (adapter != null) {
            adapter.reportAdStat(winPrice, adId, token);
        }
    }

    public void onPause() {
        if (adapter != null) {
            adapter.onPause();
        }
    }

    public void onResume() {
        if (adapter != null) {
            adapter.onResume();

        }
    }

    public void onDestory() {
        if (adapter != null) {
            adapter.startAd();
        }

    }

    public void showAd() {
        if (adapter != null) {
            adapter.destroy();
        }
    }

    /**
     * Readiness depends only on whether an adapter object is held, not on the adapter's own state.
     */
    public boolean isReady() {
        if (adapter != null) {
            return true;
        }
        return false;
    }

    public void init(com.my.adpoymer.config.AdConfig config) {
        init(config, ChannelProvider.getChannel(mContext), "_video");
    }

    /**
     * Set only when executeTask accepts a status-0 config and reset by each request. Both the
     * fallback handler and handle check it, so each request builds one adapter.
     */
    private boolean hasexcute = false;

    /**
     * Exceptions thrown inside are printed and swallowed, so the listener is not told about them.
     */
    public void request(Context context, String unitId, String name, String id, int type, int amount, VideoListener listener) {
        try {
            // Only an exact empty string is rejected here. It reports event 8320 with a blank
            // space config and fails the listener at once.
            if ("".equals(unitId)) {
                AdEventReporter.reportAdEventNoView(context, new AdConfig2.AdSpaceConfig(), 1, "8320");
                listener.onAdFailed("8320");
                return;
            }
            init(new AdConfig(context));
            RewardName = name;
            UserId = id;
            Videotype = type;
            RewardAmount = amount;
            mSpaceId = unitId;
            mSContext = context;
            hasexcute = false;
            mCurrentTime = System.currentTimeMillis();
            SpUtil.put(context, "splash_req_time", Long.valueOf(mCurrentTime));
            // Only an Activity context leads to a config fetch. Otherwise isNotRequestVideo is set
            // and the request fails.
            if (isActivity(context)) {
                // When setAdListener returns false, the request stops here without the listener
                // being called.
                if (!setAdListener(unitId, "_video", listener)) {
                    return;
                }
                mConfigWait = SpUtil.getInt(mSContext, "config_request_timeout_cache" + unitId, 5000);
                // A cached 0, for example from a config whose total was 0, would fire the fallback
                // at once. It is replaced by the 5000 ms default.
                if (mConfigWait == 0) {
                    mConfigWait = 5000;
                }
                String key = mSpaceId + "_video";
                // For unit "abc" this compares "5.2.38abc_video" with the value stored under
                // "SDKVabc_video". Only a match schedules the cached-config fallback; otherwise
                // the request waits on the server alone.
                if (("5.2.38" + key).equals(SpUtil.getString(mSContext, "SDKV" + key))) {
                    shandler.sendEmptyMessageDelayed(messageWhat, mConfigWait);
                } else {
                    Logger.debug("版本不一致");
                }
                // The config fetch runs on the shared executor, and its result comes back through
                // handle.
                httpConnect.getExecutor().execute(new ConfigFetchTask(mSContext, VideoManager.this, unitId, "_video", 1));
            } else {
                // The context is not an Activity, so the failure is posted on the main looper.
                isNotRequestVideo = true;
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

    /**
     * Identifies the fallback message so that handle can cancel it with removeMessages.
     */
    private int messageWhat = 6869;
    // Falls back to the cached config when the server config has not been handled in time
    Handler shandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == messageWhat) {
                String key = mSpaceId + "_video";
                String str = SpUtil.getString(AdRequestManager.mContext, key);
                // The cached config is stored under the space id plus "_video". An empty string
                // means nothing is cached, and the fallback does nothing.
                if (!"".equals(str)) {
                    // The cache is skipped if a config was already executed. A non-zero server
                    // status leaves hasexcute false, so the cache can still run.
                    if (!hasexcute) {
                        try {
                            // No fetch produced a request id for this path, so a fresh lowercase
                            // UUID without dashes is used to parse the cached config.
                            String requestId = UUID.randomUUID().toString().replace("-", "").toLowerCase();
                            AdConfig2 obj = parseJson(str, requestId);
                            if (obj != null) {
                                // whichconfig 2 marks this run as cache-driven, which executeTask
                                // records under "use_cache_config" plus the space id.
                                executeTask(obj, mSContext, mSpaceId, 2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    private void executeTask(AdConfig2 obj, final Context context, String spaceid, int whichconfig) {
        // Saving the click-verify flags, bid settings and options has its own try block, so a
        // failure there still lets the platform dispatch below run.
        try {
            SpUtil.putInt(mContext, mSpaceId + "_videobcv", obj.getBidClickVerify());
            SpUtil.putInt(mContext, mSpaceId + "_videoocv", obj.getOtherClickVerify());
            if (obj.getBidSettings() != null) {
                SpUtil.put(mContext, mSpaceId + "bidding_config", JsonUtils.toJson(obj.getBidSettings()));
            }
            if (obj.getOptions() != null) {
                SpUtil.put(mContext, mSpaceId + "op_config", JsonUtils.toJson(obj.getOptions()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SpUtil.put(context, "allot_plant_time", Long.valueOf(System.currentTimeMillis()));
        if (whichconfig == 2) {
            SpUtil.putInt(context, "use_cache_config" + spaceid, 1);
        }
        if (obj.getStatus() == 0) {
            // hasexcute is set before any adapter is built, so a later server or cache result for
            // the same request is ignored.
            hasexcute = true;
            mBrt = obj.getRate();
            // getRandomPlatform returns a unique id. The loop maps it to a platform id, and when
            // several entries match, the last one wins. An empty id leaves platid empty.
            String id = getRandomPlatform(obj);
            String platid = "";
            if (!"".equals(id)) {
                for (int i = 0; i < obj.getConfigList().size(); i++) {
                    if (id.equals(obj.getConfigList().get(i).getUniqueId())) {
                        platid = obj.getConfigList().get(i).getPlatformId();
                    }
                }
            }
            AdConfig2.AdSpaceConfig myconfig = getPlatFormBean(obj, id);
            // Each supported platform gets the same reward name, user id, layout type and amount
            // copied onto its space config. Its adapter is then built with this manager, the
            // config list, the rate and the timing values. "gdt" and "jd" share one adapter.
            if (platid.equals("gdt") || platid.equals("jd")) {
                myconfig.setRewardName(RewardName);
                myconfig.setTagName(UserId);
                myconfig.setLayoutType(Videotype);
                myconfig.setRewardAmount(RewardAmount);
                new GdtAdapter(context, spaceid, obj.getRate(), videoListenerList.get(spaceid),
                        "_video", myconfig,
                        null, obj.getConfigList(), null,
                        VideoManager.this, null,
                        null, null, null, 1,
                        fetchAdOnly, mCurrentTime, mFetchDelay);
            } else if (platid.equals("toutiao")) {
                myconfig.setRewardName(RewardName);
                myconfig.setTagName(UserId);
                myconfig.setLayoutType(Videotype);
                myconfig.setRewardAmount(RewardAmount);
                new ToutiaoAdLoader(context, spaceid, obj.getRate(), videoListenerList.get(spaceid),
                        "_video", myconfig,
                        null, obj.getConfigList(), null,
                        VideoManager.this, null,
                        null, null, null, 1,
                        fetchAdOnly, mCurrentTime, mFetchDelay);
            } else if (platid.equals("kuaishou")) {
                myconfig.setRewardName(RewardName);
                myconfig.setTagName(UserId);
                myconfig.setLayoutType(Videotype);
                myconfig.setRewardAmount(RewardAmount);
                new KuaishouAdapter(context, spaceid, obj.getRate(), videoListenerList.get(spaceid),
                        "_video", myconfig,
                        null, obj.getConfigList(), null,
                        VideoManager.this, null,
                        null, null, null, 1,
                        fetchAdOnly, mCurrentTime, mFetchDelay);
            } else if (platid.equals("my")) {
                myconfig.setRewardName(RewardName);
                myconfig.setTagName(UserId);
                myconfig.setLayoutType(Videotype);
                myconfig.setRewardAmount(RewardAmount);
                new MobAdAdapter(context, spaceid, obj.getRate(), videoListenerList.get(spaceid),
                        "_video", myconfig,
                        null, obj.getConfigList(), null,
                        VideoManager.this, null,
                        null, null, null, 1,
                        fetchAdOnly, mCurrentTime, mFetchDelay);
            } else if (platid.equals("qumeng")) {
                myconfig.setRewardName(RewardName);
                myconfig.setTagName(UserId);
                myconfig.setLayoutType(Videotype);
                myconfig.setRewardAmount(RewardAmount);
                new QumengAdAdapter(context, spaceid, obj.getRate(), videoListenerList.get(spaceid),
                        "_video", myconfig,
                        null, obj.getConfigList(), null,
                        VideoManager.this, null,
                        null, null, null, 1,
                        fetchAdOnly, mCurrentTime, mFetchDelay);
            } else {
                // An unknown or empty platform id fails the listener with 8305 and reports the
                // same code with the chosen space config.
                videoListenerList.get(spaceid).onAdFailed("8305");
                AdEventReporter.reportAdEventNoView(context, myconfig, 1, "8305");
            }
        } else {
            // A non-zero status fails the listener with the server message and leaves hasexcute
            // unchanged.
            videoListenerList.get(spaceid).onAdFailed(obj.getMessage());
        }
    }

    @Override
    protected void handle(final Context context, final String spaceid, final String result, int fetchAdOnly, String requestId) {
        SpUtil.put(context, "allot_plant_time", Long.valueOf(System.currentTimeMillis()));
        try {
            // An empty result, or one that starts with "http", fails with "加载失败2" before anything
            // else runs.
            if (TextUtils.isEmpty(result) || result.startsWith("http")) {
                videoListenerList.get(spaceid).onAdFailed("加载失败2");
                return;
            }
            // This is skipped when the cached fallback has already built an adapter, so the server
            // result is then only timestamped.
            if (!hasexcute) {
                AdConfig2 obj = parseJson(result, requestId);
                if (obj != null) {
                    // The server's total is cached as this space's next fallback delay. For
                    // example, a total of 3000 makes the next request wait 3000 ms before trying
                    // the cache.
                    SpUtil.putInt(context, "config_request_timeout_cache" + spaceid, obj.getTotal());
                    executeTask(obj, context, spaceid, 1);
                    // Cancels the pending fallback once the server config has been handled,
                    // whatever its status.
                    shandler.removeMessages(messageWhat);
                } else {
                    videoListenerList.get(spaceid).onAdFailed("加载失败1");
                }
            }
        } catch (Exception e) {
            // Any exception during parsing or dispatch fails the listener with "加载失败3".
            videoListenerList.get(spaceid).onAdFailed("加载失败3");
            e.printStackTrace();
        }
    }
}
