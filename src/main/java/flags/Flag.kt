/*
 * Pairs a name with a fixed value that every value() call returns.
 */
package flags

/**
 * A named setting of type [T]. No flag service runs in the app, so [value] is the value it was
 * declared with.
 */
class Flag<T>(val name: String, private val declared: T) {

    fun value(): T = declared
}
