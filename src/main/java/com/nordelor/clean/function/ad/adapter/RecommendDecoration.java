/*
 * Item decoration that gives every RecyclerView item a bottom gap equal to the margin_12dp
 * dimension and no other inset.
 */
package com.nordelor.clean.function.ad.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nordelor.clean.R;

public class RecommendDecoration extends RecyclerView.ItemDecoration {

    private Context context;

    public RecommendDecoration(Context context) {
        this.context = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // getDimension returns pixels as a float; the int cast drops the fraction.
        outRect.set(0, 0, 0, (int) context.getResources().getDimension(R.dimen.margin_12dp));
    }
}
