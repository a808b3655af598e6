/*
 * String key-value store, keyed by host, behind which DnsCacheManager keeps its serialized
 * records.
 */
package com.baidu.dns.cache;

public interface DnsCache {

    public void put(String key, String value);

    public String get(String key);

    public void clear();
}
