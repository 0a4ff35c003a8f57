package app.media;

/**
 * Stand-in for kotlinx.coroutines' internal marker symbol (called by its obfuscated name from
 * coroutines.context): a unique object, compared by identity, that names itself.
 */
public final class jz0 {

    public final String name;
    public final int kind;

    public jz0(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }

    @Override
    public String toString() {
        return "<" + name + ">";
    }
}
