package com.baidu.searchcraft.library.utils.searchurl

import android.net.Uri
import android.util.Patterns

/**
 * Tells kinds of URL apart (search result, blank, error page, new tab) and reads search parameters.
 */
class UrlUtils private constructor() {
    companion object {
        /**
         * This is the companion object, so Java callers can reach the functions through
         * UrlUtils.INSTANCE.
         */
        @JvmField val INSTANCE = this

        private const val BLANK_URL = "about:blank"
        private const val NEW_TAB_URL = "about:newtab"
        private const val ERROR_PAGE_URL = "file:///android_asset/searchcraft_error.html?errorcode="

        /**
         * Opaque URIs such as mailto: make getQueryParameter throw. That counts as a missing
         * parameter, like a null url.
         */
        private fun param(url: String?, key: String): String? =
            try { url?.let { Uri.parse(it).getQueryParameter(key) } } catch (e: Exception) { null }

        /** Trimmed; a web address typed without a scheme (`www.example.net/docs`) gets http://, which the kernel needs. */
        @JvmStatic fun normalizeUrl(url: String?): String {
            val text = url?.trim() ?: ""
            // Text that already has a scheme is kept. Text that is not a URL, such as a search
            // word, comes back only trimmed.
            return if (isUrl(text) && !text.contains("://")) "http://$text" else text
        }
        /**
         * Whitespace around the text is ignored when matching.
         */
        @JvmStatic fun isUrl(url: String?): Boolean = url != null && Patterns.WEB_URL.matcher(url.trim()).matches()
        @JvmStatic fun isValidUrl(url: String?): Boolean =
            url != null && (url.startsWith("http://") || url.startsWith("https://")) && isUrl(url)
        @JvmStatic fun isBlankUrl(url: String?): Boolean = url == BLANK_URL
        /**
         * Null and empty both count as the new tab page.
         */
        @JvmStatic fun isNewTabUrl(url: String?): Boolean = url == null || url.isEmpty() || url == NEW_TAB_URL
        @JvmStatic fun isErrorPageUrl(url: String?): Boolean = url != null && url.startsWith(ERROR_PAGE_URL)
        /**
         * Example: error code -2 gives the error page url ending in errorcode=-2.
         */
        @JvmStatic fun getErrorPageUrl(errorCode: Int): String = ERROR_PAGE_URL + errorCode

        /** A search result page of the current search host: its path is /s and it has a word. */
        @JvmStatic fun isSearchUrl(url: String?): Boolean {
            if (url == null) return false
            val uri = try { Uri.parse(url) } catch (e: Exception) { return false }
            // This is a plain prefix test on the raw text, so the url must begin with exactly what
            // getHost returns.
            return url.startsWith(SearchUrlBuilder.getHost()) && uri.path == "/s" && !getSearchWord(url).isNullOrEmpty()
        }
        @JvmStatic fun isSearchResultUrl(url: String?): Boolean = isSearchUrl(url)
        @JvmStatic fun getSearchWord(url: String): String? = param(url, "word")
        @JvmStatic fun getSearchSa(url: String?): String? = param(url, "sa")
        @JvmStatic fun getSearchCsrc(url: String?): String? = param(url, "csrc")
        @JvmStatic fun getSearchAsync(url: String?): String? = param(url, "async")

        /** Pages that are not web pages of their own: blank, new tab, error and local pages. */
        @JvmStatic fun isSpecialUrl(url: String?): Boolean =
            url == null || isBlankUrl(url) || isNewTabUrl(url) || isErrorPageUrl(url) || !url.startsWith("http")
        @JvmStatic fun isExcludedUrl(url: String?): Boolean = isSpecialUrl(url)
        /**
         * Only blank and error pages are excluded from snapshots. New tab and other local pages
         * are not.
         */
        @JvmStatic fun isSnapshotExcluded(url: String?): Boolean = isBlankUrl(url) || isErrorPageUrl(url)

        /** The search word of a search page as its title. */
        @JvmStatic fun getTitleFromUrl(url: String?): String? = if (isSearchUrl(url)) getSearchWord(url!!) else null

        /** Text that names a site address rather than a search word. */
        @JvmStatic fun isOfficialSite(text: CharSequence?): Boolean =
            text != null && Patterns.WEB_URL.matcher(text).matches() && text.contains('.')
    }
}
