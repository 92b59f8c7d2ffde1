/*
 * Dialog that offers to switch on the floating ball: the close button only dismisses it, while the
 * try-now button saves two preference flags, starts the float service through MagicballManager and
 * then dismisses.
 */
package com.nordelor.clean.function.memoryclean.dialog;

import android.content.Context;
import android.view.View;

import com.nordelor.clean.R;
import com.nordelor.clean.dailog.base.BaseDialog;
import com.nordelor.clean.function.magicball.MagicballManager;
import com.nordelor.clean.utils.PreferenceUtils;

public class OpenMagicBallDialog extends BaseDialog implements View.OnClickListener {
    public OpenMagicBallDialog(Context context) {
        super(context);
    }

    @Override
    public View createContentView() {
        View view = View.inflate(context, R.layout.guide_open_magicball_view, null);
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.try_now_bt).setOnClickListener(this);
        return view;
    }

    /**
     * Left empty, so this dialog adds nothing in the base dialog's background step.
     */
    @Override
    public void applyBackground() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            dismiss();
        } else if (v.getId() == R.id.try_now_bt) {
            // Both flags are stored first, so they are already set when startFloatService runs.
            PreferenceUtils.putBoolean("user_operate_float_switch_key", true);
            PreferenceUtils.putBoolean("float_switch", true);
            MagicballManager.getInstance().startFloatService();
            dismiss();
        }
    }
}
