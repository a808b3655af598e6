/*
 * Serves an update offer through a local MockWebServer and waits for the resource config to store
 * it under update_info. It then checks how UpdateManager reads the offer, and that marking the
 * update used stops it being due.
 */
package com.baidu.searchcraft.update

import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.offerUpdate
import com.baidu.searchcraft.model.ResourceConfigManager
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
        // vc is the largest Int, so no installed version code can be higher.
        val info = """{"v":"99.0","vc":2147483647,"url":"${server.url("/app.apk")}","desc":"fixes","id":"u1","type":0,"t":0}"""
        offerUpdate(server, info)

        ResourceConfigManager.subscribeEvents()
        awaitMain { ResourceConfigManager.getConfigPath("update_info") != null }

        assertEquals("fixes", UpdateManager.loadUpdateInfo()!!.description)
        assertTrue(UpdateManager.isUpdateAvailable())
        assertTrue(UpdateManager.isUpdateDue())
        UpdateManager.markUpdateUsed()
        awaitMain { !UpdateManager.isUpdateDue() }
    }
}
