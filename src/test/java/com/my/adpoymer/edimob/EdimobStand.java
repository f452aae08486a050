package com.my.adpoymer.edimob;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.my.adpoymer.edimob.manager.MobAdEntrance;
import com.my.adpoymer.edimob.util.AdActionUtils;
import com.my.adpoymer.installer.AdInfoManager;
import com.my.adpoymer.network.ServerAddress;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import server.AdServerStub;

/** Test helper: the server stand-in with a changed edimob bid answer, listeners that record, and waiting. */
public final class EdimobStand {
    private EdimobStand() {
    }

    /**
     * Starts the stand-in on a copy of its data where each pair (from, to) is replaced in the edimob
     * bid answer, points "adsdk.server" at it and clears the platform's singletons of an earlier test.
     */
    public static AdServerStub start(String... replacements) throws Exception {
        File src = new File("stubs/server/data");
        File dir = Files.createTempDirectory("edimob").toFile();
        new File(dir, "edimob").mkdirs();
        for (String name : new String[]{"ad.png", "titles.json", "white.json"}) {
            Files.copy(new File(src, name).toPath(), new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        String bid = new String(Files.readAllBytes(new File(src, "edimob/default.json").toPath()), StandardCharsets.UTF_8);
        for (int i = 0; i < replacements.length; i += 2) {
            if (!bid.contains(replacements[i])) {
                throw new IllegalArgumentException(replacements[i]);
            }
            bid = bid.replace(replacements[i], replacements[i + 1]);
        }
        Files.write(new File(dir, "edimob/default.json").toPath(), bid.getBytes(StandardCharsets.UTF_8));
        AdServerStub server = new AdServerStub(dir);
        server.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.baseUrl());
        AdInfoManager.instance = null;
        Field entrance = MobAdEntrance.class.getDeclaredField("instance");
        entrance.setAccessible(true);
        entrance.set(null, null);
        // A click within 1.5 s of an earlier test's click would count as a double click.
        Field lastClick = AdActionUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
        return server;
    }

    public static void stop(AdServerStub server) {
        server.stop();
        System.clearProperty(ServerAddress.PROPERTY);
    }

    /** A listener that adds "method" or "method [args]" to calls for each callback. */
    @SuppressWarnings("unchecked")
    public static <T> T listener(Class<T> type, final List<String> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "listener";
            }
            calls.add(method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
            return null;
        });
    }

    /** Runs the main looper and waits (at most 10 s) until the condition holds. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Whether the stand-in received a request on the path. */
    public static boolean hit(AdServerStub server, String path) {
        for (AdServerStub.Recorded r : server.requests()) {
            if (r.path.equals(path)) {
                return true;
            }
        }
        return false;
    }
}
