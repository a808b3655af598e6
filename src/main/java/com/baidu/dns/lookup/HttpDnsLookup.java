/*
 * Runs one blocking HttpDns request for a host and stores the matching record in the cache. It
 * returns that record's addresses, or null when the set, its map or the host's entry is missing.
 */
package com.baidu.dns.lookup;

import com.baidu.dns.cache.DnsCacheManager;
import com.baidu.dns.httpdns.DnsRequestTask;
import com.baidu.dns.httpdns.model.DnsAddressRecord;
import com.baidu.dns.httpdns.model.DnsRecordSet;

import java.util.List;
import java.util.Map;

/**
 * HttpDNS解析类
 * 
 */
public class HttpDnsLookup {

    public static List<String> lookupAddresses(String host) {
        DnsRequestTask task = new DnsRequestTask(false, host);
        // The cast throws ClassCastException if execute returns another type.
        DnsRecordSet recordSet = (DnsRecordSet) task.execute();
        List<String> addresses = null;

        if (recordSet != null && recordSet.getRecords() != null) {
            Map<String, DnsAddressRecord> records = recordSet.getRecords();
            if (records != null && !records.isEmpty()) {
                DnsAddressRecord record = records.get(host);
                if (record != null) {
                    DnsCacheManager dnsCacheManager = DnsCacheManager.getInstance();
                    // Writing to the cache before returning lets later queryHost calls find this
                    // record.
                    dnsCacheManager.putRecord(host, record);
                    addresses = record.getAddresses();
                }
            }
        }
        return addresses;
    }
}
