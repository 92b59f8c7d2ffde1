/*
 * Redraws a view on every animation frame while holding it only weakly, so an animator outliving
 * the view does not keep it alive; once the view is collected, updates do nothing.
 */
package com.nordelor.clean.view;

import android.animation.ValueAnimator;
import android.view.View;

import java.lang.ref.WeakReference;

public class ViewInvalidator implements ValueAnimator.AnimatorUpdateListener {
  private final WeakReference<View> viewRef;

  public ViewInvalidator(View view) {
    viewRef = new WeakReference<View>(view);
  }


  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    View view = viewRef.get();
    if (view != null) {
      view.invalidate();
    }
  }
}
