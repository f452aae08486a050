/*
 * Bridges a mediation framework's interstitial slot to the QuMeng SDK. A bidding request
 * initializes the SDK through QuMengSdkManager and loads an ad on the manager's handler thread. It
 * then stores the ad in the shared cache under a generated buyer id and reports a price. A later
 * load that carries that id as payload takes the ad back out of the cache instead of requesting
 * again, while a load without a payload does its own init and request. The loaded ad is held in
 * adObject, which isAdReady checks, show displays and destory clears.
 */
package ads.qumeng.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.qumeng.advlib.api.AiClkAdManager;
import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.IMultiAdObject;
import com.qumeng.advlib.core.IMultiAdRequest;

import java.util.Map;

public class QuMengInterstitialAdapter extends CustomInterstitialAdapter {

    /**
     * Set by a finished request or by a cache hit; null means there is nothing to show.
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
        // A missing slot_id gives null, which isEmpty treats the same as an empty string.
        placementId = (String) extras.get("slot_id");
        if (TextUtils.isEmpty(placementId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "slot_id is empty!");
            }
            return;
        }

        // A payload key means a bid from startBiddingRequest already won, and its value is the
        // buyer id loadAd used as the cache key. takeCachedAd removes the entry, so a second load
        // with the same payload reaches the error branch. An empty payload returns without any
        // listener call.
        if (extras.containsKey("payload")) {
            String payload = (String) extras.get("payload");
            if (!TextUtils.isEmpty(payload)) {
                Object cachedAd = QuMengSdkManager.getInstance().takeCachedAd(payload);
                if (cachedAd instanceof IMultiAdObject) {
                    // An ad already held is kept and the cached one is dropped, yet success is
                    // still reported.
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

        // Init runs on the manager's handler thread, so loadAd and the SDK request start there and
        // not on the caller's thread; the null listener marks a plain, non-bidding load.
        QuMengSdkManager.getInstance().init(context, null, new QuMengSdkManager.InitCallback() {
            @Override
            public void onFinish() {
                loadAd(null);
            }
        });
    }

    @Override
    public void show(Activity activity) {
        // Without an activity or a loaded ad, show does nothing and no listener is told.
        if (activity == null || adObject == null) {
            return;
        }
        adObject.showInteractionAd(activity, new AdRequestParam.ADInteractionListener() {
            @Override
            public void onADExposed() {
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdShow();
                }
            }

            @Override
            public void onAdClick() {
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdClicked();
                }
            }

            @Override
            public void onAdFailed(String msg) {
                if (mImpressListener != null) {
                    // The SDK's failure message is not passed on; the framework always gets the
                    // same fixed text.
                    mImpressListener.onInterstitialAdVideoError("", "Callback VideoError");
                }
            }

            @Override
            public void onAdClose(Bundle bundle) {
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdClose();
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
            // True is returned even here; the failure goes out through both listeners instead.
            return true;
        }

        QuMengSdkManager.getInstance().init(context, null, new QuMengSdkManager.InitCallback() {
            @Override
            public void onFinish() {
                loadAd(biddingListener);
            }
        });

        return true;
    }

    private void loadAd(final ATBiddingListener biddingListener) {
        AdRequestParam adRequestParam = new AdRequestParam.Builder()
                .adslotID(placementId)
                .adType(2)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject ad) {
                        // Overwrites any earlier ad, so show displays whatever loaded last.
                        adObject = ad;
                        if (mLoadListener != null) {
                            mLoadListener.onAdCacheLoaded();
                        }
                        if (biddingListener != null) {
                            // Cache key example: title Foo loaded at millisecond 12345 gives
                            // Foo12345, and a null title gives null12345 through string
                            // concatenation. The framework hands this id back later as the payload
                            // extra.
                            final String buyerId = ad.getTitle() + System.currentTimeMillis();
                            QuMengSdkManager.getInstance().cacheAd(buyerId, ad);
                            // Price is ECPM divided by 100, in RMB: 1500 becomes 15.0, and zero is
                            // passed as 0.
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
        // If the SDK returns no request object, nothing is sent and neither listener hears back.
        if (null != multiAdRequest) {
            multiAdRequest.invokeADV(adRequestParam);
        }
    }
}
