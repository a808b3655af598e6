/*
 * Robolectric test of the shared ShareManager singleton covering two outcomes. Channel 5 starts
 * the system chooser with a send intent whose text is the title and URL joined by a space. Channel
 * 4, with the last flag true, puts the URL with a share_copy query onto the clipboard.
 */
package com.baidu.searchcraft.widgets.share

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import com.baidu.searchcraft.awaitMain
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShareManagerTest {

    @Test
    fun pageGoesToTheSystemChooserOrTheClipboard() {
        val app = RuntimeEnvironment.getApplication()
        ShareManager.INSTANCE.shareToChannel(5, "https://example.org/p", "Title", "Text", null, false)
        // The chooser is read without waiting, so the start must happen during the shareToChannel
        // call itself.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Title https://example.org/p", send.getStringExtra(Intent.EXTRA_TEXT))

        ShareManager.INSTANCE.shareToChannel(4, "https://example.org/p", "Title", "Text", null, true)
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clipboard is polled instead of read at once, since the copy may land after the call
        // returns.
        awaitMain { clipboard.primaryClip?.getItemAt(0)?.text?.toString() == "https://example.org/p?zt=share_copy" }
    }
}
