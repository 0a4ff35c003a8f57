package ads.sdk;

/**
 * Stand-in for the mobile ads SDK's service registry (called from app.media2.ExtractorSelector):
 * {@code ServiceRegistry.instance.clock} is its clock, {@code currentTimeMillis()} the
 * wall-clock time in milliseconds.
 */
public final class ServiceRegistry {

    public static final ServiceRegistry instance = new ServiceRegistry();

    public final Clock clock = System::currentTimeMillis;

    public interface Clock {
        long currentTimeMillis();
    }
}
