package app.media;

/**
 * Stand-in for the media library's data reader (called by its obfuscated name from
 * app.media2.ExtractorSelector, which hands it to the input it builds).
 */
public interface p4_2 {
}
