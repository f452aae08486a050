// Stand-in for the Hailiang ad SDK (com.hailiang.advlib): a plain replacement so the project's code runs; not the vendor's code.
package com.hailiang.advlib.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hailiang.advlib.core.AdRequestParam;
import com.hailiang.advlib.core.IMultiAdRequest;
import com.hailiang.advlib.core.MultiAdObject;
import com.hailiang.advlib.core.QMConfig;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Entry point: init with a config, then create requests. A load answers on the main looper with
 * one ad made from the request (slot id and a running index), or fails when the slot id is empty.
 */
public class AiClkAdManager {
    private static final AiClkAdManager INSTANCE = new AiClkAdManager();
    private static final AtomicInteger LOADS = new AtomicInteger();
    private static volatile int ecpm = 100;

    public static AiClkAdManager getInstance() {
        return INSTANCE;
    }

    /** Sets the eCPM (in cents) that the ads of later loads report. */
    public static void setECPM(int value) {
        ecpm = value;
    }

    public void init(QMConfig config) {
    }

    public IMultiAdRequest createAdRequest() {
        return new IMultiAdRequest() {
            @Override
            public void invokeADV(final AdRequestParam param) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        AdRequestParam.ADLoadListener listener = param.getAdLoadListener();
                        if (listener == null) {
                            return;
                        }
                        if (TextUtils.isEmpty(param.getAdslotID())) {
                            listener.onAdFailed("adslot id is empty");
                        } else {
                            listener.onADLoaded(new MultiAdObject(param, LOADS.getAndIncrement(), ecpm));
                        }
                    }
                });
            }
        };
    }
}
