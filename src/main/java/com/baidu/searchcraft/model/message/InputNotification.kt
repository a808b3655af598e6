/*
 * Carries one input event's type, subtype, source and extra Bundle data together.
 */
package com.baidu.searchcraft.model.message

import android.os.Bundle
import com.baidu.browser.core.INoProGuard

data class InputNotification(
        val type: InputType,
        val subType: InputSubType,
        val source: InputSource,
        val info: Bundle
): INoProGuard
