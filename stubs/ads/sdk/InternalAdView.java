package ads.sdk;

import android.content.Context;

/**
 * Stand-in for the mobile ads SDK's ad view (called from app.media2.ExtractorSelector): its
 * context, its ad configuration {@code getConfig()} and its request info {@code getRequestInfo()}.
 */
public interface InternalAdView {

    Context getContext();

    Config getConfig();

    Info getRequestInfo();

    /** The ad configuration flags that ExtractorSelector reads. */
    final class Config {
        public boolean recordsResults;
        public boolean modeTwo;
    }

    /** The request info; {@code text} is its text. */
    final class Info {
        public String text;
    }
}
