package app.media;

import android.content.Context;

/**
 * Stand-in for the mobile ads SDK's flag list (one of the SDK internals called by their
 * obfuscated names from ads.banner.BannerAdHolder and app.media2.ExtractorSelector). There is no
 * flag service here: every flag keeps its default, off.
 */
public class pr {

    /** Read by BannerAdHolder before it reports initialisation as unavailable. */
    public static final jr<Boolean> i3 = new jr<>("i3", false);
    /** Read by ExtractorSelector for its mode. */
    public static final jr<Boolean> Z3 = new jr<>("Z3", false);

    private static Context context;

    /** Loads the flags for the application of {@code context}: there is none to load. */
    public static void a(Context context) {
        pr.context = context.getApplicationContext();
    }
}
