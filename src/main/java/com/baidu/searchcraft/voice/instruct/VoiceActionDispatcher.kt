package com.baidu.searchcraft.voice.instruct

import android.os.Bundle
import android.text.TextUtils
import org.json.JSONObject

/**
 * Turns a voice command action that is not js, search, broadcast or webview into an InstructType
 * and runs it. The action's id names the group and its type the action, as in the type names:
 * id "videoOperation" with type "forward" is SSVoiceInstructVideoOperationTypeForward. The payload
 * gives the parameters (rate, interval, on) and the recognised word goes along as the query.
 */
object VoiceActionDispatcher {
    private const val prefix = "SSVoiceInstruct"

    fun dispatch(id: String?, type: String?, word: String?, payload: JSONObject?) {
        // An empty or null id maps to the server no-sense type, and an id and type that name no
        // InstructType map to the client undefined-key type.
        val instructType = when {
            TextUtils.isEmpty(id) -> InstructType.SSVoiceInstructNoSenseTypeServer
            else -> InstructType.values().firstOrNull {
                // Compared ignoring case, so id "videooperation" with type "FORWARD" finds the
                // same type.
                it.name.equals(prefix + id + "Type" + type, ignoreCase = true)
            } ?: InstructType.SSVoiceInstructNoSenseTypeClientUnDefineKey
        }
        val manager = VoiceInstructManager.instance
        val bundle = Bundle()
        // The query is always set, as "" when no word came.
        bundle.putString(manager.getQueryKey(), word ?: "")
        if (payload != null) {
            // A parameter is copied only when the payload has it, so a missing one stays absent
            // from the bundle.
            if (payload.has("rate")) bundle.putFloat("rate", payload.optDouble("rate").toFloat())
            if (payload.has(manager.getIntervalKey())) bundle.putInt(manager.getIntervalKey(), payload.optInt(manager.getIntervalKey()))
            if (payload.has(manager.getSwitchKey())) bundle.putBoolean(manager.getSwitchKey(), payload.optBoolean(manager.getSwitchKey()))
        }
        manager.executeVoiceInstruct(instructType, bundle)
    }
}
