package gms.flags;

/**
 * Stand-in for a Play services flag list (called from util.arrays.CollectionArrays):
 * {@code longFlag} is the long flag it reads.
 */
public final class Flags {

    public static final Flag<Long> longFlag = new Flag<>("b", 0L);

    private Flags() {
    }
}
