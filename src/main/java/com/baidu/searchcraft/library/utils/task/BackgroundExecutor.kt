package com.baidu.searchcraft.library.utils.task

import android.os.Handler

/**
 * Runs a block on the background pool, or hands a result block on to a handler's thread.
 */
object BackgroundExecutor {
    @JvmStatic fun execute(task: Runnable) = TaskExecutor.execute(task)

    @JvmStatic fun execute(block: () -> Unit) = TaskExecutor.execute(Runnable { block() })

    @JvmStatic fun getInstance(): BackgroundExecutor = this

    /** Runs [block] on [handler]'s thread, or right here when there is no handler. */
    @JvmStatic fun runOnHandler(executor: TaskExecutor, handler: Handler?, block: () -> Unit) =
        executor.execute(handler, block)

    /**
     * Same as runOnHandler. Nothing here delays the post.
     */
    @JvmStatic fun postToHandler(executor: TaskExecutor, handler: Handler?, block: () -> Unit) =
        executor.execute(handler, block)
}

/**
 * Without a handler the block runs synchronously on the calling thread, before this returns.
 */
fun TaskExecutor.execute(handler: Handler?, block: () -> Unit) {
    if (handler == null) block() else handler.post { block() }
}
