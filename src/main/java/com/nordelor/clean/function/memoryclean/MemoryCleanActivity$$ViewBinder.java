/*
 * Copies views from an inflated MemoryCleanActivity layout into the activity's protected fields,
 * and clears them again. bind looks up every field by its view id in one fixed sequence. unbind
 * nulls the same eleven fields so the activity holds no views after teardown. The id and field
 * name pairs must stay in step with the @Bind annotations on MemoryCleanActivity.
 */
package com.nordelor.clean.function.memoryclean;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.nordelor.clean.R;
import com.nordelor.clean.view.GradientEffectView;
import com.nordelor.clean.view.LoadingView;
import com.nordelor.clean.view.ScrollHeadView;
import com.nordelor.clean.view.ScrollableLayout;

/**
 * Typed on the activity class so the same binder also serves subclasses, which inherit the
 * protected fields.
 */
public class MemoryCleanActivity$$ViewBinder<T extends  MemoryCleanActivity> implements ButterKnife.ViewBinder<T>{
    /**
     * Each lookup uses the required-view form: a missing id fails with a message naming the field,
     * and castView converts the view to the field's type, failing if the type does not match.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        //noinspection ResourceType
        target.mMemoryCleanContent=(FrameLayout) finder.castView((View) finder.findRequiredView(source,R.id.memory_clean_content,"field 'mMemoryCleanContent'"),R.id.memory_clean_content,"field 'mMemoryCleanContent'");
        target.mRecyclerRunning=(RecyclerView) finder.castView((View)finder.findRequiredView(source,R.id.recycler_running,"field 'mRecyclerRunning'"),R.id.recycler_running,"field 'mRecyclerRunning'");
        target.mLoading = (LoadingView) finder.castView((View)finder.findRequiredView(source, R.id.loading,"field 'mLoading'"),R.id.loading,"field 'mLoading'");
        target.mLoadingLayout=(RelativeLayout) finder.castView((View)finder.findRequiredView(source,R.id.rl_loading,"field 'mLoadingLayout'"),R.id.rl_loading,"field 'mLoadingLayout'");
        target.mToolbar=(Toolbar) finder.castView((View)finder.findRequiredView(source,R.id.toolbar,"field 'mToolbar'"),R.id.toolbar,"field 'mToolbar'");
        target.mRightIcon =(Button) finder.castView((View)finder.findRequiredView(source,R.id.iv_add,"field 'mRightIcon'"),R.id.iv_add,"field 'mRightIcon'");
        target.mCleanIcon = (Button) finder.castView((View)finder.findRequiredView(source,R.id.iv_clean,"field 'mCleanIcon'"),R.id.iv_clean,"field 'mCleanIcon'");
        target.mGradientEffectView=(GradientEffectView) finder.castView((View)finder.findRequiredView(source,R.id.memory_gradientview,"field 'mGradientEffectView'"),R.id.memory_gradientview,"field 'mGradientEffectView'");
        target.mScrollableLayout=(ScrollableLayout) finder.castView((View)finder.findRequiredView(source,R.id.memory_scrollableLayout,"field 'mScrollableLayout'"),R.id.memory_scrollableLayout,"field 'mScrollableLayout'");
        target.mScrollHeadView=(ScrollHeadView) finder.castView((View)finder.findRequiredView(source,R.id.memory_scrollheadview,"field 'mScrollHeadView'"),R.id.memory_scrollheadview,"field 'mScrollHeadView'");
        target.mEmptyLayout=(RelativeLayout) finder.castView((View)finder.findRequiredView(source,R.id.rl_empty,"field 'mEmptyLayout'"),R.id.rl_empty,"field 'mEmptyLayout'");
    }

    /**
     * Sets to null exactly the fields that bind assigns; a field added to bind needs a matching
     * line here.
     */
    @Override
    public void unbind(T target) {
        target.mMemoryCleanContent=null;
        target.mRecyclerRunning=null;
        target.mLoading=null;
        target.mLoadingLayout=null;
        target.mToolbar=null;
        target.mRightIcon=null;
        target.mCleanIcon=null;
        target.mGradientEffectView=null;
        target.mScrollableLayout=null;
        target.mScrollHeadView=null;
        target.mEmptyLayout=null;
    }
}
