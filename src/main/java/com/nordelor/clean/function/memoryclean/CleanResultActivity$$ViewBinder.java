/*
 * Connects CleanResultActivity's container and title views to its fields on ButterKnife.bind. It
 * fails at bind time if either id is absent from the layout, and it nulls both fields on unbind.
 */
package com.nordelor.clean.function.memoryclean;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nordelor.clean.R;

public class CleanResultActivity$$ViewBinder<T extends com.nordelor.clean.function.memoryclean.CleanResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container, "field 'mCleanResultContainer'");
    target.mCleanResultContainer = finder.castView(view, R.id.container, "field 'mCleanResultContainer'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
  }

  /**
   * Releases both view references once the activity unbinds.
   */
  @Override public void unbind(T target) {
    target.mCleanResultContainer = null;
    target.mTitle = null;
  }
}
