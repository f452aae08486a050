/*
 * Keeps one preloaded interstitial ad from each of two SDKs in a lazily created singleton: a GDT
 * UnifiedInterstitialAD and a Kwad KsInterstitialAd. Callers ask through getGdtInterstitial or
 * getKsInterstitial. When nothing usable is cached, the call starts an asynchronous load and
 * returns null, and the ad becomes available on a later call once its load callback stores it. The
 * GDT ad is dropped after exposure and reloaded after it closes, while the Kwad ad is handed out
 * once and then cleared. Load results and failures are passed to AdEventReporter.
 */
package com.my.adpoymer.ad.loader;

import android.app.Activity;
import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.my.adpoymer.interfaces.InsertListener;
import com.my.adpoymer.model.AdConfig2.AdSpaceConfig;
import com.my.adpoymer.view.AdEventReporter;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 插屏缓存
 */
public class InterstitialCache {
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed object to other threads.
     */
    private volatile static InterstitialCache instance;
    /**
     * Assigned by loadGdtInterstitial as soon as the object is created, before it has finished
     * loading, and set to null on exposure; isValid is checked before it is handed out.
     */
    private UnifiedInterstitialAD gdtInterstitial;
    /**
     * Set only from the Kwad load callback and cleared when getKsInterstitial hands it out.
     */
    private KsInterstitialAd ksInterstitial;

    /**
     * Starts an asynchronous Kwad load for the slot; the cache is filled only in
     * onInterstitialAdLoad, so callers see the ad on a later getKsInterstitial call. A non-numeric
     * slot id makes Long.parseLong throw, which is caught and printed, so no load starts.
     */
    public void loadKsInterstitial(Context context, AdSpaceConfig adData) {
        try {
            KsScene scene =
                    new KsScene.Builder(Long.parseLong(adData.getAdSpaceId())).build();

            KsAdSDK.getLoadManager().loadInterstitialAd(scene,
                    new KsLoadManager.InterstitialAdListener() {
                        @Override
                        public void onError(int code, String msg) {
                            // A failure is reported with its numeric code turned into a string,
                            // and ksInterstitial keeps whatever it held before.
                            AdEventReporter.reportAdEventNoView(context, adData, 12, "" + code);
                        }

                        @Override
                        public void onInterstitialAdLoad(List<KsInterstitialAd>
                                                                 list) {
                            // Only the first ad of a non-empty list is kept; a null or empty list
                            // leaves both the cache and the reports untouched.
                            if (list != null && list.size() > 0) {
                                ksInterstitial = list.get(0);
                                AdEventReporter.reportAdEventSimple(context, adData, 1, 0, null);
                            }
                        }

                        @Override
                        public void onRequestResult(int adNumber) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building an instance.
     */
    public static InterstitialCache getInstance() {
        if (instance == null) {
            synchronized (InterstitialCache.class) {
                if (instance == null) {
                    instance = new InterstitialCache();
                }
            }
        }

        return instance;
    }

    /**
     * Returns the cached ad only when it is still valid. A first call starts loading and returns
     * null, and an invalid cached ad returns null and starts a reload.
     */
    public UnifiedInterstitialAD getGdtInterstitial(Context context, AdSpaceConfig adParam,
                                                    InsertListener listener, String adTypeKey) {
        try {
            if (gdtInterstitial != null) {
                if (gdtInterstitial.isValid()) {
                    return gdtInterstitial;
                }
                loadGdtInterstitial(context, adParam, listener, adTypeKey);
            } else {
                loadGdtInterstitial(context, adParam, listener, adTypeKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces gdtInterstitial with a new ad object bound to this listener and starts loading it.
     * The context is cast to Activity, so a non-Activity context throws ClassCastException, which
     * is caught and printed before the field is reassigned.
     */
    private void loadGdtInterstitial(Context context, AdSpaceConfig adData,
                                     InsertListener listener, String adTypeKey) {
        try {
            gdtInterstitial = new UnifiedInterstitialAD((Activity) context,
                    adData.getAdSpaceId(), new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    AdEventReporter.reportAdEventSimple(context, adData, 1, 0, null);
                }

                @Override
                public void onVideoCached() {
                }

                @Override
                public void onNoAD(AdError adError) {
                    // Error code 6000 is reported by its message text; any other code is reported
                    // as its number.
                    AdEventReporter.reportAdEventNoView(context, adData, 12, adError.getErrorCode() == 6000 ?
                            adError.getErrorMsg() : "" + adError.getErrorCode());
                }

                @Override
                public void onADOpened() {
                }

                @Override
                public void onADExposure() {
                    AdEventReporter.reportAdEventSimple(context, adData, 2, 0, null);
                    listener.onAdDisplay("");
                    // Clearing the field after exposure makes the next getGdtInterstitial call
                    // start a new load instead of returning the ad already shown.
                    gdtInterstitial = null;
                }

                @Override
                public void onADClicked() {
                    AdEventReporter.reportAdEventSimple(context, adData, 3, 0, null);
                    listener.onAdClick("");
                }

                @Override
                public void onADLeftApplication() {
                }

                @Override
                public void onADClosed() {
                    // Closing starts the next preload with the same arguments, so the listener
                    // from the first load keeps receiving display and click events.
                    loadGdtInterstitial(context, adData, listener, adTypeKey);
                }

                @Override
                public void onRenderSuccess() {
                }

                @Override
                public void onRenderFail() {
                }
            });
            // The video options are set on the newly assigned object before loadAD, because
            // configureVideoOption reads the field rather than taking a parameter.
            configureVideoOption();
            gdtInterstitial.loadAD();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Turns on muted autoplay for the ad and its detail page; gdtInterstitial must already be
     * non-null when this runs.
     */
    private void configureVideoOption() {
        VideoOption option = new VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(1)
                .setDetailPageMuted(true)
                .build();
        gdtInterstitial.setVideoOption(option);
    }

    /**
     * A cached ad is returned and cleared, so the next call starts a new load.
     * Otherwise a load starts and null is returned.
     */
    public KsInterstitialAd getKsInterstitial(Context context, AdSpaceConfig adParam) {
        try {
            if (ksInterstitial != null) {
                KsInterstitialAd ad = ksInterstitial;
                ksInterstitial = null;
                return ad;
            } else {
                loadKsInterstitial(context, adParam);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
