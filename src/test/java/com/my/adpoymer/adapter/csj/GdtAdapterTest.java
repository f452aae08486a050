package com.my.adpoymer.adapter.csj;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GdtAdapterTest.NoticedSplashAD.class, instrumentedPackages = "com.qq.e.ads.splash")
public class GdtAdapterTest {
    /** Records the win and loss notices a GDT splash ad receives (the stand-in keeps none). */
    @Implements(SplashAD.class)
    public static class NoticedSplashAD {
        static final List<String> notices = new ArrayList<>();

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

        NoticedSplashAD.notices.clear();
        splash.receiveBidResult(true, 300, 0, null);
        splash.receiveBidResult(false, 500, 1, null);
        assertEquals("[win {expectCostPrice=300.0}, loss {lossReason=1, winPrice=500.0}]",
                NoticedSplashAD.notices.toString());
    }
}
