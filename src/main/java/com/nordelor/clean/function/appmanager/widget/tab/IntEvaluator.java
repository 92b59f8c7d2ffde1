package com.nordelor.clean.function.appmanager.widget.tab;

/**
 * Integer interpolation for the animator implementations.
 */
public class IntEvaluator {

    /**
     * @return the value between start and end at the given fraction, rounded to the nearest int
     */
    public static int evaluate(int start, int end, float fraction) {
        return start + Math.round(fraction * (end - start));
    }
}
