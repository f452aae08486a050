// Stand-in for the Qumeng ad SDK (com.qumeng.advlib): a plain replacement so the project's code runs; not the vendor's code.
package com.qumeng.advlib.api;

import com.qumeng.advlib.__remote__.core.MultiAdRequest;
import com.qumeng.advlib.core.IMultiAdRequest;
import com.qumeng.advlib.core.g;

/** Entry point: init with a config, then create requests (answered by the core's MultiAdRequest). */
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
    }

    public IMultiAdRequest createAdRequest() {
        return new MultiAdRequest(ecpm);
    }
}
