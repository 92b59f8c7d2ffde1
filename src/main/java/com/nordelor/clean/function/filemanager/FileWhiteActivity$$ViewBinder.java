/*
 * Binds five required views of FileWhiteActivity with ButterKnife. bind looks up each view in the
 * source by id, casts it to its field's type and assigns it, and unbind sets the same five fields
 * back to null. findRequiredView fails when an id is missing, so the layout must contain all five
 * ids.
 */
package com.nordelor.clean.function.filemanager;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.nordelor.clean.R;
import com.nordelor.clean.view.GradientEffectView;
import com.nordelor.clean.view.WhiteExpandableListView;

public class FileWhiteActivity$$ViewBinder<T extends FileWhiteActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description only names the field in ButterKnife's error messages when the
    // lookup or cast fails.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.gradientview, "field 'mGradientEffectView'");
    target.mGradientEffectView = finder.castView(view, R.id.gradientview, "field 'mGradientEffectView'");
    view = finder.findRequiredView(source, R.id.file_white_empty, "field 'mEmptyWhiteLayout'");
    target.mEmptyWhiteLayout = finder.castView(view, R.id.file_white_empty, "field 'mEmptyWhiteLayout'");
    view = finder.findRequiredView(source, R.id.file_white_layout, "field 'mWhiteLayout'");
    target.mWhiteLayout = finder.castView(view, R.id.file_white_layout, "field 'mWhiteLayout'");
    view = finder.findRequiredView(source, R.id.file_white_expandablelistview, "field 'mExpandableListView'");
    target.mExpandableListView = finder.castView(view, R.id.file_white_expandablelistview, "field 'mExpandableListView'");
  }

  /**
   * Clears every bound field so the activity no longer references its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mGradientEffectView = null;
    target.mEmptyWhiteLayout = null;
    target.mWhiteLayout = null;
    target.mExpandableListView = null;
  }
}
