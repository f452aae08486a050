/*
 * Connects a rewarded-video ad from the QuMeng SDK to AnyThink mediation. A load either takes an
 * ad already cached by a client-side bid, named by the "payload" extra, or starts the SDK and
 * requests a fresh ad. A bid makes the same request, caches the loaded ad under a token and
 * reports its price. The held ad object is the shared state: isAdReady checks it, show plays it,
 * and destory clears it, so a load or bid must come before show.
 */
package ads.qumeng.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.qumeng.advlib.api.AiClkAdManager;
import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.IMultiAdObject;
import com.qumeng.advlib.core.IMultiAdRequest;

import java.io.Serializable;
import java.util.Map;

public class RewardVideoAdapter extends CustomRewardVideoAdapter {
    /**
     * Set by a successful load or taken from the bid cache; null means nothing is ready to show.
     */
    private IMultiAdObject adObject;
    String placementId = "";

    @Override
    public void destory() {
        adObject = null;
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
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        // A missing key gives null here, and TextUtils.isEmpty treats null like an empty id.
        this.placementId = (String) serverExtras.get("slot_id");
        if (TextUtils.isEmpty(placementId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "slot_id is empty!");
            }
            return;
        }
        // With a payload no network request is made: the ad must come from the cache that
        // startBiddingRequest filled, and an empty payload returns without calling any listener.
        if (serverExtras.containsKey("payload")) {
            String payload = (String) serverExtras.get("payload");
            if (!TextUtils.isEmpty(payload)) {
                Object cache = QuMengSdkManager.getInstance().takeCachedAd(payload);
                if (cache instanceof IMultiAdObject) {
                    // An ad already held is kept and the cached one is dropped, yet the listener
                    // still reports success.
                    if (adObject == null) {
                        adObject = (IMultiAdObject) cache;
                    }
                    if (null != mLoadListener) {
                        mLoadListener.onAdCacheLoaded();
                    }
                } else {
                    if (null != mLoadListener) {
                        mLoadListener.onAdLoadError("", "Inmobi: Bidding Cache is empty.");
                    }
                }
            }
            return;
        }
        // A value that isn't Serializable throws ClassCastException, which is caught, so the
        // bundle keeps only the keys copied before it, in map iteration order.
        Bundle bundle = new Bundle();
        try {
            for (String key : serverExtras.keySet()) {
                bundle.putSerializable(key, (Serializable) serverExtras.get(key));
            }
        } catch (Throwable th) {

        }
        // The request is built only once SDK init finishes; no bidding listener is passed, so
        // success only signals the load listener.
        QuMengSdkManager.getInstance().init(context, null, new QuMengSdkManager.InitCallback() {
            @Override
            public void onFinish() {
                loadAd(bundle, null);
            }
        });
    }

    @Override
    public void show(Activity activity) {
        // A null activity or no loaded ad returns without any callback.
        if (activity == null) {
            return;
        }
        if (adObject != null) {
            // Each SDK playback event maps to one impression-listener call; skipping is not
            // forwarded.
            adObject.showRewardVideo(activity, new AdRequestParam.ADRewardVideoListener() {
                @Override
                public void onAdClick(Bundle bundle) {
                    if (mImpressionListener != null) {
                        mImpressionListener.onRewardedVideoAdPlayClicked();
                    }
                }

                @Override
                public void onAdClose(Bundle bundle) {
                    if (mImpressionListener != null) {
                        mImpressionListener.onRewardedVideoAdClosed();
                    }
                }

                @Override
                public void onAdShow(Bundle bundle) {
                    if (mImpressionListener != null) {
                        mImpressionListener.onRewardedVideoAdPlayStart();
                    }
                }

                @Override
                public void onReward(Bundle bundle) {
                    if (mImpressionListener != null) {
                        mImpressionListener.onReward();
                    }
                }

                @Override
                public void onSkippedVideo(Bundle bundle) {

                }

                @Override
                public void onVideoComplete(Bundle bundle) {
                    if (mImpressionListener != null) {
                        mImpressionListener.onRewardedVideoAdPlayEnd();
                    }
                }

                @Override
                public void onVideoError(Bundle bundle) {
                    if (mImpressionListener != null) {
                        mImpressionListener.onRewardedVideoAdPlayFailed("", "Callback VideoError");
                    }
                }
            });
        }
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, ATBiddingListener biddingListener) {
        // Runs the same slot_id check as a load, but reports an empty id to both the load and the
        // bidding listener.
        this.placementId = (String) serverExtras.get("slot_id");
        if (TextUtils.isEmpty(placementId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "slot_id is empty!");
            }
            if (biddingListener != null) {
                biddingListener.onC2SBidResult(ATBiddingResult.fail("slot_id is empty!"));
            }
        } else {
            Bundle bundle = new Bundle();
            try {
                for (String key : serverExtras.keySet()) {
                    bundle.putSerializable(key, (Serializable) serverExtras.get(key));
                }
            } catch (Throwable th) {

            }
            QuMengSdkManager.getInstance().init(context, null, new QuMengSdkManager.InitCallback() {
                @Override
                public void onFinish() {
                    loadAd(bundle, biddingListener);
                }
            });
        }
        // Returns true on every path; the bid result always arrives later through biddingListener.
        return true;
    }

    /**
     * Shared by load and bid: the slot is the current placementId, and if createAdRequest returns
     * null neither listener is ever called.
     */
    private void loadAd(Bundle bundle, ATBiddingListener biddingListener) {
        AdRequestParam param = new AdRequestParam.Builder()
                .adslotID(placementId)
                .adType(4)
                .extraBundle(bundle).adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject _ad) {
                        RewardVideoAdapter.this.adObject = _ad;
                        if (null != mLoadListener) {
                            mLoadListener.onAdCacheLoaded();
                        }
                        if (biddingListener != null) {
                            // The token joins the ad title and current millis, e.g. title "Game"
                            // at time 123 gives "Game123"; a later load passes it back as the
                            // payload.
                            String token = _ad.getTitle() + System.currentTimeMillis();
                            QuMengSdkManager.getInstance().cacheAd(token, _ad);
                            // The eCPM is divided by 100 before reporting, so 250 becomes a bid of
                            // 2.5 in RMB.
                            biddingListener.onC2SBidResult(ATBiddingResult.success(_ad.getECPM() == 0 ? 0.0d : _ad.getECPM() / 100.0, token, null, ATAdConst.CURRENCY.RMB));
                        }
                    }

                    @Override
                    public void onAdFailed(String s) {
                        // A failure is reported to both listeners with the SDK's message and an
                        // empty error code.
                        if (null != mLoadListener) {
                            mLoadListener.onAdLoadError("", s);
                        }
                        if (biddingListener != null) {
                            biddingListener.onC2SBidResult(ATBiddingResult.fail(s));
                        }
                    }
                }).build();
        IMultiAdRequest multiAdRequest = AiClkAdManager.getInstance().createAdRequest();
        if (multiAdRequest != null) {
            multiAdRequest.invokeADV(param);
        }
    }
}
