/*
 * An ImageView with no added behavior; each constructor forwards to the matching ImageView
 * constructor, so it works from code or XML inflation.
 */
package com.nordelor.clean.function.memoryclean.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BlackHoleView extends ImageView {
    public BlackHoleView(Context context) {
        super(context);
    }

    public BlackHoleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlackHoleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
