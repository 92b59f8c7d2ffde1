/*
 * Fills and clears CoolDownActivity's two view fields for ButterKnife. bind looks up the toolbar
 * and snow-flower views by id in the source and casts each to its field's type, and unbind sets
 * both fields back to null.
 */
package com.nordelor.clean.function.cputemperature;

import android.view.View;

import butterknife.ButterKnife;

import com.nordelor.clean.R;

public class CoolDownActivity$$ViewBinder<T extends com.nordelor.clean.function.cputemperature.CoolDownActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
      View view;
      // findRequiredView throws if the id is absent from the layout; the quoted field name is used
      // in that error message.
      view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
      target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
      view = finder.findRequiredView(source, R.id.snow_flower, "field 'mSnowFlower'");
      target.mSnowFlower = finder.castView(view, R.id.snow_flower, "field 'mSnowFlower'");
    }

    @Override public void unbind(T target) {
      target.mToolbar = null;
      target.mSnowFlower = null;
    }
  }
