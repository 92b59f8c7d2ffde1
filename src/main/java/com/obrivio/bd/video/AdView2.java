package com.obrivio.bd.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.widget.LinearLayout;

/**
 * Base of the end-card views. The render data is set first, then prepare() fills the views for the
 * current screen orientation; the view tells its EndpageCallback about an ad action (a click, with
 * its URL if it has one) and about its closing.
 *
 * layoutType selects the layout: 1 for a portrait screen, 0 for a landscape one (-1 before any is
 * chosen). It is the orientation's value as ActivityInfo gives it for plain portrait and landscape.
 */
public abstract class AdView2<T> extends LinearLayout {

    public interface EndpageCallback {
        void onEndpageFinished();

        void onEndpageAction(String url);
    }

    static final int LAYOUT_PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    static final int LAYOUT_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

    public int layoutType = -1;
    protected T renderInfo;
    private EndpageCallback endpageListener;

    public AdView2(Context context) {
        super(context);
    }

    public AdView2(Context context, int layoutType) {
        super(context);
        this.layoutType = layoutType;
    }

    /**
     * Fills the views from the render data.
     */
    public abstract void bindViews();

    /**
     * Rebuilds the views for another layout type and fills them again.
     */
    public abstract void switchLayout(int newLayoutType);

    /**
     * Frees the views and bitmaps; the view is not used afterwards.
     */
    public abstract void release();

    public abstract void setRenderData(T data);

    /**
     * Fills the views in the layout for the screen's current orientation. A view that switches
     * layout fills itself in the switch; otherwise it is filled here.
     */
    public void prepare() {
        int type = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? LAYOUT_LANDSCAPE : LAYOUT_PORTRAIT;
        if (type != layoutType) {
            switchLayout(type);
            if (layoutType == type) {
                return;
            }
        }
        bindViews();
    }

    public void setEndpageListener(EndpageCallback listener) {
        this.endpageListener = listener;
    }

    /**
     * @param orientation the screen orientation now requested (ActivityInfo.SCREEN_ORIENTATION_*)
     */
    public void onOrientationChanged(int orientation) {
        switchLayout(isPortrait(orientation) ? LAYOUT_PORTRAIT : LAYOUT_LANDSCAPE);
    }

    /**
     * Reports an ad action; url is null for a click on the native end card.
     */
    protected void handleAction(String url) {
        if (endpageListener != null) {
            endpageListener.onEndpageAction(url);
        }
    }

    /**
     * Reports that the end card is done.
     */
    protected void notifyClose() {
        if (endpageListener != null) {
            endpageListener.onEndpageFinished();
        }
    }

    static boolean isPortrait(int orientation) {
        return orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
    }
}
