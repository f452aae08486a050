package com.my.adpoymer.adapter.csj;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GdtAdapterTest.NoticedSplashAD.class, GdtAdapterTest.NoticedBannerView.class,
        GdtAdapterTest.NoticedNativeData.class},
        instrumentedPackages = {"com.qq.e.ads.splash", "com.qq.e.ads.banner2", "com.qq.e.ads.nativ"})
public class GdtAdapterTest {
    /** The win and loss notices the GDT ads receive (the stand-ins keep none). */
    static final List<String> notices = new ArrayList<>();

    @Implements(SplashAD.class)
    public static class NoticedSplashAD {
        @Implementation
        protected void sendWinNotification(Map<String, Object> params) {
            notices.add("win " + params);
        }

        @Implementation
        protected void sendLossNotification(Map<String, Object> params) {
            notices.add("loss " + params);
        }
    }

    /** A view's shadow has to be one of the view shadows. */
    @Implements(UnifiedBannerView.class)
    public static class NoticedBannerView extends ShadowViewGroup {
        @Implementation
        protected void sendWinNotification(Map<String, Object> params) {
            notices.add("win " + params);
        }

        @Implementation
        protected void sendLossNotification(Map<String, Object> params) {
            notices.add("loss " + params);
        }
    }

    @Implements(NativeUnifiedADData.class)
    public static class NoticedNativeData {
        @Implementation
        protected void sendWinNotification(Map<String, Object> params) {
            notices.add("win " + params);
        }

        @Implementation
        protected void sendLossNotification(Map<String, Object> params) {
            notices.add("loss " + params);
        }
    }

    @Test
    public void splashNeedsTheExtrasThenLoadsWithItsPriceShowsAndGetsTheBidResult() throws Exception {
        GDTAdSdk.setEcpm(300);
        CsjHost host = new CsjHost();
        MediationCustomSplashLoader splash = host.create("com.my.adpoymer.adapter.csj.gdt.GdtCustomerSplash");
        MediationCustomServiceConfig service = new MediationCustomServiceConfig("gdt-splash", "{\"type\":1}");
        splash.load(RuntimeEnvironment.getApplication(), host.slot(false), service);
        assertEquals(9001, host.await("callLoadFail")[0]);

        splash.setBidding(1, null);
        splash.load(RuntimeEnvironment.getApplication(), host.slot(true), service);
        assertEquals(300.0, (Double) host.await("callLoadSuccess")[0], 0);
        assertEquals(300.0, host.prices.getItems().get(0).getScore(), 0);
        splash.showAd(new FrameLayout(RuntimeEnvironment.getApplication()));
        host.await("callSplashAdShow");

        notices.clear();
        splash.receiveBidResult(true, 300, 0, null);
        splash.receiveBidResult(false, 500, 1, null);
        assertEquals("[win {expectCostPrice=300.0}, loss {lossReason=1, winPrice=500.0}]",
                notices.toString());

        // A self-rendered splash hears it through the native ad it loaded.
        host.events.clear();
        splash = host.create("com.my.adpoymer.adapter.csj.gdt.GdtCustomerSplash");
        splash.setBidding(1, null);
        splash.load(RuntimeEnvironment.getApplication(), host.slot(true), new MediationCustomServiceConfig("gdt-splash", "{\"type\":2}"));
        host.await("callLoadSuccess");
        notices.clear();
        splash.receiveBidResult(true, 300, 0, null);
        assertEquals("[win {expectCostPrice=300.0}]", notices.toString());
    }

    /** With no adapter JSON a client-bidding splash loads with the defaults and lists its price. */
    @Test
    public void splashWithoutAdapterJsonLoadsWithTheDefaults() throws Exception {
        GDTAdSdk.setEcpm(300);
        CsjHost host = new CsjHost();
        MediationCustomSplashLoader splash = host.create("com.my.adpoymer.adapter.csj.gdt.GdtCustomerSplash");
        splash.setBidding(1, null);
        splash.load(RuntimeEnvironment.getApplication(), host.slot(true), new MediationCustomServiceConfig("gdt-splash", null));
        assertEquals(300.0, (Double) host.await("callLoadSuccess")[0], 0);
        assertEquals(300.0, host.prices.getItems().get(0).getScore(), 0);
    }

    @Test
    public void bannerAndFeedLoadWithTheirPricesShowAndGetTheBidResult() throws Exception {
        GDTAdSdk.setEcpm(300);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CsjHost host = new CsjHost();
        String[][] adapters = {{"GdtCustomerBanner", "{\"type\":1}"}, {"GdtCustomerBanner", "{\"type\":2,\"drawtype\":2}"},
                {"GdtCustomFeedLoader", "{\"drawtype\":1}"}};
        for (String[] a : adapters) {
            notices.clear();
            host.loadBidAndShow("com.my.adpoymer.adapter.csj.gdt." + a[0], activity,
                    new MediationCustomServiceConfig("gdt-" + a[0], a[1]), 300, adapter -> {
                        adapter.receiveBidResult(false, 500, 1, null);
                        assertEquals(a[1], "[loss {lossReason=1, winPrice=500.0}]", notices.toString());
                    });
        }
    }
}
