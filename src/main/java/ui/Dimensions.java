/*
 * Converts dp to pixels by the system display density, without needing a Context: 15 dp at density
 * 2.5 gives 38.
 */
package ui;

import android.content.res.Resources;

/** Unit conversions for layout sizes. */
public final class Dimensions {

    private Dimensions() {
    }

    /** {@code dp} density-independent pixels in pixels of the device's display, rounded. */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
