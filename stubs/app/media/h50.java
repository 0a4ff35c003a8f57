package app.media;

/**
 * Stand-in for a mobile ads SDK request type (called by its obfuscated name from
 * app.media2.ExtractorSelector); f50 is the kind it reads.
 */
public interface h50 {
}
