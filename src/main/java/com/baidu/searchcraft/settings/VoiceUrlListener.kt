/*
 * Stores true only when the online voice button is checked; any other id, including the QA button,
 * stores false.
 */
package com.baidu.searchcraft.settings

import android.widget.RadioGroup
import com.baidu.searchcraft.library.utils.common.AppConfig
import com.jhgd.zuoye3.ssk.R

internal object VoiceUrlListener : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        AppConfig.setBoolean(AppConfig.voiceUrlKey(), checkedId == R.id.voiceOnline)
    }
}
