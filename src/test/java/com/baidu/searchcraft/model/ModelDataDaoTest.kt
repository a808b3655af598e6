/*
 * Exercises ModelDataDao's stores under Robolectric: search records, browse history, favourites,
 * user settings and ad-filter rules. Reads report through callbacks, so awaitResult turns each one
 * into a value for the assertions. Saves return nothing, so the tests wait for them by issuing a
 * later read on the same queue and discarding or checking its result. Settings and ad-filter rules
 * are read directly, without a callback.
 */
package com.baidu.searchcraft.model

import com.baidu.searchcraft.awaitResult
import com.baidu.searchcraft.model.entity.BrowseItem
import com.baidu.searchcraft.model.entity.SearchHistory
import com.baidu.searchcraft.model.entity.UserSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModelDataDaoTest {

    @Test
    fun searchHistoryKeepsNewestFirstWithoutDuplicatesAndClears() {
        // Saves "a", "b", "a" with timestamps 0, 1, 2. The repeated "a" is kept once, at timestamp
        // 2, so it comes before "b" at 1.
        for ((i, word) in listOf("a", "b", "a").withIndex()) {
            ModelDataDao.saveSearchRecord(UserSettings().apply { key = word; level = 0; timestamp = i.toLong() })
        }
        val list = awaitResult<List<UserSettings>> { cb -> ModelDataDao.getSearchRecords { cb(it) } }
        assertEquals(listOf("a", "b"), list.map { it.key })
        assertTrue(awaitResult { cb -> ModelDataDao.clearSearchRecords { cb(it) } })
        assertEquals(0, awaitResult<List<UserSettings>> { cb -> ModelDataDao.getSearchRecords { cb(it) } }.size)
    }

    @Test
    fun browseHistoryPagesByTimeAndDeletes() {
        // The largest Long as the upper time bound, so every saved row is older and falls inside
        // the first page.
        val now = Long.MAX_VALUE
        for (n in 1..3) {
            ModelDataDao.saveBrowseHistory(SearchHistory().apply { keyword = "k$n"; url = "https://h/$n"; title = "t$n" })
            // The page is thrown away; the read only waits until the queued save has run.
            awaitResult<Any> { cb -> ModelDataDao.getBrowseHistoryPage(now, 1) { cb(it) } } // the save has run
            // A few milliseconds between saves give the three rows distinct timestamps, so the
            // newest-first order k3, k2, k1 is strict.
            Thread.sleep(3)
        }
        // A page size of 2 returns only the two newest rows, in groups; flattening gives k3 then
        // k2.
        val groups = awaitResult<List<List<SearchHistory>>> { cb -> ModelDataDao.getBrowseHistoryPage(now, 2) { cb(it) } }
        assertEquals(listOf("k3", "k2"), groups.flatten().map { it.keyword })
        // Using the oldest shown row's timestamp as the bound returns only strictly older rows:
        // k1, not k2 again.
        val older = awaitResult<List<List<SearchHistory>>> { cb ->
            ModelDataDao.getBrowseHistoryPage(groups.flatten().last().timestamp, 10) { cb(it) }
        }
        assertEquals(listOf("k1"), older.flatten().map { it.keyword })
        assertTrue(awaitResult { cb -> ModelDataDao.deleteBrowseHistory(older[0][0]) { cb(it) } })
        // Deleting k1 leaves k3 and k2.
        assertEquals(2, awaitResult<List<List<SearchHistory>>> { cb -> ModelDataDao.getBrowseHistoryPage(now, 10) { cb(it) } }.flatten().size)
        assertTrue(awaitResult { cb -> ModelDataDao.clearBrowseHistory { cb(it) } })
        // After clearing, the outer list of groups is empty.
        assertEquals(0, awaitResult<List<List<SearchHistory>>> { cb -> ModelDataDao.getBrowseHistoryPage(now, 10) { cb(it) } }.size)
    }

    @Test
    fun favouritesAddUpdateSoftAndHardDelete() {
        ModelDataDao.saveBrowseFavorite("u1", BrowseItem().apply { url = "https://a"; title = "A"; userId = "u1"; isDelete = 0 })
        ModelDataDao.saveBrowseFavorite("u1", BrowseItem().apply { url = "https://b"; title = "B"; userId = "u1"; isDelete = 0 })
        var list = awaitResult<List<BrowseItem>> { cb -> ModelDataDao.getVisibleFavorites("u1") { cb(it) } }
        // B was saved after A and is listed first. Indexes 1 and 0 show that the index grows with
        // save order and that the list runs by descending index.
        assertEquals(listOf("B", "A"), list.map { it.title })
        assertEquals(listOf(1L, 0L), list.map { it.index })

        // list[1] is A. The entity is edited in place and then updated, and the change is read
        // back by URL and user.
        val a = list[1].apply { title = "A2" }
        assertTrue(awaitResult { cb -> ModelDataDao.updateBrowseFavorite(a) { cb(it) } })
        assertEquals("A2", awaitResult<BrowseItem?> { cb -> ModelDataDao.getBrowseFavoriteByUrl("https://a", "u1") { cb(it) } }!!.title)

        // The empty callback means nothing waits here. The next getVisibleFavorites read is relied
        // on to see B hidden.
        ModelDataDao.deleteBrowseFavoriteSoft(list[0]) { }
        list = awaitResult { cb -> ModelDataDao.getVisibleFavorites("u1") { cb(it) } }
        assertEquals(listOf("A2"), list.map { it.title })

        // A hard delete removes the row itself, so a lookup by URL and user finds nothing.
        assertTrue(awaitResult { cb -> ModelDataDao.deleteBrowseFavoriteHard(list[0]) { cb(it) } })
        assertNull(awaitResult<BrowseItem?> { cb -> ModelDataDao.getBrowseFavoriteByUrl("https://a", "u1") { cb(it) } })
    }

    /** Signing in takes the guest's favourites over in their order, after the user's own. */
    @Test
    fun signInKeepsTheGuestFavouritesInOrder() {
        ModelDataDao.saveBrowseFavorite("u2", BrowseItem().apply { url = "https://own"; title = "Own"; userId = "u2"; isDelete = 0 })
        // "-1" is the user id the guest favourites are saved under; A is saved before B.
        for (t in listOf("A", "B")) ModelDataDao.saveBrowseFavorite("-1", BrowseItem().apply { url = "https://$t"; title = t; userId = "-1"; isDelete = 0 })
        assertTrue(awaitResult { cb -> ModelDataDao.claimUnloggedFavorites("u2") { cb(it) } })
        val list = awaitResult<List<BrowseItem>> { cb -> ModelDataDao.getVisibleFavorites("u2") { cb(it) } }
        // In the descending-index list, the claimed guest items come first, newest first, and the
        // user's own item comes last.
        assertEquals(listOf("B", "A", "Own"), list.map { it.title })
    }

    @Test
    fun userSettingsAndAdFilterRules() {
        ModelDataDao.saveUserSettings(hashMapOf("k" to "v1"))
        // A second save of the same key replaces the value, so "v2" is read back.
        ModelDataDao.saveUserSettings(hashMapOf("k" to "v2"))
        awaitResult<List<UserSettings>> { cb -> ModelDataDao.getSearchRecords { cb(it) } } // queued after the saves
        assertEquals("v2", ModelDataDao.getUserSetting("k"))
        assertNull(ModelDataDao.getUserSetting("missing"))

        // Includes an empty rule. The total of 3 (#ad, .banner, #x) shows that the empty one is
        // not stored.
        ModelDataDao.saveAdFilterRules("b.com", listOf("#ad", "", ".banner"))
        ModelDataDao.saveAdFilterRules("a.com", listOf("#x"))
        // Hosts come back sorted, so a.com comes first although it was saved second.
        assertEquals(listOf("a.com", "b.com"), ModelDataDao.getAdFilterHosts())
        assertEquals(3, ModelDataDao.getAdFilterRules().size)
        // Deleting by host removes every rule of that host, which leaves only a.com's #x.
        assertTrue(ModelDataDao.deleteAdFilterRule("b.com"))
        assertEquals(listOf("#x"), ModelDataDao.getAdFilterRules().map { it.value })
    }
}
