/*
 * Adapts a splash ad from the com.qq.e ad SDK to the mediation framework's custom splash loader,
 * in one of two modes picked by the type field of the adapter JSON. load parses that JSON and
 * takes the space config and a shared price list from the slot's extra object. It then, on a pool
 * thread, either fetches a SplashAD (type 1) or loads one NativeUnifiedADData and wraps it in a
 * view class chosen by drawtype (type 2). Loaded prices are appended to the shared price list and
 * reported through callLoadSuccess. showAd must follow a successful load and renders on the UI
 * thread from the state that load stored; receiveBidResult forwards the auction outcome to
 * whichever ad object the mode produced.
 */
package com.my.adpoymer.adapter.csj.gdt;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.my.adpoymer.adapter.csj.CustomEntry;
import com.my.adpoymer.adapter.csj.ThreadUtils;
import com.my.adpoymer.adapter.csj.views.TTBlueSplashAdImageView;
import com.my.adpoymer.adapter.csj.views.TTDwSplashAdImageView;
import com.my.adpoymer.adapter.csj.views.TTSplashOpenView;
import com.my.adpoymer.adapter.csj.views.TTUnifiedSplashAdImageView;
import com.my.adpoymer.json.JsonUtils;
import com.my.adpoymer.interfaces.SpreadListener;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.ScoredItem;
import com.my.adpoymer.model.ScoredItemList;
import com.my.adpoymer.util.BiddingNotifier;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 广点通开屏广告的自定义 Adapter
 */
public class GdtCustomerSplash extends MediationCustomSplashLoader {

    /**
     * 日志输出标志
     */
    private static final String TAG = "MySDK" + "GdtCustomerSplash";
    /**
     * Adapter JSON parsed by load; it is left as it was when the JSON is empty.
     */
    private CustomEntry customEntry;
    private String serverInfo;

    /**
     * type 1 selects the SplashAD path and type 2 the native-unified path, while drawtype picks
     * the type-2 view class. Both start at 1 and keep the previous load's values when the next
     * JSON yields no entry.
     */
    private int type = 1, drawtype = 1;

    /**
     * One of four view classes, built in the type-2 load callback; showAd dispatches on its
     * runtime class. It is left unchanged when drawtype matches none of the listed codes.
     */
    private Object mBaseSplashObject;
    /**
     * Kept so receiveBidResult can notify the loaded native ad in type 2.
     */
    private NativeUnifiedADData nativeUnifiedADData;
    /**
     * Cleared at the start of each load and set only by a non-empty type-2 result; it is the whole
     * type-2 readiness check.
     */
    private boolean isloaded = false;
    /**
     * Taken from the slot's extra object under "config"; load stops with 9001 if it is null.
     */
    private AdConfig2.AdSpaceConfig mConfig;
    /**
     * Taken from the slot's extra object under "prices" and shared with the caller; each
     * successful load appends one ScoredItem to it.
     */
    private ScoredItemList ttPriceEntry;

    /**
     * Handed to the type-2 views: close, display and click map to the mediation dismiss, show and
     * click callbacks, and failures map to callLoadFail with code 20003. The other events are
     * ignored.
     */
    protected SpreadListener mTTBaseSplashListener = new SpreadListener() {
        @Override
        public void onAdClose(String msg) {
            callSplashAdDismiss();
        }

        @Override
        public void onAdDisplay(String msg) {
            callSplashAdShow();
        }

        @Override
        public void onADTick(long l) {

        }

        @Override
        public void onAdClick() {
            callSplashAdClicked();
        }

        @Override
        public void onSplashClickEyeAnimationFinish() {

        }

        @Override
        public void isSupportSplashClickEye(boolean b) {

        }

        @Override
        public void onAdFailed(String msg) {
            callLoadFail(20003, msg);
        }

        @Override
        public void onAdReceived(String msg) {

        }

        @Override
        public void onRenderSuccess() {

        }
    };

