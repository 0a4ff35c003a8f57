package viewmodel;

/**
 * Stand-in for AndroidX Lifecycle's view-model key holder (called by its obfuscated name from
 * ViewModelProvider): {@code a} is the creation-extras key under which a factory finds the key
 * the view model is stored under.
 */
public final class f0_2 {

    public static final Object a = new Object() {
        @Override
        public String toString() {
            return "ViewModelKey";
        }
    };

    private f0_2() {
    }
}
