/*
 * Declares the contract between a pool that takes objects back and the objects it takes, which
 * clean up either by freeing what they hold or by resetting themselves.
 */
package app.media

/** Takes back an object that is no longer used. */
interface ObjectPool {

    fun recycle(obj: Any)
}

/** MpegFrameUtil's name for the same kind of pool. */
typealias ObjectRecycler = ObjectPool

/** An object that frees what it holds when an [ObjectPool] takes it back (HtmlText). */
interface Releasable {

    fun release()
}

/** An object that resets itself when an [ObjectRecycler] takes it back (MpegFrameUtil). */
interface Recyclable {

    fun recycle()
}
