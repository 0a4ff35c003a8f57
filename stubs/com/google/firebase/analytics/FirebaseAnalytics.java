package com.google.firebase.analytics;

import android.content.Context;

/**
 * Stand-in for Firebase Analytics: firebase-analytics is not served here, so this keeps the one
 * call the app makes. It records and sends nothing.
 */
public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private final Context context;

    private FirebaseAnalytics(Context context) {
        this.context = context;
    }

    /** The instance of the application of {@code context}, made on first use. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new FirebaseAnalytics(application);
        }
        return instance;
    }
}
