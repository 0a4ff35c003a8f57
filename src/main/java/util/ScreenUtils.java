/*
 * Gathers set-up steps that the screens repeat: edge-to-edge drawing with inset padding, and a
 * toolbar used as the action bar.
 */
package util;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import com.dravatra.speedometer.R;

import listener.HistoryInsetsListener;

/** Screen set-up shared by the app's activities. */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Lets the root layout draw behind the system bars and pads it by their insets, so the
     * content sits below the status bar and above the navigation bar.
     */
    public static void applyInsets(Activity activity, View root) {
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
        ViewCompat.setOnApplyWindowInsetsListener(root, new HistoryInsetsListener(activity));
    }

    /** Makes the screen's toolbar its action bar, titled {@code title}. */
    public static void setupToolbar(Activity activity, String title) {
        // The cast throws unless the activity is an AppCompatActivity, and the layout needs a
        // Toolbar with id toolBar.
        Toolbar toolbar = activity.findViewById(R.id.toolBar);
        AppCompatActivity compatActivity = (AppCompatActivity) activity;
        compatActivity.setSupportActionBar(toolbar);
        // The title is set after setSupportActionBar, which is what makes the toolbar the bar
        // returned here.
        compatActivity.getSupportActionBar().setTitle(title);
    }
}
