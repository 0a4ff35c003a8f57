package app.media;

/**
 * Stand-in for the mobile ads SDK's flag reader holder (one of the SDK internals called by their
 * obfuscated names from ads.banner.BannerAdHolder and app.media2.ExtractorSelector):
 * {@code vn.d.c.a(flag)} reads a flag. There is no flag service here, so each flag reads its
 * default value.
 */
public class vn {

    public static final vn d = new vn();

    public final Reader c = new Reader();

    public static final class Reader {

        public <T> T a(jr<T> flag) {
            return flag.defaultValue;
        }
    }
}
