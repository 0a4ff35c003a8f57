package c3;

/**
 * Stand-in for the mobile ads SDK's service registry (called by its obfuscated name from
 * app.media2.ExtractorSelector): {@code s_2.B.j} is its clock, {@code a()} the wall-clock time in
 * milliseconds.
 */
public final class s_2 {

    public static final s_2 B = new s_2();

    public final Clock j = System::currentTimeMillis;

    public interface Clock {
        long a();
    }
}
