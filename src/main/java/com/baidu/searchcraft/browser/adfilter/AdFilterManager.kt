/*
 * Keeps two lazily loaded tables for in-page ad filtering: a set of whitelisted root domains read
 * from a JSON config file, and a map from host to selector strings loaded through ModelDataDao.
 * The first query to isWhiteListed or getSelectorsForHost starts the matching background load and
 * returns its fallback answer. Later queries use the loaded data once the volatile state reaches
 * FinishInit. File, database and JSON work runs in doAsync blocks, while every change to adFilters
 * is posted to the main dispatcher.
 */
package com.baidu.searchcraft.browser.adfilter

import android.text.TextUtils
import com.baidu.searchcraft.library.utils.common.AppContext
import com.baidu.searchcraft.library.utils.common.StatisticsHelper
import com.baidu.searchcraft.model.ModelDataDao
import com.baidu.searchcraft.model.ResourceConfigManager
import com.baidu.searchcraft.model.entity.KeyValuePair
import com.jhgd.zuoye3.ssk.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.doAsync
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

object AdFilterManager {

    private var hostPrefix = ""

    /**
     * Filled on a background thread and read only when whiteListState is FinishInit.
     */
    private var whiteList = HashSet<String>()

    /**
     * Stored hosts are matched exactly, after hostPrefix is stripped from the queried host.
     */
    private var adFilters = HashMap<String, HashSet<String>>()

    private val publicSuffixes = hashSetOf("", "", "",
            "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "xxx",
            "", "", "", "", "", "", "", "", "")

    /**
     * Volatile so that a state set inside a doAsync block is seen on other threads. FailInit is
     * never reset, so a failed whitelist load is not retried.
     */
    @Volatile
    private var whiteListState = WhiteListInitState.NoInit

    @Volatile
    private var ruleState = RuleInitState.NoInit

    enum class WhiteListInitState {
        NoInit,
        InInit,
        FailInit,
        FinishInit
    }

    enum class RuleInitState {
        NoInit,
        InInit,
        FinishInit
    }

    /**
     * Returns defaultValue until the whitelist is loaded. The first call starts initWhiteList and
     * still returns the default, and so does a failed or running load. After loading, the host is
     * reduced with toRootDomain and looked up; an empty host or an empty set keeps the default.
     */
    fun isWhiteListed(host: String?, defaultValue: Boolean): Boolean {
        var ret = defaultValue
        if (whiteListState == WhiteListInitState.FailInit
                || whiteListState == WhiteListInitState.InInit) {
            return ret
        }
        if (whiteListState == WhiteListInitState.NoInit) {
            initWhiteList()
        } else if (!whiteList.isEmpty() && !TextUtils.isEmpty(host)) {
            val rootDomain = toRootDomain(host!!)
            ret = whiteList.contains(rootDomain)
        }
        return ret
    }

    /**
     * Two or fewer parts are returned unchanged. Otherwise the parts found in publicSuffixes are
     * gathered from the end, and the first non-suffix part is put in front. For parts a, b, c
     * where only c is a suffix, the result is built from b and c. If every part is a suffix, only
     * the gathered suffixes are returned.
     */
    private fun toRootDomain(host: String):String {
        var newHost = host
        if (newHost.startsWith(hostPrefix, true)) {
            newHost = newHost.substring(hostPrefix.length, newHost.length)
        }
        val dotPos = newHost.split(*arrayOf<String>())
        if (dotPos.size <= 2) {
            return newHost
        }
        // Collect the trailing public-suffix parts, then prepend the first part before them
        var rootDomain = ""
        var i = dotPos.size - 1
        while (i >= 0) {
            if (!publicSuffixes.contains(dotPos[i])) {
                break
            }
            rootDomain = "" + dotPos[i] + rootDomain
            i -= 1
        }
        if ( i < 0) {
            return rootDomain
        }
        rootDomain = dotPos[i] + rootDomain
        return rootDomain
    }

    fun getAdFilterRange(height: Int, width: Int): String {
        return AdBlockScripts.instance.buildRemoveByPointScript(height, width)
    }

    /**
     * Returns null for an empty host, while rules load, on the first call (which starts initRules)
     * or on no match. There is no root-domain reduction here. A hit records a statistics event
     * before the script is built.
     */
    fun getSelectorsForHost(host: String?): String? {
        if (TextUtils.isEmpty(host)) {
            return null
        }
        if (ruleState == RuleInitState.InInit) {
            return null
        }
        if (ruleState == RuleInitState.NoInit) {
            initRules()
            return null
        }
        if (adFilters.isEmpty()) {
            return null
        }
        val matchHost = if (host!!.startsWith(hostPrefix, true)) {
            host.substring(hostPrefix.length, host.length)
        } else {
            host
        }
        val selectors = adFilters[matchHost] ?: return null
        StatisticsHelper.onEvent("")
        return AdBlockScripts.instance.buildRemoveSelectorsScript(selectors)
    }

