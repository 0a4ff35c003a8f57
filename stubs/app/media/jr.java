package app.media;

/**
 * Stand-in for the mobile ads SDK's flag (one of the SDK internals called by their obfuscated
 * names from ads.banner.BannerAdHolder and app.media2.ExtractorSelector): a named setting with
 * the value it has when nothing sets it.
 */
public class jr<T> {

    public final String key;
    public final T defaultValue;

    public jr(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }
}
