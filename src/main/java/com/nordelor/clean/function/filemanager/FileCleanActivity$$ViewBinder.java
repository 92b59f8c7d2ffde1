/*
 * Copies view references from the inflated layout into FileCleanActivity's fields, and clears them
 * again. bind looks up ten ids as required views, in field order. Each of the nine fields typed
 * narrower than View gets its view cast to that type first. unbind sets the same ten fields back
 * to null, so the target drops every reference that bind gave it.
 */
package com.nordelor.clean.function.filemanager;

import android.view.View;

import butterknife.ButterKnife;

import com.nordelor.clean.R;

public class FileCleanActivity$$ViewBinder<T extends com.nordelor.clean.function.filemanager.FileCleanActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted field description travels with each lookup and cast, so a missing id or a wrong
   * view type is reported against that field. Because a failed lookup throws, binding stops at the
   * first failure and later fields stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.file_clean_animation_area, "field 'mCleanArea'");
    target.mCleanArea = finder.castView(view, R.id.file_clean_animation_area, "field 'mCleanArea'");
    view = finder.findRequiredView(source, R.id.file_clean_animation_ashcan, "field 'mAshcan'");
    target.mAshcan = finder.castView(view, R.id.file_clean_animation_ashcan, "field 'mAshcan'");
    view = finder.findRequiredView(source, R.id.file_clean_animation_ashcanlid, "field 'mAshcanLid'");
    target.mAshcanLid = finder.castView(view, R.id.file_clean_animation_ashcanlid, "field 'mAshcanLid'");
    view = finder.findRequiredView(source, R.id.file_clean_animation_root, "field 'mRootView'");
    target.mRootView = finder.castView(view, R.id.file_clean_animation_root, "field 'mRootView'");
    view = finder.findRequiredView(source, R.id.file_clean_animation_state_memory, "field 'mCleanMemory'");
    target.mCleanMemory = finder.castView(view, R.id.file_clean_animation_state_memory, "field 'mCleanMemory'");
    view = finder.findRequiredView(source, R.id.file_clean_animation_state_unit, "field 'mMemoryUnit'");
    target.mMemoryUnit = finder.castView(view, R.id.file_clean_animation_state_unit, "field 'mMemoryUnit'");
    view = finder.findRequiredView(source, R.id.file_clean_animation_state_txt, "field 'mCleanMemoryState'");
    target.mCleanMemoryState = finder.castView(view, R.id.file_clean_animation_state_txt, "field 'mCleanMemoryState'");
    view = finder.findRequiredView(source, R.id.file_clean_animation_light, "field 'mCleanLight'");
    target.mCleanLight = finder.castView(view, R.id.file_clean_animation_light, "field 'mCleanLight'");
    view = finder.findRequiredView(source, R.id.file_clean_animation_light_mark, "field 'mLightMark'");
    // mLightMark is declared as a plain View, so the found view is stored without a cast.
    target.mLightMark = view;
    view = finder.findRequiredView(source, R.id.file_clean_animation_ad, "field 'mResultAd'");
    target.mResultAd = finder.castView(view, R.id.file_clean_animation_ad, "field 'mResultAd'");
  }

  /**
   * Nulls exactly the fields that bind set, in the same order; it does not touch the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.mCleanArea = null;
    target.mAshcan = null;
    target.mAshcanLid = null;
    target.mRootView = null;
    target.mCleanMemory = null;
    target.mMemoryUnit = null;
    target.mCleanMemoryState = null;
    target.mCleanLight = null;
    target.mLightMark = null;
    target.mResultAd = null;
  }
}
