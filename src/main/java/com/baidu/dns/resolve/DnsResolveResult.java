/*
 * Classifies a cached host record against a given time and bundles it with the HTTP handle. Only
 * the nested builder can create results, so the code always comes from the record and the time the
 * builder was given.
 */
package com.baidu.dns.resolve;

import com.baidu.dns.httpdns.HttpDnsResponse;
import com.baidu.dns.httpdns.model.DnsAddressRecord;

/**
 * Combines the HTTP-DNS handle with the cached record. Codes: 1000 the record is fresh, 1001 it
 * has expired (the caller refreshes it), 1002 there is no record.
 */
public class DnsResolveResult {

    private final HttpDnsResponse httpResponse;
    private final DnsAddressRecord record;
    private final int resultCode;

    private DnsResolveResult(HttpDnsResponse httpResponse, DnsAddressRecord record, int resultCode) {
        this.httpResponse = httpResponse;
        this.record = record;
        this.resultCode = resultCode;
    }

    public HttpDnsResponse getHttpResponse() {
        return httpResponse;
    }

    public DnsAddressRecord getRecord() {
        return record;
    }

    public int getResultCode() {
        return resultCode;
    }

    public static class DnsResultBuilder {
        private final long now;
        private final HttpDnsResponse response;
        private final DnsAddressRecord record;

        public DnsResultBuilder(long now, HttpDnsResponse response, DnsAddressRecord record) {
            this.now = now;
            this.response = response;
            this.record = record;
        }

        public DnsResolveResult build() {
            // Expiry is strict. With time 10000 ms and ttl 60, the record expires after 70000, so
            // now 70000 gives 1000 and now 70001 gives 1001. A null record gives 1002 without
            // checking the time.
            int code = record == null ? 1002 : (record.isExpired(now) ? 1001 : 1000);
            return new DnsResolveResult(response, record, code);
        }
    }
}
