package com.baidu.searchcraft.widgets.browserfavorite

import com.baidu.searchcraft.model.ModelDataDao
import com.baidu.searchcraft.model.SearchCraftApi
import com.baidu.searchcraft.model.entity.BrowseItem
import com.baidu.searchcraft.model.message.FavorDataChangeEvent
import com.baidu.searchcraft.widgets.login.LoginManager
import okhttp3.FormBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps the signed-in user's favourites in step with the favourites server. A request posts the
 * user id and the changed items ("data", a JSON array); the server answers with errno 0, the
 * sync "timestamp" and, for a full sync, the user's whole list under "data".
 */
class BrowserFavoriteService {
    companion object {
        private const val TIMESTAMP_KEY = "timestamp"

        /** Sends a new or changed favourite; the callback tells whether the server took it. */
        @JvmStatic
        fun addFavorite(item: BrowseItem, callback: (Boolean) -> Unit) = syncFavorite(item, callback)

        @JvmStatic
        fun syncFavorite(item: BrowseItem, callback: (Boolean) -> Unit) {
            // When signed out the callback gets false and no request is made, since the post needs
            // a user id.
            if (!LoginManager.isLoggedIn()) {
                callback(false)
                return
            }
            post(listOf(item)) { ok, _ -> callback(ok) }
        }

        /** Tells the server the item is deleted; removed for good once the server has it. */
        @JvmStatic
        fun deleteOnServer(item: BrowseItem, callback: (Boolean) -> Unit) {
            // Marked before the post so that toJson sends isDelete 1.
            item.isDelete = 1
            post(listOf(item)) { ok, _ ->
                if (ok) {
                    // Once the server has the delete the row goes for good; otherwise it stays as
                    // a soft delete with isSynToServer 0.
                    ModelDataDao.deleteBrowseFavoriteHard(item) { }
                } else {
                    item.isSynToServer = 0
                    ModelDataDao.deleteBrowseFavoriteSoft(item) { }
                }
                callback(ok)
            }
        }

        /** Uploads every unsynced change and replaces the local list with the server's. */
        @JvmStatic
        fun syncFavorites() {
            if (!LoginManager.isLoggedIn()) {
                // Listeners always get an event, with false when nothing was synced.
                EventBus.getDefault().post(FavorDataChangeEvent(false))
                return
            }
            val userId = LoginManager.getUserId()
            ModelDataDao.getFavoritesToSync(userId) { changed ->
                post(changed) { ok, response ->
                    val remote = (response?.get("data") as? List<*>)?.mapNotNull { toItem(it as? Map<*, *>, userId) }
                    // A missing or non-list "data" counts as failure even with errno 0, while an
                    // empty list still merges. Entries without a url string are dropped.
                    if (!ok || remote == null) {
                        EventBus.getDefault().post(FavorDataChangeEvent(false))
                    } else {
                        ModelDataDao.mergeBrowseFavorites(remote, userId) { merged ->
                            EventBus.getDefault().post(FavorDataChangeEvent(merged))
                        }
                    }
                }
            }
        }

        /** After a sign-in: favourites saved while signed out go to the user, then everything syncs. */
        @JvmStatic
        fun clearFavorites() {
            if (!LoginManager.isLoggedIn()) {
                return
            }
            // Sync starts only after the claim finishes, so the claimed favourites are in place
            // before the upload.
            ModelDataDao.claimUnloggedFavorites(LoginManager.getUserId()) { syncFavorites() }
        }

        private fun post(items: List<BrowseItem>, done: (Boolean, Map<String, Any>?) -> Unit) {
            val data = JSONArray()
            items.forEach { data.put(toJson(it)) }
            val body = FormBody.Builder()
                    .add("uid", LoginManager.getUserId())
                    .add("data", data.toString())
                    .build()
            SearchCraftApi.syncFavorites(body) { error, response, _ ->
                val ok = error == null && response != null && (response["errno"] as? Number)?.toInt() == 0
                if (ok) {
                    // The server's timestamp is stored only on success, under "timestamp" in the
                    // user settings.
                    response?.get(TIMESTAMP_KEY)?.let { ModelDataDao.saveUserSettings(hashMapOf(TIMESTAMP_KEY to it.toString())) }
                }
                done(ok, response)
            }
        }

        /**
         * org.json drops a key whose value is null, so unset fields are left out; isDelete goes as
         * 0 when unset.
         */
        private fun toJson(item: BrowseItem): JSONObject = JSONObject()
                .put("url", item.url)
                .put("title", item.title)
                .put("icon", item.icon)
                .put("itemId", item.itemId as Any?)
                .put("index", item.index as Any?)
                .put("isDelete", (item.isDelete ?: 0) as Any)
                .put("duration", item.duration as Any?)

        private fun toItem(map: Map<*, *>?, userId: String): BrowseItem? {
            // An entry without a url string gives no item.
            val url = map?.get("url") as? String ?: return null
            return BrowseItem().apply {
                this.url = url
                title = map["title"] as? String
                icon = map["icon"] as? String
                itemId = (map["itemId"] as? Number)?.toLong()
                index = (map["index"] as? Number)?.toLong()
                duration = (map["duration"] as? Number)?.toLong()
                // Items from the server are marked synced and owned by the given user.
                isDelete = (map["isDelete"] as? Number)?.toInt() ?: 0
                isSynToServer = 1
                this.userId = userId
            }
        }
    }
}
