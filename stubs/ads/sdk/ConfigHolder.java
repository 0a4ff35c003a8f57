package ads.sdk;

import android.content.Context;

/**
 * Stand-in for the mobile ads SDK's process-wide configuration holder (one of the SDK
 * initialisation internals that ads.banner.BannerAdHolder calls): made once with its kind, then
 * bound to the application. There is no ad service here, so nothing is loaded into it.
 */
public class ConfigHolder {

    /** The process-wide holder, made on first use. */
    public static ConfigHolder instance;

    private final int kind;
    private Context context;
    private Object extra;

    public ConfigHolder(int kind) {
        this.kind = kind;
    }

    /** Binds this holder to the application of {@code context}, with an optional extra. */
    public void bind(Context context, Object extra) {
        this.context = context.getApplicationContext();
        this.extra = extra;
    }
}
