/*
 * Abstracts any source that yields a typed value on demand.
 */
package flags

/** Gives a value of type [T] on each call. */
interface ValueProvider<T> {

    fun getValue(): T
}
