package com.my.adpoymer.ad.loader2;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.hailiang.advlib.api.AiClkAdManager;
import com.kwad.sdk.api.KsAdSDK;
import com.my.adpoymer.ad.ManagerHarness;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The bid path: a config whose "bs" lists several platforms (stubs/server/data/config/bid*.json)
 * makes the adapter run the ad/loader2 controller of the ad type instead of its own load.
 */
@RunWith(RobolectricTestRunner.class)
public class AuctionTest extends ManagerHarness {

    private static int ecpm(Object manager) throws Exception {
        return (Integer) manager.getClass().getMethod("getEcpm").invoke(manager);
    }

    /**
     * SplashAdManager, InsertAdController, BannerAdController, SplashAdController (native) and
     * RewardVideoManager each load all candidates, give the highest eCPM to the manager and report
     * the round on the v7 actions endpoint.
     */
    @Test
    public void eachControllerShowsTheHighestPriceAndReportsTheRound() throws Exception {
        GDTAdSdk.setEcpm(300);
        MediationAdEcpmInfo.setDefaultEcpm("400");
        KsAdSDK.setEcpm(500);
        AiClkAdManager.setECPM(200);
        // Native first: its deadline must not lean on an earlier splash request's time.
        for (String type : new String[]{"native", "splash", "insert", "banner", "video"}) {
            calls.clear();
            // The banner loader takes Kuaishou's self-render ads only (display type 2).
            String space = type.equals("banner") ? "bid-banner" : "bid";
            long reported = rounds(space);
            Object manager = request(type, space);
            boolean received = waitFor(received(type));
            assertTrue(type + ": " + calls, received);
            assertEquals(type, 500, ecpm(manager));
            for (int i = 0; i < 50 && rounds(space) == reported; i++) {
                Thread.sleep(50);
            }
            assertEquals(type, reported + 1, rounds(space));
        }
    }

    /** A candidate that never answers: the deadline ends the round and the one loaded ad wins. */
    @Test
    public void timeoutEndsTheAuctionWithTheLoadedAds() throws Exception {
        GDTAdSdk.setEcpm(300);
        Object manager = request("splash", "bid-timeout");
        assertFalse(calls.toString(), waitFor("splash onAdReceived"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(calls.toString(), waitFor("splash onAdReceived"));
        assertEquals(300, ecpm(manager));
    }
}
