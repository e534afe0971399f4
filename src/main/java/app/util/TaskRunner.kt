/*
 * Posts a block to run later on a handler with its receiver captured, returning a TaskFuture that
 * holds the posted Runnable.
 */
@file:JvmName("TaskRunner")

package app.util

import android.os.Handler

/** A task posted with [postTask]. */
class TaskFuture internal constructor(private val runnable: Runnable)

/** Runs [task] with this as its receiver on [handler]'s thread (the main thread by default). */
@JvmOverloads
fun <T> T.postTask(handler: Handler = mainHandler, task: T.() -> Unit): TaskFuture {
    /**
     * The Runnable is made once, so the object posted is the same one the TaskFuture keeps.
     */
    val runnable = Runnable { task() }
    handler.post(runnable)
    return TaskFuture(runnable)
}
