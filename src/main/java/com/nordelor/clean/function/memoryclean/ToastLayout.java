/*
 * Wraps the toast_layout view in a LinearLayout that fills its parent, with setters for the size
 * text and for the visibility of the freed text. The constructor inflates and attaches the views,
 * so both setters work right after construction.
 */
package com.nordelor.clean.function.memoryclean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordelor.clean.R;

public class ToastLayout extends LinearLayout {

    private RelativeLayout contentView;
    private TextView sizeText,freedText;

    public ToastLayout(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's own layout params are dropped and the
        // MATCH_PARENT params given to addView apply instead.
        contentView=(RelativeLayout)inflater.inflate(R.layout.toast_layout, null);
        sizeText=(TextView)contentView.findViewById(R.id.tv_clean_size);
        freedText=(TextView)contentView.findViewById(R.id.tv_clean_freed);
        addView(contentView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setmSizeUnit(String sizeUnit){
        sizeText.setText(sizeUnit);
    }

    public void setFreedVisible(int visible){
        freedText.setVisibility(visible);
    }


}
