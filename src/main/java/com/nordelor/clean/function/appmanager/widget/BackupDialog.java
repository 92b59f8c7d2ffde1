/*
 * Shows progress while apps are backed up. Callers push each step through updateProgress, which
 * drives the progress bar, a "position/count" label and the current app name, and the cancel
 * button goes to a CancelListener. Back presses and outside touches cannot dismiss the dialog.
 * Every dismissal resets the bar and labels, so a reused instance starts blank.
 */
package com.nordelor.clean.function.appmanager.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordelor.clean.R;
import com.nordelor.clean.dailog.base.BaseDialog;

public class BackupDialog extends BaseDialog implements View.OnClickListener {
    private TextView appNameText;
    private TextView progressText;
    private android.widget.ProgressBar progressBar;

    private View cancelButton;

    public BackupDialog(Context context) {
        super(context);
    }

    @Override
    public View createContentView() {
        return View.inflate(context, R.layout.dialog_backup, null);
    }

    @Override
    public void applyBackground() {

    }

    @Override
    public void onContentReady() {
        // With both turned off, back and outside touches leave the dialog open, and the cancel
        // button is the way out this class offers.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        appNameText = (TextView) findViewById(R.id.tv_app_name);
        progressText = (TextView) findViewById(R.id.tv_backup_progress);
        progressBar = (ProgressBar) findViewById(R.id.pb_backup);
        cancelButton = findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(this);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                progressBar.setMax(0);
                progressBar.setProgress(0);
                appNameText.setText("");
                progressText.setText("");
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cancel) {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        }
    }

    private CancelListener cancelListener;

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Example: count 10 and position 3 set the bar to 3 of 10 and the label to "3/10"; a null
     * appName shows an empty name.
     */
    public void updateProgress(int count, int position, String packageName, String name, String appName) {
        progressBar.setMax(count);
        progressBar.setProgress(position);
        appNameText.setText(appName == null ? "" : appName);
        progressText.setText(position + "/" + count);
    }

    public interface CancelListener {
        void onCancel();
    }

}
