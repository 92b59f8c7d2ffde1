/*
 * Forces a fixed 2:1 banner size. The width is the screen width minus one side margin on each
 * side, and the height is half that width.
 */
package com.nordelor.clean.function.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nordelor.clean.R;

public class CleanResultBannerView extends ImageView {
    public CleanResultBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CleanResultBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CleanResultBannerView(Context context) {
        super(context);
    }


    protected int bannerWidth;
    protected int sideMargin;

    /**
     * The sizes are computed once, after inflation. An instance built in code without inflation
     * keeps bannerWidth at 0 and measures 0 by 0.
     */
    @Override
    protected void onFinishInflate() {
        sideMargin = getResources().getDimensionPixelOffset(R.dimen.ad_recommend_card_arrow_margin_right);
        bannerWidth = getContext().getResources().getDisplayMetrics().widthPixels - sideMargin * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Parent constraints are ignored. For example, a 1080 px wide screen with a 24 px margin
        // gives 1080 - 48 = 1032 px wide and (int)(1032 * 0.5) = 516 px high.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(bannerWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (bannerWidth * 0.5f), MeasureSpec.EXACTLY));
        this.setMeasuredDimension(bannerWidth, (int) (bannerWidth * 0.5f));
    }
}
