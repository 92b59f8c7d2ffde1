/*
 * Idle state: constructing it makes the given view visible, and reset does nothing.
 */
package com.nordelor.clean.function.residual.state;

import android.view.View;

public class IdleState implements CleanState {

    public IdleState(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public void reset() {
    }
}
