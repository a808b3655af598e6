package com.baidu.graph.sdk

/** Receives the SDK's result JSON; returns whether the host handled it. */
interface IGraphSDKCallback {
    /**
     * The instance is held in the process-wide graphSDKCallback, which may be null.
     */
    fun resultCallback(result: String): Boolean
}
