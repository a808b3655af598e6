/*
 * Shows a query and its translation, with source and target language labels that open one shared
 * list picker. The layout is inflated and the back, more and copy buttons are wired first. Then
 * the query argument is read and a TranslateTask starts with source "auto", with
 * TranslateResultHandler attached. The task signs its request with an MD5 over the query, a time
 * salt and a key, then sends it with TranslateResponseCallback. That callback joins the translated
 * lines and passes the from, to and text values to the handler, which relabels the languages and
 * shows the result. Picking a language changes the task's source or target, chosen by the label's
 * tag, and re-runs the task.
 */
package com.baidu.searchcraft.translate

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.baidu.searchcraft.base.BaseFragment
import com.baidu.searchcraft.common.ClipboardHelper
import com.baidu.searchcraft.library.utils.common.HashUtil
import com.baidu.searchcraft.library.utils.log.Logger
import com.baidu.searchcraft.library.utils.common.StatisticsHelper
import com.baidu.searchcraft.library.utils.prompt.ToastUtil
import com.baidu.searchcraft.location.LocationHelper
import com.baidu.searchcraft.model.SearchCraftApi
import com.google.gson.internal.LinkedTreeMap
import com.jhgd.zuoye3.ssk.R
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk25.coroutines.onClick
import java.io.IOException

class TranslateFragment : BaseFragment() {

    /**
     * Stays null until onViewCreated runs; the language listener and the more button reach it only
     * through safe calls.
     */
    var translateTask: TranslateTask? = null
        private set

    var srcLanguageView: TextView? = null
        private set
    var targetLanguageView: TextView? = null
        private set
    private var srcTextView: TextView? = null
    var translateTextView: TextView? = null
        private set
    private var languageLayout: RelativeLayout? = null
    private var languageRecyclerView: RecyclerView? = null
    private var languageAdapter: LanguageAdapter? = null

    /**
     * Invoked by the back button; setOnCloseAction sets it.
     */
    var onBackClick: (() -> Unit)? = null
    /**
     * Receives the full web URL built by the more button; setOnUrlAction sets it.
     */
    var onLanguageSelected: ((String) -> Unit)? = null

    fun setOnCloseAction(action: () -> Unit) {
        onBackClick = action
    }

    fun setOnUrlAction(action: (String) -> Unit) {
        onLanguageSelected = action
    }

    /**
     * The more button appends source/target/query to this prefix; for source auto, target en and
     * query hello it yields the prefix followed by auto/en/hello.
     */
    private val translateUrl = "http://fanyi.baidu.com/?aldtype=85#"
    /**
     * Tag 0 marks the source label and any other tag the target. The label shows the display name,
     * the task gets the code, and the translation runs again. The trailing Unit gives the lambda
     * the (TextView, Pair) -> Unit type the picker expects.
     */
    val languageSelectedListener = { textView: TextView, language: Pair<String, String> ->
        textView.text = language.second
        if (textView.tag == 0) { translateTask?.srcLanguage = language.first } else { translateTask?.targetLanguage = language.first }
        translateTask?.execute()
        Unit
    }

    /**
     * Pairs of language code and display name, with the "auto" entry first.
     */
    val allLanguages: List<Pair<String, String>> = arrayListOf("auto" to "", "" to "", "" to "", "" to "",
            "" to "", "" to "", "" to "", "" to "",
            "" to "", "" to "", "" to "", "" to "",
            "" to "", "" to "", "" to "", "" to "",
            "" to "", "" to "", "" to "", "" to "",
            "" to "", "" to "", "" to "", "" to "",
            "" to "\u65af\u6d1b\u6587\u5c3c\u4e9a\u8bed", "" to "", "" to "", "" to "",
            "" to "")

