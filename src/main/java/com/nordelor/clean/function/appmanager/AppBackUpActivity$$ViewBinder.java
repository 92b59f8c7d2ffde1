/*
 * Binds the annotated view fields of AppBackUpActivity: bind looks each one up by id in the source
 * and casts it to the field's type, and unbind clears the same five fields.
 */
package com.nordelor.clean.function.appmanager;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.nordelor.clean.R;
import com.nordelor.clean.view.LoadingView;

public class AppBackUpActivity$$ViewBinder<T extends AppBackUpActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the id is missing, so the
    // layout must contain every bound id.
    view = (View) finder.findRequiredView(source, R.id.back_list, "field 'mBackList'");
    target.mBackList = (RecyclerView) finder.castView(view, R.id.back_list, "field 'mBackList'");
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = (View) finder.findRequiredView(source, R.id.bt_delete, "field 'mBtDelete'");
    target.mBtDelete = (Button) finder.castView(view, R.id.bt_delete, "field 'mBtDelete'");
    view = (View) finder.findRequiredView(source, R.id.empty_layout, "field 'mEmptyLayout'");
    // The empty layout field is declared as a plain View, so no cast is needed.
    target.mEmptyLayout = view;
    view = (View) finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
    target.mLoadingView = (LoadingView) finder.castView(view, R.id.loading_view, "field 'mLoadingView'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields drops the activity's references to the views once it is unbound.
    target.mBackList = null;
    target.mToolbar = null;
    target.mBtDelete = null;
    target.mEmptyLayout = null;
    target.mLoadingView = null;
  }
}
