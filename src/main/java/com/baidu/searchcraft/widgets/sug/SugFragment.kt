/*
 * Shows search suggestions for the current query, kept in one list that the adapter draws.
 * search() resets state whenever the trimmed query changes, starts a network fetch and adds a
 * local match from browse history or bookmarks through localSugCallback. The fetch result is
 * parsed into typed SugModel rows and merged on the UI context by updateCallback, which places the
 * local row, logs the shown types and reverses the list. suggestions, selectedModel and the
 * adapter are shared by all these paths.
 */
package com.baidu.searchcraft.widgets.sug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.baidu.searchcraft.base.BaseFragment
import com.baidu.searchcraft.library.utils.common.StatisticsHelper
import com.baidu.searchcraft.model.ModelDataDao
import com.baidu.searchcraft.model.SearchCraftApi
import com.baidu.searchcraft.widgets.sug.launch.parseAppModel
import com.baidu.searchcraft.widgets.sug.launch.parseInfo
import com.baidu.searchcraft.widgets.sug.launch.parseModel
import com.baidu.searchcraft.widgets.sug2.SugModel
import com.baidu.searchcraft.widgets.suggest.view.SugAdapter
import com.jhgd.zuoye3.ssk.R
import java.io.IOException
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch
import okhttp3.Call as RequestCall
import org.jetbrains.anko.sdk25.coroutines.onItemClick

class SugFragment : BaseFragment() {

    /**
     * A trimmed query longer than this still clears the list and becomes lastQuery, but nothing is
     * fetched or looked up for it.
     */
    private val maxQueryLength = 100
    /**
     * After each merge the list is stored in reverse of build order, which is why
     * SugClickCoroutine counts rows from the end.
     */
    internal val suggestions = mutableListOf<SugModel>()
    internal var adapter: SugAdapter? = null
    /**
     * Trimmed form of the previous query; calling search() again with the same text does nothing.
     */
    private var lastQuery: String? = null
    /**
     * Cancelled on every query change; a cancelled okhttp call reports an IOException, which
     * fetchCallback ignores, so an older response is not merged.
     */
    private var pendingRequest: RequestCall? = null
    /**
     * Holds the first local history or bookmark row of the current query, or the model parsed from
     * a type 2 entry; reset to null by each new query.
     */
    internal var selectedModel: SugModel? = null

    private var queryProvider: (() -> String?)? = null
    var itemClickListener: ((SugModel, Int) -> Unit)? = null

    /**
     * The duration is logged for every response, error or not; the headers are ignored.
     */
    private val fetchCallback = { err: IOException?, body: HashMap<String, Any>?, _: Map<String, List<String>>?, duration: Long ->
        StatisticsHelper.onEventDuration("040301", duration)
        if (err == null) {
            updateSuggestions(body)
        }
    }

