package com.obrivio.exposure;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * View lookups for the exposure tracker.
 */
final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * The topmost view to observe: the activity's content view when the context is an activity,
     * otherwise the content view (or the root) of the given view's window. Null when neither
     * gives one.
     */
    static View findRootView(Context context, View view) {
        View root = null;
        if (context instanceof Activity) {
            try {
                root = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
            } catch (Throwable t) {
                root = null;
            }
        }
        if (root == null && view != null) {
            View top = view.getRootView();
            if (top != null) {
                View content = top.findViewById(android.R.id.content);
                root = content != null ? content : top;
            }
        }
        return root;
    }

    /**
     * Whether the view is on screen: shown, laid out, and with at least minPercent of its area
     * visible; with allowPartial any visible part is enough.
     */
    static boolean isVisible(View view, int minPercent, boolean allowPartial) {
        if (view == null || view.getParent() == null || !view.isShown()
                || view.getWindowToken() == null) {
            return false;
        }
        long totalArea = (long) view.getWidth() * view.getHeight();
        if (totalArea <= 0) {
            return false;
        }
        Rect visible = new Rect();
        if (!view.getGlobalVisibleRect(visible)) {
            return false;
        }
        long visibleArea = (long) visible.width() * visible.height();
        if (allowPartial) {
            return visibleArea > 0;
        }
        return visibleArea * 100 >= (long) minPercent * totalArea;
    }
}
