/*
 * Robolectric tests for BaiduCookieHelper: cookies added as name=value strings read back by name,
 * can be removed one at a time or all at once, and an unknown or removed name reads as an empty
 * string. The second test checks that removing a helper cookie leaves a cookie set on another host
 * through CookieManager readable.
 */
package com.baidu.searchcraft.model

import com.baidu.webkit.sdk.CookieManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaiduCookieHelperTest {

    @Test
    fun cookiesAreSetReadAndRemovedOneByOne() {
        BaiduCookieHelper.addCookie("BAIDUID=abc")
        // The value itself holds '=' and is read back whole as "1=2", so only the first '=' splits
        // name from value.
        BaiduCookieHelper.addCookie("H_WISE=1=2")
        assertEquals("abc", BaiduCookieHelper.getCookieValue("BAIDUID"))
        assertEquals("1=2", BaiduCookieHelper.getCookieValue("H_WISE"))
        assertEquals("", BaiduCookieHelper.getCookieValue("none"))

        BaiduCookieHelper.removeCookie("BAIDUID")
        assertEquals("", BaiduCookieHelper.getCookieValue("BAIDUID"))
        assertEquals("1=2", BaiduCookieHelper.getCookieValue("H_WISE"))

        BaiduCookieHelper.clearCookies()
        assertEquals("", BaiduCookieHelper.getCookieValue("H_WISE"))
    }

    @Test
    fun removingOneCookieKeepsOtherDomains() {
        CookieManager.getInstance().setCookie("secr.baidu.com", "STOKEN=s")
        BaiduCookieHelper.addCookie("BAIDUID=abc")
        BaiduCookieHelper.removeCookie("BAIDUID")
        assertEquals("", BaiduCookieHelper.getCookieValue("BAIDUID"))
        assertEquals("s", BaiduCookieHelper.getSecureCookieValue("STOKEN"))
    }
}
