package app.media;

/**
 * Stand-in for a mobile ads SDK record sink (called by its obfuscated name from
 * app.media2.ExtractorSelector): {@code g} takes a record.
 */
public interface h51 {

    void g(i51 record);
}
