/*
 * Wires the four views that CleanMemoryAnimActivity uses into its fields when ButterKnife.bind
 * runs, and clears them again on unbind. Each view is looked up as required by id, so a missing id
 * fails at bind time rather than leaving a null field. The quoted string names the field in that
 * failure message.
 */
package com.nordelor.clean.function.memoryclean;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nordelor.clean.R;

public class CleanMemoryAnimActivity$$ViewBinder<T extends com.nordelor.clean.function.memoryclean.CleanMemoryAnimActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.app_name_tv, "field 'mAppNameTv'");
    target.mAppNameTv = finder.castView(view, R.id.app_name_tv, "field 'mAppNameTv'");
    view = finder.findRequiredView(source, R.id.clean_result_tv, "field 'mCleanTesultTv'");
    target.mCleanTesultTv = finder.castView(view, R.id.clean_result_tv, "field 'mCleanTesultTv'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolBar'");
    target.mToolBar = finder.castView(view, R.id.toolbar, "field 'mToolBar'");
    view = finder.findRequiredView(source, R.id.root, "field 'mRootLayout'");
    target.mRootLayout = finder.castView(view, R.id.root, "field 'mRootLayout'");
  }

  /**
   * Drops every view reference so the activity no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mAppNameTv = null;
    target.mCleanTesultTv = null;
    target.mToolBar = null;
    target.mRootLayout = null;
  }
}
