/*
 * A button that calls an optional JumpListener whenever performClick runs, before the usual click
 * handling.
 */
package com.nordelor.clean.function.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class JumpButton extends Button {
    private JumpListener clickListener;

    public JumpButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JumpButton(Context context) {
        super(context);
    }


    public void setClickListener(JumpListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean performClick() {

        // onJump runs before super.performClick, so the jump listener fires ahead of any
        // OnClickListener set on the button.
        if (clickListener != null) {
            clickListener.onJump();
        }

        return super.performClick();
    }

    public interface JumpListener {
        public void onJump();
    }
}
