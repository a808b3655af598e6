/*
 * Maps the checked passport radio button to a sapi2 Domain and hands it to LoginManager;
 * SSDebugActivity attaches this singleton to its passport group after setting the initial check.
 */
package com.baidu.searchcraft.settings

import android.widget.RadioGroup
import com.baidu.sapi2.utils.enums.Domain
import com.baidu.searchcraft.widgets.login.LoginManager
import com.jhgd.zuoye3.ssk.R

internal object PassPortListener : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.passPortQa -> LoginManager.setDomain(Domain.DOMAIN_QA)
            R.id.passPortOnline -> LoginManager.setDomain(Domain.DOMAIN_ONLINE)
            R.id.passPortRd -> LoginManager.setDomain(Domain.DOMAIN_RD)
        }
    }
}
