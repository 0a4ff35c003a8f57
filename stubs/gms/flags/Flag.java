package gms.flags;

/**
 * Stand-in for a Play services flag (called from util.arrays.CollectionArrays): a named setting
 * with the value it has when nothing sets it.
 */
public class Flag<T> {

    public final String name;
    public final T defaultValue;

    public Flag(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
