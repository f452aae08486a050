package com.my.adpoymer.ad.loader2;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.hailiang.advlib.api.AiClkAdManager;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.my.adpoymer.ad.ManagerHarness;
import com.my.adpoymer.adapter.AdController;
import com.my.adpoymer.interfaces.BannerListener;
import com.my.adpoymer.interfaces.NativeListener;
import com.my.adpoymer.manager.BannerManager;
import com.my.adpoymer.manager.InsertManager;
import com.my.adpoymer.manager.NativeManager;
import com.my.adpoymer.manager.SpreadAd;
import com.my.adpoymer.manager.VideoManager;
import com.my.adpoymer.model.BidInfo;
import com.my.adpoymer.network.AdReporter;
import com.qq.e.comm.managers.GDTAdSdk;

import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;

import server.AdServerStub;

/**
 * The bid path: a config whose "bs" lists several platforms (stubs/server/data/config/*bid*.json)
 * makes the adapter run the ad/loader2 controller of the ad type instead of its own load.
 */
@RunWith(RobolectricTestRunner.class)
public class AuctionTest extends ManagerHarness {
    private String sdkKey;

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
            String space = type.equals("banner") ? "bid-banner" : "fam-bid";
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

    /** A dislike (reason 0) on the second view of the CSJ batch that won the native auction closes that view. */
    @Test
    public void closingOneViewOfTheWinningBatchClosesThatView() throws Exception {
        final List<List<? extends View>> received = new ArrayList<>();
        final List<View> closed = new ArrayList<>();
        NativeListener listener = listener(NativeListener.class, "native");
        NativeManager.getInstance(activity).requestAd(activity, "bid-csj", 1, new FrameLayout(activity), (NativeListener)
                Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{NativeListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("OnAdViewReceived")) {
                        received.add((List<? extends View>) args[0]);
                    } else if (method.getName().equals("onADClosed")) {
                        closed.add((View) args[0]);
                    }
                    return method.invoke(listener, args);
                }), 360, 0);
        assertTrue(calls.toString(), waitFor("native OnAdViewReceived"));
        shadowOf(getMainLooper()).idle();
        View second = received.get(0).get(1);
        ((ViewGroup) second).getChildAt(1).performClick();
        assertEquals(Collections.singletonList(second), closed);
    }

    /** A banner auction fetched without a container shows its winner in the one showBanner gives later. */
    @Test
    public void bannerAuctionFetchedOnlyShowsInTheLaterContainer() throws Exception {
        KsAdSDK.setEcpm(500);
        BannerManager.getInstance(activity).requestAd(activity, "bid-banner", listener(BannerListener.class, "banner"),
                null, 1, 1);
        assertTrue(calls.toString(), waitFor("banner onAdReady"));
        FrameLayout later = new FrameLayout(activity);
        BannerManager.getInstance(activity).showBanner(later);
        assertEquals(1, later.getChildCount());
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

    /**
     * A failed candidate (GDT with no placement id) priced the same as the loaded Kuaishou one and
     * weighted higher does not win: each controller shows the loaded ad.
     */
    @Test
    public void aFailedCandidateAtTheTopPriceDoesNotWin() throws Exception {
        for (String type : new String[]{"native", "splash", "insert", "banner", "video"}) {
            calls.clear();
            request(type, type.equals("banner") ? "bid-tie-banner" : "bid-tie");
            assertTrue(type + ": " + calls, waitFor(received(type)));
            if (type.equals("insert")) {
                InsertManager.getInstance(activity).showAd();
            } else if (type.equals("video")) {
                VideoManager.getInstance(activity).showAd();
            }
            String shown = type.equals("native") ? received(type) : type.equals("video") ? "video onAdShow" : type + " onAdDisplay";
            assertTrue(type + ": " + calls, waitFor(shown));
        }
    }

    /**
     * The shown winner's display report, read back with the private key, carries its price and its
     * platform (kuaishou is 4).
     */
    @Test
    public void displayReportNamesTheWinnersPlatformAndPrice() throws Exception {
        PrivateKey key = reportKey();
        GDTAdSdk.setEcpm(300);
        KsAdSDK.setEcpm(500);
        request("insert", "fam-bid");
        assertTrue(calls.toString(), waitFor("insert onAdReceived"));
        InsertManager.getInstance(activity).showAd();
        assertTrue(calls.toString(), waitFor("insert onAdDisplay"));
        for (int i = 0; i < 50 && display() == null; i++) {
            Thread.sleep(50);
        }
        String report = decrypt(display().body, key);
        assertTrue(report, report.contains("\"disPrice\":500") && report.contains("\"bidSucPlatform\":4"));
    }

    /**
     * Double show (dbls 1) with one candidate: closing the shown splash or interstitial without a
     * click leaves no ad for the retry, so the host gets one close and the ad is not shown again.
     */
    @Test
    public void aRetryWithNoCandidateLeftClosesOnceAndShowsNothing() throws Exception {
        request("splash", "bid-double");
        assertTrue(calls.toString(), waitFor("splash onAdDisplay"));
        ((ViewGroup) container.getChildAt(0)).getChildAt(0).performClick(); // Qumeng's Skip
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(calls.toString(), 1, count("splash onAdClose"));

        request("insert", "bid-double");
        assertTrue(calls.toString(), waitFor("insert onAdReceived"));
        InsertManager.getInstance(activity).showAd();
        assertTrue(calls.toString(), waitFor("insert onAdDisplay"));
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(getMainLooper()).idle();
        assertEquals(calls.toString(), 1, count("insert onAdDismiss"));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Two Kuaishou candidates tie on price and weight (dbls 1): the first wins alone. The splash
     * shows the ad that got the win notice, and closing the first ad shows the other one.
     */
    @Test
    public void ofTiedCandidatesTheFirstWinsAloneAndTheOtherIsTheRetry() throws Exception {
        KsAdSDK.setEcpm(500);
        SpreadAd spread = (SpreadAd) request("splash", "bid-tie-double");
        assertTrue(calls.toString(), waitFor("splash onAdDisplay"));
        Object manager = field(AdController.class, "spreadAdapter", spread.adapter);
        BidInfo.BidItem shown = (BidInfo.BidItem) field(SplashAdManager.class, "topItem", manager);
        assertEquals(500, ((KsSplashScreenAd) shown.getExtra()).bidEcpm);
        assertEquals("Kuaishou ad 4003 #0", title(container));
        close(container);
        assertEquals("Kuaishou ad 4004 #0", title(container));

        request("insert", "bid-tie-double");
        assertTrue(calls.toString(), waitFor("insert onAdReceived"));
        InsertManager.getInstance(activity).showAd();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(calls.toString(), waitFor("insert onAdDisplay"));
        assertEquals("Kuaishou ad 4003 #0", title(content));
        close(content);
        shadowOf(getMainLooper()).idle();
        assertEquals("Kuaishou ad 4004 #0", title(content));
    }

    /**
     * A native tie between GDT and Kuaishou (fam-bid): the round report names the platform whose
     * views were handed over, GDT (1), and not Kuaishou (4).
     */
    @Test
    public void aNativeTieReportsThePlatformItHandedOver() throws Exception {
        PrivateKey key = reportKey();
        GDTAdSdk.setEcpm(500);
        KsAdSDK.setEcpm(500);
        request("native", "fam-bid");
        assertTrue(calls.toString(), waitFor("native OnAdViewReceived"));
        for (int i = 0; i < 50 && rounds("fam-bid") == 0; i++) {
            Thread.sleep(50);
        }
        AdServerStub.Recorded round = server.requests().stream()
                .filter(r -> r.path.contains("/v7/compress/actions/fam-bid")).findFirst().get();
        String report = decrypt(round.body, key);
        assertTrue(report, report.contains("\"bidSucPlatform\":1") && !report.contains("\"bidSucPlatform\":4"));
    }

    /** Puts a fresh RSA key in place of the SDK's report key until the test ends; returns its private half. */
    private PrivateKey reportKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        sdkKey = AdReporter.keyString;
        AdReporter.keyString = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        return pair.getPrivate();
    }

    @After
    public void restoreReportKey() {
        if (sdkKey != null) {
            AdReporter.keyString = sdkKey;
        }
    }

    private AdServerStub.Recorded display() {
        return server.requests().stream().filter(r -> r.path.endsWith("/action/fam-bid/2")).findFirst().orElse(null);
    }

    private long count(String prefix) {
        synchronized (calls) {
            return calls.stream().filter(c -> c.startsWith(prefix)).count();
        }
    }

    /** The title of the Kuaishou ad view on top of the group. */
    private static String title(ViewGroup group) {
        ViewGroup ad = (ViewGroup) group.getChildAt(group.getChildCount() - 1);
        return ((TextView) ad.getChildAt(0)).getText().toString();
    }

    /** Clicks the close mark of the Kuaishou ad view on top of the group. */
    private static void close(ViewGroup group) {
        ((ViewGroup) group.getChildAt(group.getChildCount() - 1)).getChildAt(1).performClick();
    }

    private static Object field(Class<?> type, String name, Object owner) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** A report body as sent (Base64 of 128-byte RSA blocks), read with the private key. */
    private static String decrypt(byte[] body, PrivateKey key) throws Exception {
        byte[] sent = Base64.decode(body, Base64.NO_WRAP);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < sent.length; i += 128) {
            out.write(rsa.doFinal(sent, i, 128));
        }
        return out.toString("UTF-8");
    }
}
