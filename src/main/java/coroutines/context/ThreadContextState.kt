/*
 * Keeps per-element state for one context's thread elements in arrays sized once. Restoring walks
 * them from the last installed element back to the first, so b is reset before a.
 */
package coroutines.context

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/**
 * What prepareThreadContext installed for a context with [count] thread elements: each element and
 * the value it replaced, at the same index, in install order. [index] is the next free slot.
 */
class ThreadContextState(@JvmField val context: CoroutineContext, count: Int) {

    @JvmField
    val values = arrayOfNulls<Any?>(count)

    @JvmField
    val elements = arrayOfNulls<ThreadContextElement<Any?>>(count)

    @JvmField
    var index = 0
}
