package com.baidu.searchcraft

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.webkit.WebView
import com.baidu.searchcraft.browser.BrowserFragment
import com.baidu.searchcraft.browser.javascriptapi.InvokerManager
import com.baidu.searchcraft.model.message.InputSubType
import com.baidu.searchcraft.model.message.InputType
import com.liulishuo.filedownloader.services.FileDownloadService
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds: background tasks hand their results to it. */
fun awaitMain(timeoutMs: Long = 20000, done: () -> Boolean) {
    // Wall-clock deadline: the default 20000 ms gives 20 seconds before the wait fails.
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        // Runs queued main-thread messages, so results posted from background threads reach the
        // app.
        shadowOf(Looper.getMainLooper()).idle()
        if (System.currentTimeMillis() > end) fail("timed out")
        // A short pause lets background threads move on between idles.
        Thread.sleep(5)
    }
}

/** Opens [url] as typed input does and waits until the active browser window shows it. */
fun openPage(activity: MainActivity, url: String): BrowserFragment {
    val bundle = Bundle()
    bundle.putString("url", url)
    activity.handleInput(InputType.eInputTypeText, InputSubType.eInputSubTypeInputEnd, bundle)
    awaitMain { SearchCraftApplication.multiWindowFragment?.activeWindow?.webView?.url == url }
    // The !! holds because the wait above only ended once the active window was present.
    return SearchCraftApplication.multiWindowFragment!!.activeWindow!!
}

/** The page's script bridge (window.Viaduct), as a page script reaches the app. */
fun pageBridge(page: WebView) = shadowOf(page).getJavascriptInterface(InvokerManager.getJavascriptInterfaceName()) as InvokerManager

/** Calls [start] with a callback and waits for the value handed to it. */
fun <T> awaitResult(start: ((T) -> Unit) -> Unit): T {
    // A sentinel distinct from null, so a callback that hands back null still ends the wait.
    var result: Any? = Unset
    start { result = it }
    awaitMain { result !== Unset }
    @Suppress("UNCHECKED_CAST")
    return result as T
}

/**
 * Private, so no value a caller hands back can be identical to it.
 */
private object Unset

/** Robolectric binds no service by itself: FileDownloader's download service is handed over. */
fun bindDownloadService() {
    val app = RuntimeEnvironment.getApplication()
    // The service is created through Robolectric; its binder is what bindService returns for that
    // component.
    val service = Robolectric.buildService(FileDownloadService.SeparateProcessService::class.java).create().get()
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, FileDownloadService.SeparateProcessService::class.java),
            service.onBind(Intent(app, FileDownloadService.SeparateProcessService::class.java)))
}
