package coroutines.context

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/**
 * What prepareThreadContext installed for a context with [n] thread elements: each element and
 * the value it replaced, at the same index, in install order. [index] is the next free slot.
 */
class ThreadContextState(@JvmField val context: CoroutineContext, n: Int) {

    @JvmField
    val values = arrayOfNulls<Any?>(n)

    @JvmField
    val elements = arrayOfNulls<ThreadContextElement<Any?>>(n)

    @JvmField
    var index = 0
}
