/*
 * Turns voice-recognition callbacks into EventBus events that other parts of the app subscribe to.
 * executeWiseSearch routes a JSON command by its "mode". Mode 2 becomes one search-or-direct
 * event. Mode 99 expands an "actions" array, either as separate events posted at once or as one
 * ordered list of serial commands. Any other mode searches the first recognized word. The input
 * callbacks post start, in-progress and end events that carry the "voiceSourceData" JSON parsed
 * from the Bundle, and the class keeps no state between calls beyond its constants.
 */
package com.baidu.searchcraft.voice

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.baidu.searchcraft.callback.SpeechManager
import com.baidu.searchcraft.library.utils.log.Logger
import com.baidu.searchcraft.library.utils.common.AppInfo
import com.baidu.searchcraft.library.utils.prompt.ToastUtil
import com.baidu.searchcraft.library.utils.proguard.NoProGuard
import com.baidu.searchcraft.model.BaiduCookieHelper
import com.baidu.searchcraft.model.message.SSSerialVoiceCommand
import com.baidu.searchcraft.model.message.SSSerialVoiceType
import com.baidu.searchcraft.model.message.VoiceCommandEvent
import com.baidu.searchcraft.model.message.VoiceCommandJsCallbackInstruct
import com.baidu.searchcraft.model.message.VoiceCommandJsInstruct
import com.baidu.searchcraft.model.message.VoiceInputEndEvent
import com.baidu.searchcraft.model.message.VoiceInputStartEvent
import com.baidu.searchcraft.model.message.VoiceInputtingEvent
import com.baidu.searchcraft.model.message.VoiceSerialCommandEvent
import com.baidu.searchcraft.voice.api.IVoiceSearchCallback
import com.baidu.searchcraft.voice.instruct.VoiceActionDispatcher
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class VoiceSearchCallbackImpl: NoProGuard, IVoiceSearchCallback {

    companion object {
        private var TAG = "VoiceSearchCallbackImpl"
    }

    /**
     * Values of the command's "excution" field. processVoiceInstruct treats a missing field as
     * parallel.
     */
    private val EXCUTION_PARALLEL = "parallel"
    private val EXCUTION_SERIAL = "serial"

    /**
     * Reads "toast", URL-decodes it as UTF-8 and shows it unless showToast is false. Returns the
     * decoded text, or an empty string when the field is absent, so the serial path can store it
     * without showing it. If decoding throws UnsupportedEncodingException, the raw text is kept.
     */
    private fun processToast(obj: JSONObject, showToast: Boolean = true): String {
        var toast = obj.optString("toast")
        if(!TextUtils.isEmpty(toast)) {
            try {
                toast = URLDecoder.decode(toast, "utf-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            if(showToast) {
                ToastUtil.showToast(toast)
            }
        }
        return toast
    }

    // {"mode":2,"url":"search://keyword?qname=keyword&vdata=","excution":"parallel","toast":""}
    private fun processSearchAndDirect(wordList: List<String>?, obj: JSONObject, voiceSourceData: Bundle?): VoiceCommandEvent {
        var searchUrl = obj.optString("url")
        var hasScreen = 0
        var searchWord = ""
        var paramString = ""
        if (searchUrl.startsWith("search://")) {
            hasScreen = 0
            val idx = searchUrl.indexOf("?")
            searchWord = if (idx >= 0) searchUrl.substring(9, idx) else searchUrl.substring(9)
            paramString = if (idx >= 0) searchUrl.substring(idx + 1) else ""
        } else if (searchUrl.startsWith("http://") || searchUrl.startsWith("https://")) {
            hasScreen = 1
        }

        if (!TextUtils.isEmpty(searchWord)) {
            // Plus signs become spaces before percent escapes are decoded, so "new%20york+times"
            // becomes "new york times". The trim then drops spaces and control characters at both
            // ends.
            searchWord = searchWord.replace("+", " ")
            try {
                searchWord = URLDecoder.decode(searchWord, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            searchWord = searchWord.trim { it <= ' ' }
        }

        // The recognized-word fallback applies only when the URL is not http(s) and the URL gave
        // no word. An empty or blank first word leaves the word empty.
        if (hasScreen == 0 && TextUtils.isEmpty(searchWord)) {
            if (wordList != null && wordList.size > 0) {
                if (!TextUtils.isEmpty(wordList[0])) {
                    searchWord = wordList[0]
                }
            }
        }
        // Only http(s) URLs are passed on. A search-scheme URL is dropped so that the receiver
        // searches by word.
        if (hasScreen == 0) {
            searchUrl = ""
        }

        Logger.debug(TAG, "searchUrl = $searchUrl word = $searchWord params = $paramString")
        val voiceSourceDataJson = getVoiceSourceData(voiceSourceData)
        return VoiceCommandEvent(searchUrl, searchWord, paramString, voiceSourceDataJson)
    }

    /**
     * Returns false only for a null command. Every non-null command returns true, even if it
     * yields nothing usable. A missing "mode" reads as 0 and falls into the default search.
     */
    override fun executeWiseSearch(context: Context, wordList: MutableList<String>?, commond: JSONObject?, voiceSourceData: Bundle): Boolean = kotlin.run {
        Logger.debug(TAG, "$TAG executeWiseSearch = $commond")
        if (commond == null) {
            false
        } else {
            val mode = commond.optInt("mode")
            if (mode == 2) { //搜索/直达
                val event = processSearchAndDirect(wordList, commond, voiceSourceData)
                EventBus.getDefault().post(event)
                // For mode 2, the toast is shown after the search event is posted.
                processToast(commond)
            } else if(mode == 99) {
                processVoiceInstruct(wordList, commond, voiceSourceData)
            } else { //默认搜索
                // The default search posts an event with an empty URL and empty params. The word
                // is empty when no non-empty first word was recognized.
                var word = ""
                if (wordList != null && wordList.size > 0 && !TextUtils.isEmpty(wordList[0])) {
                    word = wordList[0]
                }
                val voiceSourceDataJson = getVoiceSourceData(voiceSourceData)
                val event = VoiceCommandEvent("", word, "", voiceSourceDataJson)
                EventBus.getDefault().post(event)
            }
            true
        }
    }

    /**
     * Does nothing for a null command, a mode other than 99, or a missing or empty "actions"
     * array.
     */
    private fun processVoiceInstruct(wordList: MutableList<String>?, commond: JSONObject?, voiceSourceData: Bundle?) {
        commond?.let {
            val mode = it.optInt("mode")
            val excution = commond.optString("excution", EXCUTION_PARALLEL)
            if (mode == 99) {
                val actions = it.optJSONArray("actions")
                if (actions != null && actions.length() > 0) {
                    // A single action always takes the parallel path, even when "serial" is
                    // requested. Each action is handled right away in array order, and entries
                    // that are not JSON objects are skipped.
                    if (excution == EXCUTION_PARALLEL || actions.length() == 1) {//并行执行指令
                        for (i in 0 until actions.length()) {
                            val action = actions.optJSONObject(i) ?: continue
                            val id = action.optString("id")
                            // A "js" action posts its script text with the parsed voice source
                            // data for a subscriber to run.
                            if ("js" == id) {
                                val jsInstruct = action.optString("js")
                                val jsInstructEvent = VoiceCommandJsInstruct(jsInstruct, getVoiceSourceData(voiceSourceData))
                                EventBus.getDefault().post(jsInstructEvent)
                            } else if ("search" == id || "direct" == id) {
                                var event = processSearchAndDirect(wordList, action, voiceSourceData)
                                EventBus.getDefault().post(event)
                                processToast(action)
                            } else if ("broadcast" == id) {
                                val broadText = action.optString("text")
                                var text = ""
                                if (!TextUtils.isEmpty(broadText)) {
                                    try {
                                        text = URLDecoder.decode(broadText, "utf-8")
                                    } catch (e: UnsupportedEncodingException) {
                                        e.printStackTrace()
                                    }
                                    // Speaks only when the raw "text" field is non-empty.
                                    SpeechManager.speak(text, 5, 5, null)
                                }
                            } else if ("webview" == id) {
                                // A "webview" action forwards its raw "data" string, not a parsed
                                // object, with the voice source data.
                                val data = action.optString("data")
                                val jsCallBackInstruct = VoiceCommandJsCallbackInstruct(data, getVoiceSourceData(voiceSourceData))
                                EventBus.getDefault().post(jsCallBackInstruct)
                            } else {
                                // Any other id, including an empty one, goes to
                                // VoiceActionDispatcher with the action's "type", its "data"
                                // object (which may be null) and the first recognized word.
                                val diplayType = action.optString("type")
                                val payload = action.optJSONObject("data")
                                val word = if (wordList != null && wordList.size > 0 && !TextUtils.isEmpty(wordList[0])) wordList[0] else ""
                                VoiceActionDispatcher.dispatch(id, diplayType, word, payload)
                            }
                        }
                    } else {//串行执行指令
                        // In serial mode the commands are collected and posted as one event, so
                        // one subscriber can run them in array order. Ids not handled below are
                        // dropped. The event is still posted when the list ends up empty.
                        val commandList = ArrayList<SSSerialVoiceCommand>()
                        for (i in 0 until actions.length()) {
                            val action = actions.optJSONObject(i) ?: continue
                            val id = action.optString("id")
                            if ("js" == id) {
                                val serialCommand = SSSerialVoiceCommand(SSSerialVoiceType.SSSerialVoiceTypeJs)
                                serialCommand.params = action.optString("js")
                                commandList.add(serialCommand)
                            } else if ("search" == id || "direct" == id) {
                                var event = processSearchAndDirect(wordList, action, voiceSourceData)
                                // The toast is decoded but not shown here, because it travels
                                // inside the serial command.
                                val word = processToast(action, false)
                                val serialCommand = SSSerialVoiceCommand(SSSerialVoiceType.SSSerialVoiceTypeSearchOrDirect)
                                // The fields are filled crosswise: url takes the parameter string,
                                // text takes the http(s) URL, label takes the search word and word
                                // takes the toast. Readers of SSSerialVoiceCommand depend on this
                                // mapping.
                                serialCommand.url = event.params
                                serialCommand.text = event.url
                                serialCommand.label = event.word
                                serialCommand.word = word//toast
                                commandList.add(serialCommand)
                            } else if ("broadcast" == id) {
                                val broadText = action.optString("text")
                                var text = ""
                                if (!TextUtils.isEmpty(broadText)) {
                                    try {
                                        text = URLDecoder.decode(broadText, "utf-8")
                                    } catch (e: UnsupportedEncodingException) {
                                        e.printStackTrace()
                                    }
                                }
                                // A TTS step is added only when the decoded text is non-empty, so
                                // a failed decode adds nothing.
                                if(!TextUtils.isEmpty(text)) {
                                    val serialCommand = SSSerialVoiceCommand(SSSerialVoiceType.SSSerialVoiceTypeTts)
                                    serialCommand.extra = text
                                    commandList.add(serialCommand)
                                }
                            } else if ("video_auto_play" == id) {
                                // Video auto-play carries no parameters. Only its position in the
                                // list matters.
                                val serialCommand = SSSerialVoiceCommand(SSSerialVoiceType.SSSerialVoiceTypeVideoAutoPlay)
                                commandList.add(serialCommand)
                            } else {
                                //忽略其他指令
                            }
                        }
                        val serialVoiceCommandEvent = VoiceSerialCommandEvent(commandList, getVoiceSourceData(voiceSourceData))
                        EventBus.getDefault().post(serialVoiceCommandEvent)
                    }
                }
            }
        }
    }

    /**
     * Intentionally ignores user event logs from the voice module.
     */
    override fun addUserEventLog(context: Context, key: String, values: List<String>) {
        //do nothing
    }

    /**
     * Builds a JSON string with the user agent, cookies and CUID. If a put throws JSONException,
     * the keys added before it are still returned.
     */
    override fun getCommonParams(): String {
        val reason = JSONObject()
        try {
            reason.put("User-Agent", AppInfo.getUserAgent())
            reason.put("COOKIE", BaiduCookieHelper.getCookies())
            reason.put("CUID", AppInfo.getCuid())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return reason.toString()
    }

    override fun voiceInputStart(data: Bundle) {
        // The Bundle is not read, and the start event always carries an empty string.
        val voiceInputStartEvent = VoiceInputStartEvent("")
        EventBus.getDefault().post(voiceInputStartEvent)
    }

    /**
     * Posts an in-progress event only when the Bundle is non-null, "word" is non-empty and
     * "voiceSourceData" parses as JSON. Any other input is dropped without an event.
     */
    override fun voiceInputting(bundle: Bundle?) {
        bundle?.let {
            var word = bundle.getString("word")
            if (TextUtils.isEmpty(word)) {
                return
            } else {
                val voiceSourceData = bundle.getString("voiceSourceData")
                voiceSourceData?.let {
                    var voiceData: JSONObject? = null
                    try {
                        voiceData = JSONObject(voiceSourceData)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    voiceData?.let {
                        val voiceInputtingEvent = VoiceInputtingEvent(word!!, voiceData!!)
                        EventBus.getDefault().post(voiceInputtingEvent)
                    }
                }
            }
        }
    }

    /**
     * Unlike voiceInputting, this does not check that the word is non-empty before logging and
     * posting. The event is posted only when "voiceSourceData" is present and parses.
     */
    override fun voiceInputEnd(bundle: Bundle?) {
        bundle?.let {
            var word = bundle.getString("word")
            val voiceSourceData = bundle.getString("voiceSourceData")
            Logger.info(TAG, "voiceInputEnd:${word!!}")
            voiceSourceData?.let {
                var voiceData: JSONObject? = null
                try {
                    voiceData = JSONObject(voiceSourceData)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                voiceData?.let {
                    val voiceInputEndEvent = VoiceInputEndEvent(word!!, voiceData!!)
                    EventBus.getDefault().post(voiceInputEndEvent)
                }
            }
        }
    }

    /**
     * Always returns an object. A null Bundle, a missing "voiceSourceData" key or malformed JSON
     * all give an empty JSONObject, so events never carry null source data.
     */
    private fun getVoiceSourceData(bundle: Bundle?): JSONObject {
        bundle?.let {
            val strData = bundle.getString("voiceSourceData")
            strData?.let {
                try {
                    val jsonObj = JSONObject(strData)
                    return jsonObj
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
        return JSONObject()
    }
}
