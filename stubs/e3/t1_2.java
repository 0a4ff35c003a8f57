package e3;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Stand-in for a mobile ads SDK utility check (called by its obfuscated name from
 * app.media2.ExtractorSelector): {@code g(context)} tells whether the app of that context is a
 * debuggable build.
 */
public final class t1_2 {

    public static boolean g(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private t1_2() {
    }
}
