/*
 * Fixed banner sizes in dp; at density 2, AdView turns BANNER into 640 by 100 px.
 */
package com.obridor.ads;

/**
 * Banner sizes, in dp.
 */
public enum AdSize {
    BANNER(320, 50),
    MEDIUM(300, 250);

    private final int width;
    private final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
