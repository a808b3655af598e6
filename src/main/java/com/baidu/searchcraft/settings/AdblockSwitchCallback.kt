/*
 * Handles the ad-filter switch: logs one of two statistics events depending on the new state, then
 * stores that state in SearchPrefs.
 */
package com.baidu.searchcraft.settings

import com.baidu.searchcraft.library.utils.common.StatisticsHelper
import com.baidu.searchcraft.settings.preferences.SearchPrefs

object AdblockSwitchCallback : (Boolean) -> Unit{

    override fun invoke(p1: Boolean) {
        if(p1){
            StatisticsHelper.onEvent("260101")
        }else{
            StatisticsHelper.onEvent("260102")
        }
        SearchPrefs.setAdFilterEnabled(p1)
    }
}