    internal val updateCallback: (List<SugModel>?, Boolean, MutableList<Int>) -> Unit = { items, exist, styList ->
        if (items != null && items.isNotEmpty()) {
            // Example: suggestions [L type 3], items [A type 5, x, y], styList [5], exist false: L
            // is kept, styList becomes [5,3], the list becomes [A,L,x,y] and is logged as "5,3",
            // then reversed to [y,x,L,A].
            var localSug: SugModel? = null
            // a local suggestion shown before the special ones is moved to the second row
            if (suggestions.isNotEmpty() && styList.isNotEmpty()) {
                if (!exist) {
                    localSug = suggestions[0]
                    styList.add(localSug.sugType)
                }
                // Removed even when exist is true, so a type 2 entry from the response replaces
                // the local row instead of sitting beside it.
                suggestions.removeAt(0)
            }

            // With no special rows (styList empty) the earlier local row stays at index 0 and the
            // items follow it.
            suggestions.addAll(suggestions.size, items)
            if (!exist && localSug != null) {
                suggestions.add(1, localSug)
            }
            if (suggestions.isNotEmpty()) {
                val styVal = if (styList.isEmpty()) suggestions[0].sugType.toString() else styList.joinToString(",") { it.toString() }
                StatisticsHelper.onEventWithAttributes(
                    "040201",
                    mapOf("ipl" to getQuery(), "sty" to styVal)
                )
            }
            // Reversal happens after logging, so the logged first type is that of the build order,
            // not the displayed order.
            suggestions.reverse()
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Only the first local row per query is accepted, because selectedModel stays set until
     * search() resets it.
     */
    private val localSugCallback: (SugModel) -> Unit = { sug ->
        if (selectedModel == null) {
            selectedModel = sug
            val updateSuggestions: () -> Unit = {
                val index = if (suggestions.lastIndex < 0) 0 else suggestions.lastIndex
                suggestions.add(index, selectedModel as SugModel)
                StatisticsHelper.onEventWithAttributes(
                    "040201",
                    mapOf("ipl" to getQuery(), "sty" to selectedModel?.sugType.toString())
                )
                adapter?.notifyDataSetChanged()
            }
            if (suggestions.isEmpty()) {
                updateSuggestions()
            } else {
                val last = suggestions.last()
                // The row is skipped when the last element is already of type 1, 2 or 3.
                if (!arrayOf<Int>(1, 2, 3).contains(last.sugType)) {
                    updateSuggestions()
                }
            }
        }
    }

    fun setQueryProvider(provider: (() -> String?)?) {
        queryProvider = provider
    }

    internal fun getQuery(): String {
        // Falls back to "home" when no provider is set or it returns null.
        return queryProvider?.invoke() ?: "home"
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater?.inflate(R.layout.searchcraft_fragment_sug, container, false)
        adapter = SugAdapter(context, suggestions)
        bindListView(view)
        return view
    }

    private fun bindListView(view: View?) {
        view?.findViewById<ListView>(R.id.sug_list)?.adapter = adapter
        // Clicks go to a ClickCoroutine built on this fragment, so click handling reads this
        // fragment's suggestions.
        view?.findViewById<ListView>(R.id.sug_list)?.onItemClick(handler = ClickCoroutine(this))
    }

    fun search(query: String?, source: String? = "default") {
        val trimmed = query?.trim()
        if (trimmed != lastQuery) {
            suggestions.clear()
            adapter?.notifyDataSetChanged()

            pendingRequest?.cancel()
            selectedModel = null
            // Null, empty or overlong queries stop here, with the list left empty.
            if (trimmed != null && trimmed.isNotEmpty() && trimmed.length <= maxQueryLength) {
                pendingRequest = SearchCraftApi.fetchSuggestions(
                    trimmed,
                    source ?: "",
                    fetchCallback
                ) as? RequestCall
                // Runs right after the fetch starts, so the local row is usually added to an empty
                // list before the response arrives.
                addEntitySuggestion(trimmed)
            }
            lastQuery = trimmed
        }
    }

    internal fun updateSuggestions(body: HashMap<String, Any>?) {
        val items = mutableListOf<SugModel>()
        // Entries in "s" become plain type 0 rows placed after all special rows.
        val ssArr = body?.get("s") as? List<String> ?: emptyList()
        val originArr = body?.get("rs_arr") as? List<Map<String, Any>> ?: emptyList()

        val (thirdPartySugs, isExist, styList) = parseSuggestions(originArr)
        if (thirdPartySugs.isNotEmpty()) {
            // Special rows are ordered by sugType.
            if (thirdPartySugs.size > 1) {
                thirdPartySugs.sortBy {
                    it.sugType
                }
            }
            items.addAll(thirdPartySugs)
        }

        for (item in ssArr) {
            items.add(SugModel(0, item, null, null, null, false, null, null))
        }
        // The merge is posted to the UI context, so the list and adapter are changed there and not
        // on the thread that called this method.
        launch(UI) {
            updateCallback.invoke(items, isExist, styList)
        }
    }

    private fun parseSuggestions(originArr: List<Map<String, Any>>): Triple<MutableList<SugModel>, Boolean, MutableList<Int>> {
        val thirdPartySugs = mutableListOf<SugModel>()
        var isExist = false
        val styList = mutableListOf<Int>()
        for (suggest in originArr) {
            val valueList = suggest["v"] as? List<Any> ?: emptyList<Any>()
            if (valueList.isEmpty()) {
                continue
            }
            // "t" is read as a Double; a missing or non-numeric value becomes -1 and the entry is
            // dropped.
            val sugModel: SugModel? = when ((suggest["t"] as? Double)?.toInt() ?: -1) {
                1 -> {
                    val localInfo = parseInfo(valueList)
                    // Type 1 entries become type 4 rows whose title joins location and weather.
                    SugModel(4, localInfo?.location + localInfo?.weather, null, null, null, false, null, localInfo)
                }
                2 -> {
                    // Overwrites selectedModel and sets isExist even when parseModel returns null.
                    selectedModel = parseModel(valueList)
                    isExist = true
                    selectedModel
                }
                3 -> {
                    val appModel = parseAppModel(valueList)
                    // Type 3 entries become type 5 app rows titled and linked from the parsed app
                    // model.
                    val appSug = SugModel(5, null, null, null, null, false, appModel, null)
                    appSug.title = appModel?.appName
                    appSug.directLink = appModel?.siteUrl
                    appSug
                }
                else -> {
                    null
                }
            }
            if (sugModel != null) {
                thirdPartySugs.add(sugModel)
                styList.add(sugModel.sugType)
            }
        }
        return Triple(thirdPartySugs, isExist, styList)
    }

    private fun addEntitySuggestion(query: String?) {
        query?.run {
            if (query.isEmpty()) {
                return@run
            }
            // Browse history takes precedence; bookmarks are searched only when history has no
            // match, and only the first match is used.
            val results = ModelDataDao.searchBrowseHistory(query)
            if (results != null && results.isNotEmpty()) {
                val historySug = SugModel()
                val item = results[0]
                historySug.title = item.title
                historySug.directLink = item.url
                historySug.showUrl = item.url
                historySug.sugType = 3
                localSugCallback(historySug)
            } else {
                val bookmarks = ModelDataDao.searchBrowseFavorites(query)
                if (bookmarks != null && bookmarks.isNotEmpty()) {
                    val bookmarkSug = SugModel()
                    val item = bookmarks[0]
                    bookmarkSug.title = item.title
                    bookmarkSug.directLink = item.url
                    bookmarkSug.showUrl = item.url
                    bookmarkSug.sugType = 2
                    localSugCallback(bookmarkSug)
                }
            }
        }
    }
}
