package ads.sdk;

/**
 * Stand-in for the mobile ads SDK's flag reader holder (one of the SDK internals called from
 * ads.banner.BannerAdHolder and app.media2.ExtractorSelector):
 * {@code FlagReaderHolder.instance.reader.read(flag)} reads a flag. There is no flag service
 * here, so each flag reads its default value.
 */
public class FlagReaderHolder {

    public static final FlagReaderHolder instance = new FlagReaderHolder();

    public final Reader reader = new Reader();

    public static final class Reader {

        public <T> T read(AdsFlag<T> flag) {
            return flag.defaultValue;
        }
    }
}
