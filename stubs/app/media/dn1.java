package app.media;

/**
 * Stand-in for a mobile ads SDK owner of pending work (called by its obfuscated name from
 * app.media2.ResultCallback): {@code f.c} is the listener told when an item finishes
 * ({@code j0}) or fails ({@code t0}).
 */
public class dn1 {

    public final Holder f;

    public dn1(Listener listener) {
        this.f = new Holder(listener);
    }

    public static final class Holder {
        public final Listener c;

        Holder(Listener c) {
            this.c = c;
        }
    }

    public interface Listener {
        void j0(xm1 item);

        void t0(xm1 item, Throwable error);
    }
}
