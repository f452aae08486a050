package example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.my.adpoymer.network.ServerAddress;
import com.my.adpoymer.util.ChannelProvider;
import com.my.adpoymer.util.SpUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import server.AdServerStub;

/**
 * Runs the example host under Robolectric against the server stand-in (stubs/server) and the ad
 * SDK stand-ins (stubs/): mvn -q test -Dtest=ExampleHost -Dsurefire.failIfNoSpecifiedTests=false
 * The manager package is instrumented so that its System.loadLibrary of the OAID library is a
 * no-op, as on a device that ships it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class, instrumentedPackages = {"com.my.adpoymer.manager"})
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
        click(activity.splashBox);
        click(activity.bannerBox);
        click(activity.nativeBox);
        settle(1000);
        openStarted(activity);
        System.out.println("[host] letting the timers run (splash countdown, banner refresh)");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        settle(1000);
        System.out.println("[host] the server stand-in received " + server.requests().size() + " requests:");
        for (AdServerStub.Recorded r : server.requests()) {
            System.out.println("[host]   " + r.method + " " + r.path);
        }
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
