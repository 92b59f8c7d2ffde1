package com.obrivio.common;

/**
 * Stand-in for the obrivio SDK core (not in this tree): argument checks that throw on a broken contract.
 */
public final class Preconditions {

    public static void checkNotNull(Object o) {
        checkNotNull(o, "null");
    }

    public static void checkNotNull(Object o, String message) {
        if (o == null) {
            throw new NullPointerException(message);
        }
    }

    public static void requireNonNull(Object o) {
        checkNotNull(o);
    }

    public static void checkArgument(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
