/*
 * Loads a splash ad for one ad space. The constructor checks the space id and screen, registers
 * the listener, arms a delayed fallback on the main looper and queues a config fetch. The fetched
 * config comes back through handle. If that is late, the handler parses the config stored under
 * spaceId + "_open" instead. Once executeTask sees status 0 it sets hasexcute, so the other path
 * is skipped, and it then builds the adapter matching the chosen platform id. Callers then use
 * isReady, showSplash, getEcpm and the win/loss notices through the public adapter field, and the
 * click-eye methods add an overlay for a stored CSJSplashAd.
 */
package com.my.adpoymer.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.my.adpoymer.adapter.AdController;
import com.my.adpoymer.adapter.KuaishouAdapter;
import com.my.adpoymer.adapter.KuaishouSelfRenderAdapter;
import com.my.adpoymer.adapter.GdtAdapter;
import com.my.adpoymer.adapter.MobAdAdapter;
import com.my.adpoymer.adapter.NativeAdAdapter;
import com.my.adpoymer.adapter.QumengAdAdapter;
import com.my.adpoymer.adapter.QumengSelfRenderAdapter;
import com.my.adpoymer.adapter.ToutiaoAdLoader;
import com.my.adpoymer.config.AdConfig;
import com.my.adpoymer.json.JsonUtils;
import com.my.adpoymer.util.AdUtils;
import com.my.adpoymer.util.ChannelProvider;
import com.my.adpoymer.util.ClickEyeManager;
import com.my.adpoymer.util.Logger;
import com.my.adpoymer.util.ScreenUtil;
import com.my.adpoymer.util.SpUtil;
import com.my.adpoymer.interfaces.SplashEyeListener;
import com.my.adpoymer.interfaces.SpreadListener;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.view.AdEventReporter;

import java.lang.ref.SoftReference;
import java.util.UUID;

public class SpreadAd extends AdRequestManager {
    /**
     * Default only: the constructors overwrite it with their argument, and the value is passed
     * unchanged to whichever adapter is built.
     */
    private int mFetchDelay = 4000;
    /**
     * Delay in milliseconds before the stored-config fallback fires. It is replaced by the total
     * saved from the last parsed config, and a saved 0 maps back to 5000.
     */
    private int mConfigWait = 5000;
    /**
     * Set only when a config with status 0 reaches executeTask. Both handle and the handler check
     * it, so at most one of the two paths starts an adapter per instance.
     */
    private boolean hasexcute = false;
    /**
     * Code that the fallback handler reacts to. handle removes pending messages with this code
     * after running a network config.
     */
    private int messageWhat = 6861;
    private ViewGroup viewGroup;
    private String mSpaceId;
    private Context mSContext;
    /**
     * Read by isReady, getEcpm, showSplash and the notice methods. No method in this class assigns
     * it, so each of them checks it for null.
     */
    public AdController adapter = null;
    /**
     * Stays 0 unless the six-argument constructor sets it. A non-zero value lets isReady and
     * showSplash act on the adapter, and the value is forwarded to each adapter.
     */
    private int fetchAdOnly = 0;

    /**
     * Request start time taken in the constructor. It is also saved as splash_req_time and handed
     * to the adapter.
     */
    private long mCurrentTime;

    public SpreadAd(Context context) {
        super(context);
    }


