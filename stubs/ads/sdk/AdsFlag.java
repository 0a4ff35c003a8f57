package ads.sdk;

/**
 * Stand-in for the mobile ads SDK's flag (one of the SDK internals called from
 * ads.banner.BannerAdHolder and app.media2.ExtractorSelector): a named setting with the value it
 * has when nothing sets it.
 */
public class AdsFlag<T> {

    public final String key;
    public final T defaultValue;

    public AdsFlag(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }
}
