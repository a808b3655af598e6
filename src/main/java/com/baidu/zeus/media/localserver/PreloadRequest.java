/*
 * Holds what a preload needs: the URL, its protocol and library name, the byte limit and an HTTP
 * DNS resolver, all fixed at construction.
 */
package com.baidu.zeus.media.localserver;

import com.baidu.cyberplayer.core.BVideoView;

import java.util.HashMap;

/**
 * A video the local server fetches ahead of playback, up to preloadSize bytes.
 */
public class PreloadRequest {
    public final String url;
    public final String protocol;
    public final String soName;
    public final long preloadSize;
    public final BVideoView.HttpDNS httpDns;
    /**
     * Extra request headers; the map starts empty and can still be filled after construction.
     */
    public HashMap<String, String> headers = new HashMap<String, String>();
    public int retryCount;

    public PreloadRequest(String url, String protocol, String soName, long preloadSize, BVideoView.HttpDNS httpDns) {
        this.url = url;
        this.protocol = protocol;
        this.soName = soName;
        this.preloadSize = preloadSize;
        this.httpDns = httpDns;
    }
}
