/*
 * Builds main-thread Handlers, asynchronous when asked: the initializer makes one async
 * main-looper handler wrapped in a HandlerContext, and createHandler uses Handler.createAsync on
 * API 28 and later or the hidden three-argument constructor before that.
 */
package app.threads

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor

object MainThreadHandler {

    @Volatile
    private var choreographer: Choreographer? = null

    init {
        // Built once when the object loads; a failure leaves nothing behind.
        runCatching {
            HandlerContext(createHandler(Looper.getMainLooper(), true), null, false)
        }.getOrNull()
    }

    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler = when {
        !async -> Handler(looper)
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
            // Called reflectively; any exception from it propagates to the caller, which in the
            // initializer is absorbed by runCatching.
            Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        }

        else -> {
            val ctor: Constructor<Handler>? = try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                )
            } catch (e: NoSuchMethodException) {
                null
            }

            // Without the hidden async constructor a plain handler is used.
            ctor?.newInstance(looper, null, true) ?: Handler(looper)
        }
    }
}
