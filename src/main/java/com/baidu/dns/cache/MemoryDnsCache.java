/*
 * In-memory DnsCache backed by a HashMap. Every operation locks a private object, so put, get and
 * clear never overlap on the map.
 */
package com.baidu.dns.cache;

import java.util.HashMap;

public class MemoryDnsCache implements DnsCache {

    private HashMap<String, String> map;
    private final Object lock = new Object();

    public MemoryDnsCache() {
        this.map = new HashMap<String, String>();
    }

    @Override
    public void put(final String key, final String value) {
        synchronized (lock) {
            map.put(key, value);
        }
    }

    @Override
    public String get(final String key) {
        synchronized (lock) {
            return map.get(key);
        }
    }

    @Override
    public void clear() {
        synchronized (lock) {
            map.clear();
        }
    }
}
