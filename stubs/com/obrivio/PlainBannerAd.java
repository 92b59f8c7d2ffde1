package com.obrivio;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the obrivio SDK core (not in this tree): what BatBannerAd and BatRectangleBanner
 * share. The ad's view is a TextView on a solid background that names the placement and size. A
 * click on it is reported through onAdClicked, and its first attach to a window through onAdShowed.
 */
abstract class PlainBannerAd {

    private View view;
    private IAdListener listener;
    private boolean showed;

    PlainBannerAd(Context context, String placementId, BatAdType.Banner size, int color, IAdListener adListener) {
        this.listener = adListener;
        float density = context.getResources().getDisplayMetrics().density;
        TextView text = new TextView(context);
        text.setText(placementId + " " + size.widthDp + "x" + size.heightDp);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(color);
        text.setLayoutParams(new ViewGroup.LayoutParams((int) (size.widthDp * density), (int) (size.heightDp * density)));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        text.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!showed && listener != null) {
                    showed = true;
                    listener.onAdShowed();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        this.view = text;
    }

    /** The ad's view, or null once cleaned. */
    public View getView() {
        return view;
    }

    /** Takes the view out of its parent and stops all callbacks. */
    public void clean() {
        listener = null;
        if (view != null) {
            view.setOnClickListener(null);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view = null;
        }
    }
}
