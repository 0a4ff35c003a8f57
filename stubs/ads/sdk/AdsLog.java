package ads.sdk;

import android.util.Log;

/**
 * Stand-in for the mobile ads SDK's logger (one of the SDK initialisation internals that
 * ads.banner.BannerAdHolder calls): writes to the Android log.
 */
public class AdsLog {

    private static final String TAG = "Ads";

    /** Logs an information message. */
    public static void info(String message) {
        Log.i(TAG, message);
    }

    /** Logs an error with its cause. */
    public static void error(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
