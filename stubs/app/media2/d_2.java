package app.media2;

/**
 * Stand-in for a mobile ads SDK remote-call interface that ExtractorSelector implements (called
 * by its obfuscated name): {@code d_4} makes the call on the proxy it is given.
 */
public interface d_2 {

    void d_4(Object proxy);
}
