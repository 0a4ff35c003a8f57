/*
 * Copies a collection into an array while tolerating a size that changes during iteration, and
 * also acts as a flag supplier whose get reads a long flag from FlagReader. Both toArray variants
 * snapshot the size, fill an array of that length from the iterator, grow it by about half when
 * more elements arrive and trim it when fewer do.
 */
package util.arrays

import ads.sdk.ArraysMarker
import com.google.ads.mediation.MediationInterstitialListener
import com.google.ads.mediation.customevent.CustomEventAdapter
import gms.flags.FlagReader
import gms.flags.FlagSupplier

class CollectionArrays() : LibraryMarker, FlagSupplier, ArraysMarker {

    /**
     * The arguments are ignored; the result is the same as the no-argument constructor's.
     */
    constructor(adapter: CustomEventAdapter, owner: CustomEventAdapter, listener: MediationInterstitialListener) : this()

    override fun get(): Any {
        return FlagReader.instance.values().longFlag()
    }

    companion object {
        /**
         * EMPTY_SET and EMPTY_LIST are two separate instances of this class.
         */
        @JvmField
        val EMPTY_SET = CollectionArrays()

        @JvmField
        val EMPTY_LIST = CollectionArrays()

        @JvmField
        val EMPTY_ARRAY: Array<Any?> = arrayOfNulls(0)

        @JvmStatic
        fun toArray(collection: Collection<*>): Array<Any?> {
            val size = collection.size
            if (size == 0) return EMPTY_ARRAY

            val iter = collection.iterator()
            if (!iter.hasNext()) return EMPTY_ARRAY

            var r: Array<Any?> = arrayOfNulls(size)
            var i = 0

            while (true) {
                r[i++] = iter.next()
                if (i >= r.size) {
                    if (!iter.hasNext()) return r

                    // Growth is (i*3+1)>>>1, e.g. 4 becomes 6; if that does not exceed i, as when
                    // i*3+1 overflows, the cap is Int.MAX_VALUE-2, or OutOfMemoryError is thrown
                    // once i has already reached it.
                    val cap = (i * 3 + 1).ushr(1).takeIf { newCap ->
                        newCap > i
                    } ?: run {
                        if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                        Int.MAX_VALUE - 2
                    }

                    r = r.copyOf(cap)
                } else if (!iter.hasNext()) {
                    return r.copyOf(i)
                }
            }
        }

        @JvmStatic
        fun toArray(collection: Collection<*>, emptyArr: Array<Any?>): Array<Any?> {
            val size = collection.size

            if (size == 0) {
                // An empty collection also nulls the first slot of the caller's array.
                if (emptyArr.isNotEmpty()) emptyArr[0] = null
                return emptyArr
            }

            val iter = collection.iterator()
            if (!iter.hasNext()) {
                if (emptyArr.isNotEmpty()) emptyArr[0] = null
                return emptyArr
            }

            // A caller's array that is big enough is filled in place; otherwise a new one of the
            // same component type is made reflectively.
            var r = if (size <= emptyArr.size) emptyArr else java.lang.reflect.Array.newInstance(
                emptyArr.javaClass.componentType, size
            ) as Array<Any?>

            var i = 0

            while (true) {
                r[i++] = iter.next()
                if (i >= r.size) {
                    if (!iter.hasNext()) return r

                    val cap = (i * 3 + 1).ushr(1).takeIf { newCap ->
                        newCap > i
                    } ?: run {
                        if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                        Int.MAX_VALUE - 2
                    }

                    r = r.copyOf(cap)
                } else if (!iter.hasNext()) {
                    // When the caller's array is reused with room to spare, the slot after the
                    // last element is set to null to mark the end.
                    if (r === emptyArr) {
                        emptyArr[i] = null
                        return emptyArr
                    }
                    return r.copyOf(i)
                }
            }
        }
    }
}
