/*
 * Marker type for the residual-clean screen states, nesting the listener that CleaningState
 * notifies.
 */
package com.nordelor.clean.function.residual.state;

public interface CleanState {

    interface CleanStateListener {


        void onCleaningDone();

        void onGradientDone();
    }
}
