package com.my.adpoymer.manager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.kwad.sdk.api.KsAdSDK;
import com.my.adpoymer.R;
import com.my.adpoymer.ad.loader.AdLoader;
import com.my.adpoymer.interfaces.AdCallback;
import com.my.adpoymer.interfaces.BannerListener;
import com.my.adpoymer.interfaces.ContentVideoListener;
import com.my.adpoymer.interfaces.FloatWinListener;
import com.my.adpoymer.interfaces.InsertListener;
import com.my.adpoymer.interfaces.NativeListener;
import com.my.adpoymer.interfaces.SpreadListener;
import com.my.adpoymer.interfaces.VideoListener;
import com.my.adpoymer.json.JsonUtils;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.AdStatsInfo;
import com.my.adpoymer.network.ServerAddress;
import com.my.adpoymer.util.ChannelProvider;
import com.my.adpoymer.util.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.AdServerStub;

/** Init and each manager from its start, through the server stand-in's configs. */
@RunWith(RobolectricTestRunner.class)
public class ManagersTest {
    private AdServerStub server = new AdServerStub();
    private Application app;
    private Activity activity;
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The singletons keep the first test's context otherwise.
        for (Class<?> c : new Class<?>[]{InsertManager.class, BannerManager.class, NativeManager.class, VideoManager.class,
                ContentVideoManager.class, FloatManager.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        server.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(ServerAddress.PROPERTY);
    }

    @Test
    public void initStoresChannelButNoOaidWhenTheCertificateIsRefused() {
        MyAdEntrance.getInstance().init(app, "ch-7", "oaid_cert.pem", false);
        assertEquals("ch-7", ChannelProvider.getChannel(app));
        assertEquals("", SpUtil.getString(app, "oaid"));
    }

    @Test
    public void eachManagerReachesItsListener() throws Exception {
        new SpreadAd(activity, "gdt-1001", new FrameLayout(activity), listener(SpreadListener.class, "splash"), 3000);
        InsertManager.getInstance(activity).requestAd(activity, "i-1", listener(InsertListener.class, "insert"), 1);
        BannerManager.getInstance(activity).requestAd(activity, "b-1", listener(BannerListener.class, "banner"),
                new FrameLayout(activity), 1, 0);
        NativeManager.getInstance(activity).requestAd(activity, "n-1", 1, new FrameLayout(activity),
                listener(NativeListener.class, "native"), 360, 0);
        VideoManager.getInstance(activity).request(activity, "v-1", "coins", "u", 1, 10, listener(VideoListener.class, "video"));
        FloatManager.getInstance(activity).requestAd(activity, "zxr-1001", listener(FloatWinListener.class, "float"));
        ContentVideoManager.getInstance(activity).request(activity, "c-1", listener(ContentVideoListener.class, "content"));
        for (String call : new String[]{"splash onAdReceived", "insert onAdReceived", "banner onAdReady",
                "native OnAdViewReceived", "video onRewardVideoCached", "float onAdReceived"}) {
            assertTrue(call + " in " + calls, waitFor(call));
        }
        InsertManager.getInstance(activity).showAd();
        assertTrue(calls.toString(), waitFor("insert onAdDisplay"));
        // Content video only starts the Kuaishou SDK with the space's app id.
        assertEquals("stub-app", KsAdSDK.getAppId());
    }

    @Test
    public void emptySpaceIdFailsWithItsCode() throws Exception {
        new SpreadAd(activity, "", new FrameLayout(activity), listener(SpreadListener.class, "splash"), 3000);
        BannerManager.getInstance(activity).requestAd(activity, "", listener(BannerListener.class, "banner"), null, 1, 0);
        InsertManager.getInstance(activity).requestAd(activity, "", listener(InsertListener.class, "insert"), 1);
        NativeManager.getInstance(activity).requestAd(activity, "", 1, listener(NativeListener.class, "native"), 360, 0);
        VideoManager.getInstance(activity).request(activity, "", "coins", "u", 1, 10, listener(VideoListener.class, "video"));
        assertEquals("[splash onAdFailed [8306], banner onAdFailed [8317], insert onAdFailed [8318], "
                + "native onAdFailed [8319], video onAdFailed [8320]]", calls.toString());
    }

    @Test
    public void nonActivityContextFailsThroughTheListener() {
        FloatManager.getInstance(app).requestAd(app, "f-1", listener(FloatWinListener.class, "float"));
        ContentVideoManager.getInstance(app).request(app, "c-1", listener(ContentVideoListener.class, "content"));
        InsertManager.getInstance(app).requestAd(app, "i-1", listener(InsertListener.class, "insert"), 1);
        VideoManager.getInstance(app).request(app, "v-1", "coins", "u", 1, 10, listener(VideoListener.class, "video"));
        shadowOf(getMainLooper()).idle();
        assertEquals("[float onAdFailed [android.app.Application cannot be cast to android.app.Activity], "
                + "content onAdFailed [android.app.Application cannot be cast to android.app.Activity], "
                + "insert onAdFailed [android.app.Application cannot be cast to android.app.Activity], "
                + "video onAdFailed [android.app.Application cannot be cast to android.app.Activity]]", calls.toString());
    }

    /** The edimob native view's close button reaches the host as a close. */
    @Test
    public void edimobNativeCloseReachesTheListener() throws Exception {
        final List<View> views = new ArrayList<>();
        final NativeListener recorder = listener(NativeListener.class, "native");
        NativeManager.getInstance(activity).requestAd(activity, "n-1", 1, new FrameLayout(activity), (NativeListener)
                Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{NativeListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("OnAdViewReceived")) {
                        views.addAll((List<? extends View>) args[0]);
                    }
                    return method.invoke(recorder, args);
                }), 360, 0);
        assertTrue(calls.toString(), waitFor("native OnAdViewReceived"));
        views.get(0).findViewById(R.id.icon_close).performClick();
        assertTrue(calls.toString(), waitFor("native onADClosed"));
    }

    /** The served platform space id differs from the requested one; the banner still goes into the caller's container. */
    @Test
    public void bannerIsShownInItsContainerWhenThePlatformSpaceIdDiffers() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        BannerManager.getInstance(activity).requestAd(activity, "banner-platform-id", listener(BannerListener.class, "banner"),
                container, 1, 0);
        assertTrue(calls.toString(), waitFor("banner onAdDisplay"));
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void spaceWithoutConfigFailsThroughTheListener() throws Exception {
        server.stop();
        File empty = Files.createTempDirectory("nodata").toFile();
        server = new AdServerStub(empty);
        server.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.baseUrl());
        InsertManager.getInstance(activity).requestAd(activity, "none-1", listener(InsertListener.class, "insert"), 1);
        assertTrue(calls.toString(), waitFor("insert onAdFailed [no data]"));
    }

    /** A config answer of 200 with no body fails the request through the listener. */
    @Test
    public void emptyConfigAnswerFailsThroughTheListener() throws Exception {
        HttpServer empty = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        empty.createContext("/", ex -> {
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        empty.start();
        try {
            System.setProperty(ServerAddress.PROPERTY, "http://localhost:" + empty.getAddress().getPort());
            InsertManager.getInstance(activity).requestAd(activity, "empty-1", listener(InsertListener.class, "insert"), 1);
            assertTrue(calls.toString(), waitFor("insert onAdFailed [insert acquire config failure]"));
        } finally {
            empty.stop(0);
        }
    }

    @Test
    public void cachedConfigIsReplayedWhenTheServerIsSlow() throws Exception {
        // Two answered requests: the first caches the config, the second marks it as this version's. GDT loads
        // without the network.
        for (int i = 0; i < 2; i++) {
            VideoManager.getInstance(activity).request(activity, "gdt-1001", "coins", "u", 1, 10, listener(VideoListener.class, "video" + i));
            assertTrue(waitFor("video" + i + " onRewardVideoCached"));
        }
        // A server that takes the connection and never answers.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty(ServerAddress.PROPERTY, "http://localhost:" + silent.getLocalPort());
            VideoManager.getInstance(activity).request(activity, "gdt-1001", "coins", "u", 1, 10, listener(VideoListener.class, "cached"));
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5000));
            assertTrue(calls.toString(), waitFor("cached onRewardVideoCached"));
            assertEquals(1, SpUtil.getInt(app, "use_cache_config" + "gdt-1001"));
        }
    }

    /** The op config's extra full-screen video (platform 5) is put up by show() once it has loaded. */
    @Test
    public void extraFullScreenVideoIsShownAfterItLoads() throws Exception {
        AdStatsInfo op = JsonUtils.fromJson("{\"syt\":5,\"pisr\":100,\"pissi\":\"5001\",\"pisai\":\"tt-app\"}", AdStatsInfo.class);
        AdConfig2.AdSpaceConfig extra = new AdConfig2.AdSpaceConfig();
        extra.setSpaceId("x-1");
        AdLoader.getInstance().loadAd(activity, extra, op, listener(AdCallback.class, "extra"));
        assertTrue(calls.toString(), waitFor("extra onAdReceived"));
        AdLoader.getInstance().show(new FrameLayout(activity));
        shadowOf(getMainLooper()).idle();
        assertEquals(1, SpUtil.getInt(activity, "insert" + "x-1"));
    }

    /** A listener that records each call as "name method [args]". */
    private <T> T listener(Class<T> type, final String name) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : name;
            }
            calls.add(name + " " + method.getName() + (args == null ? "" : " " + java.util.Arrays.toString(args)));
            return null;
        }));
    }

    private boolean waitFor(String prefix) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idle();
            synchronized (calls) {
                for (String c : calls) {
                    if (c.startsWith(prefix)) {
                        return true;
                    }
                }
            }
            Thread.sleep(50);
        }
        return false;
    }
}
