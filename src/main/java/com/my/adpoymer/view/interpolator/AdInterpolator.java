/*
 * Eases animation progress as a bounce: a quadratic rise to 1 at 0.4, dips to 0.5 at 0.6 and 0.75
 * at 0.9, ending at 1.
 */
package com.my.adpoymer.view.interpolator;

import android.animation.TimeInterpolator;

public class AdInterpolator implements TimeInterpolator {

    public float getInterpolation(float paramFloat) {
        if (paramFloat <= 0.4F)
            return 6.25F * paramFloat * paramFloat;
        if (paramFloat <= 0.8F) {
            float f = paramFloat - 0.6F;
            return 12.5F * f * f + 0.5F;
        }
        float f = paramFloat - 0.9F;
        return 25.0F * f * f + 0.75F;
    }
}
