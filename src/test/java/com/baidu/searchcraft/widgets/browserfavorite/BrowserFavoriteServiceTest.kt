/*
 * Checks favourite syncing against a local MockWebServer whose URL, without its trailing slash, is
 * stored as the server host. The test instance registers itself on the default EventBus and keeps
 * the last FavorDataChangeEvent, which both tests wait for with awaitMain. Signed in as user "42",
 * a sync uploads the local favourite and leaves the server's items visible. An errno of 1, or a
 * signed-out user, yields false results and an unsuccessful event.
 */
package com.baidu.searchcraft.widgets.browserfavorite

import com.baidu.sapi2.PassportSession
import com.baidu.searchcraft.awaitMain
import com.baidu.searchcraft.awaitResult
import com.baidu.searchcraft.library.utils.common.AppConfig
import com.baidu.searchcraft.model.ModelDataDao
import com.baidu.searchcraft.model.entity.BrowseItem
import com.baidu.searchcraft.model.message.FavorDataChangeEvent
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URLDecoder

@RunWith(RobolectricTestRunner::class)
class BrowserFavoriteServiceTest {
    private val server = MockWebServer()
    /**
     * Written by onEvent and null until the first FavorDataChangeEvent arrives after registration,
     * which is what the awaitMain loops wait for.
     */
    private var event: FavorDataChangeEvent? = null

    @Subscribe
    fun onEvent(e: FavorDataChangeEvent) {
        event = e
    }

    @Before
    fun setUp() {
        server.start()
        AppConfig.setString(AppConfig.serverHostKey(), server.url("").toString().trimEnd('/'))
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        // Signing out after each test keeps the "42" session from carrying into the next test.
        PassportSession.signOut()
        server.shutdown()
    }

    @Test
    fun signedInSyncUploadsChangesAndTakesTheServerList() {
        PassportSession.signIn("42", "user", "nick", null)
        ModelDataDao.saveBrowseFavorite("42", BrowseItem().apply {
            url = "https://local.example/"; title = "local"; userId = "42"; itemId = 1; index = 0; isDelete = 0; isSynToServer = 0
        })
        server.enqueue(MockResponse().setBody("""{"errno":0,"timestamp":"t1","data":[
            {"itemId":1,"url":"https://local.example/","title":"local","index":1},
            {"itemId":2,"url":"https://remote.example/","title":"remote","index":0}]}"""))

        BrowserFavoriteService.syncFavorites()
        awaitMain { event != null }

        assertEquals(true, event!!.success)
        val body = URLDecoder.decode(server.takeRequest().body.readUtf8(), "UTF-8")
        // The form body is URL-decoded first so that "uid=42" and the host can be matched as plain
        // text; the body itself is the assertion message.
        assertTrue(body, body.contains("uid=42") && body.contains("local.example"))
        val favorites = awaitResult<List<BrowseItem>> { cb -> ModelDataDao.getVisibleFavorites("42") { cb(it) } }
        // The URLs are compared as a set because the server response swaps the indexes: the local
        // item (itemId 1) gets index 1 and the remote one index 0.
        assertEquals(setOf("https://local.example/", "https://remote.example/"), favorites.map { it.url }.toSet())
        assertEquals("t1", ModelDataDao.getUserSetting("timestamp"))
    }

    @Test
    fun failuresAndSignedOutNeverClaimSuccess() {
        server.enqueue(MockResponse().setBody("""{"errno":1}"""))
        PassportSession.signIn("42", "user", "nick", null)
        val item = BrowseItem().apply { url = "https://a.example/"; title = "a" }
        assertFalse(awaitResult<Boolean> { cb -> BrowserFavoriteService.addFavorite(item) { cb(it) } })

        PassportSession.signOut()
        assertFalse(awaitResult<Boolean> { cb -> BrowserFavoriteService.syncFavorite(item) { cb(it) } })
        BrowserFavoriteService.syncFavorites()
        awaitMain { event != null }
        assertEquals(false, event!!.success)
        // Only addFavorite reaches the server; the signed-out syncFavorite and syncFavorites send
        // no request, so exactly one is counted.
        assertEquals(1, server.requestCount)
    }
}
