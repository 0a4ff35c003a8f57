package ads.sdk;

/**
 * Stand-in for a mobile ads SDK owner of pending work (called from app.media2.ResultCallback):
 * {@code holder.listener} is the listener told when an item finishes ({@code onItemDone}) or
 * fails ({@code onItemFailed}).
 */
public class WorkOwner {

    public final Holder holder;

    public WorkOwner(Listener listener) {
        this.holder = new Holder(listener);
    }

    public static final class Holder {
        public final Listener listener;

        Holder(Listener listener) {
            this.listener = listener;
        }
    }

    public interface Listener {
        void onItemDone(WorkItem item);

        void onItemFailed(WorkItem item, Throwable error);
    }
}
