package h2;

/**
 * Stand-in for the mobile ads SDK's custom-event listener type that util.arrays.CollectionArrays
 * takes (called by its obfuscated name; no member is called).
 */
public interface d_2 {
}
