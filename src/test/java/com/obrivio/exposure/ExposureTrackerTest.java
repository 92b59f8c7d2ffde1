/*
 * Checks under Robolectric that an exposure tracker reports a visible view and an invisible one to
 * its listener in separate maps, each keyed by view with the value it was tracked under. The test
 * lays both views out in a real activity and registers a listener that copies the maps. It then
 * keeps scheduling a dispatch and advancing the main looper until the visible view is reported.
 */
package com.obrivio.exposure;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The obrivio SDK's exposure check tells a shown ad view from a hidden one. */
@RunWith(RobolectricTestRunner.class)
public class ExposureTrackerTest {

    @Test public void shownAndHiddenViewsAreToldApart() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View shown = new View(activity);
        View hidden = new View(activity);
        // Both views get the same 200x200 size, so visibility alone separates them.
        hidden.setVisibility(View.INVISIBLE);
        root.addView(shown, 200, 200);
        root.addView(hidden, 200, 200);
        activity.setContentView(root);

        final Map<View, String> visible = new HashMap<>();
        final Map<View, String> notVisible = new HashMap<>();
        ExposureTracker<String> tracker = new ExposureTracker<>(activity);
        // putAll keeps entries across repeated listener calls.
        tracker.setListener((viewsVisible, viewsHidden) -> {
            visible.putAll(viewsVisible);
            notVisible.putAll(viewsHidden);
        });
        tracker.track(shown, "shown ad");
        tracker.track(hidden, "hidden ad");
        // A 10-second wall-clock limit makes the test fail instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!visible.containsKey(shown)) {
            tracker.scheduleDispatch();
            // Each round moves the main looper's clock 200 ms ahead and runs what falls due.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
            if (System.currentTimeMillis() > end) {
                fail("visible " + visible + " hidden " + notVisible);
            }
        }
        assertEquals("shown ad", visible.get(shown));
        assertEquals("hidden ad", notVisible.get(hidden));
        assertFalse(visible.containsKey(hidden));
    }
}
