/*
 * Adapts a third-party splash ad network to the mediation SDK's custom splash loader. load reads
 * type and drawtype from the adapter JSON, and the AdSpaceConfig and ScoredItemList from the
 * slot's extra object. It then requests an ad whose listener appends the clamped eCPM to the
 * shared price list and reports success. For type 1 the network's IMultiAdObject is kept and shown
 * directly; for type 2 it is wrapped in a self-drawn view chosen by drawtype. isReadyCondition and
 * showAd branch on the same type field, so load must run before them, and mTTBaseSplashListener
 * relays the views' events to the mediation callbacks.
 */
package com.my.adpoymer.adapter.csj.qumeng;

import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.hailiang.advlib.api.AiClkAdManager;
import com.hailiang.advlib.core.AdRequestParam;
import com.hailiang.advlib.core.IMultiAdObject;
import com.hailiang.advlib.core.IMultiAdRequest;
import com.my.adpoymer.adapter.csj.CustomEntry;
import com.my.adpoymer.adapter.csj.ThreadUtils;
import com.my.adpoymer.adapter.csj.views.TTBlueSplashAdImageView;
import com.my.adpoymer.adapter.csj.views.TTDwSplashAdImageView;
import com.my.adpoymer.adapter.csj.views.TTSplashOpenView;
import com.my.adpoymer.adapter.csj.views.TTUnifiedSplashAdImageView;
import com.my.adpoymer.json.JsonUtils;
import com.my.adpoymer.interfaces.SpreadListener;
import com.my.adpoymer.model.AdConfig2.AdSpaceConfig;
import com.my.adpoymer.model.ScoredItem;
import com.my.adpoymer.model.ScoredItemList;

import java.util.Map;

public class QMCustomSplash extends MediationCustomSplashLoader {
    /**
     * Ad returned by a type 1 load; a type 2 load leaves it null, so receiveBidResult sends a win
     * notice only for type 1.
     */
    private IMultiAdObject splashObject;
    private AdSpaceConfig mConfig;
    /**
     * Price list shared through the slot's extra object under "prices"; each successful load
     * appends one ScoredItem to it.
     */
    private ScoredItemList ttPriceEntry;
    private CustomEntry customEntry;
    private static final String TAG = "MySDK_QM";
    private String serverInfo;
    /**
     * Ad form, overwritten from the adapter JSON; it stays 1 when that JSON is an empty string,
     * and only 1 and 2 lead to a request.
     */
    private int type = 1;
    /**
     * View style for type 2, read from the adapter JSON; only 14, 15, 18 and 19 build a view in
     * load.
     */
    private int drawtype = 1;
    /**
     * Self-drawn splash view built for type 2; it is declared as Object, so showAd picks its class
     * by instanceof checks.
     */
    private Object mBaseSplashObject;

    /**
     * True only when the base class's getBiddingType() returns 1.
     */
    public boolean isClientBidding() {
        return getBiddingType() == 1;
    }

