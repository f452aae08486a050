// Stand-in for the CSJ ad SDK (com.bytedance.sdk.openadsdk): a plain replacement so the project's code runs; not the vendor's code.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

/** Shared helpers of the stand-in: main-thread posting and the ad content made from a request. */
final class StandIn {
    /** Error code for a request without a code id. */
    static final int ERROR_NO_CODE_ID = 40001;
    /** How long a stand-in splash counts down and a stand-in video "plays". */
    static final long PLAY_MS = 5000L;

    private StandIn() {
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void postDelayed(Runnable runnable, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delay);
    }

    static void cancel(Runnable runnable) {
        new Handler(Looper.getMainLooper()).removeCallbacks(runnable);
    }

    static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    static String imageUrl() {
        return System.getProperty("adsdk.server", "http://localhost:18080") + "/img/ad.png";
    }
}
