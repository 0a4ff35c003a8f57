package app.media;

import android.content.Context;

/**
 * Stand-in for the mobile ads SDK's ad view (called by its obfuscated name from
 * app.media2.ExtractorSelector): its context, its ad configuration {@code C()} and its request
 * info {@code w()}.
 */
public interface ad0 {

    Context getContext();

    Config C();

    Info w();

    /** The ad configuration flags that ExtractorSelector reads. */
    final class Config {
        public boolean f0;
        public boolean O;
    }

    /** The request info; {@code b} is its text. */
    final class Info {
        public String b;
    }
}
