// Stand-in for the Qumeng ad SDK (com.qumeng.advlib): a plain replacement so the project's code runs; not the vendor's code.
package com.qumeng.advlib.__remote__.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.IMultiAdRequest;

import java.util.concurrent.atomic.AtomicInteger;

/** Answers a load on the main looper with one ad made from the request, or fails when the slot id is empty. */
public class MultiAdRequest implements IMultiAdRequest {
    private static final AtomicInteger LOADS = new AtomicInteger();
    private final int ecpm;

    public MultiAdRequest(int ecpm) {
        this.ecpm = ecpm;
    }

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
}
