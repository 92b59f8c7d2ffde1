/*
 * Fills the running-app dialog's eight view fields by looking each one up by resource id in the
 * given source and casting it to the field's type. bind must run before the dialog uses any of
 * these fields, and unbind sets every one of them back to null.
 */
package com.nordelor.clean.dailog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nordelor.clean.R;

public class RunningAppDialog$$ViewBinder<T extends RunningAppDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView throws if the id is missing from the source, and the trailing string
        // names the field in that error, so a layout without any of these ids fails here and not
        // later when the field is used.
        target.mRootLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.layout_root,
                "field 'mRootLayout'"), R.id.layout_root, "field 'mRootLayout'");
        target.mAppIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_app_icon,
                "field 'mAppIcon'"), R.id.iv_app_icon, "field 'mAppIcon'");
        target.mCloseIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_app_close,
                "field 'mCloseIcon'"), R.id.iv_app_close, "field 'mCloseIcon'");
        target.mAppName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_app_name,
                "field 'mAppName'"), R.id.tv_app_name, "field 'mAppName'");
        target.mAppMemorySize = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_app_memory_size,
                "field 'mAppMemorySize'"), R.id.tv_app_memory_size, "field 'mAppMemorySize'");
        target.mAppMemorySizeUnit = (TextView) finder.castView((View) finder.findRequiredView(source, R.id
                .tv_app_memory_size_unit, "field 'mAppMemorySizeUnit'"), R.id.tv_app_memory_size_unit, "field 'mAppMemorySizeUnit'");
        target.mCancel = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_cancel, "field 'mCancel'"), R.id.tv_cancel, "field 'mCancel'");
        target.mAdd = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_add, "field 'mAdd'"), R.id.tv_add, "field 'mAdd'");
    }

    @Override
    public void unbind(T target) {
        // After unbind every view field is null, so any later use of a view in the dialog will
        // throw a NullPointerException until bind runs again.
        target.mRootLayout = null;
        target.mAppIcon = null;
        target.mCloseIcon = null;
        target.mAppName = null;
        target.mAppMemorySize = null;
        target.mAppMemorySizeUnit = null;
        target.mCancel = null;
        target.mAdd = null;
    }
}
