package app.media2;

/**
 * Stand-in for a mobile ads SDK interface that ResultCallback implements (called by its
 * obfuscated name; it asks for no members).
 */
public interface e_2 {
}
