package ads.sdk;

import android.content.Context;

/**
 * Stand-in for the mobile ads SDK's flag list (one of the SDK internals called from
 * ads.banner.BannerAdHolder and app.media2.ExtractorSelector). There is no flag service here:
 * every flag keeps its default, off.
 */
public class AdsFlags {

    /** Read by BannerAdHolder before it reports initialisation as unavailable. */
    public static final AdsFlag<Boolean> bannerInitFlag = new AdsFlag<>("i3", false);
    /** Read by ExtractorSelector for its mode. */
    public static final AdsFlag<Boolean> modeTwoFlag = new AdsFlag<>("Z3", false);

    private static Context context;

    /** Loads the flags for the application of {@code context}: there is none to load. */
    public static void load(Context context) {
        AdsFlags.context = context.getApplicationContext();
    }
}