    /**
     * Bidding type 1 means client bidding; in that mode the type-1 load reports the SDK's ECPM as
     * its price.
     */
    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    /**
     * 广告是否准备就绪
     *
     * @return AD_IS_READY 或 AD_IS_NOT_READY
     */
    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        // Type 1 asks the SplashAD for validity on a pool thread and waits at most 500 ms for the
        // answer.
        if (type == 1) {

            Future<MediationConstant.AdIsReadyStatus> future = ThreadUtils.runOnThreadPool(new Callable<MediationConstant.AdIsReadyStatus>() {
                @Override
                public MediationConstant.AdIsReadyStatus call() throws Exception {
                    if (mSplashAD == null || !mSplashAD.isValid()) {
                        return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
                    } else {
                        return MediationConstant.AdIsReadyStatus.AD_IS_READY;
                    }

                }
            });
            try {
                // On a timeout, interruption or task error, the exception is printed and control
                // falls through to the final NOT_READY.
                MediationConstant.AdIsReadyStatus adReady = future.get(500, TimeUnit.MILLISECONDS);
                if (adReady != null) {
                    return adReady;
                } else {
                    return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (type == 2){
            // Type 2 has no expiry check; it is ready once its load callback has received data.
            if (isloaded){
                return MediationConstant.AdIsReadyStatus.AD_IS_READY;
            }else {
                return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
            }
        }

        // Also reached for any type other than 1 or 2.
        return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }


    public boolean isServerBidding() {
        return getBiddingType() == 2;
    }

    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig adapterConfiguration) {
        try {
            serverInfo = adapterConfiguration.getCustomAdapterJson();
            // Reset first, so isReadyCondition reports not ready until this load succeeds.
            isloaded = false;
            // With an empty, null or unparsable adapter JSON, type and drawtype stay at their
            // current values.
            if (!"".equals(serverInfo)){
                customEntry = JsonUtils.fromJson(serverInfo, CustomEntry.class);
                if (customEntry != null) {
                    type = customEntry.getType();
                    drawtype = customEntry.getDrawtype();
                }
            }
            if (adSlot.getMediationAdSlot().getExtraObject() != null){
                // The casts sit inside the try, so a value of the wrong class is caught below and
                // reported as 9001.
                mConfig = (AdConfig2.AdSpaceConfig) adSlot.getMediationAdSlot().getExtraObject().get("config");
                ttPriceEntry = (ScoredItemList) adSlot.getMediationAdSlot().getExtraObject().get("prices");
            }
            // Both values are required before any network request is made.
            if (mConfig == null || ttPriceEntry == null){
                callLoadFail(9001, "请求参数缺失");
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
            callLoadFail(9001, "请求参数缺失");
            return;
        }
        // The ad request runs off the caller's thread; results arrive later through the listeners.
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                if (type == 1) {
                    SplashADListener listener = new SplashADListener() {


                        @Override
                        public void onADClicked() {
                            GdtCustomerSplash.this.callSplashAdClicked();
                        }

                        @Override
                        public void onADDismissed() {
                            GdtCustomerSplash.this.callSplashAdDismiss();
                        }

                        @Override
                        public void onADExposure() {
                            GdtCustomerSplash.this.callSplashAdShow();
                        }

                        @Override
                        public void onADLoaded(long expireTimestamp) {
                            // More than 1000 ms of validity must remain. For example, an expiry of
                            // 50000 with elapsedRealtime at 49500 leaves only 500, so the load
                            // fails with 40000.
                            if (expireTimestamp - SystemClock.elapsedRealtime() > 1000) {
                                if (isClientBidding()) {
                                    // A negative ECPM is clamped to 0.0, then added to the shared
                                    // list tagged "gdt" and passed to callLoadSuccess.
                                    double price = mSplashAD.getECPM();
                                    if (price < 0){
                                        price = 0.0;
                                    }
                                    ttPriceEntry.getItems().add(new ScoredItem(price, "gdt"));
                                    callLoadSuccess(price);
                                } else {
                                    // Outside client bidding, success is reported without a price
                                    // and nothing is added to the list.
                                    callLoadSuccess();
                                }

                            } else {
                                callLoadFail(40000, "ad has expired");
                            }
                        }

                        @Override
                        public void onADPresent() {

                        }

                        @Override
                        public void onADTick(long l) {

                        }

                        @Override
                        public void onNoAD(AdError error) {
                            if (error != null) {
                                // The SDK's code and message are forwarded as they are; a null
                                // error becomes 30001.
                                callLoadFail(error.getErrorCode(), error.getErrorMsg());
                            } else {
                                callLoadFail(30001, "数据为空");
                            }
                        }
                    };
                    if (isServerBidding()) {
                        //Server bidding 方式需要传入 adm
                        mSplashAD = new SplashAD(context, adapterConfiguration.getADNNetworkSlotId(), listener, 3000, getAdm());
                    } else {
                        mSplashAD = new SplashAD(context, adapterConfiguration.getADNNetworkSlotId(), listener, 3000);
                    }
                    // fetchAdOnly only loads the ad; it is displayed later when showAd calls
                    // showAd on it.
                    mSplashAD.fetchAdOnly();
                } else if (type == 2) {

                    NativeADUnifiedListener nativeADUnifiedListener = new NativeADUnifiedListener() {
                        @Override
                        public void onADLoaded(List<NativeUnifiedADData> list) {
                            // Only the first item of the list is used.
                            if (list != null && list.size() > 0) {
                                // Set before callLoadSuccess, so a readiness check made during
                                // that callback already sees the ad as ready.
                                isloaded = true;
                                double price = list.get(0).getECPM();
                                if (price < 0){
                                    price = 0.0;
                                }
                                nativeUnifiedADData = list.get(0);
                                // Added tagged "zxr" whatever the bidding type, unlike the type-1
                                // path.
                                ttPriceEntry.getItems().add(new ScoredItem(price, "zxr"));
                                // Success is reported before the view is built, so the view exists
                                // only after this callback returns.
                                callLoadSuccess(price);

                                // 按 drawtype 选择开屏样式
                                if (drawtype == 4 || drawtype == 17){
                                    // The drawtype pairs map as follows: 4/17 to TTSplashOpenView,
                                    // 1/16 to TTUnifiedSplashAdImageView, 14/18 to
                                    // TTBlueSplashAdImageView, and 15/19 to TTDwSplashAdImageView.
                                    mBaseSplashObject = new TTSplashOpenView(context, mConfig, "zxr", list.get(0), false, mTTBaseSplashListener);
                                }else if (drawtype == 1 || drawtype == 16){
                                    mBaseSplashObject = new TTUnifiedSplashAdImageView(context, mConfig, "zxr", list.get(0), false, mTTBaseSplashListener);
                                }else if (drawtype == 14 || drawtype == 18){
                                    mBaseSplashObject = new TTBlueSplashAdImageView(context, mConfig, "zxr", list.get(0), false, mTTBaseSplashListener);
                                }else if (drawtype == 15 || drawtype == 19){
                                    mBaseSplashObject = new TTDwSplashAdImageView(context, mConfig, "zxr", list.get(0), false, mTTBaseSplashListener);
                                }
                            }else {
                                callLoadFail(30001, "数据为空");
                            }
                        }

                        @Override
                        public void onNoAD(AdError adError) {
                            if (adError != null) {
                                callLoadFail(adError.getErrorCode(), adError.getErrorMsg());
                            } else {
                                callLoadFail(30001, "数据为空");
                            }
                        }
                    };

                    NativeUnifiedAD splashAD = new NativeUnifiedAD(context,  adapterConfiguration.getADNNetworkSlotId(), nativeADUnifiedListener);
                    // Requests a single ad.
                    splashAD.loadData(1);
                }else {
                    // Any type other than 1 or 2 fails with 9003 and this message.
                    callLoadFail(9003, "context is not Activity");
                }
            }
        });

    }

    //展示开屏广告
    @Override
    public void showAd(final ViewGroup container) {
        // Display runs on the UI thread.
        ThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                if (type == 1) {
                    // Nothing happens if no ad was fetched, if onDestroy cleared it, or if the
                    // container is null.
                    if (mSplashAD != null && container != null) {
                        // Clears the container so the splash is its only child.
                        container.removeAllViews();
                        if (isServerBidding()) {
                            //server bidding 时展示前设置竞价价格
                            mSplashAD.setBidECPM(mSplashAD.getECPM());
                        }
                        //展示广告
                        mSplashAD.showAd(container);
                    }
                }else if (type == 2){
                    // The container is handed to the view's loadBitmap as is; this branch neither
                    // clears it nor checks it for null.
                    if (mBaseSplashObject != null){
                        if (mBaseSplashObject instanceof TTSplashOpenView){
                            ((TTSplashOpenView) mBaseSplashObject).loadBitmap(container);
                        }else if (mBaseSplashObject instanceof TTUnifiedSplashAdImageView){
                            ((TTUnifiedSplashAdImageView) mBaseSplashObject).loadBitmap(container);
                        }else if (mBaseSplashObject instanceof TTBlueSplashAdImageView){
                            ((TTBlueSplashAdImageView) mBaseSplashObject).loadBitmap(container);
                        }else if (mBaseSplashObject instanceof TTDwSplashAdImageView){
                            ((TTDwSplashAdImageView) mBaseSplashObject).loadBitmap(container);
                        }
                    }
                }
            }
        });
    }

    /**
     * volatile because it is written on a pool thread in load and read on pool and UI threads.
     */
    private volatile SplashAD mSplashAD;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Afterwards the type-1 readiness check returns NOT_READY and the type-1 showAd does
        // nothing; the type-2 fields are left as they were.
        mSplashAD = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void receiveBidResult(boolean isWin, double winnerPrice, int loseReason, Map<String, Object> extra) {
        super.receiveBidResult(isWin, winnerPrice, loseReason, extra);
        // Sets the notifier type to 0 on a win, or to the lose reason otherwise, before notifying.
        BiddingNotifier.setType(isWin ? 0 : loseReason);
        // Type 2 uses the native ad; every other type uses mSplashAD.
        IBidding ad = type == 2 ? nativeUnifiedADData : mSplashAD;
        // Skipped when the chosen mode has no loaded ad.
        if (ad != null) {
            BiddingNotifier.notifyBidding(ad, winnerPrice);
        }
    }


}
