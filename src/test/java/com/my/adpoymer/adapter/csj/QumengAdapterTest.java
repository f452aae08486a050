package com.my.adpoymer.adapter.csj;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomLoader;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.hailiang.advlib.api.AiClkAdManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AdServerStub;

@RunWith(RobolectricTestRunner.class)
public class QumengAdapterTest {
    /** Serves the images the self-rendered views load. */
    private final AdServerStub server = new AdServerStub();

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("adsdk.server");
    }

    @Test
    public void splashNeedsTheExtrasThenLoadsWithItsPriceShowsAndGetsTheBidResult() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AiClkAdManager.setECPM(150);
        CsjHost host = new CsjHost();
        MediationCustomSplashLoader splash = host.create("com.my.adpoymer.adapter.csj.qumeng.QMCustomSplash");
        MediationCustomServiceConfig service = new MediationCustomServiceConfig("qm-splash", "{\"type\":1}");
        splash.load(activity, host.slot(false), service);
        assertEquals(9001, host.await("callLoadFail")[0]);

        splash.load(activity, host.slot(true), service);
        assertEquals(150.0, (Double) host.await("callLoadSuccess")[0], 0);
        assertEquals(150.0, host.prices.getItems().get(0).getScore(), 0);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        splash.showAd(container);
        host.await("callSplashAdShow");

        Object ad = CsjHost.field(splash, "splashObject");
        splash.receiveBidResult(false, 300, 1, null);
        assertEquals(0, CsjHost.field(ad, "winPrice"));
        splash.receiveBidResult(true, 150, 0, null);
        assertEquals(150, CsjHost.field(ad, "winPrice"));
    }

    @Test
    public void bannerInterstitialRewardAndFeedLoadWithTheirPricesShowAndGetTheBidResult() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AiClkAdManager.setECPM(150);
        server.start(0);
        System.setProperty("adsdk.server", server.baseUrl());
        CsjHost host = new CsjHost();
        // adapter, adapter JSON, the field holding the Hailiang ad
        String[][] adapters = {{"QMCustomerBanner", "{\"drawtype\":2}", "bannerObject"},
                {"QMCustomIntersitialLoader", "{\"type\":1}", "insertAdObject"},
                {"QMCustomIntersitialLoader", "{\"type\":2,\"drawtype\":1}", "insertAdObject"},
                {"QMCustomRewardLoader", "", "rewardObject"}, {"QMCustomFeedLoader", "{\"type\":1}", "feedObject"},
                {"QMCustomFeedLoader", "{\"type\":2,\"drawtype\":1}", "feedObject"}};
        for (String[] a : adapters) {
            host.loadBidAndShow("com.my.adpoymer.adapter.csj.qumeng." + a[0], activity,
                    new MediationCustomServiceConfig("qm-" + a[0], a[1]), 150, adapter -> {
                        Object ad = CsjHost.field(adapter, a[2]);
                        adapter.receiveBidResult(false, 300, 1, null);
                        assertEquals(a[0] + a[1], 0, CsjHost.field(ad, "winPrice"));
                        adapter.receiveBidResult(true, 150, 0, null);
                        assertEquals(a[0] + a[1], 150, CsjHost.field(ad, "winPrice"));
                    });
        }
    }

    @Test
    public void unreadableAdapterJsonFailsTheLoad() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AiClkAdManager.setECPM(150);
        CsjHost host = new CsjHost();
        for (String name : new String[] {"QMCustomSplash", "QMCustomerBanner", "QMCustomIntersitialLoader", "QMCustomFeedLoader"}) {
            host.events.clear();
            MediationCustomLoader adapter = host.create("com.my.adpoymer.adapter.csj.qumeng." + name);
            adapter.load(activity, host.slot(true), new MediationCustomServiceConfig("qm-" + name, "{"));
            assertEquals(name, 9001, host.await("callLoadFail")[0]);
        }
    }
}
