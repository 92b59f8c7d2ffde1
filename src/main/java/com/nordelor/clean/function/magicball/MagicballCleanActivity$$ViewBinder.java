/*
 * Connects the clean activity's four views from the inflated layout to its fields when bind runs,
 * and nulls them again when unbind runs. Each view is fetched with findRequiredView, so a layout
 * missing one of these ids fails during bind rather than later when a field is used.
 */
package com.nordelor.clean.function.magicball;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.nordelor.clean.R;
import com.nordelor.clean.function.magicball.view.MagicballCleanView;

public class MagicballCleanActivity$$ViewBinder<T extends MagicballCleanActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.magicball_clean_viewcontent, "field 'mCleanView'");
    target.mCleanView = finder.castView(view, R.id.magicball_clean_viewcontent, "field 'mCleanView'");
    view = finder.findRequiredView(source, R.id.magicball_clean_setting, "field 'mJumpSetting'");
    target.mJumpSetting = finder.castView(view, R.id.magicball_clean_setting, "field 'mJumpSetting'");
    view = finder.findRequiredView(source, R.id.magicball_clean_mainface, "field 'mJumpMainFace'");
    target.mJumpMainFace = finder.castView(view, R.id.magicball_clean_mainface, "field 'mJumpMainFace'");
    view = finder.findRequiredView(source, R.id.ad_native_magicball_container, "field 'mAdContainer'");
    target.mAdContainer = finder.castView(view, R.id.ad_native_magicball_container, "field 'mAdContainer'");
  }

  /**
   * After unbind, the activity's view fields are null again, so any code that touches them must
   * run between bind and unbind.
   */
  @Override public void unbind(T target) {
    target.mCleanView = null;
    target.mJumpSetting = null;
    target.mJumpMainFace = null;
    target.mAdContainer = null;
  }
}
