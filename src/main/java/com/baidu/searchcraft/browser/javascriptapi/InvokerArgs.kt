/*
 * Pairs a bridge message's parsed JSON with the callback that the invoked method reports through.
 */
package com.baidu.searchcraft.browser.javascriptapi

import com.baidu.searchcraft.library.utils.proguard.NoProGuard
import org.json.JSONObject

data class InvokerArgs constructor(val params: JSONObject, val invokerCallback: InvokerCallback) :
    NoProGuard
