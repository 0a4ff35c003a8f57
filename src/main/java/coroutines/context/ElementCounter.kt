/*
 * Counts ThreadContextElement entries when folded over a context from 0: none gives 0, one gives
 * that element itself, two or more give their count.
 */
package coroutines.context

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

class ElementCounter : Function2<Any?, CoroutineContext.Element, Any?> {
    override fun invoke(acc: Any?, elem: CoroutineContext.Element): Any? = if (elem is ThreadContextElement<*>) {
        val count = acc as? Int ?: 1
        if (count == 0) elem else count + 1
    } else {
        acc
    }

    companion object {
        @JvmField
        val COUNTER = ElementCounter()
    }
}
