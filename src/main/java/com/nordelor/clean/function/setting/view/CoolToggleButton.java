package com.nordelor.clean.function.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.nordelor.clean.R;

/**
 * ImageView used as an on/off switch. A resource id of -1 means the default switch drawables are
 * used.
 */
public class CoolToggleButton extends ImageView {

    private boolean checked = false;
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    private int checkedResourceId = -1;
    private int uncheckedResourceId = -1;

    public CoolToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            if (onCheckedChangeListener != null) {
                // The button argument is always null, so listeners can rely only on the boolean.
                // State is stored first, so isToggleOn() inside the listener already returns the
                // new value.
                onCheckedChangeListener.onCheckedChanged(null, checked);
            }
        }
        // The image is refreshed on every call, even when the state did not change, so
        // setChecked(false) can draw the initial image without notifying.
        if (this.checked) {
            if (checkedResourceId == -1) {
                setImageResource(R.drawable.cool_setting_switch_on);
            } else {
                setImageResource(checkedResourceId);
            }
        } else {
            if (uncheckedResourceId == -1) {
                setImageResource(R.drawable.cool_setting_switch_off);
            } else {
                setImageResource(uncheckedResourceId);
            }
        }
    }

    public void setResource(int checkedResourceId, int uncheckedResourceId) {
        // Redraws at once with the chosen pair; the listener is not called.
        this.checkedResourceId = checkedResourceId;
        this.uncheckedResourceId = uncheckedResourceId;
        // setChecked draws the image for the unchanged state, -1 giving the default one.
        setChecked(checked);
    }

    public boolean isToggleOn() {
        return checked;
    }

    public void switchToggle() {
        setChecked(!checked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener l) {
        this.onCheckedChangeListener = l;
    }
}
