/*
 * Initializes LoginManager with the application context, then records exactly one statistics event
 * chosen by the current login state.
 */
package com.baidu.searchcraft

import com.baidu.searchcraft.library.utils.common.AppContext.AppContextHolder
import com.baidu.searchcraft.library.utils.common.StatisticsHelper
import com.baidu.searchcraft.library.utils.log.Logger
import com.baidu.searchcraft.widgets.login.LoginManager
import com.baidu.util.Base64Encoder
import java.nio.charset.Charset

internal object PassportInitAction : () -> Unit {
  override fun invoke() {
    // Logged before init, so this line appears even if initialization fails.
    Logger.e(MainActivity.getTag2(), "passport start init")
    LoginManager.init(AppContextHolder.getContext())
    val loginStatus = LoginManager.isLoggedIn()
    if (loginStatus) {
      val holderId = LoginManager.getUserId()
      // The id's default-charset bytes are Base64-encoded and turned back into a String, so the
      // event carries the encoded form rather than the raw id.
      val id =
          String(
              Base64Encoder
                  .B64Encode(holderId.toByteArray(Charset.defaultCharset())))
      StatisticsHelper.onEventWithAttributes(
          "250201",
          mapOf("id" to id))
    } else {
      // Logged-out case sends the event with no attributes.
      StatisticsHelper.onEvent("250202")
    }
  }
}
