/*
 * Reports a finished backup. setBackupInfo shows the dialog if needed and fills in the backed-up
 * count and path, and the OK button goes to an OkListener set through setOkListener. The text
 * views and button are looked up once in onContentReady and kept in fields.
 */
package com.nordelor.clean.function.appmanager.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nordelor.clean.R;
import com.nordelor.clean.dailog.base.BaseDialog;

public class BackedupDialog extends BaseDialog implements View.OnClickListener {
    private TextView countText;
    private TextView pathText;
    private View okButton;

    private OkListener okListener;

    public BackedupDialog(Context context) {
        super(context);
    }

    @Override
    public View createContentView() {
        return View.inflate(context, R.layout.dialog_backuped, null);
    }

    @Override
    public void applyBackground() {

    }

    @Override
    public void onContentReady() {
        countText = (TextView) findViewById(R.id.tv_backup_num);
        pathText = (TextView) findViewById(R.id.tv_backup_path);
        okButton = findViewById(R.id.tv_ok);
        okButton.setOnClickListener(this);
    }

    public void setBackupInfo(int count, String path) {
        // The text views written below are the ones assigned in onContentReady, so the dialog is
        // shown before they are touched.
        if (!isShowing()) {
            show();
        }
        // The int is turned into a String first, e.g. 12 becomes "12", because
        // TextView.setText(int) would treat the number as a string resource id.
        countText.setText(count + "");
        pathText.setText(path);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_ok) {
            if (okListener != null) {
                okListener.onOk();
            }
        }
    }

    public void setOkListener(OkListener okListener) {
        this.okListener = okListener;
    }

    public interface OkListener {
        void onOk();
    }
}
