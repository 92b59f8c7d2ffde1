/*
 * Shows a result dialog from the dialog_diable_result layout with a single OK button. A click on
 * that button goes to a ResultOkListener when one is held, and the background hook is left empty.
 */
package com.nordelor.clean.function.appmanager.widget;

import android.content.Context;
import android.view.View;

import com.nordelor.clean.R;
import com.nordelor.clean.dailog.base.BaseDialog;

public class AppsDiableResultDialog extends BaseDialog implements View.OnClickListener {
    public AppsDiableResultDialog(Context context) {
        super(context);
    }

    @Override
    public View createContentView() {
        return View.inflate(context,R.layout.dialog_diable_result,null);
    }

    @Override
    public void applyBackground() {

    }

    @Override
    public void onContentReady() {
        // Only tv_ok gets this dialog as its click handler, so onClick has a single branch to
        // check.
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    private ResultOkListener okListener;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok){
            if(okListener != null){
                okListener.onOk();
            }
        }
    }


    public interface ResultOkListener{
        void onOk();
    }
}
