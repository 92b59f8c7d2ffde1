/*
 * Maps an animation fraction to a clipped sine, giving the value difference scaled to rise from
 * zero and fall back during the first half and zero for the second half.
 */
package com.nordelor.clean.view;

import android.animation.TypeEvaluator;

/**
 * 回弹TypeEvaluator
 */

public class BounceEvaluator implements TypeEvaluator {

  @Override
  public Object evaluate(float fraction, Object startValue, Object endValue) {
    return compute(fraction, (Number) startValue, (Number) endValue);
  }

  public Number compute(float fraction, Number startValue, Number endValue) {
    // At fraction 0.25, sin(π/2) = 1 gives the full end-minus-start difference; from 0.5 to 1 the
    // sine is negative and max clamps it to 0. The result is not offset by startValue.
    return Math.max(0.0, Math.sin(fraction * Math.PI * 2))
      * (endValue.floatValue() - startValue.floatValue());
  }
}
