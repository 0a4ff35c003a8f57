package app.media;

/**
 * Stand-in for the mobile ads SDK's future callback (called by its obfuscated name from
 * app.media2): {@code i} hears a result, {@code e} a failure.
 */
public interface dx1 {

    void e(Throwable error);

    void i(Object result);
}
