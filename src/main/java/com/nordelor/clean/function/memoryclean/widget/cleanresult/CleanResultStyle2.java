/*
 * Builds a vertical result view in code: a header in the primary colour with two centred white
 * lines (24sp and 15sp), and below it an empty container for the result ad. setData fills the two
 * lines. startAnimation fades them in one after the other and, when asked, hands the container to
 * CleanResultAdManager once the second line has finished. startAnimation resets the lines' alpha
 * and offset itself, so it can run again after setData changes the text.
 */
package com.nordelor.clean.function.memoryclean.widget.cleanresult;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordelor.clean.R;
import com.nordelor.clean.function.cputemperature.CleanResultAdManager;

/**
 * A two-line result (the CPU cool-down): a headline and a description on a coloured header, with
 * the CPU result ad below.
 */
public class CleanResultStyle2 extends LinearLayout {
    /**
     * In milliseconds; the second line starts half of it late, so the whole sequence takes 750 ms.
     */
    private static final long ANIM_DURATION = 500;

    private LinearLayout header;
    private TextView descOneView;
    private TextView descTwoView;
    private LinearLayout adContainer;

    public CleanResultStyle2(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.margin_12dp);

        header = new LinearLayout(context);
        header.setOrientation(VERTICAL);
        header.setGravity(Gravity.CENTER);
        header.setBackgroundColor(getResources().getColor(R.color.primary));
        // Top and bottom padding are twice the side padding, which gives the header its height
        // around the two lines.
        header.setPadding(padding, padding * 2, padding, padding * 2);
        descOneView = createText(context, 24);
        descTwoView = createText(context, 15);
        // Half the header padding separates the description from the headline.
        descTwoView.setPadding(0, padding / 2, 0, 0);
        header.addView(descOneView);
        header.addView(descTwoView);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        adContainer = new LinearLayout(context);
        adContainer.setOrientation(VERTICAL);
        // Height 0 with weight 1: the ad container takes whatever height is left under the header.
        addView(adContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    private TextView createText(Context context, int sizeSp) {
        TextView text = new TextView(context);
        text.setTextColor(getResources().getColor(R.color.white));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    /**
     * Null lines show as empty text.
     */
    public void setData(String descOne, String descTwo) {
        descOneView.setText(descOne == null ? "" : descOne);
        descTwoView.setText(descTwo == null ? "" : descTwo);
    }

    /**
     * Fades the two lines in one after the other; with showAd the result ad is added once they are
     * in.
     */
    public void startAnimation(final boolean showAd) {
        descOneView.setAlpha(0f);
        // One text size in pixels below its place, so the headline slides up while it fades in;
        // the description only fades.
        descOneView.setTranslationY(descOneView.getTextSize());
        descTwoView.setAlpha(0f);
        descOneView.animate().alpha(1f).translationY(0f).setDuration(ANIM_DURATION)
                .setInterpolator(new DecelerateInterpolator()).start();
        // Runs from 250 ms to 750 ms, past the headline's end at 500 ms, so its end action fires
        // only after both lines are fully in.
        descTwoView.animate().alpha(1f).setStartDelay(ANIM_DURATION / 2).setDuration(ANIM_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (showAd) {
                            // Runs on each finished animation with showAd set, handing over the
                            // same container every time.
                            CleanResultAdManager.getInstance().showResultAd(getContext(), adContainer);
                        }
                    }
                }).start();
    }
}
