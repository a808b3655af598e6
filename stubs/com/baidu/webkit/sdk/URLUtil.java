// Stand-in for the web kernel SDK's URLUtil: the provider surface that the kernel's URLUtilImpl fills.
package com.baidu.webkit.sdk;

public abstract class URLUtil {
    protected abstract String composeSearchUrlImpl(String inQuery, String template, String queryPlaceHolder);

    protected abstract byte[] decodeImpl(byte[] url) throws IllegalArgumentException;

    protected abstract String guessFileNameImpl(String url, String contentDisposition, String mimeType);

    protected abstract String guessUrlImpl(String inUrl);

    protected abstract boolean isAboutUrlImpl(String url);

    protected abstract boolean isAssetUrlImpl(String url);

    protected abstract boolean isContentUrlImpl(String url);

    protected abstract boolean isCookielessProxyUrImpll(String url);

    protected abstract boolean isDataUrlImpl(String url);

    protected abstract boolean isFileUrlImpl(String url);

    protected abstract boolean isHttpUrlImpl(String url);

    protected abstract boolean isHttpsUrlImpl(String url);

    protected abstract boolean isJavaScriptUrlImpl(String url);

    protected abstract boolean isNetworkUrlImpl(String url);

    protected abstract boolean isValidUrlImpl(String url);

    protected abstract String parseContentDispositionImpl(String contentDisposition);

    protected abstract String stripAnchorImpl(String url);

    protected abstract boolean verifyURLEncodingImpl(String url);
}
