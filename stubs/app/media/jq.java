package app.media;

import android.content.Context;

/**
 * Stand-in for the mobile ads SDK's settings manager, one of the SDK initialisation internals
 * that ads.banner.BannerAdHolder calls by their obfuscated names. There is no ad service here:
 * the manager only keeps the initialisation state that its caller reads and sets; nothing is
 * fetched.
 */
public class jq {

    private static jq instance;

    /** The lock held while initialisation is started. */
    public final Object b = new Object();
    /** The settings delegate, made by {@link #c(Context)}. */
    public Delegate c;
    /** Initialisation has been started. */
    public boolean d;
    /** Initialisation has finished. */
    public boolean e;
    /** The request configuration (this stand-in keeps no settings in it). */
    public final Object f = new Object();
    /** The initialisation status, once one has been given. */
    public iq g;

    /** The process-wide settings manager. */
    public static synchronized jq a() {
        if (instance == null) {
            instance = new jq();
        }
        return instance;
    }

    /** The version string of this stand-in SDK. */
    public String b() {
        return "0.0.1";
    }

    /** Makes the settings delegate for the application of {@code context}, once. */
    public void c(Context context) {
        if (c == null) {
            c = new Delegate(context.getApplicationContext());
        }
    }

    /** The settings delegate: takes the adapter creator and the app id, and initialises. */
    public final class Delegate {

        private final Context context;
        private o00 adapterCreator;
        private String appId;
        private a4.d_2<?> appContext;

        Delegate(Context context) {
            this.context = context;
        }

        public void E0(o00 adapterCreator) {
            this.adapterCreator = adapterCreator;
        }

        /** Initialises: with no service to start, initialisation is finished at once. */
        public void b() {
            e = true;
        }

        public void e3(String appId, a4.d_2<?> appContext) {
            this.appId = appId;
            this.appContext = appContext;
        }
    }
}
