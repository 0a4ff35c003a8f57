package viewmodel;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for AndroidX Lifecycle's CreationExtras, as the ViewModelProvider kept in package
 * viewmodel calls it: extra values by key that a factory gets with a create call. A plain instance
 * holds none.
 */
public class CreationExtras {

    public final Map<Object, Object> map = new HashMap<>();
}
