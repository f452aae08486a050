/*
 * Connects the framework's splash slot to the QuMeng SDK. Bidding and plain loads both read
 * slot_id and copy the extras into a Bundle. After QuMengSdkManager initializes on its handler
 * thread, they request an ad whose result lands in adObject and goes to the framework listeners. A
 * winning bid is also cached under a generated buyer id, and a later load with that id as payload
 * takes it out instead of requesting again. show then draws the held ad into the container and
 * turns the SDK's show, click, skip and time-over events into framework callbacks.
 */
package ads.qumeng.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.qumeng.advlib.api.AiClkAdManager;
import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.IMultiAdObject;
import com.qumeng.advlib.core.IMultiAdRequest;

import java.io.Serializable;
import java.util.Map;

public class QuMengSplashAdapter extends CustomSplashAdapter {

    /**
     * Null until a request finishes or a cached ad is taken; isAdReady and show rely on it, and
     * destory resets it.
     */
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
    public boolean isAdReady() {
        return adObject != null;
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> extras, Map<String, Object> s1) {
        placementId = (String) extras.get("slot_id");
        if (TextUtils.isEmpty(placementId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "slot_id is empty!");
            }
            return;
        }

        // takeCachedAd removes the entry, so one bid result serves one load; a repeat with the
        // same payload reaches the error branch. An empty payload returns with no listener call.
        if (extras.containsKey("payload")) {
            String payload = (String) extras.get("payload");
            if (!TextUtils.isEmpty(payload)) {
                Object cachedAd = QuMengSdkManager.getInstance().takeCachedAd(payload);
                if (cachedAd instanceof IMultiAdObject) {
                    // If an ad is already held it is kept and the cached one is dropped, yet
                    // success is still reported.
                    if (adObject == null) {
                        adObject = (IMultiAdObject)cachedAd;
                    }
                    if (mLoadListener != null) {
                        mLoadListener.onAdCacheLoaded();
                    }
                } else {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError("", "Inmobi: Bidding Cache is empty.");
                    }
                }
            }
            return;
        }

        // Copying ends at the first value that is not Serializable, since the cast throws and the
        // catch leaves the loop; earlier keys stay in the bundle.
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
                loadAd(bundle, null);
            }
        });
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        // With no container or no ad, nothing is drawn and the framework is not notified.
        if (container == null || adObject == null) {
            return;
        }
        adObject.showSplashView(container, new IMultiAdObject.SplashEventListener() {
            @Override
            public void onObShow() {
                // Posting runs the show callback on the container's UI thread, whatever thread the
                // SDK used.
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mImpressionListener != null) {
                            mImpressionListener.onSplashAdShow();
                        }
                    }
                });
            }

            @Override
            public void onObClicked() {
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdClicked();
                }
            }

            @Override
            public void onObSkip() {
                // Skip and time-over both end as a dismiss. If the direct call throws, a second
                // call goes through com.qumeng.advlib.common.c with 2 for a skip, and its own
                // errors are swallowed.
                try {
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdDismiss();
                    }
                } catch (Throwable ignored) {
                    try {
                        com.qumeng.advlib.common.c.a(mImpressionListener).a("onSplashAdDismiss", new Object[]{2});
                    } catch (Throwable ignored2) {}
                }
            }

            @Override
            public void onObTimeOver() {
                try {
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdDismiss();
                    }
                } catch (Throwable ignored) {
                    try {
                        // Same fallback as for a skip, but passing 3 for a time-over.
                        com.qumeng.advlib.common.c.a(mImpressionListener).a("onSplashAdDismiss", new Object[]{3});
                    } catch (Throwable ignored2) {}
                }
            }
        });
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> extras, Map<String, Object> s1, ATBiddingListener biddingListener) {
        placementId = (String)extras.get("slot_id");
        if (TextUtils.isEmpty(placementId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "slot_id is empty!");
            }
            if (biddingListener != null) {
                biddingListener.onC2SBidResult(ATBiddingResult.fail("slot_id is empty!"));
            }
            // Returns true on every path, including this one; the failure is reported through both
            // listeners instead.
            return true;
        }

        final Bundle bundle = new Bundle();
        try {
            for (String key : extras.keySet()) {
                Serializable value = (Serializable) extras.get(key);
                bundle.putSerializable(key, value);
            }
        } catch (Throwable ignored) {}

        // The bidding listener is captured here and reaches loadAd only after init has run on the
        // handler thread.
        QuMengSdkManager.getInstance().init(context, null, new QuMengSdkManager.InitCallback() {
            @Override
            public void onFinish() {
                loadAd(bundle, biddingListener);
            }
        });

        return true;
    }

    private void loadAd(Bundle bundle, final ATBiddingListener biddingListener) {
        AdRequestParam adRequestParam = new AdRequestParam.Builder()
                .adslotID(placementId)
                .adType(6)
                .extraBundle(bundle)
                .adLoadListener(new AdRequestParam.ADLoadListener() {

                    @Override
                    public void onADLoaded(IMultiAdObject ad) {
                        // The newest result replaces any earlier ad, so show draws whatever loaded
                        // last.
                        adObject = ad;
                        if (mLoadListener != null) {
                            mLoadListener.onAdCacheLoaded();
                        }
                        if (biddingListener != null) {
                            // Key example: title Foo at millisecond 12345 gives Foo12345, and a
                            // null title gives null12345. The framework returns it later as the
                            // payload extra.
                            final String buyerId = ad.getTitle() + System.currentTimeMillis();
                            QuMengSdkManager.getInstance().cacheAd(buyerId, ad);
                            // Price is ECPM divided by 100, in RMB: 1500 becomes 15.0, and zero
                            // stays 0.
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
        // Without a request object, the ad is never requested and no listener is called.
        if (null != multiAdRequest) {
            multiAdRequest.invokeADV(adRequestParam);
        }
    }
}
