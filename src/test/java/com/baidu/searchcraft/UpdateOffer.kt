package com.baidu.searchcraft

import android.util.Base64
import com.baidu.searchcraft.library.utils.common.AppConfig
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer

/** Points the app's config host at [server], whose next answer is a config holding the update entry [info]. */
fun offerUpdate(server: MockWebServer, info: String) {
    // NO_WRAP keeps the encoding on one line, so no newline lands inside the JSON string.
    val encoded = Base64.encodeToString(info.toByteArray(), Base64.NO_WRAP)
    server.enqueue(MockResponse().setBody("""{"code":0,"base":{"version":"4","data":{"update_info":"$encoded"}}}"""))
    // server.url("/") ends with a slash; the host is stored without it.
    AppConfig.setString(AppConfig.serverHostKey(), server.url("/").toString().trimEnd('/'))
}
