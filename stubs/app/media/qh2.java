package app.media;

import android.net.Uri;

import java.util.Map;

/**
 * Stand-in for the media library's extractors factory (called by its obfuscated name from
 * app.media2.ExtractorSelector): the extractors to try for a stream, in order.
 */
public interface qh2 {

    mh2[] a(Uri uri, Map responseHeaders);
}
