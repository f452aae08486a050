/*
 * Process-wide singleton that initializes the QuMeng SDK on its own HandlerThread and holds the
 * cache linking bid results to later loads. Adapters call init with a callback that runs their ad
 * request after SDK init. They use cacheAd and takeCachedAd to pass a loaded ad from the bid to
 * the load that serves it.
 */
package ads.qumeng.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.MediationInitCallback;
import com.qumeng.advlib.api.AiClkAdManager;
import com.qumeng.advlib.core.IMultiAdObject;

import java.util.HashMap;
import java.util.Map;

public class QuMengSdkManager extends ATInitMediation {
    private static QuMengSdkManager instance = null;
    /**
     * Static and started in the private constructor; getInstance builds that object only once, so
     * start is called once.
     */
    private static final HandlerThread handlerThread = new HandlerThread("CPC_BUSINESS_HANDLER");

    private Handler handler;
    private HashMap<String, Object> payloadCache;

    private QuMengSdkManager() {
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        payloadCache = new HashMap<>();
    }

    interface InitCallback {
        void onFinish();
    }

    public synchronized void init(final Context context, Map<String, Object> serverExtras, final InitCallback callback) {
        // Each call queues a new init on the single thread, so queued work runs in call order and
        // every callback runs off the caller's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                AiClkAdManager.getInstance().init(new com.qumeng.advlib.core.g.a().a(context));
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    @Override
    public void initSDK(Context context, Map<String, Object> serverExtras, MediationInitCallback callback) {
        // Passes no callback, so only the SDK init itself is queued.
        init(context, serverExtras, null);
    }

    public static synchronized QuMengSdkManager getInstance(){
        if (instance == null){
            instance = new QuMengSdkManager();
        }
        return instance;
    }

    /**
     * Synchronized like takeCachedAd; put runs on the SDK callback thread and remove on
     * the loader's thread over a plain HashMap.
     */
    public synchronized void cacheAd(String buyerid, IMultiAdObject ad) {
        if (payloadCache != null) {
            payloadCache.put(buyerid, ad);
        }
    }

    public synchronized Object takeCachedAd(String buyerid) {
        // A missing key gives null, which adapters treat as an empty cache; a found key is removed
        // so each entry is taken once.
        if (payloadCache != null && payloadCache.containsKey(buyerid)) {
            return payloadCache.remove(buyerid);
        }
        return null;
    }

    public String getNetworkName(){
        return "QuMeng Custom";
    }

    public String getNetworkVersion(){
        return "10.424";
    }
}
