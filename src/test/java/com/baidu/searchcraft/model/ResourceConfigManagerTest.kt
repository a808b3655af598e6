/*
 * Tests ResourceConfigManager against a MockWebServer whose address is stored as the server host
 * in AppConfig. subscribeEvents starts a fetch, and the test registers itself on the default
 * EventBus and waits with awaitMain until onConfigChanged has collected a
 * ConfigDidChangeMessageEvent. It then inspects the recorded request and the stored values.
 * Zeroing lastUpdateTime between two subscribeEvents calls lets the second call send another
 * request. applyResponse can also be given a parsed response and header map directly, with no
 * server involved.
 */
package com.baidu.searchcraft.model

import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.library.utils.common.AppConfig
import com.baidu.searchcraft.model.message.ConfigDidChangeMessageEvent
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourceConfigManagerTest {
    private val server = MockWebServer()
    private val events = mutableListOf<ConfigDidChangeMessageEvent>()

    @Subscribe
    fun onConfigChanged(event: ConfigDidChangeMessageEvent) {
        events.add(event)
    }

    @Before
    fun setUp() {
        ResourceConfigManager.lastUpdateTime = 0 // the config object outlives one test
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        server.shutdown()
        ResourceConfigManager.lastUpdateTime = 0
    }

    @Test
    fun fetchesStoresAndAnnouncesTheServerConfig() {
        server.enqueue(MockResponse().setBody(
            """{"code":0,"base":{"version":"3","data":{"kSSConfigTTSEnable":"1","greeting":"hi","empty":""}}}"""))
        AppConfig.setString(AppConfig.serverHostKey(), server.url("/").toString().trimEnd('/'))
        // Registered before subscribeEvents so a subscriber exists before the change event can be
        // posted; tearDown unregisters it.
        EventBus.getDefault().register(this)

        ResourceConfigManager.subscribeEvents()
        awaitMain { events.isNotEmpty() }

        val request = server.takeRequest()
        assertTrue(request.path, request.path.startsWith("/api/sconf?"))
        // The request carries exactly three query parameter names, one of them empty.
        assertEquals(setOf("base", "overlay", ""), request.requestUrl.queryParameterNames())
        assertEquals("hi", ResourceConfigManager.getConfigPath("greeting"))
        assertEquals("1", ResourceConfigManager.getConfigPath("kSSConfigTTSEnable"))
        // An empty string in the config data reads back as null, not as an empty string.
        assertNull(ResourceConfigManager.getConfigPath("empty"))
        assertEquals("3", ResourceConfigManager.queryMaxBaseVersion())
    }

    @Test
    fun sendsBackOnlyTheStoredValues() {
        // _sendback names the keys to echo back; greeting is stored and missing is not, so the
        // second request's X-SendBack header should hold only greeting=hi.
        val config = """{"code":0,"base":{"version":"4","data":{"_sendback":"greeting,missing","greeting":"hi"}}}"""
        server.enqueue(MockResponse().setBody(config))
        server.enqueue(MockResponse().setBody(config))
        AppConfig.setString(AppConfig.serverHostKey(), server.url("/").toString().trimEnd('/'))
        EventBus.getDefault().register(this)

        ResourceConfigManager.subscribeEvents()
        awaitMain { events.isNotEmpty() }
        ResourceConfigManager.lastUpdateTime = 0
        ResourceConfigManager.subscribeEvents()
        awaitMain { server.requestCount > 1 }

        // Skip the first request, which goes out before any config has been stored.
        server.takeRequest()
        assertEquals("greeting=hi", server.takeRequest().getHeader("X-SendBack"))
    }

    @Test
    fun storesTheSessionIdHeaderValue() {
        // code is the Double 0.0, and base has a version but no data.
        val response = hashMapOf<String, Any>("code" to 0.0, "base" to mapOf("version" to "3"))
        // The session id comes from the header whose name is the empty string.
        ResourceConfigManager.applyResponse(response, mapOf("" to listOf("sid1")))
        assertEquals("sid1", ResourceConfigManager.getSessionId())
    }
}
