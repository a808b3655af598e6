/*
 * Resolves through InetAddress.getAllByName, which throws UnknownHostException on failure, and
 * formats the addresses into strings with AddressUtils.
 */
package com.baidu.dns.lookup;

import com.baidu.dns.util.AddressUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

/**
 * 系统DNS解析类
 * 
 */
public class SystemDnsLookup {

    public static List<String> lookupSystem(String host) throws UnknownHostException {
        List<InetAddress> addresses = Arrays.asList(InetAddress.getAllByName(host));
        return AddressUtils.formatAddresses(addresses);
    }
}
