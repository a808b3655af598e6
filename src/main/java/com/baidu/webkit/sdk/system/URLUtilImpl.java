/*
 * Backs the SDK URLUtil hooks with the platform android.webkit.URLUtil. Most methods pass their
 * arguments to the public static platform method of the same name and return its result unchanged.
 * verifyURLEncoding and parseContentDisposition are not public on the platform class. The static
 * block looks them up once by reflection, and the two Impl methods call them, turning any failure
 * into a default result instead of an exception.
 */
package com.baidu.webkit.sdk.system;

import com.baidu.webkit.sdk.URLUtil;

import java.lang.reflect.Method;

final class URLUtilImpl extends URLUtil {

    /**
     * Both fields stay null if the lookup in the static block fails; the calling methods then land
     * in their catch and return the default.
     */
    private static Method mVerifyURLEncoding = null;
    private static Method mParseContentDisposition = null;

    static {
        // getDeclaredMethod is used because it finds non-public methods, which getMethod does not.
        // A failed lookup is only logged, so class loading still succeeds.
        try {
            mVerifyURLEncoding = android.webkit.URLUtil.class.getDeclaredMethod(
                    "verifyURLEncoding", new Class[] {String.class});
            mParseContentDisposition = android.webkit.URLUtil.class.getDeclaredMethod(
                    "parseContentDisposition", new Class[] {String.class});
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected String composeSearchUrlImpl(String inQuery, String template,
            String queryPlaceHolder) {
        return android.webkit.URLUtil.composeSearchUrl(inQuery, template, queryPlaceHolder);
    }

    @Override
    protected byte[] decodeImpl(byte[] url) throws IllegalArgumentException {
        return android.webkit.URLUtil.decode(url);
    }

    @Override
    protected String guessFileNameImpl(String url, String contentDisposition, String mimeType) {
        return android.webkit.URLUtil.guessFileName(url, contentDisposition, mimeType);
    }

    @Override
    protected String guessUrlImpl(String inUrl) {
        return android.webkit.URLUtil.guessUrl(inUrl);
    }

    @Override
    protected boolean isAboutUrlImpl(String url) {
        return android.webkit.URLUtil.isAboutUrl(url);
    }

    @Override
    protected boolean isAssetUrlImpl(String url) {
        return android.webkit.URLUtil.isAssetUrl(url);
    }

    @Override
    protected boolean isContentUrlImpl(String url) {
        return android.webkit.URLUtil.isContentUrl(url);
    }

    @Override
    protected boolean isCookielessProxyUrImpll(String url) {
        return android.webkit.URLUtil.isCookielessProxyUrl(url);
    }

    @Override
    protected boolean isDataUrlImpl(String url) {
        return android.webkit.URLUtil.isDataUrl(url);
    }

    @Override
    protected boolean isFileUrlImpl(String url) {
        return android.webkit.URLUtil.isFileUrl(url);
    }

    @Override
    protected boolean isHttpUrlImpl(String url) {
        return android.webkit.URLUtil.isHttpUrl(url);
    }

    @Override
    protected boolean isHttpsUrlImpl(String url) {
        return android.webkit.URLUtil.isHttpsUrl(url);
    }

    @Override
    protected boolean isJavaScriptUrlImpl(String url) {
        return android.webkit.URLUtil.isJavaScriptUrl(url);
    }

    @Override
    protected boolean isNetworkUrlImpl(String url) {
        return android.webkit.URLUtil.isNetworkUrl(url);
    }

    @Override
    protected boolean isValidUrlImpl(String url) {
        return android.webkit.URLUtil.isValidUrl(url);
    }

    @Override
    protected String parseContentDispositionImpl(String contentDisposition) {
        // Returned on any failure, including a method that was never found.
        String ret = "";
        
        try {
            // 通过反射调用隐藏方法
            mParseContentDisposition.setAccessible(true);
            // The method is static, so the receiver is null; the single String is wrapped in an
            // Object array to match the one-parameter signature.
            ret = (String)mParseContentDisposition.invoke(null,
                    new Object[] {contentDisposition});
        } catch (Exception exception) {
            exception.printStackTrace();
            ret = "";
        }
        
        return ret;
    }

    @Override
    protected String stripAnchorImpl(String url) {
        return android.webkit.URLUtil.stripAnchor(url);
    }

    @Override
    protected boolean verifyURLEncodingImpl(String url) {
        // Default result when the reflective call cannot complete.
        boolean ret = false;
        
        try {
            mVerifyURLEncoding.setAccessible(true);
            // The reflected result is a boxed Boolean. A null result fails the unboxing and, like
            // a missing method or a thrown exception, ends in the catch with false.
            ret = (Boolean)mVerifyURLEncoding.invoke(null, new Object[] {url});
        } catch (Exception exception) {
            exception.printStackTrace();
            ret = false;
        }
        
        return ret;
    }
}
