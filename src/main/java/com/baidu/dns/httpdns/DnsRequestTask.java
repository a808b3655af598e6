package com.baidu.dns.httpdns;

import com.baidu.dns.cache.DnsCacheManager;
import com.baidu.dns.httpdns.model.DnsAddressRecord;
import com.baidu.dns.httpdns.model.DnsRecordSet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One request to the HTTP-DNS server: GET server?dn=host. Runs on the calling thread.
 */
public class DnsRequestTask {

    private final boolean cacheResult;
    private final String host;

    /**
     * @param cacheResult true to put the answer into the DNS cache here (background refresh);
     *                    false when the caller handles the answer itself.
     */
    public DnsRequestTask(boolean cacheResult, String host) {
        this.cacheResult = cacheResult;
        this.host = host;
    }

    /**
     * @return the parsed answer, or null when no server is set or the request fails.
     */
    public DnsRecordSet execute() {
        // Read once, so a concurrent setServer can't mix two servers into one request.
        String server = HttpDnsClient.getInstance().getServer();
        if (server == null || host == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            URL url = new URL(server + (server.contains("?") ? "&" : "?") + "dn="
                    + URLEncoder.encode(host, "UTF-8"));
            connection = (HttpURLConnection) url.openConnection();
            // 5 seconds to connect and 5 seconds for each read.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // Any status other than 200 returns null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8. Any exception while building the record set returns
            // null through the catch below.
            DnsRecordSet recordSet = new DnsRecordSet(out.toString("UTF-8"));
            // Without a cache the answer is still returned, just not stored.
            if (cacheResult && DnsCacheManager.getInstance() != null) {
                // Each record is stored under its own key from the answer.
                for (Map.Entry<String, DnsAddressRecord> e : recordSet.getRecords().entrySet()) {
                    DnsCacheManager.getInstance().putRecord(e.getKey(), e.getValue());
                }
            }
            return recordSet;
        } catch (Exception e) {
            // Every failure reads as no answer, so callers can't tell a network error from a bad
            // reply.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
