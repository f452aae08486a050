package com.my.adpoymer.edimob.manager;

import static com.my.adpoymer.edimob.EdimobStand.hit;
import static com.my.adpoymer.edimob.EdimobStand.listener;
import static com.my.adpoymer.edimob.EdimobStand.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.VideoView;

import com.my.adpoymer.edimob.EdimobStand;
import com.my.adpoymer.edimob.activity.MobAdActivity;
import com.my.adpoymer.edimob.activity.MobVideoActivity;
import com.my.adpoymer.edimob.interfaces.MyBannerListener;
import com.my.adpoymer.edimob.interfaces.MyInsertListener;
import com.my.adpoymer.edimob.interfaces.MyNativeListener;
import com.my.adpoymer.edimob.interfaces.MySplashListener;
import com.my.adpoymer.edimob.interfaces.MyVideoListener;
import com.my.adpoymer.edimob.view.MobAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.AdServerStub;

/**
 * Each edimob manager, built as adapter/MobAdAdapter builds it after MobAdEntrance.init, loads
 * the stand-in's bid, shows it and reports its display and click to the stand-in's tracking URLs.
 */
@RunWith(RobolectricTestRunner.class)
public class EdimobManagersTest {
    private AdServerStub server;
    private Activity activity;
    private FrameLayout container;
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        server = EdimobStand.start();
        MobAdEntrance.getInstance().init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        EdimobStand.stop(server);
    }

    private boolean called(final String call) throws Exception {
        return waitFor(() -> calls.contains(call));
    }

    /** Display (win and impression URLs) and click (click URL, then the landing page) reached the stand-in. */
    private void assertReported() throws Exception {
        assertTrue(server.requests().toString(), waitFor(() -> hit(server, "/track/imp") && hit(server, "/track/win")));
        assertTrue(server.requests().toString(), waitFor(() -> hit(server, "/track/click")));
        Intent landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MobAdActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/landing", landing.getStringExtra("url"));
    }

    @Test
    public void splashLoadsShowsAndReports() throws Exception {
        MySplashManager manager = new MySplashManager(activity, "app-key", "app-1", "space-1", "uid", container,
                listener(MySplashListener.class, calls));
        manager.loadAdOnly();
        assertTrue(calls.toString(), called("onAdReceived []"));
        assertEquals(100, manager.getEcpm());
        manager.showSplash(container);
        assertTrue(calls.toString(), called("onAdDisplay []"));
        // The stand-in's "fre": 0 leaves the tap to the ad's text, not the whole screen.
        container.findViewById(com.my.adpoymer.R.id.tv_custom).performClick();
        assertTrue(calls.toString(), called("onAdClick"));
        assertReported();
    }

    @Test
    public void insertLoadsShowsAndReports() throws Exception {
        MyInsertManager manager = new MyInsertManager(activity, "app-key", "app-1", "space-1", "uid",
                listener(MyInsertListener.class, calls));
        manager.loadAd();
        assertTrue(calls.toString(), called("onAdReceived []") && manager.isReady());
        manager.showAd();
        assertTrue(calls.toString(), called("onAdDisplay []"));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().performClick();
        assertTrue(calls.toString(), called("onAdClick []"));
        assertReported();
    }

    /** Each insert view (image, video, template) reports its dismissal when the back key closes its popup. */
    @Test
    public void insertClosedWithTheBackKeyIsDismissed() throws Exception {
        for (String drawType : new String[]{"1", "2", "3"}) {
            EdimobStand.stop(server);
            server = EdimobStand.start("\"drawType\": 1", "\"drawType\": " + drawType);
            MobAdEntrance.getInstance().init(RuntimeEnvironment.getApplication());
            calls.clear();
            MyInsertManager manager = new MyInsertManager(activity, "app-key", "app-1", "space-1", "uid",
                    listener(MyInsertListener.class, calls));
            manager.loadAd();
            assertTrue(calls.toString(), called("onAdReceived []") && manager.isReady());
            manager.showAd();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(drawType, popup.isShowing());
            popup.dismiss(); // what the popup does on the back key
            assertTrue(drawType + " " + calls, called("onAdDismiss []"));
        }
    }

    @Test
    public void bannerLoadsShowsAndReports() throws Exception {
        MyBannerManager manager = new MyBannerManager(activity, "app-key", "app-1", "space-1", "uid", 0,
                listener(MyBannerListener.class, calls));
        manager.loadAd();
        assertTrue(calls.toString(), called("onAdReady []"));
        manager.showBanner(container);
        assertTrue(calls.toString(), called("onAdDisplay []"));
        assertEquals(manager.getBannerview(), container.getChildAt(0));
        manager.getBannerview().performClick();
        assertTrue(calls.toString(), called("onAdClick []"));
        assertReported();
        manager.destoryAd();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void nativeTemplateLoadsRendersAndReports() throws Exception {
        final List<MobAdView> views = new ArrayList<>();
        MyNativeListener recorder = listener(MyNativeListener.class, calls);
        MyNativeManger manager = new MyNativeManger(activity, "app-key", "app-1", "space-1", "uid", 600, 300,
                (MyNativeListener) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{MyNativeListener.class}, (proxy, method, args) -> {
                            if (method.getName().equals("OnAdViewReceived")) {
                                views.addAll((List<MobAdView>) args[0]);
                            }
                            return method.invoke(recorder, args);
                        }));
        manager.loadAd();
        assertTrue(calls.toString(), waitFor(() -> views.size() == 1));
        container.addView(views.get(0));
        manager.NativeRender(views.get(0));
        assertTrue(calls.toString(), called("onAdDisplay"));
        views.get(0).performClick();
        assertTrue(calls.toString(), called("onAdClick"));
        assertReported();
    }

    @Test
    public void rewardVideoLoadsPlaysAndReports() throws Exception {
        MyVideoManger manager = new MyVideoManger(activity, "app-key", "app-1", "space-1", "uid", "coins", "user", 1, 0,
                listener(MyVideoListener.class, calls));
        manager.loadAd();
        assertTrue(calls.toString(), called("onRewardVideoCached"));
        manager.showAd();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MobVideoActivity.class.getName(), intent.getComponent().getClassName());
        MobVideoActivity player = Robolectric.buildActivity(MobVideoActivity.class, intent).setup().get();
        View videoPlayer = player.findViewById(com.my.adpoymer.R.id.mob_video_player);
        VideoView video = findVideo(videoPlayer);
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertTrue(calls.toString(), called("onAdShow"));
        long t = SystemClock.uptimeMillis();
        videoPlayer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        videoPlayer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(calls.toString(), called("onAdClick"));
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(calls.toString(), called("onRewardVerify [true, 0, null]"));
        assertTrue(server.requests().toString(), waitFor(() -> hit(server, "/track/click")));
        assertReported();
    }

    /** A finished reward video stays finished when its page is left and opened again. */
    @Test
    public void rewardVideoFinishedIsNotPlayedAgainOnResume() throws Exception {
        MyVideoManger manager = new MyVideoManger(activity, "app-key", "app-1", "space-1", "uid", "coins", "user", 1, 0,
                listener(MyVideoListener.class, calls));
        manager.loadAd();
        assertTrue(calls.toString(), called("onRewardVideoCached"));
        manager.showAd();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<MobVideoActivity> page = Robolectric.buildActivity(MobVideoActivity.class, intent).setup();
        VideoView video = findVideo(page.get().findViewById(com.my.adpoymer.R.id.mob_video_player));
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        video.stopPlayback(); // a video at its end no longer plays
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(calls.toString(), called("onRewardVerify [true, 0, null]"));
        page.pause().resume();
        assertFalse(video.isPlaying());
    }

    /** A player page opened with no ad, as after the process was recreated, closes. */
    @Test
    public void playerPageWithoutItsAdCloses() {
        MobVideoActivity.setVideoData(null, null);
        assertTrue(Robolectric.buildActivity(MobVideoActivity.class).create().get().isFinishing());
    }

    /** An answer without a bid fails through the reward video's listener. */
    @Test
    public void rewardVideoWithoutBidFails() throws Exception {
        EdimobStand.stop(server);
        server = EdimobStand.start("\"seatBid\"", "\"noBid\"");
        MobAdEntrance.getInstance().init(RuntimeEnvironment.getApplication());
        new MyVideoManger(activity, "app-key", "app-1", "space-1", "uid", "coins", "user", 1, 0,
                listener(MyVideoListener.class, calls)).loadAd();
        assertTrue(calls.toString(), called("onAdFailed [20001]"));
    }

    private static VideoView findVideo(View v) {
        if (v instanceof VideoView) {
            return (VideoView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                VideoView found = findVideo(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
