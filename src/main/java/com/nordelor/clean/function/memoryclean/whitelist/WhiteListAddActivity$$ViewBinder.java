/*
 * Binds the seven @Bind fields of WhiteListAddActivity. bind finds each view by id in source and
 * casts it to the field's type, and unbind sets the same seven fields back to null. ButterKnife
 * locates this class from the activity class name plus "$$ViewBinder" when the activity calls
 * ButterKnife.bind(this). It can write the protected fields because it shares their package.
 */
package com.nordelor.clean.function.memoryclean.whitelist;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nordelor.clean.R;
import com.nordelor.clean.view.GradientEffectView;

public class WhiteListAddActivity$$ViewBinder<T extends WhiteListAddActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the field from the description string if the
        // id is absent, so every id here must exist in activity_witelist.
        view = finder.findRequiredView(source, R.id.recycler_whitelist, "field 'mRecyclerWhitList'");
        target.mRecyclerWhitList = finder.castView(view, R.id.recycler_whitelist, "field 'mRecyclerWhitList'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.gradientview, "field 'mGradientEffectView'");
        target.mGradientEffectView = finder.castView(view, R.id.gradientview, "field 'mGradientEffectView'");
        view = finder.findRequiredView(source, R.id.tv_desc, "field 'mTitleDesc'");
        target.mTitleDesc = finder.castView(view, R.id.tv_desc, "field 'mTitleDesc'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.tv_title, "field 'mTitle'");
        view = finder.findRequiredView(source, R.id.iv_add, "field 'mRightIcon'");
        target.mRightIcon = finder.castView(view, R.id.iv_add, "field 'mRightIcon'");
        view = finder.findRequiredView(source, R.id.rl_empty, "field 'mEmpty'");
        target.mEmpty = finder.castView(view, R.id.rl_empty, "field 'mEmpty'");
    }

    @Override
    public void unbind(T target) {
        // Clears the references so the activity no longer holds the views after unbinding.
        target.mRecyclerWhitList = null;
        target.mToolbar = null;
        target.mGradientEffectView = null;
        target.mTitleDesc = null;
        target.mTitle = null;
        target.mRightIcon = null;
        target.mEmpty = null;
    }
}
