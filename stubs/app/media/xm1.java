package app.media;

/**
 * Stand-in for a mobile ads SDK work item (called by its obfuscated name from
 * app.media2.ResultCallback, which reports it to its owner).
 */
public interface xm1 {
}
