package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the Facebook Audience Network SDK's AdChoices badge (see AdError), placed beside a
 * native ad. It shows a small "i", sized after the ad's AdChoices icon; an expandable badge opens
 * to "AdChoices" when tapped and closes again on the next tap.
 */
public class AdChoicesView extends TextView {

    private static final String COLLAPSED = "i";
    private static final String EXPANDED = "AdChoices";

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setText(COLLAPSED);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        NativeAd.Image icon = nativeAd.getAdChoicesIcon();
        if (icon != null) {
            float density = getResources().getDisplayMetrics().density;
            setMinWidth(Math.round(icon.getWidth() * density));
            setMinHeight(Math.round(icon.getHeight() * density));
        }
        if (expandable) {
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setText(COLLAPSED.contentEquals(getText()) ? EXPANDED : COLLAPSED);
                }
            });
        }
    }
}
