package com.my.adpoymer.adapter.csj;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.hailiang.advlib.api.AiClkAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QumengAdapterTest {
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
}
