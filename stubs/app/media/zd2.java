package app.media;

import android.net.Uri;

import java.io.IOException;

/**
 * Stand-in for the media library's unrecognized-input-format exception (called by its obfuscated
 * name from app.media2.ExtractorSelector): no extractor could read the stream at {@code uri}.
 */
public class zd2 extends IOException {

    public final Uri uri;

    public zd2(String message, Uri uri) {
        super(message);
        this.uri = uri;
    }
}
