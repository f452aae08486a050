// Stand-in for the GDT ad SDK (com.qq.e): a plain replacement so the project's code runs; not the vendor's code.
// loadAD() answers onADReceive, onVideoCached, onRenderSuccess (or onNoAD for an empty placement id);
// show() puts the ad over the activity and fires onADOpened/onADExposure; clicking it fires
// onADClicked, its close mark or close() removes it and fires onADClosed.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.StandIn;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class UnifiedInterstitialAD implements IBidding {
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private final int ecpm = GDTAdSdk.getEcpm();
    private boolean loaded;
    private View shown;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void loadAD() {
        final AdError error = StandIn.check(posId);
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onNoAD(error);
                    return;
                }
                loaded = true;
                listener.onADReceive();
                listener.onVideoCached();
                listener.onRenderSuccess();
            }
        });
    }

    public boolean isValid() {
        return loaded;
    }

    public void show() {
        show(activity);
    }

    public void show(Activity target) {
        if (!loaded || shown != null) {
            return;
        }
        loaded = false;
        shown = StandIn.overlay(target, StandIn.title(posId, 0), new Runnable() {
            @Override
            public void run() {
                listener.onADClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                shown = null;
                listener.onADClosed();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onADOpened();
                listener.onADExposure();
            }
        });
    }

    public void close() {
        if (shown != null) {
            ((ViewGroup) shown.getParent()).removeView(shown);
            shown = null;
            listener.onADClosed();
        }
    }

    public int getECPM() {
        return ecpm;
    }

    @Override
    public void sendWinNotification(Map<String, Object> params) {
    }

    @Override
    public void sendLossNotification(Map<String, Object> params) {
    }
}
