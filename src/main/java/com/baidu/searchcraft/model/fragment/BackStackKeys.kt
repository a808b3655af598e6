package com.baidu.searchcraft.model.fragment

import android.support.v4.app.FragmentManager

/**
 * Back stack entries are named "SimpleName&hashCode" (SSFragmentActivity); the key is the
 * fragment's hashCode part.
 */
object BackStackKeys {
    /**
     * Null when the entry has no name. A name without '&' is returned whole.
     */
    @JvmStatic fun keyOf(entry: FragmentManager.BackStackEntry): String? = entry.name?.substringAfter('&')
}
