/*
 * Resolves a host by merging the HttpDns service response with the cached address record, and
 * refreshes that response when it is needed. queryHost merges the two sources through
 * DnsResolveResult and picks the TTL and result code. queryWithFallback builds on queryHost: when
 * no addresses come back, it may run a blocking HttpDns lookup and then falls back to system DNS.
 * refreshPending re-queries each host in the shared pendingHosts list and is called after
 * connectivity returns.
 */
package com.baidu.dns;

import android.text.TextUtils;

import com.baidu.dns.cache.DnsCacheManager;
import com.baidu.dns.lookup.HttpDnsLookup;
import com.baidu.dns.lookup.SystemDnsLookup;
import com.baidu.dns.resolve.DnsResolveResult;
import com.baidu.dns.httpdns.HttpDnsClient;
import com.baidu.dns.httpdns.HttpDnsResponse;
import com.baidu.dns.httpdns.model.DnsAddressRecord;

import java.net.UnknownHostException;
import java.util.List;

/**
 * DNS查询类
 * 
 */
public class DnsQuery {

    /**
     * Hosts that refreshPending re-queries; null or empty means nothing is refreshed.
     */
    static List<String> pendingHosts;

    /**
     * Returns null for an empty host. When the record has addresses, TTL is 2000. A forced or 1001
     * refresh with a non-null response changes TTL to 1000. For example, a null response and no
     * usable record give TTL 0 and code 4.
     */
    static DnsResult queryHost(String host, boolean sync) {
        DnsResult dnsResult = null;
        if (!TextUtils.isEmpty(host)) {
            // 从HttpDns服务获取域名解析结果
            HttpDnsResponse response = HttpDnsClient.getInstance().query(host, false);

            // 从缓存中获取域名解析记录
            DnsCacheManager dnsCacheManager = DnsCacheManager.getInstance();
            DnsAddressRecord record = dnsCacheManager.getRecord(host);

            // 结合HttpDns服务结果与缓存记录，得到本次解析结果
            long now = System.currentTimeMillis();
            // The builder may replace both the response and the record, so the values read back on
            // the following lines are the ones used.
            DnsResolveResult resolveResult = new DnsResolveResult.DnsResultBuilder(now, response, record).build();
            response = resolveResult.getHttpResponse();
            record = resolveResult.getRecord();
            int resultCode = resolveResult.getResultCode();
            List<String> addresses = null;
            int ttl = 0;
            if (record != null) {
                addresses = record.getAddresses();
                if (addresses == null || addresses.isEmpty()) {
                    // A cached record with no addresses is reported as 1006. TTL stays 0, so it
                    // also qualifies for the code-4 branch below.
                    resultCode = 1006;
                } else {
                    ttl = 2000;
                    if (resultCode == 1001) {
                        sync = true;
                    }
                }
            }

            // 本次无解析结果或解析结果过期，需要请求HttpDns服务更新
            if (response != null && sync) {
                ttl = 1000;
                response.refresh();
            } else if (response == null && ttl == 0) {
                resultCode = 4;
            }
            dnsResult = new DnsResult(addresses, ttl, resultCode);
        }
        return dnsResult;
    }

    /**
     * Passes !globalSwitcher as the sync flag. With the switch on, queryHost does not force a
     * refresh because the blocking lookup below covers the miss. With it off, the response is
     * refreshed and only system DNS fills the gap. Example: switch on, HttpDns lookup empty gives
     * code 3, TTL 0 and system addresses.
     */
    static DnsResult queryWithFallback(String host, boolean globalSwitcher) throws UnknownHostException {
        DnsResult dnsResult = null;
        if (!TextUtils.isEmpty(host)) {
            // 从缓存中或通过HttpDns服务获取域名解析结果
            DnsResult result = queryHost(host, !globalSwitcher);
            if (result != null) {
                List<String> addresses = result.getAddresses();
                int ttl = result.getTtl();
                int resultCode = result.getErrorCode();
                // 无解析结果时：globalSwitcher为true，则先请求HttpDns服务，再用系统解析兜底；false则直接使用系统解析。
                if (addresses == null || addresses.isEmpty()) {
                    if (globalSwitcher) {
                        // 本次没有域名解析结果，请求HttpDns服务获取结果
                        resultCode = 2002;
                        addresses = HttpDnsLookup.lookupAddresses(host);
                        if (addresses == null || addresses.isEmpty()) {
                            resultCode = 3;
                            ttl = 0;
                        } else {
                            ttl = 2000;
                        }
                    }
                    // System lookup keeps the TTL and code already set and may throw
                    // UnknownHostException to the caller.
                    if (addresses == null || addresses.isEmpty()) {
                        addresses = SystemDnsLookup.lookupSystem(host);
                    }
                }
                dnsResult = new DnsResult(addresses, ttl, resultCode);
            }
        }

        return dnsResult;
    }

    /**
     * Synchronized on the class, so concurrent connectivity broadcasts refresh the list one at a
     * time.
     */
    static synchronized void refreshPending() {
        if (pendingHosts != null && pendingHosts.size() > 0) {
            for (String host : pendingHosts) {
                refreshHost(host);
            }
        }
    }

    private static void refreshHost(String host) {
        HttpDnsResponse response = HttpDnsClient.getInstance().query(host, true);
        if (response != null) {
            response.refresh();
        }
    }
}
