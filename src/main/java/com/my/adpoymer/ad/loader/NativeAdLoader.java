/*
 * Loads and immediately shows one native ad when constructed, picking the SDK from the client
 * configuration's fill order and gating the request on its fill rate. The constructor writes the
 * native app id, slot id and time into the AdSpaceConfig and then dispatches by fill order: 2 to
 * GDT, 1 to Kwad, 6 to AiClk. Any other value loads nothing. Each loader's callback reports
 * through AdEventReporter and, on success, builds a NativeAdView from the first ad and calls show.
 */
package com.my.adpoymer.ad.loader;

import android.content.Context;

import com.hailiang.advlib.api.AiClkAdManager;
import com.hailiang.advlib.core.AdRequestParam;
import com.hailiang.advlib.core.IMultiAdObject;
import com.hailiang.advlib.core.IMultiAdRequest;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;
import com.my.adpoymer.config.AdConfigManager;
import com.my.adpoymer.model.AdConfig2.AdSpaceConfig;
import com.my.adpoymer.model.AdStatsInfo;
import com.my.adpoymer.view.AdEventReporter;
import com.my.adpoymer.view.suspension.NativeAdView;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeAdLoader {
    private Context context;
    private NativeAdView adView;
    private AdStatsInfo clientConfig;
    private AdSpaceConfig adParam;
    /**
     * Overwritten in the constructor with the fill order before any loader reads it, so the
     * default of 2 is never what selects the SDK.
     */
    private int adType = 2;

    /**
     * All loading starts here, and it happens only when getFillRate() is greater than a random
     * integer from 0 to 99. For example, a fill rate of 30 loads when randomNum is 0 through 29,
     * roughly 30% of constructions; a rate of 100 or more always loads, and 0 or less never does.
     */
    public NativeAdLoader(Context context, AdSpaceConfig adParam, AdStatsInfo clientConfig) {
        this.adParam = adParam;
        this.context = context;
        this.clientConfig = clientConfig;
        int randomNum = (int) (Math.random() * 100);
        adType = clientConfig.getFillOrder();
        // adParam is changed in place, so the caller's AdSpaceConfig also ends up carrying the
        // native app id, slot id and current time.
        this.adParam.setAppId(clientConfig.getNativeAppId());
        this.adParam.setAdSpaceId(clientConfig.getNativeSpaceId());
        this.adParam.setLastShowTime(System.currentTimeMillis());
        if (clientConfig.getFillRate() > randomNum) {
            if (adType == 2) {
                // The GDT SDK is initialised and started on every construction; the start
                // callbacks are empty, so loadGdtNativeAd runs without waiting for start to
                // finish.
                GDTAdSdk.initWithoutStart(context, adParam.getAppId());
                GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                    public void onStartFailed(Exception e) {
                    }

                    public void onStartSuccess() {
                    }
                });
                loadGdtNativeAd();
            } else if (adType == 1) {
                loadKsNativeAd(adParam.getAppId());
            } else if (adType == 6) {
                loadHailiangAd();
            }
        }
    }

    private void loadHailiangAd() {
        // A null request object skips the load silently, with no report and no view.
        IMultiAdRequest adRequest = AiClkAdManager.getInstance().createAdRequest();

        AdRequestParam param = new AdRequestParam.Builder()
                .adslotID(adParam.getAdSpaceId())
                .adType(3)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject iMultiAdObject) {
                        // A null result, like onAdFailed, produces neither a report nor a view.
                        if (iMultiAdObject != null) {
                            AdEventReporter.reportAdClick(context, adParam, 11, "0", null);
                            adView = new NativeAdView(context, adParam, clientConfig, "qumengzxr", iMultiAdObject);
                            adView.show();
                        }
                    }

                    @Override
                    public void onAdFailed(String s) {
                    }
                }).build();
        if (adRequest != null) {
            adRequest.invokeADV(param);
        }
    }

    private void loadGdtNativeAd() {
        // Only one ad is requested through loadData(1); if more arrive, the view is still built
        // from the first item.
        NativeUnifiedAD gdtNativeAd = new NativeUnifiedAD(context, adParam.getAdSpaceId(), new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                if (list != null && list.size() > 0) {
                    // The number of ads received is stored through setRenderType before adParam is
                    // passed to the reporter.
                    adParam.setRenderType(list.size());
                    AdEventReporter.reportAdClick(context, adParam, 11, "0", null);
                    adView = new NativeAdView(context, adParam, clientConfig, "zxr", list.get(0));
                    adView.show();
                } else {
                    // A null or empty list is reported with the fixed code 20001, whereas the Kwad
                    // and AiClk paths report nothing in that case.
                    AdEventReporter.reportAdClick(context, adParam, 1, "20001", null);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // Error code 6000 is reported by its message text; any other code is reported as
                // its number.
                AdEventReporter.reportAdClick(context, adParam, 1, adError.getErrorCode() == 6000 ? adError.getErrorMsg() : "" + adError.getErrorCode(), null);
            }
        });
        gdtNativeAd.loadData(1);
    }

    private void loadKsNativeAd(String appId) {
        // The Kwad SDK is initialised with the given app id each time before the scene is built. A
        // non-numeric slot id makes Long.parseLong throw out of the constructor, since nothing
        // here catches it.
        KsAdSDK.init(context, new SdkConfig.Builder()
                .appId(appId)
                .appName("my_sdk")
                .showNotification(true)
                .debug(false)
                .customController(AdConfigManager.getInstance().getCustomController(context))
                .build());
        KsScene scene = new KsScene.Builder(Long.parseLong(adParam.getAdSpaceId()))
                .adNum(1) // 请求广告数量
                .build();
        scene.setAdNum(1);
        KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
            // Load errors are dropped without any report.
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onNativeAdLoad(List<KsNativeAd> list) {
                if (list != null && list.size() > 0) {
                    AdEventReporter.reportAdClick(context, adParam, 11, "0", null);
                    adView = new NativeAdView(context, adParam, clientConfig, "kuaishou", list.get(0));
                    adView.show();
                }
            }
        });
    }
}
