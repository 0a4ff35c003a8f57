package t4;

/**
 * Stand-in for a Play services flag (called by its obfuscated name from
 * util.arrays.CollectionArrays): a named setting with the value it has when nothing sets it.
 */
public class b1_2<T> {

    public final String name;
    public final T defaultValue;

    public b1_2(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
