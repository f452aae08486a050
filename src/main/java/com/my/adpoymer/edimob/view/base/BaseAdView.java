/*
 * Base class holding per-ad interaction settings, which subclasses read after applyOptimizeConfig
 * turns an OptimizeObject into flags and numbers. Subclasses must set optimizeObject, context and
 * adKey before calling it. Without optimizeObject the method does nothing. Most fields are applied
 * only when AdActionUtils.isWithinFrequencyLimit accepts the frequency for this ad key, but the
 * mute flag is copied whatever that check returns.
 */
package com.my.adpoymer.edimob.view.base;

import android.content.Context;

import com.my.adpoymer.edimob.model.edimob.OptimizeObject;
import com.my.adpoymer.edimob.util.AdActionUtils;

public class BaseAdView {
    protected String adKey;
    protected boolean ready;
    protected OptimizeObject optimizeObject;
    /**
     * These defaults (off, 15 shakes, 500 interval) stay in place when there is no config or the
     * frequency check fails.
     */
    protected int shakeEnabled = 0, shakeCount = 15,shakeInterval = 500;
    protected String twistValue,slideValue;
    protected int twistEnabled = 0,slideEnabled = 0;
    protected int screenClickEnabled = 0,clickThroughEnabled = 0,muted = 0;
    private String lightValue;
    protected int lightType,lightLevel;
    private double lightThreshold;
    private int frequency = 1;
    protected Context context;
    protected int dialogResponse = 0;
    protected int retryCount = 0;
    protected int extraPolicy;

    protected void applyOptimizeConfig() {
        if (optimizeObject != null) {
            frequency = optimizeObject.getFre();
            if(AdActionUtils.isWithinFrequencyLimit(context,frequency,adKey)) {

                dialogResponse = optimizeObject.getDresp();
                retryCount = optimizeObject.getRe();
                extraPolicy = optimizeObject.getXxlc();

                //摇一摇
                String shakeCode = optimizeObject.getShake();
                if(shakeCode != null && !"".equals(shakeCode)) {
                    shakeEnabled = 1;
                    // The code is "count_interval". For example, "20_800" gives 20 and 800. "20"
                    // alone enables shaking but keeps 15 and 500. "0_300" gives an interval of 300
                    // with the count reset to 15. A non-numeric part makes Integer.parseInt throw
                    // NumberFormatException.
                    String[] shakeCodes = shakeCode.split("_");
                    if(shakeCodes.length > 1)  {
                        shakeCount = Integer.parseInt(shakeCodes[0]);
                        shakeInterval = Integer.parseInt(shakeCodes[1]);
                    }
                    if(shakeCount == 0) shakeCount = 15;
                }

                //扭一扭
                twistValue = optimizeObject.getTwist();
                if(twistValue != null && !"".equals(twistValue)) {
                    twistEnabled = 1;
                }

                //滑一滑
                slideValue = optimizeObject.getSlide();
                if(slideValue != null && !"".equals(slideValue)) {
                    slideEnabled = 1;
                }

                //光感
                lightValue = optimizeObject.getLight();
                if(lightValue != null && !"".equals(lightValue)) {
                    // For example, "3_0.5" sets lightType to 1, lightLevel to 3 and lightThreshold
                    // to 0.5. A single part sets only lightType.
                    String[] lightValues = lightValue.split("_");
                    lightType = 1;
                    if(lightValues.length > 1)  {
                        lightLevel = Integer.parseInt(lightValues[0]);
                        lightThreshold = Double.parseDouble(lightValues[1]);
                    }
                }
                //全屏
                screenClickEnabled = optimizeObject.getScreenclick();

                //点击直接跳转
                clickThroughEnabled = optimizeObject.getClickThrough();
            }
            // Sits outside the frequency check, so mute follows the config even when the other
            // settings were skipped.
            muted = optimizeObject.getMute();
        }
    }
}
