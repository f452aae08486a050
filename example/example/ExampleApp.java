package example;

import android.app.Application;

import com.my.adpoymer.manager.MyAdEntrance;

/**
 * The example host's Application: starts the SDK once, as an app does, with its channel and the
 * name of the OAID certificate an app ships in its assets (none here: the MSA stand-in refuses any).
 */
public class ExampleApp extends Application {
    public static final String CHANNEL = "example";
    public static final String PEM_ASSET = "oaid_cert.pem";

    @Override
    public void onCreate() {
        super.onCreate();
        MyAdEntrance.getInstance().init(this, CHANNEL, PEM_ASSET, false);
        MyAdEntrance.getInstance().PersonalRecommendSwitch(this, true);
        System.out.println("[app] MyAdEntrance.init(channel=" + CHANNEL + ", pem=" + PEM_ASSET + ")");
    }
}
