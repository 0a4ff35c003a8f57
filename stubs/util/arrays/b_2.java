package util.arrays;

/**
 * Stand-in for a library interface that util.arrays.CollectionArrays implements (called by its
 * obfuscated name; it asks for no members).
 */
public interface b_2 {
}
