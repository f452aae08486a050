/*
 * Adapts one ad network's interstitial ads to the mediation SDK's custom interstitial loader, in
 * two modes chosen by the adapter JSON. In type 1 the network's own interstitial is shown; in type
 * 2 the loaded ad is wrapped in one of three locally drawn insert views, picked by drawtype. load
 * reads type and drawtype, takes the space config and shared price list from the slot's extra
 * object, then sends the request on a worker thread. A loaded ad is stored, its clamped eCPM is
 * appended to the price list and reported as load success; readiness, bid notice and showAd all
 * read that stored state, so a load must succeed before showAd. Show, click and close events from
 * either mode are forwarded to the SDK's interstitial callbacks.
 */
package com.my.adpoymer.adapter.csj.qumeng;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.interstitial.MediationCustomInterstitialLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.hailiang.advlib.api.AiClkAdManager;
import com.hailiang.advlib.core.AdRequestParam;
import com.hailiang.advlib.core.IMultiAdObject;
import com.hailiang.advlib.core.IMultiAdRequest;
import com.my.adpoymer.adapter.csj.CustomEntry;
import com.my.adpoymer.adapter.csj.ThreadUtils;
import com.my.adpoymer.adapter.csj.views.intersitial.TTBlueCircleInsertAdView;
import com.my.adpoymer.adapter.csj.views.intersitial.TTBlueInsertAdView;
import com.my.adpoymer.adapter.csj.views.intersitial.TTRedInsertAdView;
import com.my.adpoymer.json.JsonUtils;
import com.my.adpoymer.interfaces.InsertListener;
import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.model.ScoredItem;
import com.my.adpoymer.model.ScoredItemList;

import java.util.Map;

public class QMCustomIntersitialLoader extends MediationCustomInterstitialLoader {
    private static final String TAG = "MySDK" + QMCustomIntersitialLoader.class.getSimpleName();
    private AdConfig2.AdSpaceConfig mConfig;
    /**
     * Stays at 1 when the adapter JSON is empty, so the first branch of load is then used.
     */
    private int type = 1;//1插屏   2自渲染
    /**
     * Chooses the view that type 2 builds: 1 or 6 gives the blue circle view, 2 or 7 the blue
     * view, 5 or 10 the red view; any other value builds none.
     */
    private int drawtype = 1;
    /**
     * Price list handed in by the caller under the "prices" key; each successful load appends one
     * entry to it, so the caller sees this network's price.
     */
    private ScoredItemList ttPriceEntry;

    /**
     * Set from the network's load callback and read later by readiness, bid result and show, so it
     * links load to everything after it.
     */
    private IMultiAdObject insertAdObject ;

    private String serverInfo;
    private CustomEntry customEntry;

