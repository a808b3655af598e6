/*
 * Subclasses FragmentLifecycleCallbacks without overriding anything; only code in the same module
 * can construct it.
 */
package com.baidu.searchcraft

import android.support.v4.app.FragmentManager

class FragmentCallbacks internal constructor() : FragmentManager.FragmentLifecycleCallbacks() {}
