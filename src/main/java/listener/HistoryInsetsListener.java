/*
 * Turns system-bar insets into padding on the view they arrive at, so edge-to-edge content stays
 * clear of the status and navigation bars.
 */
package listener;

import android.app.Activity;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/** Pads a screen's root layout by the system-bar insets. */
public final class HistoryInsetsListener implements OnApplyWindowInsetsListener {

    public final Activity activity;

    public HistoryInsetsListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        Insets bars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        // CONSUMED stops the insets at this view, so its children are not padded a second time.
        return WindowInsetsCompat.CONSUMED;
    }
}
