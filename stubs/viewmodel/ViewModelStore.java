package viewmodel;

import java.util.HashMap;

/**
 * Stand-in for AndroidX Lifecycle's ViewModelStore, as the ViewModelProvider kept in package
 * viewmodel calls it: the view models by key, in {@code map}.
 */
public class ViewModelStore {

    /**
     * No clear() here, unlike AndroidX, whose store clears every model.
     */
    public final HashMap<String, ViewModel> map = new HashMap<>();
}
