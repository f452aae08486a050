package com.my.adpoymer.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.my.adpoymer.ad.ManagerHarness;
import com.my.adpoymer.manager.InsertManager;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each adapter family driven by the managers with a one-platform config from the server stand-in
 * (stubs/server/data/config/fam-{platform}.json): every ad type that a manager hands to the
 * adapter loads through the platform's stand-in and reaches the manager's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest extends ManagerHarness {

    private void loadsEach(String platform, String... types) throws Exception {
        for (String type : types) {
            calls.clear();
            request(type, "fam-" + platform);
            boolean received = waitFor(received(type));
            assertTrue(platform + " " + type + ": " + calls, received);
        }
    }

    @Test
    public void gdtFamily() throws Exception {
        loadsEach("gdt", "splash", "insert", "banner", "native", "video");
        assertEquals("gdt-app", GDTAdSdk.getAppId());
        loadsEach("zxr", "splash", "insert", "banner", "float");
        // Destroying the self-rendered interstitial stops the shared pool; later requests still go out.
        InsertManager.getInstance(activity).destoryAd();
        loadsEach("zxr", "insert");
    }

    /** A self-rendered float ad whose load fails on the last space tells the app's listener. */
    @Test
    public void failedFloatLoadReachesItsListener() throws Exception {
        request("float", "zxr-unfilled");
        assertTrue(calls.toString(), waitFor("float onAdFailed"));
    }

    @Test
    public void kuaishouFamily() throws Exception {
        loadsEach("kuaishou", "splash", "insert", "native", "video");
        loadsEach("kuaishouzxr", "splash", "insert", "banner", "float");
    }

    @Test
    public void csjFamily() throws Exception {
        loadsEach("toutiao", "splash", "insert", "banner", "native", "video");
    }

    @Test
    public void hailiangFamily() throws Exception {
        loadsEach("qumeng", "splash", "insert", "native", "video");
        loadsEach("qumengzxr", "splash", "insert", "banner");
    }

    @Test
    public void edimobFamily() throws Exception {
        loadsEach("my", "splash", "insert", "banner", "native", "video");
    }

    /** A first platform that fails (an empty placement id) hands the request to the next space's adapter. */
    @Test
    public void failingFirstPlatformFallsToTheNext() throws Exception {
        request("splash", "waterfall");
        assertTrue(calls.toString(), waitFor("splash onAdReceived"));
        assertTrue(calls.toString(), calls.stream().noneMatch(c -> c.contains("onAdFailed")));
    }
}
