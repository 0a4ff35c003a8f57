/*
 * Folded over a context from null, keeps the first ThreadContextElement it meets and returns it,
 * or null when the context holds none.
 */
package coroutines.context

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

class ElementFinder : Function2<Any?, CoroutineContext.Element, Any?> {
    override fun invoke(acc: Any?, elem: CoroutineContext.Element): Any? = acc as ThreadContextElement<*>? ?: if (elem is ThreadContextElement<*>) {
        elem
    } else {
        null
    }

    companion object {
        @JvmField
        val FINDER = ElementFinder()
    }
}
