// Stand-in for the web kernel SDK's WebSettings: hands each setting on to the android.webkit.WebSettings
// of the view; the kernel's own switches (page cache, URL safety check, keyword extension, gesture
// back/forward, images) have no android twin and are only kept.
package com.baidu.webkit.sdk;

@SuppressWarnings("deprecation")
public class WebSettings extends android.webkit.WebSettings {
    private final android.webkit.WebSettings mSettings;
    private int mPageCacheCapacity;
    private boolean mUrlSecurityCheckEnabled;
    private boolean mKeywordExtensionEnabled;
    private boolean mGestureBackForwardEnabled = true;

    public WebSettings(android.webkit.WebSettings settings) {
        mSettings = settings;
    }

    public void setLightTouchEnabled(boolean enabled) {
        mSettings.setLightTouchEnabled(enabled);
    }

    public void setNeedInitialFocus(boolean flag) {
        mSettings.setNeedInitialFocus(flag);
    }

    public void setJavaScriptEnabled(boolean flag) {
        mSettings.setJavaScriptEnabled(flag);
    }

    public void setLoadsImagesAutomatically(boolean flag) {
        mSettings.setLoadsImagesAutomatically(flag);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        mSettings.setLoadWithOverviewMode(overview);
    }

    public void setUseWideViewPort(boolean use) {
        mSettings.setUseWideViewPort(use);
    }

    public void setSupportZoom(boolean support) {
        mSettings.setSupportZoom(support);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        mSettings.setBuiltInZoomControls(enabled);
    }

    public void setSupportMultipleWindows(boolean support) {
        mSettings.setSupportMultipleWindows(support);
    }

    public void setDatabaseEnabled(boolean flag) {
        mSettings.setDatabaseEnabled(flag);
    }

    public void setDomStorageEnabled(boolean flag) {
        mSettings.setDomStorageEnabled(flag);
    }

    public void setAppCacheEnabled(boolean flag) {
        mSettings.setAppCacheEnabled(flag);
    }

    public void setGeolocationDatabasePath(String databasePath) {
        mSettings.setGeolocationDatabasePath(databasePath);
    }

    public void setDatabasePath(String databasePath) {
        mSettings.setDatabasePath(databasePath);
    }

