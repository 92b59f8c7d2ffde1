package com.nordelor.clean.utils;

import java.util.Random;

/**
 * Random numbers for display jitter.
 */
public class RandomUtil {

    private static final Random random = new Random();

    /**
     * A random int from min to max, both included. With max below min, min is returned.
     */
    public static int randomInt(int min, int max) {
        if (max <= min) {
            return min;
        }
        return min + random.nextInt(max - min + 1);
    }
}
