// Stand-in for the page-stay tracker: adds up how long each page (by id) stays resumed.
package com.baidu.monitor.page.stay.time

import android.os.SystemClock

object PageStayTimeTracker {
    private val resumedAt = HashMap<Int, Long>()
    private val stayMillis = HashMap<Int, Long>()

    fun onPageResume(pageId: Int) {
        resumedAt[pageId] = SystemClock.elapsedRealtime()
    }

    fun onPagePause(pageId: Int) {
        val start = resumedAt.remove(pageId) ?: return
        stayMillis[pageId] = (stayMillis[pageId] ?: 0L) + SystemClock.elapsedRealtime() - start
    }
}
