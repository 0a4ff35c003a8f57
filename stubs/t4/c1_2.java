package t4;

/**
 * Stand-in for a Play services flag list (called by its obfuscated name from
 * util.arrays.CollectionArrays): {@code b} is the long flag it reads.
 */
public final class c1_2 {

    public static final b1_2<Long> b = new b1_2<>("b", 0L);

    private c1_2() {
    }
}
