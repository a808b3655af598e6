/*
 * Persists the online or RD search URL choice: it stores the type, points SearchUrlBuilder at the
 * matching host and blanks the saved custom URL. The custom button is ignored here, because
 * SSDebugActivity saves that choice through its own button.
 */
package com.baidu.searchcraft.settings

import android.widget.RadioGroup
import com.baidu.searchcraft.library.utils.common.AppConfig
import com.baidu.searchcraft.library.utils.searchurl.SearchUrlBuilder
import com.jhgd.zuoye3.ssk.R

internal object SearchUrlListener : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        if (checkedId == R.id.searchUlrOnline) {
            AppConfig.setInt(AppConfig.searchUrlTypeKey(), AppConfig.defaultSearchUrlType())
            SearchUrlBuilder.setHost(SearchUrlBuilder.getHostUrl())
            AppConfig.setString(AppConfig.searchUrlCustomKey(), "")
        } else if (checkedId == R.id.searchUlrRd) {
            AppConfig.setInt(AppConfig.searchUrlTypeKey(), 2)
            SearchUrlBuilder.setHost(SearchUrlBuilder.getDebugHost())
            AppConfig.setString(AppConfig.searchUrlCustomKey(), "")
        }
    }
}
