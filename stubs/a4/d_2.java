package a4;

/**
 * Stand-in for the mobile ads SDK's object wrapper (one of the SDK initialisation internals that
 * ads.banner.BannerAdHolder calls by their obfuscated names): holds one value, possibly null, to
 * hand across.
 */
public class d_2<T> {

    public final T value;

    public d_2(T value) {
        this.value = value;
    }
}
