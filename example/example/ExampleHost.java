package example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.my.adpoymer.network.ServerAddress;
import com.my.adpoymer.util.ChannelProvider;
import com.my.adpoymer.util.SpUtil;
import com.teltanex.ad.RewardVideoModule;
import com.teltanex.ad.TTAdFullScreenModule;
import com.teltanex.ad.TTAdPackage;
import com.teltanex.ad.TTFullScreenVideoModule;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import sdk.qumeng.QumengSdkLoader;
import server.AdServerStub;

/**
 * Runs the example host under Robolectric against the server stand-in (stubs/server) and the ad
 * SDK stand-ins (stubs/): mvn -q test -Dtest=ExampleHost -Dsurefire.failIfNoSpecifiedTests=false
 * robolectric.properties instruments the SDK's packages, so that they all read one clock and
 * init's System.loadLibrary of the OAID library is a no-op, as on a device that ships it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class ExampleHost {
    private static AdServerStub server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AdServerStub();
        server.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("[host] channel=" + ChannelProvider.getChannel(app) + " oaid=" + SpUtil.getString(app, "oaid"));
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        settle(4000);
        openStarted(activity);
        System.out.println("[host] clicking the splash, banner and native ads");
        // A user's taps come seconds apart; the SDK takes taps within 1.5 s of the last as a double click.
        for (ViewGroup box : new ViewGroup[]{activity.splashBox, activity.bannerBox, activity.nativeBox}) {
            click(box);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        settle(1000);
        openStarted(activity);
        System.out.println("[host] letting the timers run (splash countdown, banner refresh)");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        settle(1000);
        runReactNativePackage(activity);
        runTopOnAdapter(activity);
        System.out.println("[host] the server stand-in received " + server.requests().size() + " requests:");
        for (AdServerStub.Recorded r : server.requests()) {
            System.out.println("[host]   " + r.method + " " + r.path);
        }
    }

    /** The React Native host's part: it registers TTAdPackage, makes its modules and views, calls each method and prop. */
    private static void runReactNativePackage(Activity activity) throws Exception {
        ReactApplicationContext context = new ReactApplicationContext(activity.getApplication());
        context.setCurrentActivity(activity);
        ReactPackage reactPackage = new TTAdPackage();
        for (NativeModule module : reactPackage.createNativeModules(context)) {
            System.out.println("[RN host] module " + module.getName());
            if (module instanceof TTAdFullScreenModule) {
                ((TTAdFullScreenModule) module).adInit();
                ((TTAdFullScreenModule) module).showSplashAd("rn-splash-1");
            } else if (module instanceof RewardVideoModule) {
                ((RewardVideoModule) module).playAd("rn-video-1", null);
            } else if (module instanceof TTFullScreenVideoModule) {
                ((TTFullScreenVideoModule) module).loadAd("rn-fullscreen-1", null);
                settle(500);
                ((TTFullScreenVideoModule) module).palyAd();
            }
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (ViewManager manager : reactPackage.createViewManagers(context)) {
            System.out.println("[RN host] view manager " + manager.getName());
            View view = manager.createView(new ThemedReactContext(context, activity));
            view.setId(View.generateViewId());
            content.addView(view);
            // As the host sets props: through each @ReactProp setter.
            for (java.lang.reflect.Method setter : manager.getClass().getMethods()) {
                ReactProp prop = setter.getAnnotation(ReactProp.class);
                if (prop != null) {
                    Object value = setter.getParameterTypes()[1] == String.class ? "rn-" + prop.name() : (Object) 360f;
                    setter.invoke(manager, view, prop.name().equals("scale") ? (Object) 1f : value);
                }
            }
        }
        settle(3000);
        openStarted(activity);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        openStarted(activity);
        System.out.println("[RN host] events sent to JS: " + ReactContext.EVENTS);
    }

    /** The TopOn host's part: it makes the Qumeng splash adapter by class name, loads it with its slot id and shows it. */
    private static void runTopOnAdapter(Activity activity) throws Exception {
        Object host = Proxy.newProxyInstance(ExampleHost.class.getClassLoader(),
                new Class<?>[]{ATCustomLoadListener.class, CustomSplashAdapter.EventListener.class}, (proxy, method, args) -> {
                    System.out.println("[TopOn host] " + method.getName() + (args == null ? "()" : Arrays.deepToString(args)));
                    return null;
                });
        CustomSplashAdapter splash = (CustomSplashAdapter) Class.forName("ads.qumeng.mediation.QuMengSplashAdapter")
                .getDeclaredConstructor().newInstance();
        splash.setLoadListener((ATCustomLoadListener) host);
        splash.setEventListener((CustomSplashAdapter.EventListener) host);
        splash.loadCustomNetworkAd(activity, new HashMap<String, Object>(Collections.singletonMap("slot_id", "qm-splash")), null);
        settle(1000);
        System.out.println("[TopOn host] Qumeng loader shell ready: " + QumengSdkLoader.isReady());
        splash.show(activity, (ViewGroup) activity.findViewById(android.R.id.content));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    /** Runs the main looper while the SDK's background threads fetch configs and send reports. */
    private static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Starts the activities the SDK asked for (video player, landing page), as Android would. */
    private static void openStarted(Activity activity) throws InterruptedException {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("[host] the SDK starts " + intent);
            try {
                Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                        intent).setup();
                settle(1000);
            } catch (Exception e) {
                System.out.println("[host]   could not start it: " + e);
            }
        }
    }

    /** Clicks the first clickable view in the box, as a user tapping the ad. */
    private static boolean click(View view) {
        if (view.isClickable() && view.getVisibility() == View.VISIBLE) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (click(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
