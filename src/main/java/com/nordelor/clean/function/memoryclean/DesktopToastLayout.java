/*
 * Inflates the desktop toast layout once, in the constructor, and adds it as the only child
 * filling this LinearLayout. Its root is kept in toastView.
 */
package com.nordelor.clean.function.memoryclean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nordelor.clean.R;

public class DesktopToastLayout extends LinearLayout {

    private RelativeLayout toastView;

    public DesktopToastLayout(Context context) {
        super(context);
        inflateToastView();
    }

    private void inflateToastView() {
        // The layout is inflated with a null parent, so its root's own layout params are dropped.
        // The params passed to addView set its size instead.
        toastView = (RelativeLayout) ((LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.desktop_toast_layout, null);
        addView(toastView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
