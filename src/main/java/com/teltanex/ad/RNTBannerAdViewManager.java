/*
 * Exposes a native BannerAdView to React Native under the component name "RNTBannerAdView". React
 * creates one view per mounted component through createViewInstance and forwards the JS props
 * codeId, adnetCodeId, adWidth and scale to the matching setters on that view. The bubbling event
 * table tells React which native event names the view may dispatch, so JS can attach onAdLoaded,
 * onAdShow, onAdClick, onAdRenderFail and onAdDislike handlers.
 */
package com.teltanex.ad;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.teltanex.ad.activity.BannerAdView;

import java.util.Map;

public class RNTBannerAdViewManager extends SimpleViewManager<BannerAdView> {


    /**
     * Returned by getName; JS must request the native component under exactly this string for the
     * props and events below to apply.
     */
    public static final String REACT_CLASS = "RNTBannerAdView";

    /**
     * 广告位 id
     */
    @ReactProp(name = "codeId")
    public void setCodeId(BannerAdView adView, String codeId) {
        // Null guard: the prop value is dropped rather than forwarded when no view is given, and
        // every setter in this class follows the same pattern.
        if (adView != null) {
            adView.setCodeId(codeId);
        }
    }

    /**
     * adnetCodeId
     */
    @ReactProp(name = "adnetCodeId")
    public void setAdnetCodeId(BannerAdView adView, String codeNum) {
        if (adView != null) {
            adView.setAdnetCodeId(codeNum);
        }
    }

    /**
     * 广告宽度
     */
    @ReactProp(name = "adWidth")
    public void setAdWidth(BannerAdView adView, float adWidth) {
        // The float from JS is passed through as is; no unit conversion or bounds check happens in
        // this manager.
        if (adView != null) {
            adView.setAdWidth(adWidth);
        }
    }

    @ReactProp(name = "scale")
    public void setScale(BannerAdView adView, float scale) {
        if (adView != null) {
            adView.setScale(scale);
        }
    }

    /**
     * React calls this once per mounted component, and each view gets the themed context of its
     * React root.
     */
    @Override
    protected BannerAdView createViewInstance(ThemedReactContext reactContext) {
        return new BannerAdView(reactContext);
    }

    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Each entry maps a native event name to the same JS prop name under "bubbled", so the
        // event is handled in the bubble phase and also reaches handlers on ancestor components.
        return MapBuilder.builder()
                .put(
                        "onAdLoaded",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onAdLoaded")))
                .put(
                        "onAdShow",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onAdShow")))
                .put(
                        "onAdClick",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onAdClick")))
                // 渲染失败
                .put(
                        "onAdRenderFail",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onAdRenderFail")))


                // 关闭广告回调
                .put(
                        "onAdDislike",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onAdDislike")))
                .build();
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }


}
