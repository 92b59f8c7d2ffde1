/*
 * Base for dialogs centred on screen at 80% of the display width, which close on back or on a
 * touch outside.
 */
package com.nordelor.clean.function.setting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

public abstract class BaseCenterDialog extends Dialog {

    /**
     * Order matters: the window is sized first, then the subclass layout is inflated, then
     * initDialogViews runs. Both subclass hooks run inside this super constructor, before the
     * subclass's own field initializers.
     */
    public BaseCenterDialog(Context context, int themeResId) {
        super(context, themeResId);
        setupWindow();
        setContentView(getLayoutId());
        initDialogViews();
    }

    public abstract void initDialogViews();

    public abstract int getLayoutId();

    // 居中显示，宽度为屏幕宽度的80%
    private void setupWindow() {

        int widths = getWindow().getWindowManager().getDefaultDisplay().getWidth();

        WindowManager.LayoutParams params = getWindow().getAttributes();

        // For example, a display 1080 pixels wide gives a width of 864.
        params.width = Math.round((float) (widths * 0.8));
        params.gravity = Gravity.CENTER;
        setCancelable(true);
        setCanceledOnTouchOutside(true);


    }
}
