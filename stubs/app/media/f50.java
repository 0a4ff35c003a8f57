package app.media;

/**
 * Stand-in for a mobile ads SDK request (called by its obfuscated name from
 * app.media2.ExtractorSelector): the two values {@code q} and {@code r} that go into its payload.
 */
public class f50 implements h50 {

    public final String q;
    public final String r;

    public f50(String q, String r) {
        this.q = q;
        this.r = r;
    }
}
