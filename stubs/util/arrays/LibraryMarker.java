package util.arrays;

/**
 * Stand-in for a library interface that util.arrays.CollectionArrays implements (it asks for no
 * members).
 */
public interface LibraryMarker {
}
