/*
 * Wraps an IMultiAdObject and a FrameLayout supplied by the caller as an express native ad.
 * getExpressView returns that FrameLayout. render binds the ad to it inside a Runnable given to
 * ThreadUtils.runOnUIThreadByThreadPool, and exposure and click events then map to callAdShow and
 * callAdClick.
 */
package com.my.adpoymer.adapter.csj.qumeng;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd;
import com.hailiang.advlib.core.IMultiAdObject;
import com.my.adpoymer.adapter.csj.ThreadUtils;

public class QmNativeExpressAd extends MediationCustomNativeAd {
    private IMultiAdObject multiAdObject;
    private FrameLayout mFrameLayout;
    private static final String TAG = "MySDK_" + QmNativeExpressAd.class.getSimpleName();

    public QmNativeExpressAd(Context context, IMultiAdObject multiAdObject, FrameLayout frameLayout) {
        setExpressAd(true);
        this.multiAdObject = multiAdObject;
        this.mFrameLayout = frameLayout;
    }

    @Override
    public View getExpressView() {
        return mFrameLayout;
    }

    @Override
    public void render() {
        ThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                // The ad is bound to the layout only when render is called, so until then the
                // layout holds no ad; bind failures reported to onAdFailed are ignored.
                multiAdObject.bindView(mFrameLayout, new IMultiAdObject.ADEventListener() {
                    @Override
                    public void onADExposed() {
                        callAdShow();
                    }

                    @Override
                    public void onAdClick() {
                        callAdClick();
                    }

                    @Override
                    public void onAdFailed(String s) {

                    }
                });
            }
        });

    }


}
