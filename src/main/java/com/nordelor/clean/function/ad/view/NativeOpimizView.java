/*
 * The optimized card reuses all of the standard card's layout and binding. It only puts a cropped
 * cover image above the header row and recolours the call-to-action button. buildViews runs from
 * the NativeStandardView constructor, before this class's own field initializers. coverView has no
 * initializer, so the view assigned there survives.
 */
package com.nordelor.clean.function.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nordelor.clean.R;

/**
 * Optimized native ad card (A/B group B): the standard card with the ad's cover image on top and a
 * coloured call-to-action button.
 */
public class NativeOpimizView extends NativeStandardView {

    private ImageView coverView;

    public NativeOpimizView(Context context) {
        this(context, null);
    }

    public NativeOpimizView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void buildViews() {
        // Added before super.buildViews, so the cover is the first child of the vertical card and
        // sits above the header row.
        coverView = new ImageView(getContext());
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams coverParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp(157));
        coverParams.bottomMargin = dp(12);
        addView(coverView, coverParams);
        // The header row and actionButton exist only after this call, so the button styling must
        // follow it.
        super.buildViews();
        actionButton.setBackgroundColor(getResources().getColor(R.color.primary));
        actionButton.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void bindCover(String coverUrl) {
        // An empty URL hides the cover instead of leaving a blank area.
        loadImage(coverView, coverUrl);
    }
}
