/*
 * Singleton front for the DNS cache. Records are stored as their toString form and rebuilt with
 * the DnsAddressRecord string constructor on read, so the two must stay compatible. init must run
 * before getInstance, which returns null until then.
 */
package com.baidu.dns.cache;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.dns.httpdns.model.DnsAddressRecord;

/**
 * DNS缓存管理类
 * 
 */
public class DnsCacheManager {

    private DnsCache cache;

    private static volatile DnsCacheManager instance;

    private DnsCacheManager(Context context) {
        cache = new MemoryDnsCache();
    }

    public static void init(Context context) {
        if (instance == null) {
            synchronized (DnsCacheManager.class) {
                if (instance == null) {
                    instance = new DnsCacheManager(context.getApplicationContext());
                }
            }
        }
    }

    /**
     * 获取DnsCacheManager实例。
     * 
     * @return DnsCacheManager单例
     */
    public static DnsCacheManager getInstance() {
        return instance;
    }

    /**
     * 缓存域名解析记录
     * 
     * @param host 域名
     * @param record 解析记录
     */
    public void putRecord(String host, DnsAddressRecord record) {
        // Null records, and records whose string form is empty, are skipped, so any earlier entry
        // for the host stays in place.
        if (record != null) {
            String recordStr = record.toString();
            if (!TextUtils.isEmpty(recordStr)) {
                cache.put(host, recordStr);
            }
        }
    }

    /**
     * 获取域名解析记录
     * 
     * @param host 域名
     * @return 记录
     */
    public DnsAddressRecord getRecord(String host) {
        // A missing or empty entry yields null. Each hit builds a new record object.
        String recordStr = cache.get(host);
        DnsAddressRecord record = null;
        if (!TextUtils.isEmpty(recordStr)) {
            record = new DnsAddressRecord(recordStr);
        }
        return record;
    }

    /**
     * 清除缓存
     */
    public void clear() {
        cache.clear();
    }
}