    /**
     * Ready means the object for the current type has been stored: splashObject for type 1,
     * mBaseSplashObject for type 2; any other type is never ready.
     */
    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        if (type == 1) {
            if (splashObject != null) {
                return MediationConstant.AdIsReadyStatus.AD_IS_READY;
            } else {
                return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
            }
        } else if (type == 2) {
            if (mBaseSplashObject != null) {
                return MediationConstant.AdIsReadyStatus.AD_IS_READY;
            } else {
                return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
            }
        }
        return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
    }


    @Override
    public void load(final Context context, AdSlot adSlot,
                     final MediationCustomServiceConfig mediationCustomServiceConfig) {
        try {
            // An empty adapter JSON keeps the default type and drawtype values.
            serverInfo = mediationCustomServiceConfig.getCustomAdapterJson();
            if (!"".equals(serverInfo)) {
                customEntry = JsonUtils.fromJson(serverInfo, CustomEntry.class);
                type = customEntry.getType();
                drawtype = customEntry.getDrawtype();
            }
            // The slot's extra map must hold an AdSpaceConfig under "config" and a ScoredItemList
            // under "prices"; a value of the wrong class throws ClassCastException, which the
            // catch below turns into the same 9001 failure.
            if (adSlot.getMediationAdSlot().getExtraObject() != null) {
                mConfig = (AdSpaceConfig) adSlot.getMediationAdSlot().getExtraObject().get("config");
                ttPriceEntry = (ScoredItemList) adSlot.getMediationAdSlot().getExtraObject().get("prices");
            }
            // Both values are needed later, mConfig by the views and ttPriceEntry for recording
            // the bid, so load stops here with code 9001.
            if (mConfig == null || ttPriceEntry == null) {
                callLoadFail(9001, "请求参数缺失");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            callLoadFail(9001, "请求参数缺失");
            return;
        }
        // The request runs in a Runnable handed to ThreadUtils.runOnThreadPool; its results come
        // back only through the listener callbacks.
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                // type 1: the network's own splash ad; type 2: a self-rendered splash view
                if (type == 1) {
                    AdRequestParam adRequestParam = new AdRequestParam.Builder()
                            .adslotID(mediationCustomServiceConfig.getADNNetworkSlotId())
                            .adType(6)
                            .adLoadListener(new AdRequestParam.ADLoadListener() {
                                @Override
                                public void onADLoaded(IMultiAdObject iMultiAdObject) {
                                    if (iMultiAdObject != null) {
                                        splashObject = iMultiAdObject;
                                        // A negative eCPM is clamped to 0, so -1 becomes 0.0
                                        // before it is recorded and passed to callLoadSuccess.
                                        double price = iMultiAdObject.getECPM();
                                        if (price < 0) {
                                            price = 0;
                                        }
                                        ttPriceEntry.getItems().add(new ScoredItem(price, "qumeng"));
                                        callLoadSuccess(price);
                                    } else {
                                        // A null ad counts as a failure with code 30003 and the
                                        // message "20001".
                                        callLoadFail(30003, 20001 + "");
                                    }
                                }

                                @Override
                                public void onAdFailed(String s) {
                                    callLoadFail(30003, s);
                                }
                            }).build();
                    // If createAdRequest returns null, nothing is sent and neither success nor
                    // failure is reported.
                    IMultiAdRequest multiAdRequest = AiClkAdManager.getInstance().createAdRequest();
                    if (multiAdRequest != null) {
                        multiAdRequest.invokeADV(adRequestParam);
                    }
                } else if (type == 2) {
                    AdRequestParam adRequestParam = new AdRequestParam.Builder()
                            .adslotID(mediationCustomServiceConfig.getADNNetworkSlotId())
                            .adType(3)
                            .adLoadListener(new AdRequestParam.ADLoadListener() {
                                @Override
                                public void onADLoaded(IMultiAdObject iMultiAdObject) {
                                    if (iMultiAdObject != null) {
                                        double price = iMultiAdObject.getECPM();
                                        if (price < 0) {
                                            price = 0;
                                        }
                                        // Type 2 records its price under "qumengzxr" instead of
                                        // "qumeng", so the two types leave differently labelled
                                        // entries in the shared list.
                                        ttPriceEntry.getItems().add(new ScoredItem(price, "qumengzxr"));
                                        callLoadSuccess(price);
                                        // drawtype picks the view style; 18 and 19 pass true for the variant flag
                                        if (drawtype == 14) {
                                            // Every view gets the same mConfig, the label and
                                            // mTTBaseSplashListener, which routes its show, click,
                                            // close and failure events to the mediation callbacks.
                                            mBaseSplashObject = new TTBlueSplashAdImageView(context, mConfig, "qumengzxr", iMultiAdObject, false, mTTBaseSplashListener);
                                        } else if (drawtype == 15) {
                                            mBaseSplashObject = new TTDwSplashAdImageView(context, mConfig, "qumengzxr", iMultiAdObject, false, mTTBaseSplashListener);
                                        } else if (drawtype == 18) {
                                            mBaseSplashObject = new TTBlueSplashAdImageView(context, mConfig, "qumengzxr", iMultiAdObject, true, mTTBaseSplashListener);
                                        } else if (drawtype == 19) {
                                            mBaseSplashObject = new TTDwSplashAdImageView(context, mConfig, "qumengzxr", iMultiAdObject, true, mTTBaseSplashListener);
                                        }
                                    } else {
                                        callLoadFail(30003, 20001 + "");
                                    }
                                }

                                @Override
                                public void onAdFailed(String s) {
                                    callLoadFail(30003, s);
                                }
                            }).build();
                    IMultiAdRequest multiAdRequest = AiClkAdManager.getInstance().createAdRequest();
                    if (multiAdRequest != null) {
                        multiAdRequest.invokeADV(adRequestParam);
                    }
                } else {
                    // Any type other than 1 or 2 fails at once with code 30001.
                    callLoadFail(30001, "数据为空");
                }
            }
        });

    }

    /**
     * After the base class handles the result, a win is forwarded to the ad by winNotice with the
     * price truncated to int, so 12.9 becomes 12; a loss sends nothing here.
     */
    @Override
    public void receiveBidResult(boolean win, double winnerPrice, int loseReason, Map<String, Object> extra) {
        super.receiveBidResult(win, winnerPrice, loseReason, extra);
        if (win && splashObject != null) {
            splashObject.winNotice((int) winnerPrice);
        }
    }


    @Override
    public void showAd(final ViewGroup viewGroup) {
        // Showing into viewGroup happens inside a Runnable passed to
        // ThreadUtils.runOnUIThreadByThreadPool.
        ThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                if (type == 1) {
                    // Type 1 needs a successful load first, since splashObject is used without a
                    // null check; skip and timeout both end as a dismiss.
                    splashObject.showSplashView(viewGroup, new IMultiAdObject.SplashEventListener() {
                        @Override
                        public void onObClicked() {
                            callSplashAdClicked();
                        }

                        @Override
                        public void onObShow() {
                            callSplashAdShow();
                        }

                        @Override
                        public void onObSkip() {
                            callSplashAdDismiss();
                        }

                        @Override
                        public void onObTimeOver() {
                            callSplashAdDismiss();
                        }
                    });
                } else if (type == 2) {
                    if (null != mBaseSplashObject) {
                        // Each view class has its own loadBitmap(viewGroup), so the object is cast
                        // to whichever of the four checked classes it matches.
                        if (mBaseSplashObject instanceof TTSplashOpenView) {
                            ((TTSplashOpenView) mBaseSplashObject).loadBitmap(viewGroup);
                        } else if (mBaseSplashObject instanceof TTUnifiedSplashAdImageView) {
                            ((TTUnifiedSplashAdImageView) mBaseSplashObject).loadBitmap(viewGroup);
                        } else if (mBaseSplashObject instanceof TTBlueSplashAdImageView) {
                            ((TTBlueSplashAdImageView) mBaseSplashObject).loadBitmap(viewGroup);
                        } else if (mBaseSplashObject instanceof TTDwSplashAdImageView) {
                            ((TTDwSplashAdImageView) mBaseSplashObject).loadBitmap(viewGroup);
                        }
                    }
                }
            }
        });

    }

    /**
     * Listener passed to every type 2 view; callbacks with no mediation counterpart are left
     * empty.
     */
    protected SpreadListener mTTBaseSplashListener = new SpreadListener() {
        @Override
        public void onAdReceived(String advert) {

        }

        @Override
        public void onAdFailed(String message) {
            // A failure inside a view is reported as a load failure with code 20003.
            callLoadFail(20003, message);
        }

        @Override
        public void onADTick(long millisUntilFinished) {

        }

        @Override
        public void onAdClose(String advert) {
            // Closing the view counts as dismissing the splash.
            callSplashAdDismiss();
        }

        @Override
        public void isSupportSplashClickEye(boolean isSupport) {

        }

        @Override
        public void onSplashClickEyeAnimationFinish() {

        }

        @Override
        public void onAdDisplay(String advert) {
            callSplashAdShow();
        }

        @Override
        public void onAdClick() {
            callSplashAdClicked();
        }

        @Override
        public void onRenderSuccess() {
        }
    };


}
