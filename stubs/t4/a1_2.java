package t4;

/**
 * Stand-in for a Play services flag supplier interface that util.arrays.CollectionArrays
 * implements (called by its obfuscated name): {@code zza()} gives the value.
 */
public interface a1_2 {

    Object zza();
}
