/*
 * Shows the dialog_disable_tips layout with cancel and OK buttons, and sends each click to the
 * matching TipsListener method, onCancel or onConfirm. The listener is set through setTipsListener
 * and may be null, in which case both buttons are ignored here.
 */
package com.nordelor.clean.function.appmanager.widget;

import android.content.Context;
import android.view.View;

import com.nordelor.clean.R;
import com.nordelor.clean.dailog.base.BaseDialog;

public class AppsDiableTipsDialog extends BaseDialog implements View.OnClickListener {

    public AppsDiableTipsDialog(Context context) {
        super(context);
    }

    @Override
    public View createContentView() {
        return View.inflate(context, R.layout.dialog_disable_tips, null);
    }

    @Override
    public void applyBackground() {

    }

    @Override
    public void onContentReady() {
        // Both buttons share this dialog as their handler; onClick tells them apart by view id.
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    private TipsListener tipsListener;

    public void setTipsListener(TipsListener tipsListener) {
        this.tipsListener = tipsListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            if (tipsListener != null) {
                tipsListener.onConfirm();
            }
        } else if (v.getId() == R.id.tv_cancel) {
            if (tipsListener != null) {
                tipsListener.onCancel();
            }
        }
    }

    public interface TipsListener {
        void onCancel();

        void onConfirm();
    }
}
