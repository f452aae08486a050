// Stand-in for the GDT ad SDK (com.qq.e): a plain replacement so the project's code runs; not the vendor's code.
// fetchAdOnly() answers onADLoaded (or onNoAD for an empty placement id); showAd(container) adds the
// ad view, fires onADPresent/onADExposure, ticks down each second and ends with onADDismissed;
// clicking the view fires onADClicked.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.StandIn;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class SplashAD implements IBidding {
    private static final long SHOW_MS = 5000;
    private static final long VALID_MS = 30 * 60 * 1000;
    private final Context context;
    private final String posId;
    private final SplashADListener listener;
    private final int ecpm = GDTAdSdk.getEcpm();
    private long expireTimestamp;

    public SplashAD(Context context, String posId, SplashADListener listener) {
        this(context, posId, listener, 0);
    }

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this(context, posId, listener, fetchDelay, null);
    }

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay, String token) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        final AdError error = StandIn.check(posId);
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onNoAD(error);
                } else {
                    expireTimestamp = SystemClock.elapsedRealtime() + VALID_MS;
                    listener.onADLoaded(expireTimestamp);
                }
            }
        });
    }

    public void showAd(final ViewGroup container) {
        if (!isValid()) {
            StandIn.post(new Runnable() {
                @Override
                public void run() {
                    listener.onNoAD(new AdError(4014, "splash ad not loaded or expired"));
                }
            });
            return;
        }
        expireTimestamp = 0;
        final View view = StandIn.adView(context, StandIn.title(posId, 0), new Runnable() {
            @Override
            public void run() {
                listener.onADClicked();
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onADPresent();
                listener.onADExposure();
                tick(SHOW_MS, container, view);
            }
        });
    }

    private void tick(final long left, final ViewGroup container, final View view) {
        if (left <= 0) {
            container.removeView(view);
            listener.onADDismissed();
            return;
        }
        listener.onADTick(left);
        StandIn.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick(left - 1000, container, view);
            }
        }, 1000);
    }

    public boolean isValid() {
        return expireTimestamp > SystemClock.elapsedRealtime();
    }

    public int getECPM() {
        return ecpm;
    }

    public void setBidECPM(int price) {
    }

    @Override
    public void sendWinNotification(Map<String, Object> params) {
    }

    @Override
    public void sendLossNotification(Map<String, Object> params) {
    }
}