    /**
     * All entries but the first, so the target picker never offers "auto".
     */
    val targetLanguages = allLanguages.takeLast(allLanguages.size - 1)

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater?.inflate(R.layout.searchcraft_fragment_translate, container, false)
        // A click handler that does nothing makes the root view clickable, so it consumes taps on
        // empty areas.
        view?.onClick(handler = EmptyCoroutine())
        srcLanguageView = view?.find<TextView>(R.id.srcLanguage)
        // These tags choose which task field languageSelectedListener updates.
        srcLanguageView?.tag = 0
        srcLanguageView?.text = ""
        targetLanguageView = view?.find<TextView>(R.id.targetLanguage)
        targetLanguageView?.tag = 1
        targetLanguageView?.text = ""
        srcTextView = view?.find<TextView>(R.id.srcText)
        translateTextView = view?.find<TextView>(R.id.translateText)
        languageRecyclerView = view?.find<RecyclerView>(R.id.languageRecyclerView)
        languageLayout = view?.find<RelativeLayout>(R.id.languageLayout)
        languageLayout?.apply {
            find<ImageView>(R.id.btn_language_back)?.onClick {
                hideLanguageLayout()
            }
        }
        view?.find<ImageView>(R.id.btn_back)?.onClick { onBackClick?.invoke() }
        view?.find<TextView>(R.id.btn_more)?.onClick {
            // If the task is still null, each interpolated field reads "null".
            onLanguageSelected?.invoke("$translateUrl${translateTask?.srcLanguage}/${translateTask?.targetLanguage}/${translateTask?.query}")
            StatisticsHelper.onEvent("")
        }
        view?.find<TextView>(R.id.btn_copy)?.onClick {
            ClipboardHelper.copyText(translateTextView?.text.toString())
            showMessage(R.string.sc_str_toast_translate_copy)
            StatisticsHelper.onEvent("")
        }
        return view
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        srcLanguageView?.onClick {
            if (it is TextView) {
                showLanguagePicker(it, allLanguages, languageSelectedListener)
            }
        }

        targetLanguageView?.onClick {
            if (it is TextView) {
                showLanguagePicker(it, targetLanguages, languageSelectedListener)
            }
        }

