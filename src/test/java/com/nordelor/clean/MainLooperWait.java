package com.nordelor.clean;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** How the tests wait on the app: main-thread work runs while the app's worker threads go on. */
public final class MainLooperWait {

    private MainLooperWait() {
    }

    /** Waits up to 20 s for the condition; the clock moves stepMillis a turn, so delayed work comes due. */
    public static void until(BooleanSupplier condition, long stepMillis) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
