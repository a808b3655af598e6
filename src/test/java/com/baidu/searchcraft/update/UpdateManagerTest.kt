package com.baidu.searchcraft.update

import android.util.Base64
import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.library.utils.common.AppConfig
import com.baidu.searchcraft.model.ResourceConfigManager
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UpdateManagerTest {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun checkFindsTheUpdateTheConfigServerOffers() {
        val info = """{"v":"99.0","vc":2147483647,"url":"${server.url("/app.apk")}","desc":"fixes","id":"u1","type":0,"t":0}"""
        val encoded = Base64.encodeToString(info.toByteArray(), Base64.NO_WRAP)
        server.enqueue(MockResponse().setBody("""{"code":0,"base":{"version":"4","data":{"update_info":"$encoded"}}}"""))
        AppConfig.setString(AppConfig.serverHostKey(), server.url("/").toString().trimEnd('/'))

        ResourceConfigManager.subscribeEvents()
        awaitMain { ResourceConfigManager.getConfigPath("update_info") != null }

        assertEquals("fixes", UpdateManager.loadUpdateInfo()!!.description)
        assertTrue(UpdateManager.isUpdateAvailable())
        assertTrue(UpdateManager.isUpdateDue())
        UpdateManager.markUpdateUsed()
        awaitMain { !UpdateManager.isUpdateDue() }
    }
}