        // A missing query argument becomes an empty string.
        val query = arguments.getString(ARG_QUERY) ?: ""
        srcTextView?.text = query
        // The result view shows the query itself until a translation arrives.
        translateTextView?.text = query
        StatisticsHelper.onEventWithAttributes("", mapOf("query" to query))
        translateTask = TranslateTask(query, "auto", "")
        translateTask?.let {
            it.callback = TranslateResultHandler(this)
            it.execute()
        }
        // The adapter starts with the target list; showLanguagePicker swaps in the right list on
        // each open.
        languageRecyclerView?.layoutManager = LinearLayoutManager(context).apply { orientation = RecyclerView.VERTICAL }
        languageAdapter = LanguageAdapter(targetLanguages)
        languageRecyclerView?.adapter = languageAdapter
    }

    fun showLanguagePicker(textView: TextView, data: List<Pair<String, String>>, selectedListener: (TextView, Pair<String, String>) -> Unit) {
        languageLayout?.visibility = View.VISIBLE
        languageAdapter?.data = data
        // The check mark matches by display name, because the label holds the name rather than the
        // code.
        languageAdapter?.selectedCode = textView.text.toString()
        // Replaced on every open, so a pick always updates the label that opened the picker.
        languageAdapter?.onItemClick = {
            selectedListener(textView, it)
            hideLanguageLayout()
        }
        languageAdapter?.notifyDataSetChanged()
    }

    fun hideLanguageLayout() {
        languageLayout?.visibility = View.GONE
    }

    // Calls each callback with the display name of the language whose code equals the matching key,
    // stopping once as many matches as keys were found.
    fun dispatchLanguageCallbacks(keys: Array<String>, callbacks: Array<(String) -> Unit>) {
        // With keys [from, to], the row matching from fires callbacks[0] and the row matching to
        // fires callbacks[1]. The loop stops once count reaches 2. If from equals to, one row
        // fires both callbacks at once. If a key never matches, every row is scanned.
        var count = 0
        for (i in 0 until allLanguages.size) {
            val item = allLanguages[i]
            keys.forEachIndexed { index, key ->
                if (item.first == key) {
                    callbacks[index].invoke(item.second)
                    count++
                }
            }
            if (count == keys.size) {
                break
            }
        }
    }

    private fun showMessage(resId: Int) {
        ToastUtil.showResToast(resId)
    }

    inner class TranslateTask(query: String, srcLanguage: String, targetLanguage: String) {
        val query = query
        var srcLanguage = srcLanguage
        var targetLanguage = targetLanguage
        var callback: ((String, String, String) -> Unit)? = null
        private val errorCallback: (IOException?, HashMap<String, Any>?, Map<String, List<String>>?) -> Unit = TranslateResponseCallback(this)

        fun execute() {
            // The salt is the current time in milliseconds. The signature is an MD5 over prefix,
            // query, salt and the key, joined in that order.
            val salt = System.currentTimeMillis().toString()
            val sign = sign("", query, salt)
            // errorCallback is the only response handler passed, so both success and failure
            // arrive there.
            SearchCraftApi.translate(query, srcLanguage, targetLanguage, "", salt, sign, errorCallback)
        }

        private fun sign(prefix: String, query: String, salt: String): String {
            val message = "$prefix$query$salt${LocationHelper.getLocationConverter()?.loadTranslateKey()}"
            return HashUtil.getMD5(message)
        }
    }

    inner class LanguageAdapter(data: List<Pair<String, String>>) : RecyclerView.Adapter<LanguageViewHolder>() {

        var data: List<Pair<String, String>> = data
        var onItemClick: ((Pair<String, String>) -> Unit)? = null
        var selectedCode = ""

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): LanguageViewHolder? {
            // Inflated without a parent; a root that is not a RelativeLayout yields a null holder.
            val itemView = View.inflate(parent?.context, R.layout.searchcraft_fragment_translate_language_item, null)
            val relativeLayout = itemView as? RelativeLayout ?: return null
            return LanguageViewHolder(relativeLayout)
        }

        override fun onBindViewHolder(holder: LanguageViewHolder?, position: Int) {
            holder ?: return
            // Rebound on every bind, so a recycled row clicks with its current position.
            holder.container.onClick(handler = ItemClickCoroutine(this, position))
            holder.nameView.text = data[position].second
            // Compares display names, matching what showLanguagePicker stores in selectedCode.
            if (data[position].second == selectedCode) {
                holder.checkMark.visibility = View.VISIBLE
            } else {
                holder.checkMark.visibility = View.GONE
            }
        }

        override fun getItemCount(): Int = data.size
    }

    class LanguageViewHolder(itemView: RelativeLayout) : RecyclerView.ViewHolder(itemView) {
        val container = itemView
        val nameView = itemView.find<TextView>(R.id.languageName)
        val checkMark = itemView.find<ImageView>(R.id.selected_mark)
    }

    inner class TranslateResponseCallback(private val task: TranslateTask) : Function3<IOException?, HashMap<String, Any>?, Map<String, List<String>>?, Unit> {

        override fun invoke(ex: IOException?, response: HashMap<String, Any>?, headMap: Map<String, List<String>>?) {
            Logger.debug(TAG,"translate response : $response")

                // On an IOException nothing changes and the views keep showing the query. A
                // missing "from" or "to" key becomes the string "null" through toString.
                if (ex == null) {
                val source = response?.get("from").toString()
                val target = response?.get("to").toString()
                response?.run {
                    if (this.containsKey("trans_result")) {
                        // Each entry's "dst" is joined with a trailing newline; entries "a" and
                        // "b" give "a\nb\n". The callback runs only when "trans_result" is
                        // present.
                        val resultList = this["trans_result"] as ArrayList<Any>
                        val strBuilder = StringBuilder()
                        resultList.forEach {
                            strBuilder.append((it as LinkedTreeMap<String, String>)["dst"] + "\n")
                        }
                        task.callback?.invoke(source, target, strBuilder.toString())
                    }
                }
            }
        }
    }

    // 将所选位置的语种交给点击回调
    class ItemClickCoroutine(private val adapter: LanguageAdapter, private val position: Int) : suspend (CoroutineScope, View?) -> Unit {
        override suspend fun invoke(scope: CoroutineScope, view: View?) {
            // Reads data at click time, so the item comes from whichever list the adapter holds
            // when clicked.
            adapter.onItemClick?.invoke(adapter.data[position])
        }
    }

    class EmptyCoroutine : suspend (CoroutineScope, View?) -> Unit {
        // 不做任何处理
        override suspend fun invoke(scope: CoroutineScope, view: View?) {
        }
    }

    class TranslateResultHandler(private val fragment: TranslateFragment) : Function3<String, String, String, Unit> {
        override fun invoke(from: String, to: String, result: String) {
            // Converts the returned language codes into display names for the two labels.
            fragment.dispatchLanguageCallbacks(
                    arrayOf(from, to),
                    arrayOf<(String) -> Unit>(
                            { text -> fragment.srcLanguageView?.text = text },
                            { text -> fragment.targetLanguageView?.text = text }
                    )
            )
            fragment.translateTextView?.text = result
            StatisticsHelper.onEventWithAttributes(
                    "230104",
                    mapOf("language" to from)
            )
            StatisticsHelper.onEventWithAttributes(
                    "230105",
                    mapOf("language" to to)
            )
        }
    }

    companion object {
        val TAG = "SSTranslateFragment"

        /**
         * Key under which onViewCreated reads the query from the arguments.
         */
        val ARG_QUERY = ""

        // The browser hands the query over under this name.
        val URL_KEY = ARG_QUERY
    }
}
