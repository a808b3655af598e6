/*
 * Stores whether the online suggestion button is checked, then has SearchCraftApi refresh its
 * suggestion URL; any other checked id stores false.
 */
package com.baidu.searchcraft.settings

import android.widget.RadioGroup
import com.baidu.searchcraft.library.utils.common.AppConfig
import com.baidu.searchcraft.model.SearchCraftApi
import com.jhgd.zuoye3.ssk.R

internal object SugUrlListener : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val isOnline = checkedId == R.id.sugOnline
        AppConfig.setBoolean(AppConfig.sugUrlKey(), isOnline)
        SearchCraftApi.updateSugUrl()
    }
}