    /**
     * Only non-empty string selectors are kept. A failed database save is only logged, so the
     * selectors still merge into any existing set for the host.
     */
    fun addRule(rule: JSONObject) {
        doAsync {
            try {
                val host = rule.optString("host")
                val selectors = rule.optJSONArray("selectors")
                if (TextUtils.isEmpty(host) || selectors == null || selectors.length() < 1) {
                    return@doAsync
                }
                val selectorsList = ArrayList<String>()
                val size = selectors.length()
                for (i in 0 until size) {
                    val selector = selectors[i] as? String
                    if (!TextUtils.isEmpty(selector)) {
                        selectorsList.add(selector!!)
                    }
                }
                if (selectorsList.isEmpty()) {
                    return@doAsync
                }
                try {
                    ModelDataDao.saveAdFilterRules(host, selectorsList)
                } catch (ignored: Throwable) {
                    ignored.printStackTrace()
                }
                GlobalScope.launch(Dispatchers.Main) {
                    val rules = adFilters.getOrPut(host) { HashSet() }
                    for (rule in selectorsList) {
                        if (!TextUtils.isEmpty(rule)) {
                            rules.add(rule)
                        }
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

    }

    /**
     * When the delete reports false, neither the map nor the callback is touched, so callers never
     * hear of the failure.
     */
    fun refreshHost(host:String, callback:((String,Boolean) -> Unit)?) {
        doAsync {
            val success:Boolean = ModelDataDao.deleteAdFilterRule(host)
            GlobalScope.launch(Dispatchers.Main) {
                if (success) {
                    if (adFilters.containsKey(host)) {
                        adFilters.remove(host)
                    }
                    if (callback != null) {
                        callback(host, success)
                    }
                }
            }
        }
    }

    fun fetchRules(callback:(ArrayList<String>) -> Unit) {
        doAsync {
            val result  = ModelDataDao.getAdFilterHosts()
            GlobalScope.launch(Dispatchers.Main) {
                callback(result)
            }
        }
    }

    /**
     * InInit is set before the background read so that repeated isWhiteListed calls don't start a
     * second load.
     */
    private fun initWhiteList() {
        whiteListState = WhiteListInitState.InInit
        doAsync {
            val whiteListPath = ResourceConfigManager.getConfigPath(AppContext.getString(R.string.kSSHandADFilterWhiteList))
            if (TextUtils.isEmpty(whiteListPath)) {
                whiteListState = WhiteListInitState.FailInit
                return@doAsync
            }
            val whiteListContent = StringBuilder()
            var reader: BufferedReader? = null
            try {
                val file = File(whiteListPath)
                reader = BufferedReader(FileReader(file))
                // Lines are joined without separators, and the whole text is then parsed as one
                // JSON object.
                while (true) {
                    val line = reader.readLine() ?: break
                    whiteListContent.append(line)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                whiteListState = WhiteListInitState.FailInit
                return@doAsync
            } finally {
                reader?.close()
            }
            val whiteListJsonStr = whiteListContent.toString()
            if (TextUtils.isEmpty(whiteListJsonStr)) {
                whiteListState = WhiteListInitState.FailInit
                return@doAsync
            }
            try {
                val whiteListJson = JSONObject(whiteListJsonStr)
                // A missing "white" array still ends in FinishInit with an empty set, so
                // isWhiteListed keeps returning the default.
                val whiteList = whiteListJson.optJSONArray("white")
                if (whiteList != null) {
                    val size = whiteList.length()
                    for (i in 0 until size) {
                        val item = whiteList[i] as? String
                        if (!TextUtils.isEmpty(item)) {
                            this@AdFilterManager.whiteList.add(item!!)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                whiteListState = WhiteListInitState.FailInit
                return@doAsync
            }
            // Set only after the set is filled, so a reader that sees FinishInit also sees every
            // added item.
            whiteListState = WhiteListInitState.FinishInit
        }
    }

    /**
     * A failed or empty read still ends in FinishInit, so rules are never reloaded, and lookups
     * return null until addRule fills the map.
     */
    private fun initRules() {
        ruleState = RuleInitState.InInit
        doAsync {
            val allRules:List<KeyValuePair>?
            try {
                allRules = ModelDataDao.getAdFilterRules()
            } catch (e: Exception) {
                e.printStackTrace()
                ruleState = RuleInitState.FinishInit
                return@doAsync
            }
            if (allRules == null || allRules.isEmpty()) {
                ruleState = RuleInitState.FinishInit
                return@doAsync
            }
            // The state stays InInit until this merge runs. getOrPut keeps any selectors that
            // addRule added in the meantime.
            GlobalScope.launch(Dispatchers.Main) {
                for ( rule in allRules) {
                    if (!TextUtils.isEmpty(rule.key) && !TextUtils.isEmpty(rule.value)) {
                        adFilters.getOrPut(rule.key) { HashSet() }.add(rule.value)
                    }
                }
                ruleState = RuleInitState.FinishInit
            }
        }
    }
}
