/*
 * Fills and clears the fifteen @Bind fields of CpuTemperatureActivity for ButterKnife. bind looks
 * up each id in the source and casts the view to its field's type, except where the field is a
 * plain View, and unbind sets every field back to null.
 */
package com.nordelor.clean.function.cputemperature;

import android.view.View;

import butterknife.ButterKnife;

import com.nordelor.clean.R;

public class CpuTemperatureActivity$$ViewBinder<T extends com.nordelor.clean.function.cputemperature.CpuTemperatureActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup throws if its id is missing, so the activity's layout has to contain all fifteen
     * ids.
     */
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.root, "field 'mRootView'");
      target.mRootView = finder.castView(view, R.id.root, "field 'mRootView'");
      view = finder.findRequiredView(source, R.id.scan_cpu_loading, "field 'mScanCpuLoading'");
      // The field is typed View, so no castView is needed; the same holds for the empty layout and
      // the cool-down button below.
      target.mScanCpuLoading = view;
      view = finder.findRequiredView(source, R.id.scan_cpu, "field 'mScanCpu'");
      target.mScanCpu = finder.castView(view, R.id.scan_cpu, "field 'mScanCpu'");
      view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
      target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
      view = finder.findRequiredView(source, R.id.rl_empty, "field 'mEmptyLayout'");
      target.mEmptyLayout = view;
      view = finder.findRequiredView(source, R.id.iv_cool_down, "field 'mCoolDownBt'");
      target.mCoolDownBt = view;
      view = finder.findRequiredView(source, R.id.apps_list, "field 'mAppsList'");
      target.mAppsList = finder.castView(view, R.id.apps_list, "field 'mAppsList'");
      view = finder.findRequiredView(source, R.id.junk_file, "field 'mJunkFile'");
      target.mJunkFile = finder.castView(view, R.id.junk_file, "field 'mJunkFile'");
      view = finder.findRequiredView(source, R.id.app_manager, "field 'mAppManager'");
      target.mAppManager = finder.castView(view, R.id.app_manager, "field 'mAppManager'");
      view = finder.findRequiredView(source, R.id.memory_boost, "field 'mMemoryBoost'");
      target.mMemoryBoost = finder.castView(view, R.id.memory_boost, "field 'mMemoryBoost'");
      view = finder.findRequiredView(source, R.id.cputemp_gradientview, "field 'mGradientEffectView'");
      target.mGradientEffectView = finder.castView(view, R.id.cputemp_gradientview, "field 'mGradientEffectView'");
      view = finder.findRequiredView(source, R.id.cputemp_head_temp, "field 'mCpuTemp'");
      target.mCpuTemp = finder.castView(view, R.id.cputemp_head_temp, "field 'mCpuTemp'");
      view = finder.findRequiredView(source, R.id.cputemp_head_temp_unit, "field 'mCpuTempUnit'");
      target.mCpuTempUnit = finder.castView(view, R.id.cputemp_head_temp_unit, "field 'mCpuTempUnit'");
      view = finder.findRequiredView(source, R.id.cputemp_head_temp_desc, "field 'mCpuTempDesc'");
      target.mCpuTempDesc = finder.castView(view, R.id.cputemp_head_temp_desc, "field 'mCpuTempDesc'");
      view = finder.findRequiredView(source, R.id.cputemp_head_temp_app_desc, "field 'mCpuTempAppDesc'");
      target.mCpuTempAppDesc = finder.castView(view, R.id.cputemp_head_temp_app_desc, "field 'mCpuTempAppDesc'");
    }

    /**
     * After unbind every field is null, so the activity must not touch these views once unbind has
     * run.
     */
    @Override public void unbind(T target) {
      target.mRootView = null;
      target.mScanCpuLoading = null;
      target.mScanCpu = null;
      target.mToolbar = null;
      target.mEmptyLayout = null;
      target.mCoolDownBt = null;
      target.mAppsList = null;
      target.mJunkFile = null;
      target.mAppManager = null;
      target.mMemoryBoost = null;
      target.mGradientEffectView = null;
      target.mCpuTemp = null;
      target.mCpuTempUnit = null;
      target.mCpuTempDesc = null;
      target.mCpuTempAppDesc = null;
    }
  }
