package ads.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Stand-in for a mobile ads SDK utility check (called from app.media2.ExtractorSelector):
 * {@code isDebuggable(context)} tells whether the app of that context is a debuggable build.
 */
public final class AppChecks {

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private AppChecks() {
    }
}
