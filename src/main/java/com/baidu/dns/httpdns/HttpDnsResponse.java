package com.baidu.dns.httpdns;

/**
 * HTTP-DNS handle for one host; refresh() asks the server again in the background and puts the
 * answer into the DNS cache.
 */
public class HttpDnsResponse {

    private final HttpDnsClient client;
    private final String host;
    private final boolean force;

    HttpDnsResponse(HttpDnsClient client, String host, boolean force) {
        this.client = client;
        this.host = host;
        this.force = force;
    }

    /**
     * Starts no thread when client.startRefresh returns false. endRefresh runs in finally, so a
     * request that throws still releases the host for the next refresh.
     */
    public void refresh() {
        if (!client.startRefresh(host, force)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new DnsRequestTask(true, host).execute();
                } finally {
                    client.endRefresh(host);
                }
            }
        }, "httpdns-refresh").start();
    }
}
