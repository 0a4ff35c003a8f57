package l4;

import t4.c1_2;

/**
 * Stand-in for a Play services flag reader (called by its obfuscated name from
 * util.arrays.CollectionArrays): {@code y9.r.zza().h()} reads the long flag {@code c1_2.b}. There
 * is no flag service here, so the flag reads its default value.
 */
public final class y9 {

    public static final y9 r = new y9();

    private final Reader reader = new Reader();

    public Reader zza() {
        return reader;
    }

    public static final class Reader {
        public Long h() {
            return c1_2.b.defaultValue;
        }
    }
}
