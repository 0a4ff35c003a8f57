package gms.flags;

/**
 * Stand-in for a Play services flag reader (called from util.arrays.CollectionArrays):
 * {@code FlagReader.instance.values().longFlag()} reads the long flag {@code Flags.longFlag}.
 * There is no flag service here, so the flag reads its default value.
 */
public final class FlagReader {

    public static final FlagReader instance = new FlagReader();

    private final Values values = new Values();

    public Values values() {
        return values;
    }

    public static final class Values {
        public Long longFlag() {
            return Flags.longFlag.defaultValue;
        }
    }
}