    /**
     * Runs on the main looper. When the delayed message arrives, it reads the config string saved
     * for this space. If that string is non-empty and nothing has executed yet, it parses it under
     * a fresh request id and runs it as requestType 2.
     */
    Handler shandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == messageWhat) {
                String key = mSpaceId + "_open";
                String cacheMobclickagent = SpUtil.getString(mContext, key);
                if (!"".equals(cacheMobclickagent) && !hasexcute) {
                    try {
                        // A random UUID with its four dashes removed and lower-cased, which gives
                        // a 32-character hex id.
                        String reqId = UUID.randomUUID().toString().replace("-", "").toLowerCase();
                        AdConfig2 adConfig = parseJson(cacheMobclickagent, reqId);
                        if (adConfig != null) {
                            executeTask(adConfig, mSContext, mSpaceId, 2, reqId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    };

    /**
     * Result of the config fetch. Data that is non-empty and does not start with "http" gets
     * parsed. A parsed config saves its total as the next config wait, runs through executeTask as
     * requestType 1, and cancels the pending fallback. A null parse, empty or "http"-prefixed
     * data, or any exception reports failure to the space's listener. It also clears the saved
     * config and its _opencv value.
     */
    @Override
    protected void handle(final Context context, final String spaceId, String data, int flag, String reqId) {
        try {
            if (!TextUtils.isEmpty(data) && !data.startsWith("http")) {
                // Skipped once the fallback handler has already started an adapter from the saved
                // config.
                if (!hasexcute) {
                    AdConfig2 adConfig = parseJson(data, reqId);
                    if (adConfig != null) {
                        //缓存配置
                        SpUtil.putInt(context, "config_request_timeout_cache" + spaceId, adConfig.getTotal());
                        executeTask(adConfig, context, spaceId, 1, reqId);
                        // If executeTask already ran, the hasexcute check covers a fallback that
                        // fired first. Removing the message stops one that has not fired yet.
                        shandler.removeMessages(messageWhat);
                    } else {
                        spreadListenerList.get(spaceId).onAdFailed("加载失败1");
                        // An empty saved string makes the handler's emptiness check skip the
                        // fallback on later requests.
                        SpUtil.putString(context, spaceId + "_open", "");
                        SpUtil.putInt(context, spaceId + "_opencv", 0);
                    }
                }

            } else {
                spreadListenerList.get(spaceId).onAdFailed("加载失败2");
                SpUtil.putString(context, spaceId + "_open", "");
                SpUtil.putInt(context, spaceId + "_opencv", 0);
            }
        } catch (Exception e) {
            spreadListenerList.get(spaceId).onAdFailed("加载失败3");
            SpUtil.putString(context, spaceId + "_open", "");
            SpUtil.putInt(context, spaceId + "_opencv", 0);
            e.printStackTrace();
        }
    }

    /**
     * First saves per-space verification flags plus bid and option settings as JSON, where
     * failures are only logged. It then records the allot time. With status 0, it marks the
     * instance executed and builds the adapter whose platform id matches. Any other status reports
     * the config's message to the listener.
     */
    private void executeTask(AdConfig2 adConfig, Context context, String spaceId, int requestType, String reqId) {
        try {
            SpUtil.putInt(mContext, mSpaceId + "_openbcv", adConfig.getBidClickVerify());//bcv
            SpUtil.putInt(mContext, mSpaceId + "_openocv", adConfig.getOtherClickVerify());//ocv
            if (adConfig.getBidSettings() != null) {
                SpUtil.putString(mContext, mSpaceId + "bidding_config", JsonUtils.toJson(adConfig.getBidSettings()));
            }
            if (adConfig.getOptions() != null) {
                SpUtil.putString(mContext, mSpaceId + "op_config", JsonUtils.toJson(adConfig.getOptions()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SpUtil.putLong(context, "allot_plant_time", System.currentTimeMillis());
        // requestType 2 comes only from the fallback handler, and it is recorded per space under
        // use_cache_config.
        if (requestType == 2) {
            SpUtil.putInt(context, "use_cache_config" + spaceId, 1);
        }
        //配置获取成功
        if (adConfig.getStatus() == 0) {
            hasexcute = true;
            // An empty result leaves channel empty, which falls through to the 8305 failure.
            // Otherwise the loop maps the unique id to that entry's platform id. If several
            // entries share the id, the last one wins.
            String current_platform = getRandomPlatform(adConfig);
            String channel = "";
            if (!"".equals(current_platform)) {
                for (int i = 0; i < adConfig.getConfigList().size(); i++) {
                    if (current_platform.equals(adConfig.getConfigList().get(i).getUniqueId())) {
                        channel = adConfig.getConfigList().get(i).getPlatformId();
                    }
                }
            }
            // bean is checked for null. When present, it gets the config's space id so the adapter
            // and the failure report carry it.
            AdConfig2.AdSpaceConfig bean = getPlatFormBean(adConfig, current_platform);
            if (bean != null) {
                bean.setSpaceId(adConfig.getSpaceId());
            }
            // Each branch constructs an adapter without keeping the reference here. It passes this
            // manager, the container, the full config list, the "_open" tag, the literal 1,
            // fetchAdOnly and the timing values. Paired ids such as "gdt"/"jd" and "zxr"/"jdzxr"
            // share one adapter class.
            if (channel.equals("gdt") || channel.equals("jd")) {
                new GdtAdapter(context, spaceId, adConfig.getRate(), spreadListenerList.get(spaceId), "_open", bean, viewGroup, adConfig.getConfigList(), null, null, null, this, null, null, 1, fetchAdOnly, mCurrentTime, mFetchDelay);
            } else if (channel.equals("zxr") || channel.equals("jdzxr")) {
                new NativeAdAdapter(context, spaceId, adConfig.getRate(), spreadListenerList.get(spaceId), "_open", bean, viewGroup, adConfig.getConfigList(), null, null, null, this, null, null, 1, fetchAdOnly, mCurrentTime, mFetchDelay);
            } else if (channel.equals("toutiao")) {
                new ToutiaoAdLoader(context, spaceId, adConfig.getRate(), spreadListenerList.get(spaceId), "_open", bean, viewGroup, adConfig.getConfigList(), null, null, null, this, null, null, 1, fetchAdOnly, mCurrentTime, mFetchDelay);
            } else if (channel.equals("kuaishou")) {
                new KuaishouAdapter(context, spaceId, adConfig.getRate(), spreadListenerList.get(spaceId), "_open", bean, viewGroup, adConfig.getConfigList(), null, null, null, this, null, null, 1, fetchAdOnly, mCurrentTime, mFetchDelay);
            } else if (channel.equals("kuaishouzxr")) {
                new KuaishouSelfRenderAdapter(context, spaceId, adConfig.getRate(), spreadListenerList.get(spaceId), "_open", bean, viewGroup, adConfig.getConfigList(), null, null, null, this, null, null, 1, fetchAdOnly, mCurrentTime, mFetchDelay);
            } else if (channel.equals("qumeng")) {
                new QumengAdAdapter(context, spaceId, adConfig.getRate(), spreadListenerList.get(spaceId), "_open", bean, viewGroup, adConfig.getConfigList(), null, null, null, this, null, null, 1, fetchAdOnly, mCurrentTime, mFetchDelay);
            } else if (channel.equals("qumengzxr")) {
                new QumengSelfRenderAdapter(context, spaceId, adConfig.getRate(), spreadListenerList.get(spaceId), "_open", bean, viewGroup, adConfig.getConfigList(), null, null, null, this, null, null, 1, fetchAdOnly, mCurrentTime, mFetchDelay);
            } else if (channel.equals("my")) {
                new MobAdAdapter(context, spaceId, adConfig.getRate(), spreadListenerList.get(spaceId), "_open", bean, viewGroup, adConfig.getConfigList(), null, null, null, this, null, null, 1, fetchAdOnly, mCurrentTime, mFetchDelay);
            } else {
                // An unmatched or empty platform id fails with 8305, reported both to the listener
                // and as an event.
                spreadListenerList.get(spaceId).onAdFailed("8305");
                AdEventReporter.reportAdEventNoView(context, bean, 1, "8305");
            }
        } else {
            spreadListenerList.get(spaceId).onAdFailed(adConfig.getMessage() + "");
        }
    }

    /**
     * 初始化sdk，获取渠道信息
     *
     * @param adConfig
     */

    public void init(AdConfig adConfig) {

        // Hands the base class the channel from ChannelProvider and the "_open" tag.
        super.init(adConfig, ChannelProvider.getChannel(mContext), "_open");
    }

    /**
     * An empty space id fails with 8306 before init, so no fields are set. Otherwise an invalid
     * screen fails with 8315. With an Activity context, the listener is registered; on success the
     * fallback is armed and a ConfigFetchTask is queued, whose result reaches handle. A failed
     * registration only reports 8307, and other contexts take the 8301 branch.
     */
    public SpreadAd(final Context context, final String spaceId, ViewGroup viewGroup, final SpreadListener spreadListener, int mFetchDelay) {
        super(context);
        if ("".equals(spaceId)) {
            AdConfig2.AdSpaceConfig bean = new AdConfig2.AdSpaceConfig();
            AdEventReporter.reportAdEventNoView(context, bean, 1, "8306");
            spreadListener.onAdFailed("8306");
            return;
        }
        init(new AdConfig(context));
        try {
            this.mFetchDelay = mFetchDelay;
            mSpaceId = spaceId;
            mSContext = context;
            mCurrentTime = System.currentTimeMillis();
            hasexcute = false;
            // Set before the screen check, so a rejected request still updates splash_req_time.
            SpUtil.putLong(context, "splash_req_time", mCurrentTime);
            if (!ScreenUtil.isScreenValid(context)) {
                AdConfig2.AdSpaceConfig bean = new AdConfig2.AdSpaceConfig();
                bean.setSpaceId(spaceId);
                AdEventReporter.reportAdEventNoView(context, bean, 1, "8315");
                spreadListener.onAdFailed("8315");
                return;
            }
            if (isActivity(context)) {
                this.viewGroup = viewGroup;
                boolean isSdkSuccess = setAdListener(spaceId, "_open", spreadListener);
                if (isSdkSuccess) {
                    // Example: a saved 3000 gives a 3000 ms fallback, while an absent key gives
                    // 5000 and a saved 0 also ends up as 5000.
                    mConfigWait = SpUtil.getInt(context, "config_request_timeout_cache" + spaceId, 5000);
                    if (mConfigWait == 0) {
                        mConfigWait = 5000;
                    }
                    String key = mSpaceId + "_open";
                    // The fallback is armed only when the saved SDKV entry for this key equals
                    // this literal prefix followed by the key. Otherwise only the network fetch
                    // runs and the mismatch is logged.
                    String sdkvkey = "5.2.38" + key;
                    if (sdkvkey.equals(SpUtil.getString(mSContext, "SDKV" + key))) {
                        shandler.sendEmptyMessageDelayed(messageWhat, mConfigWait);
                    } else {
                        Logger.log("版本不一致");
                    }
                    // Queued on the base class executor. The fallback delay counts from just
                    // before this point, so a slow fetch lets the saved config win.
                    httpConnect.getExecutor().execute(new ConfigFetchTask(context, this, spaceId, "_open", 0));
                } else {
                    AdConfig2.AdSpaceConfig bean = new AdConfig2.AdSpaceConfig();
                    bean.setSpaceId(spaceId);
                    AdEventReporter.reportAdEventNoView(context, bean, 1, "8307");
                }
            } else {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdConfig2.AdSpaceConfig bean = new AdConfig2.AdSpaceConfig();
                        bean.setSpaceId(spaceId);
                        AdEventReporter.reportAdEventNoView(context, bean, 1, "8301");
                        spreadListener.onAdFailed("8301");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Follows the five-argument constructor step for step. It also stores fetchAdOnly, which
     * enables isReady and showSplash and is forwarded to the adapter.
     */
    public SpreadAd(final Context context, final String spaceId, ViewGroup viewGroup, final SpreadListener spreadListener, int mFetchDelay, int fetchAdOnly) {
        super(context);
        if ("".equals(spaceId)) {
            AdConfig2.AdSpaceConfig bean = new AdConfig2.AdSpaceConfig();
            AdEventReporter.reportAdEventNoView(context, bean, 1, "8306");
            spreadListener.onAdFailed("8306");
            return;
        }
        init(new AdConfig(context));
        try {
            this.mFetchDelay = mFetchDelay;
            mSpaceId = spaceId;
            mSContext = context;
            this.fetchAdOnly = fetchAdOnly;
            mCurrentTime = System.currentTimeMillis();
            hasexcute = false;
            SpUtil.putLong(context, "splash_req_time", mCurrentTime);
            if (!ScreenUtil.isScreenValid(context)) {
                AdConfig2.AdSpaceConfig bean = new AdConfig2.AdSpaceConfig();
                bean.setSpaceId(spaceId);
                AdEventReporter.reportAdEventNoView(context, bean, 1, "8315");
                spreadListener.onAdFailed("8315");
                return;
            }
            if (isActivity(context)) {
                this.viewGroup = viewGroup;
                boolean isSdkSuccess = setAdListener(spaceId, "_open", spreadListener);
                if (isSdkSuccess) {
                    mConfigWait = SpUtil.getInt(context, "config_request_timeout_cache" + spaceId, 5000);
                    if (mConfigWait == 0) {
                        mConfigWait = 5000;
                    }
                    String key = mSpaceId + "_open";
                    String sdkvkey = "5.2.38" + key;
                    if (sdkvkey.equals(SpUtil.getString(mSContext, "SDKV" + key))) {
                        shandler.sendEmptyMessageDelayed(messageWhat, mConfigWait);
                    } else {
                        Logger.log("版本不一致");
                    }
                    httpConnect.getExecutor().execute(new ConfigFetchTask(context, this, spaceId, "_open", 0));
                } else {
                    AdConfig2.AdSpaceConfig bean = new AdConfig2.AdSpaceConfig();
                    bean.setSpaceId(spaceId);
                    AdEventReporter.reportAdEventNoView(context, bean, 1, "8307");
                }
            } else {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdConfig2.AdSpaceConfig bean = new AdConfig2.AdSpaceConfig();
                        bean.setSpaceId(spaceId);
                        AdEventReporter.reportAdEventNoView(context, bean, 1, "8301");
                        spreadListener.onAdFailed("8301");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Needs both an adapter and a non-zero fetchAdOnly, so an instance built by the five-argument
     * constructor always returns false.
     */
    public boolean isReady() {
        if (adapter != null && fetchAdOnly != 0) {
            Logger.log("adapter not null , is ");
            return true;
        } else {
            Logger.log("adpter is null or logic error");
            return false;
        }
    }

    /**
     * Returns the adapter's getAdType value clamped at zero, so -1 becomes 0. With no adapter it
     * also returns 0.
     */
    public int getEcpm() {
        if (adapter != null) {
            return Math.max(adapter.getAdType(), 0);
        } else {
            Logger.log("为空啊啊");
            return 0;
        }
    }

    /**
     * A null container is ignored. The container is bound only in fetch-only mode with an adapter
     * present; otherwise the call does nothing.
     */
    public void showSplash(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        if (adapter != null && fetchAdOnly != 0) {
            adapter.bindContainer(viewGroup);
        }
    }

    /**
     * Forwards the winning price to the adapter, and does nothing when no adapter is set.
     */
    public void setWinNotice(int price) {
        if (adapter != null) {
            adapter.reportEcpm(price);
        }
    }

    /**
     * Passes the loss type, price and reason to the adapter in that order. It does nothing without
     * an adapter.
     */
    public void setlossNotice(int losstype, int price, int reson) {
        if (adapter != null) {
            adapter.reportAdStat(losstype, price, reson);
        }
    }


    /**
     * Returns null when ClickEyeManager holds no CSJSplashAd; otherwise it returns the overlay
     * view the manager shows in the activity's content root. When the animation ends, the ad's
     * click-eye view is shown in that same root and the manager is reset.
     */
    private View addSplashClickEyeView(Activity activity) {
        final ClickEyeManager manager = ClickEyeManager.getInstance(activity);
        final CSJSplashAd splashAd = manager.getAd();
        if (splashAd == null) {
            return null;
        }
        return manager.showClickEye((ViewGroup) activity.findViewById(android.R.id.content), new ClickEyeManager.ClickEyeCallback() {
            @Override
            public void onAnimationStart(int width) {
            }

            @Override
            public void onAnimationEnd() {
                splashAd.showSplashClickEyeView((ViewGroup) activity.findViewById(android.R.id.content));
                manager.reset();
            }
        });
    }

    /**
     * showTime is used as a preference key. The method continues only when the stored value is
     * "csj", and clears that value first so it triggers once. If the manager is enabled and an
     * overlay view was added, the activity transition is disabled and a ClickEyeListener is
     * attached. A disabled manager is reset, and exceptions are only logged.
     */
    public void initSplashClickEyeData(Activity activity, String showTime, SplashEyeListener eyeListener) {
        try {
            if (!isActivity(activity)) {
                return;
            }
            String channel = SpUtil.getString(activity, showTime);
            if ("csj".equals(channel)) {
                SpUtil.putString(activity, showTime, "");
                ClickEyeManager manager = ClickEyeManager.getInstance(activity);
                if (manager.isEnabled()) {
                    View eyeView = addSplashClickEyeView(activity);
                    if (eyeView == null) {
                        return;
                    }
                    // no transition animation so the click-eye view continues smoothly
                    activity.overridePendingTransition(0, 0);
                    // Read again from the manager and checked, so the listener is attached only to
                    // an ad that is still present.
                    CSJSplashAd splashAd = manager.getAd();
                    ClickEyeListener mClickEyeListener = new ClickEyeListener(eyeView, splashAd, activity);
                    if (splashAd != null) {
                        splashAd.setSplashClickEyeListener(mClickEyeListener);
                    }
                } else {
                    manager.reset();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the overlay view and the ad through soft references, so the garbage collector may
     * clear them. Only the close event is acted on.
     */
    static class ClickEyeListener implements CSJSplashAd.SplashClickEyeListener {
        private SoftReference<View> viewRef;
        private Context context;
        private SoftReference<CSJSplashAd> adRef;

        public ClickEyeListener(View view, CSJSplashAd ad, Context activityContext) {
            viewRef = new SoftReference<>(view);
            adRef = new SoftReference<>(ad);
            context = activityContext;
        }

        @Override
        public void onSplashClickEyeClick() {

        }

        @Override
        public void onSplashClickEyeClose() {

            // Hides and detaches the view once, then clears both references so later close calls
            // skip this block. The manager reset below still runs on every close.
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().setVisibility(View.GONE);
                AdUtils.removeFromParent(viewRef.get());
                viewRef = null;
                adRef = null;
            }
            ClickEyeManager.getInstance(context).reset();
        }

        @Override
        public void onSplashClickEyeReadyToShow(CSJSplashAd ad) {

        }
    }
}
