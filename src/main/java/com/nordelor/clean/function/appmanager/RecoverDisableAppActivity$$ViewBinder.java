/*
 * Binds the four annotated views of RecoverDisableAppActivity by id, casting each to its field
 * type, and clears all four in unbind.
 */
package com.nordelor.clean.function.appmanager;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.nordelor.clean.R;
import com.nordelor.clean.view.LoadingView;

public class RecoverDisableAppActivity$$ViewBinder<T extends RecoverDisableAppActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this field description when the layout lacks the id.
    view = (View) finder.findRequiredView(source, R.id.list, "field 'mList'");
    target.mList = (RecyclerView) finder.castView(view, R.id.list, "field 'mList'");
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = (View) finder.findRequiredView(source, R.id.empty_layout, "field 'mEmptyLayout'");
    // The empty layout is stored as a plain View, so no cast is needed.
    target.mEmptyLayout = view;
    view = (View) finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
    target.mLoadingView = (LoadingView) finder.castView(view, R.id.loading_view, "field 'mLoadingView'");
  }

  @Override public void unbind(T target) {
    // Clearing the fields drops the activity's references to its views after unbinding.
    target.mList = null;
    target.mToolbar = null;
    target.mEmptyLayout = null;
    target.mLoadingView = null;
  }
}
