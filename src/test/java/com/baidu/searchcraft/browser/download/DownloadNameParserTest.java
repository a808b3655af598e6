package com.baidu.searchcraft.browser.download;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Page download: the name shown in the confirm dialog comes from Content-Disposition, else from the
 * URL's last path segment; a page that sends no Content-Disposition still gets a name.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadNameParserTest {

    @Test
    public void nameFromHeaderThenUrlThenFallback() {
        DownloadNameParser.Companion parser = DownloadNameParser.Companion;
        Uri uri = Uri.parse("https://files.example.com/pub/setup-1.2.apk?x=1");
        // A quoted filename in Content-Disposition wins over the URL, even though the URL names a
        // different file.
        assertEquals("report.pdf", parser.parseFileName(uri, "attachment; filename=\"report.pdf\""));
        // "inline" carries no filename, so the name falls back to the last path segment, and the
        // query string is dropped.
        assertEquals("setup-1.2.apk", parser.parseFileName(uri, "inline"));
        assertEquals("setup-1.2.apk", parser.parseFileName(uri, null));
        // A URL with no path segment and no header still gets a name.
        assertEquals("unknown", parser.parseFileName(Uri.parse("https://files.example.com"), null));
    }
}
