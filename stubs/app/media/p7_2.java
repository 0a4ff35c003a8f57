package app.media;

/**
 * Stand-in for the media library's assertions (called by its obfuscated name from
 * app.media2.ExtractorSelector): {@code s} fails with IllegalStateException when its condition
 * is false.
 */
public final class p7_2 {

    public static void s(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    private p7_2() {
    }
}
