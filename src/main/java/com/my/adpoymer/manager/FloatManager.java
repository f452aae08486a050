/*
 * Requests floating-window ads for a space. requestAd runs init with the "_float" suffix. If the
 * context is an activity and setAdListener returns true, it submits a config fetch with count 1.
 * handle parses the response, stores the options, picks a platform entry by unique id and builds a
 * NativeAdAdapter or KuaishouAdapter based on that entry's platform id. Every failure sets
 * isNotRequestInsert and notifies the space's listener on the UI thread.
 */
package com.my.adpoymer.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.my.adpoymer.adapter.KuaishouAdapter;
import com.my.adpoymer.adapter.NativeAdAdapter;
import com.my.adpoymer.config.AdConfig;
import com.my.adpoymer.interfaces.FloatWinListener;
import com.my.adpoymer.json.JsonUtils;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.util.ChannelProvider;
import com.my.adpoymer.util.SpUtil;

public class FloatManager extends AdRequestManager {
    /**
     * Public and volatile. getInstance creates it with double-checked locking, keeping the context
     * from the first call.
     */
    public static volatile FloatManager manager;
    /**
     * Never assigned in this class, so every adapter built here gets 0.
     */
    private int fetchAdOnly = 0;
    private long mCurrentTime;
    private int mFetchDelay = 4000;

    public static FloatManager getInstance(Context context) {
        if (manager == null) {
            synchronized (FloatManager.class) {
                if (manager == null) {
                    manager = new FloatManager(context);
                }
            }
        }
        return manager;
    }

    public void init(AdConfig adConfig) {
        super.init(adConfig, ChannelProvider.getChannel(mContext), "_float");
    }

    protected FloatManager(Context context) {
        super(context);
    }

    public void requestAd(final Context context, final String spaceId, final FloatWinListener fml) {
        try {
            init(new AdConfig(context));
            if (isActivity(context)) {
                // Recorded before the listener is registered, then passed to the adapter as the
                // request's start time.
                mCurrentTime = System.currentTimeMillis();
                if (setAdListener(spaceId, "_float", fml)) {
                    httpConnect.getExecutor().execute(new ConfigFetchTask(context, this, spaceId, "_float", 1));
                }
            } else {
                // A non-activity context fails at once, and no fetch is submitted.
                fml.onAdFailed("android.app.Application cannot be cast to android.app.Activity");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void handle(final Context context, final String spaceId, String response, int type, String requestId) {
        SpUtil.put(context, "allot_plant_time", System.currentTimeMillis());
        // An empty response, or one that starts with "http", is dropped with no listener callback.
        if (!TextUtils.isEmpty(response) && !response.startsWith("http")) {
            // This cast relies on requestAd having checked that the context is an activity.
            final Activity activity = (Activity) context;
            AdConfig2 ac = parseJson(response, requestId);
            if (ac != null) {
                // The float view reads the space's op config, which the adapter loads from here.
                if (ac.getOptions() != null) {
                    SpUtil.put(context, spaceId + "op_config", JsonUtils.toJson(ac.getOptions()));
                }
                // Options are saved before the status check, so they are stored even when the
                // status is nonzero.
                if (ac.getStatus() == 0) {
                    AdConfig2.AdSpaceConfig platFormBean;
                    String uuid = getRandomPlatform(ac);
                    String bu = "";
                    // The scan goes through every entry, and the last entry whose unique id
                    // matches sets bu. An empty uuid leaves bu empty.
                    if (!"".equals(uuid)) {
                        for (int j = 0; j < ac.getConfigList().size(); j++) {
                            if (uuid.equals(ac.getConfigList().get(j).getUniqueId())) {
                                bu = ac.getConfigList().get(j).getPlatformId();
                            }
                        }
                    }
                    platFormBean = getPlatFormBean(ac, uuid);
                    // "zxr" and "jdzxr" both use NativeAdAdapter, and "kuaishouzxr" uses
                    // KuaishouAdapter. Both get type in the count position and no container.
                    if (bu.equals("zxr") || bu.equals("jdzxr")) {
                        new NativeAdAdapter(context, spaceId, ac.getRate(), floatWinListenerList.get(spaceId),
                                "_float", platFormBean, null, ac.getConfigList(), null, null,
                                null, null, null, null, type, fetchAdOnly, mCurrentTime, mFetchDelay);
                    } else if (bu.equals("kuaishouzxr")) {
                        new KuaishouAdapter(context, spaceId, ac.getRate(), floatWinListenerList.get(spaceId), "_float",
                                platFormBean, null, ac.getConfigList(), null, null,
                                null, null, null, null, type, fetchAdOnly, mCurrentTime, mFetchDelay);
                    } else {
                        // Any other platform id, including an empty one, fails with "无相应平台".
                        isNotRequestInsert = true;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                floatWinListenerList.get(spaceId).onAdFailed("无相应平台");
                            }
                        });
                    }
                } else {
                    // A nonzero status fails the listener with the config's message.
                    isNotRequestInsert = true;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            floatWinListenerList.get(spaceId).onAdFailed(""+ac.getMessage());
                        }
                    });
                }
            } else {
                // A response that cannot be parsed fails the listener with "加载失败".
                isNotRequestInsert = true;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        floatWinListenerList.get(spaceId).onAdFailed("加载失败");
                    }
                });
            }
        }
    }

}