    public void setAppCachePath(String appCachePath) {
        mSettings.setAppCachePath(appCachePath);
    }

    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        mSettings.setMediaPlaybackRequiresUserGesture(require);
    }

    /**
     * Whatever capacity is given, getPageCacheEnabled below still returns false, so a positive
     * capacity does not turn a page cache on here.
     */
    public void setPageCacheCapacity(int capacity) {
        mPageCacheCapacity = capacity;
    }

    public String getUserAgentString() {
        return mSettings.getUserAgentString();
    }

    public void setUserAgentString(String ua) {
        mSettings.setUserAgentString(ua);
    }

    /** The kernel's page cache; android.webkit keeps its own back/forward cache. */
    public static boolean getPageCacheEnabled() {
        return false;
    }

    public void setImagesEnabled(boolean enabled) {
        // The flag is inverted into android's setBlockNetworkImage, so turning images off only
        // blocks images fetched over the network; images from local files or content URLs still
        // load, and setLoadsImagesAutomatically is left as it was.
        mSettings.setBlockNetworkImage(!enabled);
    }

    public void setUrlSecurityCheckEnabled(boolean enabled) {
        mUrlSecurityCheckEnabled = enabled;
    }

    public boolean getUrlSecurityCheckEnabled() {
        return mUrlSecurityCheckEnabled;
    }

    public void setKeywordExtensionEnabled(boolean enabled) {
        mKeywordExtensionEnabled = enabled;
    }

    public boolean getKeywordExtensionEnabled() {
        return mKeywordExtensionEnabled;
    }

    /**
     * The flag is true until it is set, but this stub handles no back/forward gesture itself, so
     * the value changes only what isGestrueBackForwardEnabled returns.
     */
    public void setGestrueBackForwardEnabled(boolean enabled) {
        mGestureBackForwardEnabled = enabled;
    }

    public boolean isGestrueBackForwardEnabled() {
        return mGestureBackForwardEnabled;
    }

    @Override
    public void setNavDump(boolean p0) {
        mSettings.setNavDump(p0);
    }

    @Override
    public boolean getNavDump() {
        return mSettings.getNavDump();
    }

    @Override
    public boolean supportZoom() {
        return mSettings.supportZoom();
    }

    @Override
    public boolean getMediaPlaybackRequiresUserGesture() {
        return mSettings.getMediaPlaybackRequiresUserGesture();
    }

    @Override
    public boolean getBuiltInZoomControls() {
        return mSettings.getBuiltInZoomControls();
    }

    @Override
    public void setDisplayZoomControls(boolean p0) {
        mSettings.setDisplayZoomControls(p0);
    }

    @Override
    public boolean getDisplayZoomControls() {
        return mSettings.getDisplayZoomControls();
    }

    @Override
    public void setAllowFileAccess(boolean p0) {
        mSettings.setAllowFileAccess(p0);
    }

    @Override
    public boolean getAllowFileAccess() {
        return mSettings.getAllowFileAccess();
    }

    @Override
    public void setAllowContentAccess(boolean p0) {
        mSettings.setAllowContentAccess(p0);
    }

    @Override
    public boolean getAllowContentAccess() {
        return mSettings.getAllowContentAccess();
    }

    @Override
    public boolean getLoadWithOverviewMode() {
        return mSettings.getLoadWithOverviewMode();
    }

    @Override
    public void setEnableSmoothTransition(boolean p0) {
        mSettings.setEnableSmoothTransition(p0);
    }

    @Override
    public boolean enableSmoothTransition() {
        return mSettings.enableSmoothTransition();
    }

    @Override
    public void setUseWebViewBackgroundForOverscrollBackground(boolean p0) {
        mSettings.setUseWebViewBackgroundForOverscrollBackground(p0);
    }

    @Override
    public boolean getUseWebViewBackgroundForOverscrollBackground() {
        return mSettings.getUseWebViewBackgroundForOverscrollBackground();
    }

    @Override
    public void setSaveFormData(boolean p0) {
        mSettings.setSaveFormData(p0);
    }

    @Override
    public boolean getSaveFormData() {
        return mSettings.getSaveFormData();
    }

    @Override
    public void setSavePassword(boolean p0) {
        mSettings.setSavePassword(p0);
    }

    @Override
    public boolean getSavePassword() {
        return mSettings.getSavePassword();
    }

    @Override
    public void setTextZoom(int p0) {
        mSettings.setTextZoom(p0);
    }

    @Override
    public int getTextZoom() {
        return mSettings.getTextZoom();
    }

    @Override
    public void setAcceptThirdPartyCookies(boolean p0) {
        mSettings.setAcceptThirdPartyCookies(p0);
    }

    @Override
    public boolean getAcceptThirdPartyCookies() {
        return mSettings.getAcceptThirdPartyCookies();
    }

    @Override
    public void setDefaultZoom(android.webkit.WebSettings.ZoomDensity p0) {
        mSettings.setDefaultZoom(p0);
    }

    @Override
    public android.webkit.WebSettings.ZoomDensity getDefaultZoom() {
        return mSettings.getDefaultZoom();
    }

    @Override
    public boolean getLightTouchEnabled() {
        return mSettings.getLightTouchEnabled();
    }

    @Override
    public void setUserAgent(int p0) {
        mSettings.setUserAgent(p0);
    }

    @Override
    public int getUserAgent() {
        return mSettings.getUserAgent();
    }

    @Override
    public boolean getUseWideViewPort() {
        return mSettings.getUseWideViewPort();
    }

    @Override
    public boolean supportMultipleWindows() {
        return mSettings.supportMultipleWindows();
    }

    @Override
    public void setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm p0) {
        mSettings.setLayoutAlgorithm(p0);
    }

    @Override
    public android.webkit.WebSettings.LayoutAlgorithm getLayoutAlgorithm() {
        return mSettings.getLayoutAlgorithm();
    }

    @Override
    public void setStandardFontFamily(java.lang.String p0) {
        mSettings.setStandardFontFamily(p0);
    }

    @Override
    public java.lang.String getStandardFontFamily() {
        return mSettings.getStandardFontFamily();
    }

    @Override
    public void setFixedFontFamily(java.lang.String p0) {
        mSettings.setFixedFontFamily(p0);
    }

    @Override
    public java.lang.String getFixedFontFamily() {
        return mSettings.getFixedFontFamily();
    }

    @Override
    public void setSansSerifFontFamily(java.lang.String p0) {
        mSettings.setSansSerifFontFamily(p0);
    }

    @Override
    public java.lang.String getSansSerifFontFamily() {
        return mSettings.getSansSerifFontFamily();
    }

    @Override
    public void setSerifFontFamily(java.lang.String p0) {
        mSettings.setSerifFontFamily(p0);
    }

    @Override
    public java.lang.String getSerifFontFamily() {
        return mSettings.getSerifFontFamily();
    }

    @Override
    public void setCursiveFontFamily(java.lang.String p0) {
        mSettings.setCursiveFontFamily(p0);
    }

    @Override
    public java.lang.String getCursiveFontFamily() {
        return mSettings.getCursiveFontFamily();
    }

    @Override
    public void setFantasyFontFamily(java.lang.String p0) {
        mSettings.setFantasyFontFamily(p0);
    }

    @Override
    public java.lang.String getFantasyFontFamily() {
        return mSettings.getFantasyFontFamily();
    }

    @Override
    public void setMinimumFontSize(int p0) {
        mSettings.setMinimumFontSize(p0);
    }

    @Override
    public int getMinimumFontSize() {
        return mSettings.getMinimumFontSize();
    }

    @Override
    public void setMinimumLogicalFontSize(int p0) {
        mSettings.setMinimumLogicalFontSize(p0);
    }

    @Override
    public int getMinimumLogicalFontSize() {
        return mSettings.getMinimumLogicalFontSize();
    }

    @Override
    public void setDefaultFontSize(int p0) {
        mSettings.setDefaultFontSize(p0);
    }

    @Override
    public int getDefaultFontSize() {
        return mSettings.getDefaultFontSize();
    }

    @Override
    public void setDefaultFixedFontSize(int p0) {
        mSettings.setDefaultFixedFontSize(p0);
    }

    @Override
    public int getDefaultFixedFontSize() {
        return mSettings.getDefaultFixedFontSize();
    }

    @Override
    public boolean getLoadsImagesAutomatically() {
        return mSettings.getLoadsImagesAutomatically();
    }

    @Override
    public void setBlockNetworkImage(boolean p0) {
        mSettings.setBlockNetworkImage(p0);
    }

    @Override
    public boolean getBlockNetworkImage() {
        return mSettings.getBlockNetworkImage();
    }

    @Override
    public void setBlockNetworkLoads(boolean p0) {
        mSettings.setBlockNetworkLoads(p0);
    }

    @Override
    public boolean getBlockNetworkLoads() {
        return mSettings.getBlockNetworkLoads();
    }

    @Override
    public void setAllowUniversalAccessFromFileURLs(boolean p0) {
        mSettings.setAllowUniversalAccessFromFileURLs(p0);
    }

    @Override
    public void setAllowFileAccessFromFileURLs(boolean p0) {
        mSettings.setAllowFileAccessFromFileURLs(p0);
    }

    @Override
    public void setPluginsEnabled(boolean p0) {
        mSettings.setPluginsEnabled(p0);
    }

    @Override
    public void setPluginState(android.webkit.WebSettings.PluginState p0) {
        mSettings.setPluginState(p0);
    }

    @Override
    public boolean getDomStorageEnabled() {
        return mSettings.getDomStorageEnabled();
    }

    @Override
    public java.lang.String getDatabasePath() {
        return mSettings.getDatabasePath();
    }

    @Override
    public boolean getDatabaseEnabled() {
        return mSettings.getDatabaseEnabled();
    }

    @Override
    public void setGeolocationEnabled(boolean p0) {
        mSettings.setGeolocationEnabled(p0);
    }

    @Override
    public boolean getJavaScriptEnabled() {
        return mSettings.getJavaScriptEnabled();
    }

    @Override
    public boolean getAllowUniversalAccessFromFileURLs() {
        return mSettings.getAllowUniversalAccessFromFileURLs();
    }

    @Override
    public boolean getAllowFileAccessFromFileURLs() {
        return mSettings.getAllowFileAccessFromFileURLs();
    }

    @Override
    public boolean getPluginsEnabled() {
        return mSettings.getPluginsEnabled();
    }

    @Override
    public android.webkit.WebSettings.PluginState getPluginState() {
        return mSettings.getPluginState();
    }

    @Override
    public void setJavaScriptCanOpenWindowsAutomatically(boolean p0) {
        mSettings.setJavaScriptCanOpenWindowsAutomatically(p0);
    }

    @Override
    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        return mSettings.getJavaScriptCanOpenWindowsAutomatically();
    }

    @Override
    public void setDefaultTextEncodingName(java.lang.String p0) {
        mSettings.setDefaultTextEncodingName(p0);
    }

    @Override
    public java.lang.String getDefaultTextEncodingName() {
        return mSettings.getDefaultTextEncodingName();
    }

    @Override
    public void setRenderPriority(android.webkit.WebSettings.RenderPriority p0) {
        mSettings.setRenderPriority(p0);
    }

    @Override
    public void setCacheMode(int p0) {
        mSettings.setCacheMode(p0);
    }

    @Override
    public int getCacheMode() {
        return mSettings.getCacheMode();
    }

    @Override
    public void setMixedContentMode(int p0) {
        mSettings.setMixedContentMode(p0);
    }

    @Override
    public int getMixedContentMode() {
        return mSettings.getMixedContentMode();
    }

    @Override
    public void setVideoOverlayForEmbeddedEncryptedVideoEnabled(boolean p0) {
        mSettings.setVideoOverlayForEmbeddedEncryptedVideoEnabled(p0);
    }

    @Override
    public boolean getVideoOverlayForEmbeddedEncryptedVideoEnabled() {
        return mSettings.getVideoOverlayForEmbeddedEncryptedVideoEnabled();
    }

    @Override
    public void setOffscreenPreRaster(boolean p0) {
        mSettings.setOffscreenPreRaster(p0);
    }

    @Override
    public boolean getOffscreenPreRaster() {
        return mSettings.getOffscreenPreRaster();
    }

    @Override
    public void setSafeBrowsingEnabled(boolean p0) {
        mSettings.setSafeBrowsingEnabled(p0);
    }

    @Override
    public boolean getSafeBrowsingEnabled() {
        return mSettings.getSafeBrowsingEnabled();
    }

    @Override
    public void setDisabledActionModeMenuItems(int p0) {
        mSettings.setDisabledActionModeMenuItems(p0);
    }

    @Override
    public int getDisabledActionModeMenuItems() {
        return mSettings.getDisabledActionModeMenuItems();
    }
}
