package app.media;

/**
 * Stand-in for the media library's extractor output (called by its obfuscated name from
 * app.media2.ExtractorSelector, which hands it to the chosen extractor).
 */
public interface oh2 {
}
