package j3;

import android.content.Context;

/**
 * Stand-in for the mobile ads SDK's process-wide configuration holder (one of the SDK
 * initialisation internals that ads.banner.BannerAdHolder calls by their obfuscated names): made
 * once with its kind, then bound to the application. There is no ad service here, so nothing is
 * loaded into it.
 */
public class f_2 {

    /** The process-wide holder, made on first use. */
    public static f_2 s;

    private final int kind;
    private Context context;
    private Object extra;

    public f_2(int kind) {
        this.kind = kind;
    }

    /** Binds this holder to the application of {@code context}, with an optional extra. */
    public void a(Context context, Object extra) {
        this.context = context.getApplicationContext();
        this.extra = extra;
    }
}
