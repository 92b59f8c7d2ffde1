/*
 * Builds a clean result screen in code. A primary-coloured header shows the size, the unit and a
 * fixed state line, and a weighted container below it holds an ad. The caller sets the data and
 * then starts the animation. When the header animation ends, the stored type decides which manager
 * fills the container. Any type other than 0 or 1 leaves the container empty.
 */
package com.nordelor.clean.function.memoryclean.widget.cleanresult;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordelor.clean.R;
import com.nordelor.clean.function.filemanager.FileManagerController;
import com.nordelor.clean.function.memoryclean.MemoryCleanAdManager;

/**
 * The result of a memory (type 0) or file (type 1) clean: the freed size with its unit on a
 * coloured header, and below it the result ad of the feature that cleaned.
 */
public class CleanResultStyle1 extends LinearLayout {
    public static final int TYPE_MEMORY = 0;
    public static final int TYPE_FILE = 1;

    private static final long ANIM_DURATION = 500;

    private LinearLayout header;
    private TextView sizeView;
    private TextView unitView;
    private TextView stateView;
    private LinearLayout adContainer;
    /**
     * Stays on the memory type when setData is never called.
     */
    private int type = TYPE_MEMORY;

    public CleanResultStyle1(Context context) {
        super(context);
        setOrientation(VERTICAL);
        buildViews(context);
    }

    private void buildViews(Context context) {
        // The header gets twice this padding at top and bottom, and the plain padding at the
        // sides.
        int padding = getResources().getDimensionPixelSize(R.dimen.margin_12dp);

        header = new LinearLayout(context);
        header.setOrientation(VERTICAL);
        header.setGravity(Gravity.CENTER);
        header.setBackgroundColor(getResources().getColor(R.color.primary));
        header.setPadding(padding, padding * 2, padding, padding * 2);

        LinearLayout sizeRow = new LinearLayout(context);
        sizeRow.setOrientation(HORIZONTAL);
        // Bottom gravity lines the 20sp unit up with the base of the 48sp size text rather than
        // its centre.
        sizeRow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        sizeView = createText(context, 48);
        unitView = createText(context, 20);
        sizeRow.addView(sizeView);
        sizeRow.addView(unitView);
        header.addView(sizeRow);

        stateView = createText(context, 16);
        stateView.setText(R.string.clean_result_state);
        header.addView(stateView);

        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        adContainer = new LinearLayout(context);
        adContainer.setOrientation(VERTICAL);
        // A zero height with weight 1 lets the ad area take whatever height remains below the
        // header.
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
     * Null size or unit shows as empty text.
     */
    public void setData(int type, String size, String unit) {
        // The type is read only when the animation ends. A setData call made while the header is
        // still animating therefore still changes which ad appears.
        this.type = type;
        sizeView.setText(size == null ? "" : size);
        unitView.setText(unit == null ? "" : unit);
    }

    /**
     * Grows the header in, then adds the ad of the clean type into the area below.
     */
    public void startAnimation() {
        // Resetting to transparent and 60% scale replays the same grow-in on every call.
        header.setAlpha(0f);
        header.setScaleX(0.6f);
        header.setScaleY(0.6f);
        header.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(ANIM_DURATION)
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        showAd(adContainer);
                    }
                }).start();
    }

    private void showAd(ViewGroup container) {
        if (type == TYPE_MEMORY) {
            MemoryCleanAdManager manager = MemoryCleanAdManager.getInstance();
            // When the memory ad is not ready, nothing is added and the area stays empty.
            if (manager.isReady()) {
                manager.showRectangleAd(getContext(), container);
            }
        } else if (type == TYPE_FILE) {
            FileManagerController controller = FileManagerController.getInstance();
            // The file result ad is shown only while the controller reports ads enabled.
            if (controller.isAdEnabled()) {
                controller.showCleanResultAd(getContext(), container);
            }
        }
    }
}
