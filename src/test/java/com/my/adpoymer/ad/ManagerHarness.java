package com.my.adpoymer.ad;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.hailiang.advlib.api.AiClkAdManager;
import com.kwad.sdk.api.KsAdSDK;
import com.my.adpoymer.interfaces.BannerListener;
import com.my.adpoymer.interfaces.FloatWinListener;
import com.my.adpoymer.interfaces.InsertListener;
import com.my.adpoymer.interfaces.NativeListener;
import com.my.adpoymer.interfaces.SpreadListener;
import com.my.adpoymer.interfaces.VideoListener;
import com.my.adpoymer.manager.BannerManager;
import com.my.adpoymer.manager.FloatManager;
import com.my.adpoymer.manager.InsertManager;
import com.my.adpoymer.manager.NativeManager;
import com.my.adpoymer.manager.SpreadAd;
import com.my.adpoymer.manager.VideoManager;
import com.my.adpoymer.network.ServerAddress;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.AdServerStub;

/**
 * Drives the managers against the server stand-in (configs in stubs/server/data/config) and
 * records each listener call as "name method [args]".
 */
public abstract class ManagerHarness {
    protected final AdServerStub server = new AdServerStub();
    protected final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    protected Activity activity;
    protected FrameLayout container;

    @Before
    public void setUpManagers() throws Exception {
        for (Class<?> c : new Class<?>[]{InsertManager.class, BannerManager.class, NativeManager.class, VideoManager.class,
                FloatManager.class}) {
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
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDownManagers() {
        server.stop();
        System.clearProperty(ServerAddress.PROPERTY);
        GDTAdSdk.setEcpm(-1);
        KsAdSDK.setEcpm(0);
        AiClkAdManager.setECPM(100);
        MediationAdEcpmInfo.setDefaultEcpm("0");
    }

    /** Asks the manager of the ad type for an ad of the space; the listener is named after the type. */
    protected Object request(String type, String spaceId) {
        switch (type) {
            case "splash":
                return new SpreadAd(activity, spaceId, container, listener(SpreadListener.class, type), 3000);
            case "insert":
                InsertManager.getInstance(activity).requestAd(activity, spaceId, listener(InsertListener.class, type), 1);
                return InsertManager.getInstance(activity);
            case "banner":
                BannerManager.getInstance(activity).requestAd(activity, spaceId, listener(BannerListener.class, type),
                        container, 1, 0);
                return BannerManager.getInstance(activity);
            case "native":
                NativeManager.getInstance(activity).requestAd(activity, spaceId, 1, new FrameLayout(activity),
                        listener(NativeListener.class, type), 360, 0);
                return NativeManager.getInstance(activity);
            case "video":
                VideoManager.getInstance(activity).request(activity, spaceId, "coins", "u", 1, 10,
                        listener(VideoListener.class, type));
                return VideoManager.getInstance(activity);
            default:
                FloatManager.getInstance(activity).requestAd(activity, spaceId, listener(FloatWinListener.class, type));
                return FloatManager.getInstance(activity);
        }
    }

    /** The callback that tells a load of the ad type succeeded. */
    protected static String received(String type) {
        switch (type) {
            case "banner":
                return "banner onAdReady";
            case "native":
                return "native onAdReceived|native OnAdViewReceived";
            case "video":
                return "video onRewardVideoCached";
            case "float":
                return "float onAdDisplay";
            default:
                return type + " onAdReceived";
        }
    }

    protected <T> T listener(Class<T> type, final String name) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : name;
            }
            calls.add(name + " " + method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
            return null;
        }));
    }

    /** Waits (running the main looper) for a call starting with one of the "|"-separated prefixes. */
    protected boolean waitFor(String prefixes) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(getMainLooper()).idle();
            synchronized (calls) {
                for (String c : calls) {
                    for (String prefix : prefixes.split("\\|")) {
                        if (c.startsWith(prefix)) {
                            return true;
                        }
                    }
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The v7 "actions" reports (auction rounds) the server received for the space. */
    protected long rounds(String spaceId) {
        return server.requests().stream().filter(r -> r.path.contains("/v7/compress/actions/" + spaceId)).count();
    }
}
