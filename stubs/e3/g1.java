package e3;

import android.util.Log;

/**
 * Stand-in for the mobile ads SDK's logger (one of the SDK initialisation internals that
 * ads.banner.BannerAdHolder calls by their obfuscated names): writes to the Android log.
 */
public class g1 {

    private static final String TAG = "Ads";

    /** Logs an information message. */
    public static void f(String message) {
        Log.i(TAG, message);
    }

    /** Logs an error with its cause. */
    public static void j(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
