package com.my.adpoymer.ad;

import android.app.Application;
import android.os.SystemClock;

import java.time.Instant;

/**
 * The tests' application (robolectric.properties). Robolectric's clock, which the instrumented SDK
 * reads as System.currentTimeMillis(), starts at 100 ms; it is set to the present, as a device's is.
 */
public class DeviceTimeApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
    }
}
