package gms.flags;

/**
 * Stand-in for a Play services flag supplier interface that util.arrays.CollectionArrays
 * implements: {@code get()} gives the value.
 */
public interface FlagSupplier {

    Object get();
}
