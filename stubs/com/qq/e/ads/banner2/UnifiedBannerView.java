// Stand-in for the GDT ad SDK (com.qq.e): a plain replacement so the project's code runs; not the vendor's code.
// loadAD() fills the view with the ad and answers onADReceive (or onNoAD for an empty placement id);
// onADExposure follows once the view is on a window; clicking the ad fires onADClicked and its
// close mark removes it and fires onADClosed.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.StandIn;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class UnifiedBannerView extends FrameLayout implements IBidding {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private final int ecpm = GDTAdSdk.getEcpm();
    private boolean loaded;
    private boolean exposed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void setRefresh(int seconds) {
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
                StandIn.fill(UnifiedBannerView.this, StandIn.title(posId, 0), new Runnable() {
                    @Override
                    public void run() {
                        listener.onADClicked();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        loaded = false;
                        listener.onADClosed();
                    }
                }, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                loaded = true;
                exposed = false;
                listener.onADReceive();
                expose();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        expose();
    }

    private void expose() {
        if (loaded && !exposed && isAttachedToWindow()) {
            exposed = true;
            StandIn.post(new Runnable() {
                @Override
                public void run() {
                    listener.onADExposure();
                }
            });
        }
    }

    public boolean isValid() {
        return loaded;
    }

    public int getECPM() {
        return ecpm;
    }

    public void destroy() {
        removeAllViews();
        loaded = false;
    }

    @Override
    public void sendWinNotification(Map<String, Object> params) {
    }

    @Override
    public void sendLossNotification(Map<String, Object> params) {
    }
}
