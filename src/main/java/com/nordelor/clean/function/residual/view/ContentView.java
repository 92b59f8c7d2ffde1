/*
 * FrameLayout root of the residual popup. It reports back-key and home-key releases to one
 * optional listener and still passes every key event on to normal dispatch.
 */
package com.nordelor.clean.function.residual.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class ContentView extends FrameLayout {
    private OnPressBackListener pressBackListener;
    public ContentView(Context context) {
        super(context);
    }

    public ContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @TargetApi(21)
    public ContentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the ACTION_UP half of a press fires the listener, so one press gives one callback.
        // Down events and all other keys go to super unchanged, and the return value is whatever
        // super reports.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK ||
                event.getKeyCode() == KeyEvent.KEYCODE_HOME) && event.getAction() == KeyEvent.ACTION_UP) {
            if(pressBackListener != null) {
                pressBackListener.onPressBack();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Replaces any earlier listener; null turns the callback off.
     */
    public void setOnPressBackListener(OnPressBackListener listener) {
        pressBackListener = listener;
    }
    public interface OnPressBackListener {
        void onPressBack();
    }
}
