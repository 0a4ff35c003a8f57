package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdSize (the ad service is not served here): the width
 * and height of a banner slot in dp.
 */
public final class AdSize {

    /** The standard 320x50 banner. */
    public static final AdSize BANNER = new AdSize(320, 50);

    /** The size of no ad at all. */
    public static final AdSize INVALID = new AdSize(0, 0);

    private final int width;
    private final int height;
    private boolean adaptive;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Marks this size as an adaptive banner size, computed from the slot's width. */
    public void setAdaptive(boolean adaptive) {
        this.adaptive = adaptive;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height + (adaptive ? " adaptive" : "");
    }
}
