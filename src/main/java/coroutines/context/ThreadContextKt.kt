/*
 * Applies and undoes thread-local state for a coroutine context: prepareThreadContext applies
 * every ThreadContextElement and returns what must later be passed, with the same context, to
 * updateThreadContext, which restores the previous values.
 */
package coroutines.context

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

@JvmField
val NO_THREAD_ELEMENTS = Symbol("NO_THREAD_ELEMENTS", 2)

fun updateThreadContext(context: CoroutineContext, oldState: Any?) {
    if (oldState === NO_THREAD_ELEMENTS) return

    if (oldState is ThreadContextState) {
        // Restores in reverse order of application, so the element applied last is undone first.
        for (i in oldState.elements.indices.reversed()) {
            val element = oldState.elements[i]!!
            element.restoreThreadContext(context, oldState.values[i])
        }
    } else {
        val element = context.fold(null, ElementFinder.FINDER) as ThreadContextElement<Any?>
        element.restoreThreadContext(context, oldState)
    }
}

fun prepareThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    // A non-null oldState replaces the count fold, so it must be 0, a count, or a single element.
    val state = oldState ?: context.fold(0, ElementCounter.COUNTER)!!
    return if (state == 0) {
        NO_THREAD_ELEMENTS
    } else if (state is Int) {
        context.fold(ThreadContextState(context, state), StateCopier.COPIER)
    } else {
        (state as ThreadContextElement<*>).updateThreadContext(context)
    }
}
