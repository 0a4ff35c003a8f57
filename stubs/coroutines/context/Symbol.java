package coroutines.context;

/**
 * Stand-in for kotlinx.coroutines' internal marker Symbol (internal, so coroutines.context can't
 * use the real one): a unique object, compared by identity, that names itself.
 */
public final class Symbol {

    public final String name;
    /**
     * Not in the kotlinx class, which holds only the name.
     */
    public final int kind;

    public Symbol(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }

    @Override
    public String toString() {
        return "<" + name + ">";
    }
}
