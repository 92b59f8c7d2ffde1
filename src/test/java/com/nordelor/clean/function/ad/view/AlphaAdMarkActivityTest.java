/*
 * Builds two AlphaAdMarkActivity instances and checks that destroying the first one finishes the
 * one built after it.
 */
package com.nordelor.clean.function.ad.view;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** AlphaAdMarkActivity, which nothing in the app starts, when it is started. */
@RunWith(RobolectricTestRunner.class)
public class AlphaAdMarkActivityTest {

    @Test public void destroyingOneFinishesTheLatestStarted() {
        ActivityController<AlphaAdMarkActivity> first = Robolectric.buildActivity(AlphaAdMarkActivity.class).setup();
        ActivityController<AlphaAdMarkActivity> latest = Robolectric.buildActivity(AlphaAdMarkActivity.class).setup();
        // Checked first, so the assertion after destroy shows that the first one's destroy
        // finished it.
        assertFalse(latest.get().isFinishing());

        // Driven through pause and stop before destroy, in the order Android calls them.
        first.pause().stop().destroy();
        assertTrue(latest.get().isFinishing());
    }
}
