/*
 * Drives NetworkClient against a local MockWebServer. GET and POST calls report through an (error,
 * parsed map, headers) callback, which the tests pack into Result and await. The server records
 * each request, so path, query encoding, headers and body can be checked. Separate cases cover a
 * closed port and a body that is not JSON. The last case steps FileDownloader's main-thread
 * callbacks one task at a time to check how two back-to-back downloads are ordered.
 */
package com.baidu.searchcraft.net

import android.os.Looper
import com.baidu.searchcraft.awaitResult
import com.baidu.searchcraft.bindDownloadService
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.model.FileDownloadStatus
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.io.IOException
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class NetworkClientTest {
    /**
     * One server per test instance; tearDown shuts it down after each test.
     */
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    /**
     * Holds the three callback arguments so awaitResult can return them as one value.
     */
    private class Result(val error: IOException?, val dict: HashMap<String, Any>?, val headers: Map<String, List<String>>?)

    @Test
    fun getAndPostParseJsonIntoTheMap() {
        server.enqueue(MockResponse().setBody("""{"code":0,"data":{"w":"x"}}""").addHeader("X-Sid", "7"))
        server.enqueue(MockResponse().setBody("""{"ok":true}"""))
        val get = awaitResult<Result> { cb ->
            NetworkClient.requestGet(server.url("/sug").toString(), hashMapOf("wd" to "a b"), hashMapOf("X-Test" to "1")) { e, d, h -> cb(Result(e, d, h)) }
        }
        assertNull(get.error)
        // JSON numbers come back as Double, so code 0 is compared as 0.0.
        assertEquals(0.0, get.dict!!["code"])
        assertEquals("x", (get.dict["data"] as Map<*, *>)["w"])
        // The header sent as "X-Sid" is found under the lower-case key "x-sid".
        assertEquals(listOf("7"), get.headers!!["x-sid"])
        val getRequest = server.takeRequest()
        // The space in the query value is sent as %20.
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
        // Binds a free port and closes the socket at once, so the URL points at a port with
        // nothing listening.
        val port = ServerSocket(0).use { it.localPort }
        val result = awaitResult<Result> { cb ->
            NetworkClient.requestGet("http://127.0.0.1:$port/x", hashMapOf(), null) { e, d, h -> cb(Result(e, d, h)) }
        }
        assertNotNull(result.error)
        assertNull(result.dict)
    }

    @Test
    fun unparsableBodyReportsAnError() {
        // The HTTP call succeeds, but the HTML body cannot be parsed. The callback still gets an
        // error and a null map.
        server.enqueue(MockResponse().setBody("<html>busy</html>"))
        val result = awaitResult<Result> { cb ->
            NetworkClient.requestGet(server.url("/sug").toString(), hashMapOf(), null) { e, d, h -> cb(Result(e, d, h)) }
        }
        assertNotNull(result.error)
        assertNull(result.dict)
    }

    @Test
    fun downloadEnqueuedRightAfterAnotherFinishedWaitsForItsCallback() {
        // Answers every path with a body naming that path, so each file's content shows which
        // request wrote it.
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody("file ${request.path}")
        })
        bindDownloadService()
        val dir = RuntimeEnvironment.getApplication().cacheDir
        val done = ArrayList<String>()
        // The lambda that records the name is the callback whose runs the test counts. The cast
        // exposes the task's status.
        fun enqueue(name: String) = NetworkClient.enqueueDownload(server.url("/$name").toString(), File(dir, name).path,
                null, { done.add(name) }, null, null) as BaseDownloadTask

        // FileDownloader posts its callbacks with a delay: main-thread tasks run one at a time, in order.
        val looper = shadowOf(Looper.getMainLooper())
        // Polls for up to 20 seconds. When no main-thread task is scheduled, it sleeps 5 ms so
        // background work can post one; otherwise it runs exactly one task, which keeps the order
        // observable. On timeout it just returns, and the assertions that follow fail.
        fun runMainUntil(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 20000
            while (!done() && System.currentTimeMillis() < end) {
                if (looper.nextScheduledTaskTime == Duration.ZERO) Thread.sleep(5) else looper.runOneTask()
            }
        }

        // The first download finishes; its callback on the main thread has not run yet.
        val first = enqueue("a.txt")
        // Waits for the task status only, not its callback, so b.txt is enqueued while a.txt's
        // callback is still pending.
        runMainUntil { first.status == FileDownloadStatus.completed }
        enqueue("b.txt")
        runMainUntil { done.size == 2 }
        // Both callbacks ran, first a.txt, then b.txt, and the second file holds the body for its
        // own path.
        assertEquals(listOf("a.txt", "b.txt"), done)
        assertEquals("file /b.txt", File(dir, "b.txt").readText())
    }
}
