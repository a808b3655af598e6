package com.baidu.dns.httpdns;

import java.util.HashSet;
import java.util.Set;

/**
 * Entry to the HTTP-DNS server. The server address is a setting (setServer); while it is unset
 * there is no HTTP-DNS answer and lookups fall back to the system resolver.
 */
public class HttpDnsClient {

    private static final HttpDnsClient INSTANCE = new HttpDnsClient();

    /**
     * Volatile so a server set on one thread is seen by lookups on other threads.
     */
    private volatile String server;
    private final Set<String> refreshing = new HashSet<String>();

    public static HttpDnsClient getInstance() {
        return INSTANCE;
    }

    /**
     * @param server base URL of the HTTP-DNS server, or null for none
     */
    public void setServer(String server) {
        this.server = server;
    }

    public String getServer() {
        return server;
    }

    /**
     * @param force true to refresh even when a refresh of this host is already running
     * @return a handle that refreshes the host's cached record, or null without a server
     */
    public HttpDnsResponse query(String host, boolean force) {
        // Without a server there is no handle at all, so callers must handle null.
        return server == null ? null : new HttpDnsResponse(this, host, force);
    }

    synchronized boolean startRefresh(String host, boolean force) {
        // add runs first, so the host is marked even when force lets a second refresh through.
        // true means this caller should refresh.
        return refreshing.add(host) || force;
    }

    synchronized void endRefresh(String host) {
        // Must follow every startRefresh that returned true, or this host only refreshes again
        // when forced.
        refreshing.remove(host);
    }
}
