package ads.sdk;

/**
 * Stand-in for the mobile ads SDK's object wrapper (one of the SDK initialisation internals that
 * ads.banner.BannerAdHolder calls): holds one value, possibly null, to hand across.
 */
public class ValueWrapper<T> {

    public final T value;

    public ValueWrapper(T value) {
        this.value = value;
    }
}
