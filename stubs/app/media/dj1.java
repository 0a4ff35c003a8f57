package app.media;

/**
 * Stand-in for a mobile ads SDK interface (called by its obfuscated name from
 * app.media2.ExtractorSelector, which implements it); it asks for no members.
 */
public interface dj1 {
}
