package com.baidu.searchcraft.net

import com.baidu.searchcraft.awaitResult
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class NetworkClientTest {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    private class Result(val error: IOException?, val dict: HashMap<String, Any>?, val headers: Map<String, List<String>>?)

    @Test
    fun getAndPostParseJsonIntoTheMap() {
        server.enqueue(MockResponse().setBody("""{"code":0,"data":{"w":"x"}}""").addHeader("X-Sid", "7"))
        server.enqueue(MockResponse().setBody("""{"ok":true}"""))
        val get = awaitResult<Result> { cb ->
            NetworkClient.requestGet(server.url("/sug").toString(), hashMapOf("wd" to "a b"), hashMapOf("X-Test" to "1")) { e, d, h -> cb(Result(e, d, h)) }
        }
        assertNull(get.error)
        assertEquals(0.0, get.dict!!["code"])
        assertEquals("x", (get.dict["data"] as Map<*, *>)["w"])
        assertEquals(listOf("7"), get.headers!!["x-sid"])
        val getRequest = server.takeRequest()
        assertEquals("/sug?wd=a%20b", getRequest.path)
        assertEquals("1", getRequest.getHeader("X-Test"))

        val post = awaitResult<Result> { cb ->
            NetworkClient.requestPost(server.url("/fb").toString(), null,
                RequestBody.create(MediaType.parse("text/plain"), "hello")) { e, d, h -> cb(Result(e, d, h)) }
        }
        assertEquals(true, post.dict!!["ok"])
        val postRequest = server.takeRequest()
        assertEquals("POST", postRequest.method)
        assertEquals("hello", postRequest.body.readUtf8())
    }

    @Test
    fun unreachableHostReportsTheError() {
        val port = ServerSocket(0).use { it.localPort }
        val result = awaitResult<Result> { cb ->
            NetworkClient.requestGet("http://127.0.0.1:$port/x", hashMapOf(), null) { e, d, h -> cb(Result(e, d, h)) }
        }
        assertNotNull(result.error)
        assertNull(result.dict)
    }
}
