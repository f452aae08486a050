package com.my.adpoymer.adapter.csj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomLoader;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.my.adpoymer.edimob.manager.MobAdEntrance;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.AdServerStub;

@RunWith(RobolectricTestRunner.class)
public class AdxAdapterTest {
    private final AdServerStub server = new AdServerStub();

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("adsdk.server");
    }

    /** Whether the stand-in got a request on the path, after its first ones, within the given number of 10 ms waits. */
    private boolean hit(String path, int after, int waits) throws InterruptedException {
        for (int i = 0; i <= waits; i++) {
            List<AdServerStub.Recorded> requests = server.requests();
            for (AdServerStub.Recorded r : requests.subList(after, requests.size())) {
                if (r.path.equals(path)) {
                    return true;
                }
            }
            Thread.sleep(10);
        }
        return false;
    }

    @Test
    public void splashNeedsTheExtrasThenLoadsWithItsPriceShowsAndGetsTheBidResult() throws Exception {
        server.start(0);
        System.setProperty("adsdk.server", server.baseUrl());
        MobAdEntrance.getInstance().init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CsjHost host = new CsjHost();
        MediationCustomSplashLoader splash = host.create("com.my.adpoymer.adapter.csj.adx.AdxCustomSplashLoader");
        MediationCustomServiceConfig service = new MediationCustomServiceConfig("space-1", "{\"appid\":\"app-1\"}");
        splash.load(activity, host.slot(false), service);
        assertEquals(9001, host.await("callLoadFail")[0]);

        splash.load(activity, host.slot(true), service);
        assertEquals(100.0, (Double) host.await("callLoadSuccess")[0], 0);
        assertEquals(100.0, host.prices.getItems().get(0).getScore(), 0);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        splash.showAd(container);
        host.await("callSplashAdShow");

        assertFalse(hit("/track/loss", 0, 0));
        splash.receiveBidResult(false, 300, 1, null);
        assertTrue(server.requests().toString(), hit("/track/loss", 0, 500));
    }

    /** With no adapter JSON the load fails with 9001, as it does without the extras. */
    @Test
    public void eachAdapterFailsTheLoadWithoutItsAdapterJson() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CsjHost host = new CsjHost();
        for (String name : new String[] {"AdxCustomSplashLoader", "AdxCustomerBanner", "AdxCustomIntersitialLoader",
                "AdxCustomRewardLoader", "AdxCustomFeedLoader"}) {
            host.events.clear();
            MediationCustomLoader adapter = host.create("com.my.adpoymer.adapter.csj.adx." + name);
            adapter.load(activity, host.slot(true), new MediationCustomServiceConfig("space-1", null));
            assertEquals(name, 9001, host.await("callLoadFail")[0]);
        }
    }

    @Test
    public void bannerInterstitialRewardAndFeedLoadWithTheirPricesShowAndGetTheBidResult() throws Exception {
        server.start(0);
        System.setProperty("adsdk.server", server.baseUrl());
        MobAdEntrance.getInstance().init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CsjHost host = new CsjHost();
        MediationCustomServiceConfig service = new MediationCustomServiceConfig("space-1", "{\"appid\":\"app-1\"}");
        for (String name : new String[] {"AdxCustomerBanner", "AdxCustomIntersitialLoader", "AdxCustomRewardLoader",
                "AdxCustomFeedLoader"}) {
            host.loadBidAndShow("com.my.adpoymer.adapter.csj.adx." + name, activity, service, 100, adapter -> {
                int before = server.requests().size();
                adapter.receiveBidResult(false, 300, 1, null);
                assertTrue(name + server.requests(), hit("/track/loss", before, 500));
            });
        }
    }
}
