package com.baidu.graph.sdk

/** Build switches of the SDK; all off in this build. */
val GLOBAL_DEBUG: Boolean = false
/**
 * Like GLOBAL_DEBUG these are vals, so they cannot change at run time.
 */
val QA_DEBUG: Boolean = false
val AUTOSCANNER_DEBUG: Boolean = false
val BARCODE_DEBUG: Boolean = false
val USE_JNI_FUNCTION: Boolean = false
val SimpleSearch: Boolean = false
