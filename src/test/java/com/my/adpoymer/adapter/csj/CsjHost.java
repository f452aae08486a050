package com.my.adpoymer.adapter.csj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomEventListener;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomEvents;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomLoader;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.banner.MediationCustomBannerLoader;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.interstitial.MediationCustomInterstitialLoader;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.ScoredItemList;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The CSJ mediation host's part in the tests: it creates an adapter by class name, hands it a slot
 * carrying the SDK's "config" and "prices" extras, and records what the adapter reports through
 * its call* helpers.
 */
final class CsjHost {
    final Map<String, Object[]> events = new ConcurrentHashMap<>();
    final ScoredItemList prices = new ScoredItemList();
    final AdConfig2.AdSpaceConfig config = new AdConfig2.AdSpaceConfig();

    CsjHost() {
        prices.setItems(new CopyOnWriteArrayList<>());
    }

    @SuppressWarnings("unchecked")
    <T extends MediationCustomEvents> T create(String className) throws Exception {
        return listen((T) Class.forName(className).getDeclaredConstructor().newInstance());
    }

    /** Records what the adapter, or a native ad a feed adapter hands back, reports. */
    <T extends MediationCustomEvents> T listen(T adapter) {
        adapter.setEventListener(new MediationCustomEventListener() {
            @Override
            public void onEvent(String event, Object... args) {
                events.put(event, args);
            }
        });
        return adapter;
    }

    /** The host's bid result for a loaded adapter, and the test's check that it reached the platform. */
    interface Bid {
        void result(MediationCustomLoader adapter) throws Exception;
    }

    /**
     * Creates the adapter as a client-bidding one, loads it with the extras (a banner layout in the
     * activity among them), checks it reports and lists the price, hands it the bid result, and
     * shows it as the host does: a banner's or a native ad's view in the layout, an interstitial
     * or a reward video over the activity. Returns once the adapter has reported its show.
     */
    void loadBidAndShow(String className, Activity activity, MediationCustomServiceConfig service, double price,
            Bid bid) throws Exception {
        events.clear();
        prices.getItems().clear();
        FrameLayout layout = new FrameLayout(activity);
        activity.setContentView(layout);
        MediationCustomLoader adapter = create(className);
        adapter.setBidding(1, null);
        AdSlot slot = slot(true);
        slot.getMediationAdSlot().getExtraObject().put("bannerLayout", layout);
        adapter.load(activity, slot, service);
        Object loaded = await("callLoadSuccess")[0];
        assertEquals(className, price, prices.getItems().get(0).getScore(), 0);
        if (loaded instanceof List) {
            MediationCustomNativeAd ad = listen((MediationCustomNativeAd) ((List<?>) loaded).get(0));
            assertEquals(className, price, ad.getBiddingPrice(), 0);
            bid.result(adapter);
            ad.render();
            layout.addView(ad.getExpressView());
            await("callAdShow");
            return;
        }
        assertEquals(className, price, (Double) loaded, 0);
        bid.result(adapter);
        if (adapter instanceof MediationCustomBannerLoader) {
            View view = ((MediationCustomBannerLoader) adapter).getAdView();
            if (view.getParent() == null) {
                layout.addView(view);
            }
            await("callBannerAdShow");
        } else if (adapter instanceof MediationCustomInterstitialLoader) {
            ((MediationCustomInterstitialLoader) adapter).showAd(activity);
            await("callInterstitialShow");
        } else {
            ((MediationCustomRewardVideoLoader) adapter).showAd(activity);
            startPlayer(activity);
            await("callRewardVideoAdShow");
        }
    }

    /** The system's part when an ad plays in its own activity: it starts it, and its video gets ready. */
    private static void startPlayer(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent != null) {
            Class<? extends Activity> player = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            VideoView video = findVideo(Robolectric.buildActivity(player, intent).setup().get().getWindow().getDecorView());
            shadowOf(video).getOnPreparedListener().onPrepared(null);
        }
    }

    private static VideoView findVideo(View view) {
        if (view instanceof VideoView) {
            return (VideoView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            VideoView found = findVideo(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    AdSlot slot(boolean withExtras) {
        MediationAdSlot.Builder mediation = new MediationAdSlot.Builder().setBidNotify(true);
        if (withExtras) {
            mediation.setExtraObject("config", config).setExtraObject("prices", prices);
        }
        return new AdSlot.Builder().setAdCount(1).setMediationAdSlot(mediation.build()).build();
    }

    /** The value of a private field: the platform's ad object an adapter keeps, or its recorded state. */
    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Runs the main looper until the adapter has reported the event, and returns its arguments. */
    Object[] await(String event) throws InterruptedException {
        for (int i = 0; i < 500 && !events.containsKey(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!events.containsKey(event)) {
            fail(event + " not reported; got " + events);
        }
        return events.get(event);
    }
}
