/*
 * Wraps an ad view in a white RelativeLayout. The view is centred horizontally, and an ad-mark
 * image is added and aligned to its right edge.
 */
package com.nordelor.clean.function.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nordelor.clean.R;

/**
 * banner 广告容器view
 */

public class BannerContainerView extends RelativeLayout {


    public BannerContainerView(Context context) {
        this(context, null);
    }

    public BannerContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * The mark is positioned against R.id.bannerContainer, so it must be added after attachView
     * has given the wrapped view that id. The mark starts out INVISIBLE, so it keeps its space but
     * is not drawn.
     */
    private void addAdMark() {
        ImageView adMark = new ImageView(getContext());
        adMark.setImageResource(R.drawable.ad_native_right_mark);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_RIGHT, R.id.bannerContainer);
        addView(adMark, lp);
        adMark.setVisibility(INVISIBLE);
    }

    /**
     * Replaces the wrapped view's own id with R.id.bannerContainer so the mark can align to it.
     * Returns this so it can be chained straight after the constructor.
     */
    public BannerContainerView attachView(View view) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_HORIZONTAL);
        view.setId(R.id.bannerContainer);
        addView(view, lp);
        addAdMark();
        return this;
    }
}
