/*
 * Maps animation progress from 0 to 1 onto three parabolic arcs. Each arc reaches 1 at its end and
 * dips lower in between: to 0.5, then 0.75.
 */
package com.my.adpoymer.edimob.view.interpolator;

import android.animation.TimeInterpolator;

public class BounceInterpolator implements TimeInterpolator {
  @Override
  public float getInterpolation(float input) {
    float curve = 0;
    if (input <= 0.4f) {
      curve = 6.25f * input * input;
    } else if (input <= 0.8f) {
      curve = (12.5f * (input - 0.6f) * (input - 0.6f) + 0.5f);
    } else {
      curve = (25.0f * (input - 0.9f) * (input - 0.9f) + 0.75f);
    }
    return curve;
  }
}
