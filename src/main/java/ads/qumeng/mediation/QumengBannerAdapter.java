/*
 * Loads and shows Qumeng banner ads for the AnyThink mediation layer, and reports bid prices.
 * loadCustomNetworkAd has two paths. When serverExtra holds "payload", it takes an ad already
 * cached under that key. Otherwise it initializes the SDK and requests an ad through
 * loadBiddingAd. startBiddingRequest runs the same request with a bidding listener: it caches the
 * loaded ad under a generated bid id and reports its price. slotId, adObject, context and
 * bannerContainer are shared across these calls, and prepareBannerView turns adObject into the
 * container that getBannerView returns.
 */
package ads.qumeng.mediation;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.qumeng.advlib.api.AiClkAdManager;
import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.IMultiAdObject;
import com.qumeng.advlib.core.IMultiAdRequest;

import java.util.Map;

public class QumengBannerAdapter extends CustomBannerAdapter {

    /**
     * Read from the "slot_id" server extra by both entry points; loadBiddingAd uses it as the ad
     * slot, and getNetworkPlacementId reports it.
     */
    String slotId = "";
    private IMultiAdObject adObject;
    /**
     * Only loadCustomNetworkAd assigns this, and prepareBannerView returns false while it is null,
     * so a bidding request alone builds no view.
     */
    private Context context;
    /**
     * Null until prepareBannerView succeeds; each successful call replaces it with a new
     * LinearLayout.
     */
    private ViewGroup bannerContainer ;


    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {

        slotId = (String) serverExtra.get("slot_id");
        this.context = context;

        // check if SlotID is empty
        if (TextUtils.isEmpty(slotId)) {
            // An empty or missing slot_id ends the load here with an error, before any SDK call.
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "slot_id is empty!");
            }
            return;
        }

        // load ad with biddingToken
        if (serverExtra.containsKey("payload")) {
            // The payload is the key passed to takeCachedAd, the same cache loadBiddingAd fills
            // through cacheAd with its bid id; this path never starts a new request and returns
            // whatever the outcome.
            String bidResponse = (String) serverExtra.get("payload");
            if (!TextUtils.isEmpty(bidResponse)) {
                Object ad = QuMengSdkManager.getInstance().takeCachedAd(bidResponse);
                if (ad instanceof IMultiAdObject) {
                    // An ad already held is kept, so the cached ad only fills an empty field.
                    if (null == adObject) {
                        adObject = (IMultiAdObject) ad;
                    }
                    if (prepareBannerView()) {
                        if (mLoadListener != null) {
                            mLoadListener.onAdCacheLoaded();
                        }
                    }
                } else {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError("", "Inmobi: Bidding Cache is empty.");
                    }
                }
            }
            return;
        }

        // Sdk init
        QuMengSdkManager.getInstance().init(context, null, new QuMengSdkManager.InitCallback() {
            @Override
            public void onFinish() {
                // With no bidding listener, loadBiddingAd reports only to the load listener.
                loadBiddingAd(null);
            }
        });
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener) {
        slotId = (String) serverExtra.get("slot_id");

        // check SlotID is empty
        if (TextUtils.isEmpty(slotId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "slot_id is empty!");
            }

            if (biddingListener != null) {
                biddingListener.onC2SBidResult(ATBiddingResult.fail("slot_id is empty!"));
            }

        } else {// Sdk init
            QuMengSdkManager.getInstance().init(context, null, new QuMengSdkManager.InitCallback() {
                @Override
                public void onFinish() {
                    loadBiddingAd(biddingListener);
                }
            });
        }
        // Returns true in both branches; the bid result reaches the caller only through the
        // listeners, after SDK init finishes.
        return true;
    }

    @Override
    public View getBannerView() {
        return bannerContainer;
    }

    @Override
    public String getNetworkName() {
        return QuMengSdkManager.getInstance().getNetworkName();
    }

    @Override
    public void destory() {
        // Only drops the ad reference; bannerContainer is left as it is.
        this.adObject = null;
    }

    @Override
    public String getNetworkPlacementId() {
        return slotId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return QuMengSdkManager.getInstance().getNetworkVersion();
    }

    private void loadBiddingAd(final ATBiddingListener biddingListener) {
        // Builds the request for the current slotId; the SDK answers through onADLoaded or
        // onAdFailed below.
        AdRequestParam adParam = new AdRequestParam.Builder()
                .adslotID(slotId)
                .adType(3)
                .adLoadListener(new AdRequestParam.ADLoadListener() {

                    @Override
                    public void onADLoaded(IMultiAdObject ad) {
                        adObject = ad;
                        // For a bid, an eCPM of 250 is reported as 2.5 RMB, and zero stays 0.
                        if (biddingListener != null) {
                            // The bid id is the ad title followed by the current time in
                            // milliseconds; the ad is cached under it for a later payload load.
                            String bidId = ad.getTitle() + System.currentTimeMillis();
                            QuMengSdkManager.getInstance().cacheAd(bidId, ad);
                            // eCPM is reported in cents
                            biddingListener.onC2SBidResult(
                                    ATBiddingResult.success(adObject.getECPM() == 0 ? 0 : adObject.getECPM() / 100.0, bidId, null, ATAdConst.CURRENCY.RMB));
                        }
                        // load success
                        if (prepareBannerView()) {
                            // The cache-loaded callback fires only if the view was built;
                            // otherwise nothing more is sent on this path.
                            if (mLoadListener != null) {
                                mLoadListener.onAdCacheLoaded();
                            }
                        }
                    }

                    @Override
                    public void onAdFailed(String msg) {
                        // A failure goes to both the load listener and the bidding listener, if
                        // each is set.
                        if (mLoadListener != null) {
                            mLoadListener.onAdLoadError("", msg);
                        }
                        if (biddingListener != null) {
                            biddingListener.onC2SBidResult(ATBiddingResult.fail(msg));
                        }
                    }
                }).build();

        IMultiAdRequest bannerAd = AiClkAdManager.getInstance().createAdRequest();
        // If createAdRequest returns null, no request is sent and no listener is called.
        if (null != bannerAd) {
            bannerAd.invokeADV(adParam);
        }
    }

    private boolean prepareBannerView() {

        // Needs both an ad and a context; without either it returns false and sends no error.
        if (null != adObject && null != context){
            bannerContainer = new LinearLayout(context);

            // set listener
            adObject.setADStateListener(new IMultiAdObject.a() {
                @Override
                public void onAdEvent(int state, Bundle extra) {
                    // state 2: the ad was closed
                    if (state == 2 && mImpressionEventListener != null) {
                        mImpressionEventListener.onBannerAdClose();
                    }
                }
            });
            adObject.bindView(bannerContainer, new IMultiAdObject.ADEventListener() {
                @Override
                public void onAdClick() {
                    if (mImpressionEventListener != null) {
                        mImpressionEventListener.onBannerAdClicked();
                    }
                }

                @Override
                public void onADExposed() {
                    // Posting to the container runs the show callback later on the view's UI
                    // thread, not inside the SDK callback.
                    bannerContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mImpressionEventListener != null) {
                                mImpressionEventListener.onBannerAdShow();
                            }
                        }
                    });
                }

                @Override
                public void onAdFailed(String msg){

                }

            });

            if (bannerContainer == null) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("", "TTBannerView is null!");
                }
                return false;
            }
            return true;

        }
        return false;
    }

}
