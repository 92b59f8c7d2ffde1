package com.applovin.c;

/**
 * Stand-in for the AppLovin SDK's ad (see n): one ad of a size.
 */
public final class a_2 {

    private final g mSize;

    public a_2(g size) {
        mSize = size;
    }

    @Override
    public String toString() {
        return "AppLovin " + mSize + " ad";
    }
}
