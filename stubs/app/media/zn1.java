package app.media;

/**
 * Stand-in for a mobile ads SDK result receiver (called by its obfuscated name from
 * app.media2.ExtractorSelector): {@code b} takes the result.
 */
public interface zn1 {

    void b(String result);
}
