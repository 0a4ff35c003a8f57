package viewmodel;

/**
 * Stand-in for AndroidX Lifecycle's MutableCreationExtras: creation extras that start as a copy
 * of the given ones and take more.
 */
public class MutableCreationExtras extends CreationExtras {

    public MutableCreationExtras(CreationExtras initialExtras) {
        map.putAll(initialExtras.map);
    }
}
