/*
 * Folded over a context with a fresh ThreadContextState, calls updateThreadContext on each
 * ThreadContextElement in fold order and stores its returned value and the element at the state's
 * next index, advancing that index.
 */
package coroutines.context

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

class StateCopier : Function2<ThreadContextState, CoroutineContext.Element, ThreadContextState> {
    override fun invoke(
        acc: ThreadContextState,
        elem: CoroutineContext.Element
    ): ThreadContextState = acc.apply {
        if (elem is ThreadContextElement<*>) {
            val element = elem as ThreadContextElement<Any?>
            val value = element.updateThreadContext(context)
            values[index] = value
            elements[index++] = element
        }
    }

    companion object {
        @JvmField
        val COPIER = StateCopier()
    }
}
