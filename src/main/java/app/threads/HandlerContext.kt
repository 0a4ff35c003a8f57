/*
 * Adapts an Android Handler into a coroutine dispatcher: dispatch posts each block to the
 * handler's looper, and isDispatchNeeded decides when that posting can be skipped.
 */
package app.threads

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineDispatcher
import kotlin.coroutines.CoroutineContext

/**
 * A coroutine dispatcher that runs blocks on [handler]'s thread. With [immediate], a block
 * started on that thread runs at once instead of being posted. [name] is shown by toString.
 */
class HandlerContext(
    private val handler: Handler,
    private val name: String?,
    private val immediate: Boolean
) : CoroutineDispatcher() {

    /**
     * Returns false only when immediate is set and the caller is already on the handler's looper,
     * so the block then runs in place.
     */
    override fun isDispatchNeeded(context: CoroutineContext): Boolean =
        !immediate || Looper.myLooper() != handler.looper

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    override fun toString(): String = name ?: handler.toString()
}
