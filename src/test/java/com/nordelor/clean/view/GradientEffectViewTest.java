/*
 * Checks which final background color GradientEffectView settles on for a given level and scan
 * type, and that it leaves the background alone without animation or without a type. colorAfter
 * gives a fresh view a black background, applies the gradient, runs the main looper, then reads
 * the resulting ColorDrawable color.
 */
package com.nordelor.clean.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.nordelor.clean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GradientEffectViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private int colorAfter(int level, boolean animation, GradientEffectView.ScanType type) {
        GradientEffectView view = new GradientEffectView(context);
        view.setBackgroundColor(0xFF000000);
        view.applyGradient(level, animation, type);
        // 3 s of looper time lets the color animation reach its end value.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The result is read back as a ColorDrawable, so the view must keep a plain color
        // background.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private int color(int id) {
        return context.getResources().getColor(id);
    }

    @Test
    public void levelThresholdsPickTheFinalHeaderColor() {
        int initial = color(R.color.gradient_view_initial);
        int medium = color(R.color.gradient_view_medium);
        int finish = color(R.color.gradient_view_finish);

        // Junk files: below 200 / [200, 550) / 550 and above.
        assertEquals(initial, colorAfter(199, true, GradientEffectView.ScanType.FILE));
        assertEquals(medium, colorAfter(200, true, GradientEffectView.ScanType.FILE));
        assertEquals(medium, colorAfter(549, true, GradientEffectView.ScanType.FILE));
        assertEquals(finish, colorAfter(550, true, GradientEffectView.ScanType.FILE));

        // Memory percent: 55 and 85.
        assertEquals(initial, colorAfter(54, true, GradientEffectView.ScanType.MEMORY));
        assertEquals(medium, colorAfter(84, true, GradientEffectView.ScanType.MEMORY));
        assertEquals(finish, colorAfter(85, true, GradientEffectView.ScanType.MEMORY));

        // CPU temperature (Fahrenheit): 122 and 167.
        assertEquals(initial, colorAfter(121, true, GradientEffectView.ScanType.CPUCOOL));
        assertEquals(medium, colorAfter(166, true, GradientEffectView.ScanType.CPUCOOL));
        assertEquals(finish, colorAfter(167, true, GradientEffectView.ScanType.CPUCOOL));

        // Without animation, or with no type, the background is left alone.
        assertEquals(0xFF000000, colorAfter(900, false, GradientEffectView.ScanType.FILE));
        assertEquals(0xFF000000, colorAfter(900, true, null));
    }
}
