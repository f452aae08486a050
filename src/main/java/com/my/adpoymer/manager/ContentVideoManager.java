/*
 * Requests content video ads for a space. request runs init with the "_videos" suffix. If the
 * context is an activity and setAdListener returns true, it submits a config fetch with count 1 to
 * the executor. handle parses the response, picks a platform entry by unique id and, on status 0,
 * builds a KuaishouAdapter with the space's listener. Failure callbacks are posted to the UI
 * thread.
 */
package com.my.adpoymer.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.my.adpoymer.adapter.KuaishouAdapter;
import com.my.adpoymer.config.AdConfig;
import com.my.adpoymer.interfaces.ContentVideoListener;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.util.ChannelProvider;
import com.my.adpoymer.util.SpUtil;

public class ContentVideoManager extends AdRequestManager {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static ContentVideoManager contentVideoManager;

    public ContentVideoManager(Context context) {
        super(context);
    }

    public static ContentVideoManager getInstance(Context context) {
        if (contentVideoManager == null) {
            synchronized (ContentVideoManager.class) {
                if (contentVideoManager == null) {
                    // The context from the first call that gets here is kept. Later contexts are
                    // ignored.
                    contentVideoManager = new ContentVideoManager(context);
                }
            }
        }
        return contentVideoManager;
    }

    private int mFetchDelay = 4000;
    /**
     * Set on each request and passed to the adapter together with mFetchDelay.
     */
    private long mCurrentTime;

    @Override
    protected void handle(final Context context, final String spaceId, String response, int type, String requestId) {
        SpUtil.put(context, "allot_plant_time", System.currentTimeMillis());
        // An empty response, or one that starts with "http", is dropped with no listener callback.
        if (!TextUtils.isEmpty(response) && !response.startsWith("http")) {
            // This cast relies on request having checked that the context is an activity.
            final Activity activity = (Activity) context;
            AdConfig2 ac = parseJson(response, requestId);
            if (ac != null) {
                if (ac.getStatus() == 0) {
                    AdConfig2.AdSpaceConfig platFormBean;
                    String uuid = getRandomPlatform(ac);
                    String bu = "";
                    // An empty uuid leaves bu empty. If several entries share the unique id, the
                    // last match sets bu.
                    if (!"".equals(uuid)) {
                        for (int j = 0; j < ac.getConfigList().size(); j++) {
                            if (uuid.equals(ac.getConfigList().get(j).getUniqueId())) {
                                bu = ac.getConfigList().get(j).getPlatformId();
                            }
                        }
                    }
                    platFormBean = getPlatFormBean(ac, uuid);
                    // type is passed in the count position, fetchAdOnly is fixed at 0, and no
                    // container is given.
                    new KuaishouAdapter(context, spaceId, ac.getRate(), contentVideoListenerList.get(spaceId),
                            "_videos", platFormBean, null, ac.getConfigList(), null, null,
                            null, null, null, null,type,0,mCurrentTime,mFetchDelay);
                } else {
                    // 可能key填写错误
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A nonzero status reports the config's message plus a hint to check
                            // the configured key.
                            contentVideoListenerList.get(spaceId).onAdFailed(ac.getMessage()+",请检查key是否配置正确");
                        }
                    });
                }
            }else{
                // A response that cannot be parsed sets isNotRequestVideo and fails the listener.
                isNotRequestVideo = true;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        contentVideoListenerList.get(spaceId).onAdFailed("加载失败");
                    }
                });
            }
        }
    }

    public void init(AdConfig adConfig) {
        super.init(adConfig, ChannelProvider.getChannel(mContext), "_videos");
    }

    public void request(final Context context, final String spaceId, final ContentVideoListener cvl) {
        // Called outside the try block, so an exception thrown by init reaches the caller.
        init(new AdConfig(context));
        try {
            if (isActivity(context)) {
                mCurrentTime = System.currentTimeMillis();
                if (setAdListener(spaceId, "_videos", cvl)) {
                    httpConnect.getExecutor().execute(new ConfigFetchTask(context, this, spaceId, "_videos", 1));
                }
            } else {
                // A non-activity context fails at once, and no fetch is submitted.
                isNotRequestVideo = true;
                cvl.onAdFailed("android.app.Application cannot be cast to android.app.Activity");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
