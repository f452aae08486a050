// Stand-in for the Qumeng ad SDK (com.qumeng.advlib): a plain replacement so the project's code runs; not the vendor's code.
package com.qumeng.advlib.api;

import com.qumeng.advlib.common.b;
import com.qumeng.advlib.core.IMultiAdRequest;
import com.qumeng.advlib.core.g;

import sdk.qumeng.QumengSdkLoader;

/** Entry point: init starts the loader shell, then requests are made from the request class the shell registered. */
public class AiClkAdManager {
    private static final AiClkAdManager INSTANCE = new AiClkAdManager();
    private static volatile int ecpm = 100;

    public static AiClkAdManager getInstance() {
        return INSTANCE;
    }

    /** Sets the eCPM (in cents) that the ads of later requests report. */
    public static void setECPM(int value) {
        ecpm = value;
    }

    public void init(g config) {
        QumengSdkLoader.initWithConfig(config);
    }

    /** A request of the class registered for IMultiAdRequest, or null while none is (the shell not started). */
    public IMultiAdRequest createAdRequest() {
        Class<?> request = b.c().b(IMultiAdRequest.class);
        try {
            return request == null ? null : (IMultiAdRequest) request.getConstructor(int.class).newInstance(ecpm);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
