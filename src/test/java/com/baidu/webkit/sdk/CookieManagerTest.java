/*
 * Checks the cookie manager singleton: two cookies set for the same URL both appear in the string
 * read back for it. After removeAllCookie, reading that URL gives null, not an empty string.
 */
package com.baidu.webkit.sdk;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CookieManagerTest {
    @Test
    public void setReadAndClearCookies() {
        CookieManager manager = CookieManager.getInstance();
        manager.setCookie("https://www.baidu.com", "BAIDULOC=1_2_3");
        manager.setCookie("https://www.baidu.com", "SID=abc");

        String cookie = manager.getCookie("https://www.baidu.com");
        assertTrue(cookie, cookie.contains("BAIDULOC=1_2_3"));
        assertTrue(cookie, cookie.contains("SID=abc"));

        manager.removeAllCookie();
        assertNull(manager.getCookie("https://www.baidu.com"));
    }
}
