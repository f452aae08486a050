package example;

import com.my.adpoymer.ad.DeviceTimeApplication;
import com.my.adpoymer.manager.MyAdEntrance;

/**
 * The example host's Application: starts the SDK once, as an app does, with its channel and the
 * name of the OAID certificate an app ships in its assets (none here: the MSA stand-in refuses any). Its
 * clock reads the present, as a device's does.
 */
public class ExampleApp extends DeviceTimeApplication {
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
