package com.nordelor.clean.function.setting.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the settings rows (CoolSettingItemJumpView, CoolSettingItemToggleView), which read the
 * CoolSettingBaseView attributes. A row may carry an intent that BaseSettingHandle opens on click.
 */
public abstract class CoolSettingBaseView extends RelativeLayout {

    private static final Map<String, Typeface> TYPEFACES = new HashMap<String, Typeface>();

    public CoolSettingBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The screen this row opens, or null.
     */
    public abstract Intent getOpenIntent();

    /**
     * The typeface of the font family fontName (for example "sans-serif-light"), created once and
     * shared; Typeface.DEFAULT when it cannot be created.
     */
    public static synchronized Typeface getTypeface(String fontName) {
        Typeface typeface = TYPEFACES.get(fontName);
        if (typeface == null) {
            try {
                typeface = Typeface.create(fontName, Typeface.NORMAL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (typeface == null) {
                typeface = Typeface.DEFAULT;
            }
            TYPEFACES.put(fontName, typeface);
        }
        return typeface;
    }
}
