/*
 * Final state: showResult reveals the result view and hides the cleaning view. That is the same id
 * CleaningState uses for its gradient view. Both views are found in the given root at
 * construction.
 */
package com.nordelor.clean.function.residual.state;

import android.view.View;

import com.nordelor.clean.R;

public class ResultState implements CleanState {

    private View cleanResultView;
    private View cleaningView;

    public ResultState(View view) {
        cleanResultView = view.findViewById(R.id.clean_result);
        cleaningView = view.findViewById(R.id.cleaning);

    }



    public void showResult() {
        cleanResultView.setVisibility(View.VISIBLE);
        cleaningView.setVisibility(View.INVISIBLE);
    }

}
