/*
 * Posts and removes runnables on the main looper's handler unless another handler is passed.
 */
@file:JvmName("HandlerKt")

package app.util

import android.os.Handler
import android.os.Looper

/** The main thread's handler, the default for posting. */
val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

@JvmOverloads
fun postDelayed(runnable: Runnable, delayMillis: Long, handler: Handler = mainHandler) {
    handler.postDelayed(runnable, delayMillis)
}

@JvmOverloads
fun cancel(runnable: Runnable, handler: Handler = mainHandler) {
    // Removes only pending posts of this same Runnable instance, so a caller must keep the object
    // it posted.
    handler.removeCallbacks(runnable)
}
