/*
 * Dialog with three check rows for 95, 90 and 80. Each time it is shown it reads the stored
 * threshold and checks the row whose value matches. One caller-supplied listener is handed to all
 * three rows.
 */
package com.nordelor.clean.function.setting.dialog;

import android.content.Context;

import com.nordelor.clean.R;
import com.nordelor.clean.function.setting.view.MemoryUsedCheckView;
import com.nordelor.clean.utils.PreferenceUtils;

/**
 * Description：选择内存占用现实弹窗
 */

public class MemoryUsedDialog extends BaseCenterDialog {

    private MemoryUsedCheckView check95View;

    private MemoryUsedCheckView check90View;

    private MemoryUsedCheckView check80View;

    public MemoryUsedDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void initDialogViews() {
        // Runs from the base constructor, so these fields are assigned before this class's
        // constructor body. Giving them initializers would reset them to null afterwards.
        check95View = (MemoryUsedCheckView) findViewById(R.id.memory_used_95_checkView);
        check95View.setValue(95);
        check90View = (MemoryUsedCheckView) findViewById(R.id.memory_used_90_checkView);
        check90View.setValue(90);
        check80View = (MemoryUsedCheckView) findViewById(R.id.memory_used_80_checkView);
        check80View.setValue(80);
    }

    @Override
    public void show() {
        super.show();
        // Defaults to 80 when nothing is stored, so on first use the 80 row is checked.
        int value = PreferenceUtils.getInt("notification_memory_used", 80);
        updateCheckState(value);
    }

    /**
     * A row is checked only when its value matches exactly. Any other value, such as 85, leaves
     * all three unchecked.
     */
    public void updateCheckState(int value) {
        if (value == 95) {
            check95View.setCheck(true);
        } else {
            check95View.setCheck(false);
        }
        if (value == 90) {
            check90View.setCheck(true);
        } else {
            check90View.setCheck(false);
        }
        if (value == 80) {
            check80View.setCheck(true);
        } else {
            check80View.setCheck(false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_setting_memory_used;
    }

    /**
     * The same listener goes to all three rows, so it tells them apart by the value it receives.
     */
    public void setCheckListener(MemoryUsedCheckView.CheckListener listenter) {
        check95View.setOnCheckListener(listenter);
        check90View.setOnCheckListener(listenter);
        check80View.setOnCheckListener(listenter);
    }
}
