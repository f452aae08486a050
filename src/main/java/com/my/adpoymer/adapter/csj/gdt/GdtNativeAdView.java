/*
 * Wraps one loaded NativeUnifiedADData as an express native ad for the mediation framework. The ad
 * is drawn with TTMyAdView, whose click and display events are relayed as the mediation click and
 * show callbacks. The view is built in the constructor, returned by getExpressView and drawn by
 * render on the UI thread.
 */
package com.my.adpoymer.adapter.csj.gdt;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.my.adpoymer.adapter.csj.ThreadUtils;
import com.my.adpoymer.adapter.csj.views.feed.TTMyAdView;
import com.my.adpoymer.interfaces.NativeListener;
import com.my.adpoymer.model.AdConfig2;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.List;

/**
 * 以类继承的方式自定义原生广告，广点通feed广告
 */

public class GdtNativeAdView extends MediationCustomNativeAd {

    /**
     * 日志输出标志
     */
    private static final String TAG = "MySDK_" + "GdtNativeAdView";


    /**
     * Used only to build the view.
     */
    private NativeUnifiedADData mNativeUnifiedADData;
    private TTMyAdView ttMyAdView;

    /**
     * 使用自己的渲染类 {@link TTMyAdView} 展示广告
     */
    public GdtNativeAdView(Context context, NativeUnifiedADData data, int adCount, AdConfig2.AdSpaceConfig adSpaceConfig) {

        this.mNativeUnifiedADData = data;

        // Marks the ad as express, to match getExpressView returning the finished TTMyAdView.
        this.setExpressAd(true);

        // The view is tagged "zxr" and given adCount. Only click and display are forwarded;
        // failure, receive, close and view-list events are ignored.
        ttMyAdView = new TTMyAdView(context, adSpaceConfig, "zxr", mNativeUnifiedADData, adCount, new NativeListener() {
            @Override
            public void onAdClick() {
                callAdClick();
            }
            @Override
            public void onAdFailed(String msg) {

            }
            @Override
            public void onAdDisplay() {
                callAdShow();
            }
            @Override
            public void onAdReceived(List ads) {

            }
            @Override
            public void onADClosed(View view) {

            }
            @Override
            public void OnAdViewReceived(List<? extends View> viewList) {

            }
        });
    }

    /**
     * 返回广告view
     */
    @Override
    public View getExpressView() {
        return ttMyAdView;
    }

    /**
     * 设置广告广告价格是否已经准备就绪
     */
    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        // Always reports ready, without looking at the data.
        return MediationConstant.AdIsReadyStatus.AD_IS_READY;
    }

    @Override
    public void render() {
        super.render();
        // Calls super.render first, then draws the view on the UI thread; the null check guards
        // the view field.
        ThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                if (ttMyAdView != null){
                    ttMyAdView.render();
                }
            }
        });
    }


}