    /**
     * Held as Object because it can be any of the three view classes; showAd tells them apart with
     * instanceof.
     */
    private Object mTTBaseInsertObject;

    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        // For type 2, readiness depends on the built view rather than the raw ad, so a drawtype
        // outside the six handled values leaves the ad not ready; a type other than 1 or 2 is
        // never ready.
        MediationConstant.AdIsReadyStatus rst= MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        if (type == 1){
            if (insertAdObject!=null)
                rst= MediationConstant.AdIsReadyStatus.AD_IS_READY;
        }else  if (type == 2){
            if (mTTBaseInsertObject!=null)
                rst= MediationConstant.AdIsReadyStatus.AD_IS_READY;
        }
        return rst;
    }

    @Override
    public void load(Context context, AdSlot slot, final MediationCustomServiceConfig mediationCustomServiceConfig) {
        try {
            serverInfo = mediationCustomServiceConfig.getCustomAdapterJson();
            // An empty string skips parsing and keeps the defaults of type 1 and drawtype 1.
            if(!"".equals(serverInfo)) {
                customEntry = JsonUtils.fromJson(serverInfo, CustomEntry.class);
                type = customEntry.getType();
                drawtype = customEntry.getDrawtype();
            }
            if (slot.getMediationAdSlot().getExtraObject() != null) {
                // Both values must be put into the extra map by the caller; a value of another
                // type throws ClassCastException, which the catch below turns into the same 9001
                // failure.
                mConfig=(AdConfig2.AdSpaceConfig) slot.getMediationAdSlot().getExtraObject().get("config");
                ttPriceEntry=(ScoredItemList) slot.getMediationAdSlot().getExtraObject().get("prices");
            }
            if(mConfig==null || ttPriceEntry==null){
                callLoadFail(9001,"请求参数缺失");
                return;
            }
        }catch (Exception e){
            // Any failure while parsing the JSON or reading the slot ends the load here with code
            // 9001, so no request is sent.
            e.printStackTrace();
            callLoadFail(9001,"请求参数缺失");
            return;
        }
        // The request is built and sent off the calling thread; the branch taken depends on type
        // as set above.
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() { //在子线程中执行耗时操作

                if (type == 1) {//渲染
                    AdRequestParam adRequestParam = new AdRequestParam.Builder().adslotID(mediationCustomServiceConfig.getADNNetworkSlotId()).adType(2).
                            adLoadListener(new AdRequestParam.ADLoadListener() {
                                @Override
                                public void onADLoaded(IMultiAdObject iMultiAdObject) {
                                    if (iMultiAdObject != null) {
                                        insertAdObject = iMultiAdObject;
                                        // A negative eCPM is clamped to 0, so -1.0 is recorded and
                                        // reported as 0.0, while 35.5 passes unchanged.
                                        double prince=iMultiAdObject.getECPM();
                                        if (prince<0){
                                            prince=0;
                                        }
                                        // Tagged "qumeng" so the caller can tell it apart from the
                                        // self-rendered entry tagged "qumengzxr".
                                        ttPriceEntry.getItems().add(new ScoredItem(prince,"qumeng"));
                                        callLoadSuccess(prince);
                                    } else {
                                        // A null ad object is treated as a failure with code 30003
                                        // and message "20001".
                                        callLoadFail(30003,"20001");
                                    }
                                }

                                @Override
                                public void onAdFailed(String s) {
                                    callLoadFail(30003, s);
                                }
                            }).build();

                    IMultiAdRequest iMultiAdRequest = AiClkAdManager.getInstance().createAdRequest();
                    // If the manager returns no request object, nothing is sent and neither
                    // success nor failure is reported for this load.
                    if (iMultiAdRequest != null) {
                        iMultiAdRequest.invokeADV(adRequestParam);
                    }
                }else if (type==2){
                    //自渲染
                    IMultiAdRequest iMultiAdRequest = AiClkAdManager.getInstance().createAdRequest();
                    // Same flow as type 1, but with adType 3, and the ad is wrapped in a view
                    // before success is reported.
                    AdRequestParam.Builder adRequestParamBuilder = new AdRequestParam.Builder();
                    adRequestParamBuilder.adslotID(mediationCustomServiceConfig.getADNNetworkSlotId()).adType(3);
                    AdRequestParam adRequestParam =
                            adRequestParamBuilder.adLoadListener(new AdRequestParam.ADLoadListener() {
                                @Override
                                public void onADLoaded(IMultiAdObject iMultiAdObject) {
                                    if(iMultiAdObject!=null){
                                        insertAdObject = iMultiAdObject;
                                        double prince=iMultiAdObject.getECPM();
                                        if (prince<0){
                                            prince=0;
                                        }
                                        // Each view gets mTTBaseInListener, a field set at
                                        // construction, so its events reach the interstitial
                                        // callbacks; for example drawtype 7 builds
                                        // TTBlueInsertAdView.
                                        if (drawtype==1||drawtype==6){
                                            mTTBaseInsertObject = new TTBlueCircleInsertAdView(context, mConfig,"qumengzxr", drawtype, iMultiAdObject, mTTBaseInListener);
                                        }else if (drawtype==2||drawtype==7){
                                            mTTBaseInsertObject = new TTBlueInsertAdView(context, mConfig,"qumengzxr", drawtype, iMultiAdObject, mTTBaseInListener);
                                        }else if (drawtype==5||drawtype==10){
                                            mTTBaseInsertObject = new TTRedInsertAdView(context, mConfig,"qumengzxr", drawtype, iMultiAdObject, mTTBaseInListener);
                                        }
                                        // Success is reported after the view is built, so the ad
                                        // is ready once success arrives.
                                        ttPriceEntry.getItems().add(new ScoredItem(prince,"qumengzxr"));
                                        callLoadSuccess(prince);
                                    }else {
                                        callLoadFail(30003,"20001");
                                    }
                                }

                                @Override
                                public void onAdFailed(String s) {
                                    callLoadFail(30003, s);
                                }
                            }).build();
                    if (iMultiAdRequest != null) {
                        iMultiAdRequest.invokeADV(adRequestParam);
                    }
                }else {
                    // Any type other than 1 or 2 fails the load with code 9003.
                    callLoadFail(9003,"context is not Activity");

                }
            }
        });
    }


    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
        super.receiveBidResult(win, winnerPrice, loseReason, extra);
        // The base class handles the result first; only a win is passed to the network, with the
        // price cast to int, so 12.9 becomes 12.
        if (win && insertAdObject != null) {
            insertAdObject.winNotice((int) winnerPrice);
        }
    }

    @Override
    public void showAd(Activity activity) {
        // Both modes show UI, so the work is posted to the main thread through the thread-pool
        // helper.
        ThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {//主线程展示广告
                if (type==1) {
                    // Needs a prior successful type 1 load, because insertAdObject is used here
                    // without a null check.
                    insertAdObject.showInteractionAd(activity, new AdRequestParam.ADInteractionListener() {
                        // Show failures from the network are not forwarded to the SDK.
                        @Override
                        public void onAdFailed(String s) {

                        }

                        @Override
                        public void onAdClick() {
                            callInterstitialAdClick();
                        }

                        @Override
                        public void onAdClose(Bundle bundle) {
                            callInterstitialClosed();
                        }

                        @Override
                        public void onADExposed() {
                            callInterstitialShow();
                        }
                    });
                }else if (type==2){
                    // Dispatches to the matching view class, since each declares its own show
                    // method and the field is typed as Object.
                    if (mTTBaseInsertObject != null) {
                        if (mTTBaseInsertObject instanceof TTBlueCircleInsertAdView) {
                            TTBlueCircleInsertAdView ttBlueInsertAdView = (TTBlueCircleInsertAdView) mTTBaseInsertObject;
                            ttBlueInsertAdView.show();
                        } else if (mTTBaseInsertObject instanceof TTBlueInsertAdView) {
                            TTBlueInsertAdView ttBlueInsertAdView = (TTBlueInsertAdView) mTTBaseInsertObject;
                            ttBlueInsertAdView.show();
                        } else if (mTTBaseInsertObject instanceof TTRedInsertAdView) {
                            TTRedInsertAdView ttRedInsertAdView = (TTRedInsertAdView) mTTBaseInsertObject;
                            ttRedInsertAdView.show();
                        }
                    }
                }
            }
        });
    }
    /**
     * Bridges events from the self-drawn views to the SDK: display, click and dismiss map to show,
     * click and close, while receive, fail and render success are not forwarded, as the load
     * result comes from the request callback instead.
     */
    protected InsertListener mTTBaseInListener=new InsertListener() {
        @Override
        public void onAdReceived(String platform) {

        }

        @Override
        public void onAdFailed(String platform) {

        }

        @Override
        public void onAdDisplay(String platform) {
            callInterstitialShow();
        }

        @Override
        public void onAdClick(String platform) {
            callInterstitialAdClick();

        }

        @Override
        public void onAdDismiss(String platform) {
            callInterstitialClosed();

        }

        @Override
        public void onRenderSuccess() {

        }
    };

}
