package com.baidu.searchcraft.translate

import android.view.View
import com.baidu.searchcraft.library.utils.log.Logger
import com.baidu.searchcraft.library.utils.common.StatisticsHelper
import com.google.gson.internal.LinkedTreeMap
import kotlinx.coroutines.CoroutineScope
import java.io.IOException

class TranslateFragment {
    /**
     * 翻译 task
     */
    inner class TranslateTask {
        var callback: ((source: String, target: String, result: String) -> Unit)? = null

        /**
         * Callback for the translation request: it builds the result from the "trans_result" list
         * and ignores failed or malformed replies.
         */
        inner class TranslateResponseCallback : Function3<IOException?, HashMap<String, Any>?, Map<String, List<String>>?, Unit> {

            override fun invoke(ex: IOException?, response: HashMap<String, Any>?, headMap: Map<String, List<String>>?) {
                Logger.debug(TAG,"translate response : $response")

                    if (ex == null) {
                    // A missing key gives the text "null", since toString is called on a null
                    // value.
                    val source = response?.get("from").toString()
                    val target = response?.get("to").toString()
                    response?.run {
                        if (this.containsKey("trans_result")) {
                            // A "trans_result" value that is not an ArrayList throws a
                            // ClassCastException.
                            val resultList = this["trans_result"] as ArrayList<Any>
                            val strBuilder = StringBuilder()
                            resultList.forEach {
                                // Each line ends with "\n", so the result has a trailing newline;
                                // a missing "dst" adds "null".
                                strBuilder.append((it as LinkedTreeMap<String, String>)["dst"] + "\n")
                            }
                            // Called only when "trans_result" is present; with no entry or on an
                            // exception, nothing is reported.
                            callback?.invoke(source, target, strBuilder.toString())
                        }
                    }
                }
            }
        }
    }

    /**
     * 语种选择适配器
     */
    inner class LanguageAdapter  {
        var data = listOf<String>()
        var onItemClick: ((name: String) -> Unit)? = null

        // 将所选位置的语种交给点击回调
        inner class ItemClickCoroutine(private val position: Int) : suspend (CoroutineScope, View?) -> Unit {
            override suspend fun invoke(scope: CoroutineScope, view: View?) {
                // Reads data when clicked, so a position past a shortened list throws.
                onItemClick?.invoke(data[position])
            }
        }
    }

    /**
     * Click handler that does nothing, for items that need no action.
     */
    class EmptyCoroutine : suspend (CoroutineScope, View?) -> Unit {
        // 不做任何处理
        override suspend fun invoke(scope: CoroutineScope, view: View?) {
        }
    }

    inner class TranslateResultHandler : Function3<String, String, String, Unit> {
        override fun invoke(from: String, to: String, result: String) {
            // Source and target names go to their views in matching order: index 0 to the source
            // view, 1 to the target view.
            dispatchLanguageCallbacks(
                    arrayOf(from, to),
                    arrayOf<(String) -> Unit>(
                            { text -> srcLanguageView?.text = text },
                            { text -> targetLanguageView?.text = text }
                    )
            )
            translateTextView?.text = result
            // Logs the source and target language as two separate events.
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

}
