/*
 * Immutable answer handed to callers, holding the address list, TTL and result code.
 */
package com.baidu.dns;

import java.util.Collections;
import java.util.List;

/**
 * DNS解析结果
 * 
 */
public class DnsResult {

    private List<String> addresses;
    private int ttl;
    private int errorCode;

    public DnsResult(List<String> addresses, int ttl, int errorCode) {
        // Null and empty lists are both stored as null, so callers only need a null check. A
        // non-empty list is wrapped in an unmodifiable view.
        if (addresses != null && !addresses.isEmpty()) {
            this.addresses = Collections.unmodifiableList(addresses);
        } else {
            this.addresses = null;
        }
        this.ttl = ttl;
        this.errorCode = errorCode;
    }

    /**
     * 获取IP列表
     * 
     * @return IP列表
     */
    public List<String> getAddresses() {
        return addresses;
    }

    /**
     * 获取TTL
     * 
     * @return TTL时间
     */
    public int getTtl() {
        return ttl;
    }

    /**
     * 获取错误码
     * 
     * @return 错误码
     */
    public int getErrorCode() {
        return errorCode;
    }
}
