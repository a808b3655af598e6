/*
 * Public entry point for resolving hosts. The constructors create the cache and network-monitor
 * singletons that DnsQuery and setEnabled depend on. The enabled flag chooses between the HttpDns
 * path with system fallback and a plain system lookup.
 */
package com.baidu.dns;

import android.content.Context;

import com.baidu.dns.cache.DnsCacheManager;
import com.baidu.dns.lookup.SystemDnsLookup;

import java.net.UnknownHostException;
import java.util.List;

/**
 * DNS解析接口类
 * 
 */
public class DnsResolver {

    private boolean enabled;

    public DnsResolver(Context context) {
        this(context, false);
    }

    /**
     * The cache must be initialised before any resolve, because DnsQuery reads
     * DnsCacheManager.getInstance(). Passing enabled here does not register the connectivity
     * receiver; only setEnabled does.
     */
    public DnsResolver(Context context, boolean enabled) {
        DnsCacheManager.init(context);
        NetworkMonitor.getInstance(context);
        this.enabled = enabled;
    }

    /**
     * 是否启用了HttpDns解析功能
     * 
     * @return 启用了HttpDns，返回true；否则，返回false。
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 设置DNS解析功能
     * 
     * @param enabled true：启用HttpDns功能；false：禁用。
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;

        if (this.enabled) {
            // peekInstance is non-null here because a constructor has already called getInstance.
            NetworkMonitor.peekInstance().register();
        } else {
            NetworkMonitor.peekInstance().unregister();
        }
    }

    /**
     * 解析域名，返回IP列表与错误码
     * 
     * @param host 域名
     * @return 包括IP列表与错误码
     * @throws UnknownHostException 
     */
    public DnsResult resolve(String host) throws UnknownHostException {
        DnsResult result;

        if (enabled) {
            result = DnsQuery.queryWithFallback(host, true);
        } else {
            List<String> addresses = SystemDnsLookup.lookupSystem(host);
            // The system-only result always carries TTL 0 and code 1.
            result = new DnsResult(addresses, 0, 1);
        }

        return result;
    }
}
