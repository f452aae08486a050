package com.teltanex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.my.adpoymer.edimob.activity.MobVideoActivity;
import com.my.adpoymer.manager.BannerManager;
import com.my.adpoymer.manager.VideoManager;
import com.my.adpoymer.network.ServerAddress;
import com.teltanex.MainActivity;
import com.teltanex.ad.activity.BannerAdView;
import com.teltanex.ad.activity.FeedAdView;
import com.teltanex.ad.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

import server.AdServerStub;

/** Gets the package's modules and view managers from TTAdPackage, as the host does, and calls them. */
@RunWith(RobolectricTestRunner.class)
// Instrumented so that the managers' System.loadLibrary in init is a no-op, as on a device.
public class TTAdModulesTest {
    private final AdServerStub server = new AdServerStub();
    private Activity activity;
    private ReactApplicationContext reactContext;

    @Before
    public void setUp() throws Exception {
        // The managers' singletons keep an earlier test's context otherwise.
        for (Class<?> c : new Class<?>[]{VideoManager.class, BannerManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        server.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        reactContext = new ReactApplicationContext(activity.getApplication());
        reactContext.setCurrentActivity(activity);
        ReactContext.EVENTS.clear();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(ServerAddress.PROPERTY);
    }

    private <T extends NativeModule> T module(Class<T> type) {
        for (NativeModule m : new TTAdPackage().createNativeModules(reactContext)) {
            if (type.isInstance(m)) {
                return type.cast(m);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private <T extends ViewManager> T viewManager(Class<T> type) {
        for (ViewManager m : new TTAdPackage().createViewManagers(reactContext)) {
            if (type.isInstance(m)) {
                return type.cast(m);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void rewardVideoReportsShowThenRewardAndAFailure() throws Exception {
        RewardVideoModule module = module(RewardVideoModule.class);
        module.playAd("v-1", null);
        Intent intent = null;
        for (int i = 0; i < 200 && intent == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(MobVideoActivity.class.getName(), intent.getComponent().getClassName());
        // The SDK's player runs the video; Robolectric's VideoView plays nothing, so it is told prepared and complete.
        VideoView video = findVideo(Robolectric.buildActivity(MobVideoActivity.class, intent).setup().get()
                .findViewById(com.my.adpoymer.R.id.mob_video_player));
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals("[RewardVideoEvent {status=0}, RewardVideoEvent {status=1}]", ReactContext.EVENTS.toString());

        ReactContext.EVENTS.clear();
        module.playAd("", null);
        assertTrue(waitFor(1));
        assertEquals("[RewardVideoEvent {status=-1}]", ReactContext.EVENTS.toString());
    }

    @Test
    public void fullScreenVideoLoadsAndPlaysAndReportsAFailure() {
        TTFullScreenVideoModule module = module(TTFullScreenVideoModule.class);
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();

        module.loadAd("fs-1", null);
        shadowOf(Looper.getMainLooper()).idle();
        module.palyAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, content.getChildCount());

        module.loadAd("", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[RewardVideoEvent {status=-1}]", ReactContext.EVENTS.toString());
    }

    @Test
    public void fullScreenVideoPlayedTwiceFromTheJsThreadShowsOnce() throws Exception {
        TTFullScreenVideoModule module = module(TTFullScreenVideoModule.class);
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        module.loadAd("fs-1", null);
        shadowOf(Looper.getMainLooper()).idle();

        // JS calls the module on its own thread, so both plays are posted before either runs.
        Thread js = new Thread(() -> {
            module.palyAd();
            module.palyAd();
        });
        js.start();
        js.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, content.getChildCount());
    }

    @Test
    public void splashAdOpensSplashActivityWhichGoesOnToMainActivity() throws Exception {
        module(TTAdFullScreenModule.class).showSplashAd("sp-1");
        Intent intent = null;
        for (int i = 0; i < 40 && intent == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(intent);
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("sp-1", intent.getStringExtra("splash_rit"));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // The clock stands still until the ad is shown, so the splash's own timeout can't win a slow load.
        for (int i = 0; i < 200 && server.requests().stream().noneMatch(r -> r.path.endsWith("/action/sp-1/2")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent main = null;
        for (int i = 0; i < 200 && main == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            main = shadowOf(splash).getNextStartedActivity();
        }
        // The splash of the space given as "splash_rit" was shown through SpreadAd before it went on.
        for (int i = 0; i < 400 && server.requests().stream().noneMatch(r -> r.path.equals("/track/imp")); i++) {
            Thread.sleep(50);
        }
        assertTrue(server.requests().toString(), server.requests().stream().anyMatch(r -> r.path.contains("/config/sp-1/")));
        assertTrue(server.requests().toString(), server.requests().stream().anyMatch(r -> r.path.equals("/track/imp")));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("[splashEventReminder {eventType=splashAdDidClose}]", ReactContext.EVENTS.toString());
    }

    @Test
    public void bannerViewLoadsAnAdOnceItsPropsAreSetAndEmitsItsShow() throws Exception {
        RNTBannerAdViewManager manager = viewManager(RNTBannerAdViewManager.class);
        BannerAdView view = manager.createView(new ThemedReactContext(reactContext, activity));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);

        manager.setCodeId(view, "b-1");
        manager.setAdWidth(view, 360);
        manager.setScale(view, 1);
        assertEquals(0, view.getChildCount());
        manager.setAdnetCodeId(view, "adnet-1");
        assertTrue(ReactContext.EVENTS.toString(), waitFor(1));

        assertEquals(1, view.getChildCount());
        assertTrue(ReactContext.EVENTS.toString(), ReactContext.EVENTS.get(0).startsWith("bannerEventReminder {"));
        assertTrue(ReactContext.EVENTS.get(0).contains("eventType=onAdShow"));
    }

    @Test
    public void feedViewLoadsAnExpressAdOnceItsPropsAreSetAndEmitsItsShow() {
        TTFeedAdViewManager manager = viewManager(TTFeedAdViewManager.class);
        FeedAdView view = manager.createView(new ThemedReactContext(reactContext, activity));
        view.setId(7);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);

        manager.setCodeId(view, "feed-1");
        manager.setAdWidth(view, 360);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, view.getChildCount());
        manager.setAdnetCodeId(view, "adnet-1");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, view.getChildCount());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getChildAt(0).getLayoutParams();
        assertEquals(Math.round(360 * activity.getResources().getDisplayMetrics().density), params.width);
        assertTrue(ReactContext.EVENTS.toString(), ReactContext.EVENTS.get(0).startsWith("7:onAdShow {height="));
        // Height 0 asks for the ad's own height.
        assertTrue(ReactContext.EVENTS.toString(), params.height > 0 && !ReactContext.EVENTS.get(0).contains("height=0.0"));
    }

    /** Runs the main looper until at least count events were sent, while the SDK's threads fetch configs. */
    private static boolean waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ReactContext.EVENTS.size() >= count) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static VideoView findVideo(View v) {
        if (v instanceof VideoView) {
            return (VideoView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            VideoView found = findVideo(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
