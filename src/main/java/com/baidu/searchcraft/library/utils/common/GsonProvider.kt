package com.baidu.searchcraft.library.utils.common

import com.google.gson.Gson

/**
 * The one Gson instance of the app.
 */
object GsonProvider {
    /**
     * Created once when the object loads; one Gson instance can be shared across threads.
     */
    @JvmStatic val gson: Gson = Gson()
}
