/*
 * Exposes a native FeedAdView to React Native as the component "TTFeedAdView", with the same props
 * and events as the banner manager. React builds one FeedAdView per mounted component, forwards
 * codeId, adnetCodeId, adWidth and scale to its setters, and registers five bubbling events that
 * the view can raise toward JS handlers.
 */
package com.teltanex.ad;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.teltanex.ad.activity.FeedAdView;

import java.util.Map;

public class TTFeedAdViewManager extends SimpleViewManager<FeedAdView> {

  /**
   * Must match the component name JS uses when requiring the native view.
   */
  public static final String REACT_CLASS = "TTFeedAdView";

  /**
   * 广告位 id
   */
  @ReactProp(name = "codeId")
  public void setCodeId(FeedAdView adView, String codeId) {
    // Props are skipped when no view is supplied; all four setters in this class follow the same
    // guard.
    if (adView != null) {
      adView.setCodeId(codeId);
    }
  }

  /**
   * adnetCodeId
   */
  @ReactProp(name = "adnetCodeId")
  public void setAdnetCodeId(FeedAdView adView, String codeNum) {
    if (adView != null) {
      adView.setAdnetCodeId(codeNum);
    }
  }

  /**
   * 广告宽度
   */
  @ReactProp(name = "adWidth")
  public void setAdWidth(FeedAdView adView, float adWidth) {
    if (adView != null) {
      adView.setAdWidth(adWidth);
    }
  }

  @ReactProp(name = "scale")
  public void setScale(FeedAdView adView, float scale) {
    if (adView != null) {
      // scale is forwarded unchanged; this manager applies no bounds to it.
      adView.setScale(scale);
    }
  }

  @Override
  protected FeedAdView createViewInstance(ThemedReactContext reactContext) {
    // Called once per mounted component with the themed context of its React root.
    return new FeedAdView(reactContext);
  }

  @Override
  public Map getExportedCustomBubblingEventTypeConstants() {
    // Each event name registers the identical JS prop name for the bubble phase; a new event
    // raised by the view needs its own entry here before JS can attach a handler to it.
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
