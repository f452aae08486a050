package com.my.adpoymer.adapter.csj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomEventListener;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomLoader;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.banner.MediationCustomBannerLoader;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KsAdapterTest {
    @Test
    public void splashNeedsTheExtrasThenLoadsWithItsPriceShowsAndGetsTheBidResult() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KsAdSDK.init(activity, new SdkConfig.Builder().appId("90010").build());
        KsAdSDK.setEcpm(200);
        CsjHost host = new CsjHost();
        MediationCustomSplashLoader splash = host.create("com.my.adpoymer.adapter.csj.ks.KsCustomSplashLoader");
        MediationCustomServiceConfig service = new MediationCustomServiceConfig("1001", "{\"type\":1}");
        splash.load(activity, host.slot(false), service);
        assertEquals(9001, host.await("callLoadFail")[0]);

        splash.setBidding(1, null);
        splash.load(activity, host.slot(true), service);
        assertEquals(200.0, (Double) host.await("callLoadSuccess")[0], 0);
        assertEquals(200.0, host.prices.getItems().get(0).getScore(), 0);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        splash.showAd(container);
        host.await("callSplashAdShow");

        KsSplashScreenAd ad = (KsSplashScreenAd) CsjHost.field(splash, "mSplashAd");
        splash.receiveBidResult(false, 300, 1, null);
        assertEquals(-1, ad.bidEcpm);
        splash.receiveBidResult(true, 200, 0, null);
        assertEquals(200, ad.bidEcpm);

        // A self-rendered splash hears it through the native ad it loaded.
        host.events.clear();
        splash = host.create("com.my.adpoymer.adapter.csj.ks.KsCustomSplashLoader");
        splash.setBidding(1, null);
        splash.load(activity, host.slot(true), new MediationCustomServiceConfig("1001", "{\"type\":2}"));
        host.await("callLoadSuccess");
        splash.receiveBidResult(true, 200, 0, null);
        assertEquals(200, ((KsNativeAd) CsjHost.field(splash, "mKsNativeAd")).bidEcpm);
    }

    @Test
    public void bannerRewardAndFeedLoadWithTheirPricesShowAndGetTheBidResult() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KsAdSDK.init(activity, new SdkConfig.Builder().appId("90010").build());
        KsAdSDK.setEcpm(200);
        CsjHost host = new CsjHost();
        // adapter, adapter JSON, the field holding the Kuaishou ad (a list for the feed)
        String[][] adapters = {{"KsCustomerBanner", "{\"drawtype\":2}", "mKsNativeAd"},
                {"KsCustomRewardLoader", "", "mKsRewardVideoAd"}, {"KsCustomFeedLoader", "{\"type\":2,\"drawtype\":1}", "mNativeAds"},
                {"KsCustomFeedLoader", "{\"type\":1}", "mFeedAds"}};
        for (String[] a : adapters) {
            host.loadBidAndShow("com.my.adpoymer.adapter.csj.ks." + a[0], activity,
                    new MediationCustomServiceConfig("1002", a[1]), 200, adapter -> {
                        Object ad = CsjHost.field(adapter, a[2]);
                        ad = ad instanceof List ? ((List<?>) ad).get(0) : ad;
                        adapter.receiveBidResult(false, 300, 1, null);
                        assertEquals(a[0], -1, ad.getClass().getField("bidEcpm").get(ad));
                        adapter.receiveBidResult(true, 200, 0, null);
                        assertEquals(a[0], 200, ad.getClass().getField("bidEcpm").get(ad));
                    });
        }
    }

    @Test
    public void unreadableAdapterJsonFailsTheLoad() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        initKs(activity);
        CsjHost host = new CsjHost();
        for (String name : new String[] {"KsCustomSplashLoader", "KsCustomerBanner", "KsCustomFeedLoader"}) {
            host.events.clear();
            MediationCustomLoader adapter = host.create("com.my.adpoymer.adapter.csj.ks." + name);
            adapter.load(activity, host.slot(true), new MediationCustomServiceConfig("1001", "{"));
            assertEquals(name, 9001, host.await("callLoadFail")[0]);
        }
    }

    @Test
    public void bannerViewExistsWhenSuccessIsReported() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        initKs(activity);
        final CsjHost host = new CsjHost();
        final MediationCustomBannerLoader banner = host.create("com.my.adpoymer.adapter.csj.ks.KsCustomerBanner");
        final View[] viewAtSuccess = new View[1];
        banner.setEventListener(new MediationCustomEventListener() {
            @Override
            public void onEvent(String event, Object... args) {
                if ("callLoadSuccess".equals(event)) {
                    viewAtSuccess[0] = banner.getAdView();
                }
                host.events.put(event, args);
            }
        });
        banner.load(activity, host.slot(true), new MediationCustomServiceConfig("1002", "{\"drawtype\":2}"));
        host.await("callLoadSuccess");
        assertNotNull(viewAtSuccess[0]);
    }

    @Test
    public void selfRenderedSplashWhoseImageFailsIsNotDismissedLater() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        initKs(activity);
        System.setProperty("adsdk.server", "http://127.0.0.1:1");
        try {
            CsjHost host = new CsjHost();
            MediationCustomSplashLoader splash = host.create("com.my.adpoymer.adapter.csj.ks.KsCustomSplashLoader");
            splash.load(activity, host.slot(true), new MediationCustomServiceConfig("1001", "{\"type\":2,\"drawtype\":14}"));
            host.await("callLoadSuccess");
            FrameLayout container = new FrameLayout(activity);
            activity.setContentView(container);
            splash.showAd(container);
            assertEquals(20003, host.await("callLoadFail")[0]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertFalse(host.events.containsKey("callSplashAdDismiss"));
        } finally {
            System.clearProperty("adsdk.server");
        }
    }

    private static void initKs(Activity activity) {
        KsAdSDK.init(activity, new SdkConfig.Builder().appId("90010").build());
        KsAdSDK.setEcpm(200);
    }
}
