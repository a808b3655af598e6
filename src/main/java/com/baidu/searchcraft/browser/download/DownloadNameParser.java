/*
 * Works out a download's file name. The static parseFileName hands off to the Companion singleton,
 * which first tries a quoted filename in a Content-Disposition value, then the URI's last path
 * segment, and finally the fixed name "unknown".
 */
package com.baidu.searchcraft.browser.download;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.app.DownloadManager;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.searchcraft.library.utils.common.SystemServices;
import com.baidu.searchcraft.widgets.download.DownloadDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DownloadNameParser {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Only the quoted form matches, and the match is case-sensitive. For example, attachment;
     * filename="a.pdf" gives a.pdf, while an unquoted filename=a.pdf finds nothing, so the URI
     * decides.
     */
    private static final Pattern filenamePattern = Pattern.compile("attachment;\\s*filename\\s*=\\s*\"([^\"]*)\"");

    private static final DownloadDialog widgetHelper = new DownloadDialog();
    private static final DownloadManager downloadManager = SystemServices.ServiceProvider.getDownloadManager();

    public static String parseFileName(Uri uri, String contentDisposition) {
        return Companion.parseFileName(uri, contentDisposition);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private final Pattern getPattern() {
            return DownloadNameParser.filenamePattern;
        }

        /**
         * Takes the file name from a Content-Disposition value, else from the last path segment of the URI.
         */
        public final String parseFileName(Uri uri, String contentDisposition) {
            // A null header is matched as empty text, so find fails and the name comes from the
            // URI.
            Matcher m = getPattern().matcher(contentDisposition == null ? "" : contentDisposition);
            String fileName = "";
            if (m.find()) {
                String group = m.group(1);
                fileName = group;
            }
            // This also catches a header such as filename="" whose captured group is empty.
            if (TextUtils.isEmpty(fileName)) {
                String lastPathSegment = uri.getLastPathSegment();
                fileName = lastPathSegment;
            }
            // A URI with no path segments gives null, which ends here as "unknown", so the
            // returned name is never null or empty.
            if (TextUtils.isEmpty(fileName)) {
                return "unknown";
            }
            return fileName;
        }
    }
}
