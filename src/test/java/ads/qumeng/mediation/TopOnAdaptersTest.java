package ads.qumeng.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.qumeng.advlib.api.AiClkAdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Drives each TopOn adapter as the host does: created by class name, loaded with serverExtra, shown. */
@RunWith(RobolectricTestRunner.class)
public class TopOnAdaptersTest {
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final List<CustomNativeAd> nativeAds = new ArrayList<>();
    private ATBiddingResult bid;
    private Activity activity;
    private FrameLayout root;

    private final Host host = new Host();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
        AiClkAdManager.setECPM(880);
    }

    @Test
    public void splashLoadsAndShowsAndNeedsSlotId() throws Exception {
        CustomSplashAdapter splash = create("ads.qumeng.mediation.QuMengSplashAdapter");
        splash.setEventListener(host);
        splash.loadCustomNetworkAd(activity, new HashMap<String, Object>(), null);
        assertEquals("onAdLoadError slot_id is empty!", events.get(0));

        splash.loadCustomNetworkAd(activity, extra("qm-splash"), null);
        await("onAdCacheLoaded");
        assertTrue(splash.isAdReady());
        splash.show(activity, root);
        await("onSplashAdShow");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(events.contains("onSplashAdDismiss"));
    }

    @Test
    public void interstitialBidsWithItsPriceThenLoadsTheWonAdAndShows() throws Exception {
        CustomInterstitialAdapter bidder = create("ads.qumeng.mediation.QuMengInterstitialAdapter");
        bidder.startBiddingRequest(activity, extra("qm-insert"), null, host);
        await("onC2SBidResult");
        assertEquals(8.8, bid.price, 0.0001);

        CustomInterstitialAdapter insert = create("ads.qumeng.mediation.QuMengInterstitialAdapter");
        insert.setEventListener(host);
        Map<String, Object> won = extra("qm-insert");
        won.put("payload", bid.token);
        events.clear();
        insert.loadCustomNetworkAd(activity, won, null);
        assertEquals("onAdCacheLoaded", events.get(0));
        insert.show(activity);
        assertTrue(events.contains("onInterstitialAdShow"));

        events.clear();
        create("ads.qumeng.mediation.QuMengInterstitialAdapter").loadCustomNetworkAd(activity, won, null);
        assertEquals("onAdLoadError Inmobi: Bidding Cache is empty.", events.get(0));
    }

    @Test
    public void bannerLoadsItsViewAndReportsItsShow() throws Exception {
        CustomBannerAdapter banner = create("ads.qumeng.mediation.QumengBannerAdapter");
        banner.setEventListener(host);
        banner.loadCustomNetworkAd(activity, extra("qm-banner"), null);
        await("onAdCacheLoaded");
        root.addView(banner.getBannerView());
        await("onBannerAdShow");
    }

    @Test
    public void rewardVideoLoadsShowsAndRewards() throws Exception {
        CustomRewardVideoAdapter reward = create("ads.qumeng.mediation.RewardVideoAdapter");
        reward.setEventListener(host);
        reward.loadCustomNetworkAd(activity, extra("qm-reward"), null);
        await("onAdCacheLoaded");
        reward.show(activity);
        assertTrue(events.contains("onRewardedVideoAdPlayStart"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(events.contains("onRewardedVideoAdPlayEnd"));
        assertTrue(events.contains("onReward"));
    }

    @Test
    public void nativeLoadsAnAdThatReportsItsImpression() throws Exception {
        ATBaseAdAdapter adapter = create("ads.qumeng.mediation.QuMengNativeAdapter");
        Map<String, Object> extra = extra("qm-feed");
        extra.put("draw_feed", "0");
        adapter.loadCustomNetworkAd(activity, extra, null);
        await("onAdCacheLoaded");
        CustomNativeAd ad = nativeAds.get(0);
        assertEquals("Ad qm-feed #", ad.getTitle().substring(0, 12));
        ad.setEventListener(host);
        FrameLayout adView = new FrameLayout(activity);
        root.addView(adView);
        ATNativePrepareInfo info = new ATNativePrepareInfo();
        info.setClickViewList(Collections.<View>singletonList(adView));
        ad.prepare(adView, info);
        await("onAdImpressed");
        adView.performClick();
        assertTrue(events.contains("onAdClicked"));
    }

    @SuppressWarnings("unchecked")
    private <T extends ATBaseAdAdapter> T create(String className) throws Exception {
        T adapter = (T) Class.forName(className).getDeclaredConstructor().newInstance();
        adapter.setLoadListener(host);
        return adapter;
    }

    private static Map<String, Object> extra(String slotId) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("slot_id", slotId);
        return extra;
    }

    /** The load runs on the SDK's init thread and answers on the main looper. */
    private void await(String event) throws InterruptedException {
        for (int i = 0; i < 300 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(event + " not in " + events, events.contains(event));
    }

    private class Host implements ATCustomLoadListener, ATBiddingListener, CustomSplashAdapter.EventListener,
            CustomInterstitialAdapter.EventListener, CustomBannerAdapter.EventListener,
            CustomRewardVideoAdapter.EventListener, CustomNativeAd.EventListener {
        @Override public void onAdCacheLoaded(CustomNativeAd... ads) {
            Collections.addAll(nativeAds, ads);
            events.add("onAdCacheLoaded");
        }
        @Override public void onAdLoadError(String code, String msg) { events.add("onAdLoadError " + msg); }
        @Override public void onC2SBidResult(ATBiddingResult result) {
            bid = result;
            events.add("onC2SBidResult");
        }
        @Override public void onSplashAdShow() { events.add("onSplashAdShow"); }
        @Override public void onSplashAdClicked() { events.add("onSplashAdClicked"); }
        @Override public void onSplashAdDismiss() { events.add("onSplashAdDismiss"); }
        @Override public void onInterstitialAdShow() { events.add("onInterstitialAdShow"); }
        @Override public void onInterstitialAdClicked() { events.add("onInterstitialAdClicked"); }
        @Override public void onInterstitialAdVideoError(String code, String msg) { events.add("onInterstitialAdVideoError"); }
        @Override public void onInterstitialAdClose() { events.add("onInterstitialAdClose"); }
        @Override public void onBannerAdShow() { events.add("onBannerAdShow"); }
        @Override public void onBannerAdClicked() { events.add("onBannerAdClicked"); }
        @Override public void onBannerAdClose() { events.add("onBannerAdClose"); }
        @Override public void onRewardedVideoAdPlayStart() { events.add("onRewardedVideoAdPlayStart"); }
        @Override public void onRewardedVideoAdPlayClicked() { events.add("onRewardedVideoAdPlayClicked"); }
        @Override public void onRewardedVideoAdPlayEnd() { events.add("onRewardedVideoAdPlayEnd"); }
        @Override public void onRewardedVideoAdPlayFailed(String code, String msg) { events.add("onRewardedVideoAdPlayFailed"); }
        @Override public void onReward() { events.add("onReward"); }
        @Override public void onRewardedVideoAdClosed() { events.add("onRewardedVideoAdClosed"); }
        @Override public void onAdImpressed() { events.add("onAdImpressed"); }
        @Override public void onAdClicked() { events.add("onAdClicked"); }
        @Override public void onAdDislikeClick() { events.add("onAdDislikeClick"); }
    }
}
