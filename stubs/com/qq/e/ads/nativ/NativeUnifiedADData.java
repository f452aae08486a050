// Stand-in for the GDT ad SDK (com.qq.e): a plain replacement so the project's code runs; not the vendor's code.
// One native ad made from the placement id and its index (odd indexes are app ads). bindAdToView
// fires onADExposed; clicking one of the registered views fires onADClicked.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.StandIn;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.pi.IBidding;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class NativeUnifiedADData implements IBidding {
    private final String posId;
    private final int index;
    private final int ecpm = GDTAdSdk.getEcpm();
    private NativeADEventListener eventListener;

    NativeUnifiedADData(String posId, int index) {
        this.posId = posId;
        this.index = index;
    }

    public String getTitle() {
        return StandIn.title(posId, index);
    }

    public String getDesc() {
        return StandIn.desc(posId, index);
    }

    public String getImgUrl() {
        return StandIn.imageUrl();
    }

    public String getIconUrl() {
        return StandIn.imageUrl();
    }

    public boolean isAppAd() {
        return index % 2 == 1;
    }

    public int getAdPatternType() {
        return AdPatternType.NATIVE_2IMAGE_2TEXT;
    }

    public NativeUnifiedADAppMiitInfo getAppMiitInfo() {
        return isAppAd() ? new NativeUnifiedADAppMiitInfo("App " + posId + " #" + index) : null;
    }

    public int getECPM() {
        return ecpm;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params,
            List<View> clickViews) {
        List<View> views = clickViews == null || clickViews.isEmpty()
                ? Collections.<View>singletonList(container) : clickViews;
        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (eventListener != null) {
                        eventListener.onADClicked();
                    }
                }
            });
        }
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.onADExposed();
                }
            }
        });
    }

    /** Image ads have no video, so the media listener gets no event. */
    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
    }

    public void resume() {
    }

    public void destroy() {
        eventListener = null;
    }

    @Override
    public void sendWinNotification(Map<String, Object> params) {
    }

    @Override
    public void sendLossNotification(Map<String, Object> params) {
    }
}
