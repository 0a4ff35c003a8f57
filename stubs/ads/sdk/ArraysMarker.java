package ads.sdk;

/**
 * Stand-in for a mobile ads SDK interface that util.arrays.CollectionArrays implements (it asks
 * for no members).
 */
public interface ArraysMarker {
}
