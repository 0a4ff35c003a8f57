package app.media;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the mobile ads SDK's main-thread handler (one of the SDK internals that
 * ads.banner.BannerAdHolder calls by their obfuscated names).
 */
public class n80 {

    /** A handler on the main looper. */
    public static final Handler b = new Handler(Looper.getMainLooper());
}
