/*
 * Binds this screen's nine views: it copies them out of the inflated layout into the activity's
 * fields and sets those fields back to null when unbinding. bind looks up each view by its
 * resource id through the ButterKnife Finder and casts it to the field's declared type. unbind
 * clears the same nine fields, so the two lists must change together whenever a view is added to
 * or removed from the activity.
 */
package com.nordelor.clean.function.filemanager;

import android.view.View;

import butterknife.ButterKnife;

import com.nordelor.clean.R;

public class FileManagerActivity$$ViewBinder<T extends FileManagerActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView makes a view missing from the layout fail the binding instead of leaving
     * the field null. The id and field name are repeated in the castView call so that a wrong view
     * type can also be reported against the right field.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mFileCleanContent = finder.castView((View) finder.findRequiredView(source, R.id.file_clean_main_content, "field 'mFileCleanContent'"), R.id.file_clean_main_content, "field 'mFileCleanContent'");
        target.mToolbar = finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
        target.mGradientEffectView = finder.castView((View) finder.findRequiredView(source, R.id.file_gradientview, "field 'mGradientEffectView'"), R.id.file_gradientview, "field 'mGradientEffectView'");
        target.mScrollableLayout = finder.castView((View) finder.findRequiredView(source, R.id.file_scrollableLayout, "field 'mScrollableLayout'"), R.id.file_scrollableLayout, "field 'mScrollableLayout'");
        target.mScrollHeadView = finder.castView((View) finder.findRequiredView(source, R.id.file_scrollheadview, "field 'mScrollHeadView'"), R.id.file_scrollheadview, "field 'mScrollHeadView'");
        target.mExpandableListView = finder.castView((View) finder.findRequiredView(source, R.id.file_expandablelistview, "field 'mExpandableListView'"), R.id.file_expandablelistview, "field 'mExpandableListView'");
        target.mFileWhtieBtn = finder.castView((View) finder.findRequiredView(source, R.id.file_btnRight, "field 'mFileWhtieBtn'"), R.id.file_btnRight, "field 'mFileWhtieBtn'");
        target.mCleanbtn = finder.castView((View) finder.findRequiredView(source, R.id.file_clean_btn, "field 'mCleanbtn'"), R.id.file_clean_btn, "field 'mCleanbtn'");
        target.mEmptyContent = finder.castView((View) finder.findRequiredView(source, R.id.file_empty_content, "field 'mEmptyContent'"), R.id.file_empty_content, "field 'mEmptyContent'");
    }

    /**
     * Nulling every field stops the activity from holding references to views of a discarded
     * layout. Any field added to bind needs its matching line here.
     */
    @Override
    public void unbind(T target) {
        target.mFileCleanContent = null;
        target.mToolbar = null;
        target.mGradientEffectView = null;
        target.mScrollableLayout = null;
        target.mScrollHeadView = null;
        target.mExpandableListView = null;
        target.mFileWhtieBtn = null;
        target.mCleanbtn = null;
        target.mEmptyContent = null;
    }
}
