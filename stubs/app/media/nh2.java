package app.media;

/**
 * Stand-in for the media library's extractor input (called by its obfuscated name from
 * app.media2.ExtractorSelector): {@code o()} is its read position.
 */
public interface nh2 {

    long o();
}
