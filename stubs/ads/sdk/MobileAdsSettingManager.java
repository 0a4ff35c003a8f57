package ads.sdk;

import android.content.Context;

/**
 * Stand-in for the mobile ads SDK's MobileAdsSettingManager, one of the SDK initialisation
 * internals that ads.banner.BannerAdHolder calls. There is no ad service here: the manager only
 * keeps the initialisation state that its caller reads and sets; nothing is fetched.
 */
public class MobileAdsSettingManager {

    private static MobileAdsSettingManager instance;

    /** The lock held while initialisation is started. */
    public final Object lock = new Object();
    /** The settings delegate, made by {@link #createDelegate(Context)}. */
    public Delegate delegate;
    /** Initialisation has been started. */
    public boolean initStarted;
    /** Initialisation has finished. */
    public boolean initFinished;
    /** The request configuration (this stand-in keeps no settings in it). */
    public final Object requestConfiguration = new Object();
    /** The initialisation status, once one has been given. */
    public InitStatus initStatus;

    /** The process-wide settings manager. */
    public static synchronized MobileAdsSettingManager getInstance() {
        if (instance == null) {
            instance = new MobileAdsSettingManager();
        }
        return instance;
    }

    /** The version string of this stand-in SDK. */
    public String getVersionString() {
        return "0.0.1";
    }

    /** Makes the settings delegate for the application of {@code context}, once. */
    public void createDelegate(Context context) {
        if (delegate == null) {
            delegate = new Delegate(context.getApplicationContext());
        }
    }

    /** The settings delegate: takes the adapter creator and the app id, and initialises. */
    public final class Delegate {

        private final Context context;
        private AdapterCreator adapterCreator;
        private String appId;
        private ValueWrapper<?> appContext;

        Delegate(Context context) {
            this.context = context;
        }

        public void setAdapterCreator(AdapterCreator adapterCreator) {
            this.adapterCreator = adapterCreator;
        }

        /** Initialises: with no service to start, initialisation is finished at once. */
        public void initialize() {
            initFinished = true;
        }

        public void setAppIdAndContext(String appId, ValueWrapper<?> appContext) {
            this.appId = appId;
            this.appContext = appContext;
        }
    }
}
