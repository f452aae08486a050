/*
 * Connects the framework's native ad slot to QuMeng and returns each loaded ad wrapped in a
 * QuMengNativeAd. Setting draw_feed to 1 switches that wrapper to express mode. Fresh requests
 * copy the extras into a Bundle for the SDK and start only after QuMengSdkManager finishes init on
 * its handler thread. A winning bid is stored in the manager's cache under a generated buyer id,
 * and a later load whose payload carries that id takes it back out instead of requesting again.
 */
package ads.qumeng.mediation;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.qumeng.advlib.api.AiClkAdManager;
import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.IMultiAdObject;
import com.qumeng.advlib.core.IMultiAdRequest;

import java.io.Serializable;
import java.util.Map;

public class QuMengNativeAdapter extends CustomNativeAdapter {

    /**
     * False unless the latest extras held draw_feed equal to 1; a request without the key keeps
     * the value from an earlier request on this adapter.
     */
    private boolean drawFeed = false;
    private IMultiAdObject adObject;
    String placementId = "";

    @Override
    public void destory() {
        this.adObject = null;
    }

    @Override
    public String getNetworkName() {
        return QuMengSdkManager.getInstance().getNetworkName();
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return QuMengSdkManager.getInstance().getNetworkVersion();
    }

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> extras, Map<String, Object> s1) {
        placementId = (String) extras.get("slot_id");
        if (TextUtils.isEmpty(placementId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "slot_id is empty!");
            }
            return;
        }
        if (extras.containsKey("draw_feed")) {
            String value = (String)extras.get("draw_feed");
            // Only the exact string 1 enables express mode; null or any other text disables it.
            drawFeed = "1".equals(value);
        }

        // Payload means a won bid. takeCachedAd removes the ad, so it is served once. The wrapper
        // is built from the cached object even when adObject already held another ad, and an empty
        // payload ends the call with no callback.
        if (extras.containsKey("payload")) {
            String payload = (String) extras.get("payload");
            if (!TextUtils.isEmpty(payload)) {
                Object cachedAd = QuMengSdkManager.getInstance().takeCachedAd(payload);
                if (cachedAd instanceof IMultiAdObject) {
                    if (adObject == null) {
                        adObject = (IMultiAdObject)cachedAd;
                    }
                    if (mLoadListener != null) {
                        QuMengNativeAd ad = new QuMengNativeAd(context, (IMultiAdObject)cachedAd, drawFeed, mLoadListener);
                        mLoadListener.onAdCacheLoaded(ad);
                    }
                } else {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError("", "Inmobi: Bidding Cache is empty.");
                    }
                }
            }
            return;
        }

        // The cast stops the copy at the first value that is not Serializable, because the throw
        // leaves the loop; keys copied before it, in the map's iteration order, stay in the
        // bundle.
        final Bundle bundle = new Bundle();
        try {
            for (String key : extras.keySet()) {
                Serializable value = (Serializable) extras.get(key);
                bundle.putSerializable(key, value);
            }
        } catch (Throwable ignored) {}


        // loadAd runs on the manager's handler thread once the SDK init call has returned.
        QuMengSdkManager.getInstance().init(context, null, new QuMengSdkManager.InitCallback() {
            @Override
            public void onFinish() {
                loadAd(context, bundle, null);
            }
        });
    }

    @Override
    public boolean startBiddingRequest(final Context context, Map<String, Object> extras, Map<String, Object> s1, final ATBiddingListener biddingListener) {
        placementId = (String)extras.get("slot_id");
        if (TextUtils.isEmpty(placementId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "slot_id is empty!");
            }
            if (biddingListener != null) {
                biddingListener.onC2SBidResult(ATBiddingResult.fail("slot_id is empty!"));
            }
            // The result is true on every path; failures are reported through the listeners.
            return true;
        }
        if (extras.containsKey("draw_feed")) {
            String value = (String)extras.get("draw_feed");
            drawFeed = "1".equals(value);
        }

        final Bundle bundle = new Bundle();
        try {
            for (String key : extras.keySet()) {
                Serializable value = (Serializable) extras.get(key);
                bundle.putSerializable(key, value);
            }
        } catch (Throwable ignored) {}

        QuMengSdkManager.getInstance().init(context, null, new QuMengSdkManager.InitCallback() {
            @Override
            public void onFinish() {
                loadAd(context, bundle, biddingListener);
            }
        });

        return true;
    }

    private void loadAd(final Context context, Bundle bundle, final ATBiddingListener biddingListener) {
        AdRequestParam adRequestParam = new AdRequestParam.Builder()
                .adslotID(placementId)
                .adType(3)
                .extraBundle(bundle)
                .adLoadListener(new AdRequestParam.ADLoadListener() {

                    @Override
                    public void onADLoaded(IMultiAdObject ad) {
                        // In this adapter adObject is read only by the payload check and cleared
                        // by destory; rendering uses the wrapper's own reference.
                        adObject = ad;
                        if (mLoadListener != null) {
                            QuMengNativeAd qumengNativeAd = new QuMengNativeAd(context, ad, drawFeed, mLoadListener);
                            mLoadListener.onAdCacheLoaded(qumengNativeAd);
                        }
                        if (biddingListener != null) {
                            // Same key scheme as the other adapters: title plus current
                            // milliseconds, e.g. Foo12345, returned later as the payload extra.
                            final String buyerId = ad.getTitle() + System.currentTimeMillis();
                            QuMengSdkManager.getInstance().cacheAd(buyerId, ad);
                            // ECPM divided by 100, in RMB: 250 gives 2.5, and zero stays 0.
                            biddingListener.onC2SBidResult(ATBiddingResult.success(
                                    ad.getECPM() == 0 ? 0 : ad.getECPM() / 100.0,
                                    buyerId, null, ATAdConst.CURRENCY.RMB));
                        }
                    }

                    @Override
                    public void onAdFailed(String msg) {
                        if (mLoadListener != null) {
                            mLoadListener.onAdLoadError("", msg);
                        }
                        if (biddingListener != null) {
                            biddingListener.onC2SBidResult(ATBiddingResult.fail(msg));
                        }
                    }
                }).build();

        IMultiAdRequest multiAdRequest = AiClkAdManager.getInstance().createAdRequest();
        // A null request object means neither listener is ever called.
        if (null != multiAdRequest) {
            multiAdRequest.invokeADV(adRequestParam);
        }
    }
}
