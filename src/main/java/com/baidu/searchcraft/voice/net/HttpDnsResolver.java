/*
 * Resolves host names for OkHttp, either through the DnsResolver HTTP DNS client or through the
 * system resolver via InetAddress. The useHttpDns flag chooses the path on every lookup. It starts
 * from the client's own enabled state, and setUseHttpDns keeps the flag and the client in step.
 * HTTP DNS answers arrive as address strings and are turned into InetAddress objects.
 */
package com.baidu.searchcraft.voice.net;

import android.content.Context;

import okhttp3.Dns;

import com.baidu.dns.DnsResolver;
import com.baidu.dns.DnsResult;
import com.baidu.searchcraft.voice.utils.ListUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HttpDnsResolver implements Dns {

    private DnsResolver httpDnsClient;

    private Context context;

    private boolean useHttpDns;

    public HttpDnsResolver(Context context) {
        this.context = context;
        if (httpDnsClient == null) {
            httpDnsClient = new DnsResolver(this.context);
        }
        // The initial mode follows whatever the HTTP DNS client reports, not a caller's choice.
        this.useHttpDns = httpDnsClient.isEnabled();
    }

    public void setUseHttpDns(boolean useHttpDns) {
        this.useHttpDns = useHttpDns;
        if (httpDnsClient != null) {
            httpDnsClient.setEnabled(useHttpDns);
        }
    }


    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (hostname == null) throw new UnknownHostException("hostname == null");
        if (httpDnsClient == null) {
            httpDnsClient = new DnsResolver(context, true);
        }
        List<InetAddress> list = new ArrayList<>();
        // When the HTTP DNS client gives no result, an empty list comes back rather than falling
        // back to the system resolver.
        if (useHttpDns && httpDnsClient != null) {
            DnsResult result = httpDnsClient.resolve(hostname);
            if (result != null) {
                list = toInetAddresses(result.getAddresses());
            }
        } else {
            list = Arrays.asList(InetAddress.getAllByName(hostname));
        }
        return list;
    }

    private List<InetAddress> toInetAddresses(List<String> list) throws UnknownHostException {
        if (ListUtils.isListEmpty(list)) {
            return null;
        }
        InetAddress[] iparray = new InetAddress[list.size()];
        for (int i = 0; i < list.size(); i++) {

            // For a literal IP string getByName forms the address without a network lookup; an
            // unparsable entry throws UnknownHostException out of lookup.
            iparray[i] = InetAddress.getByName(list.get(i));
        }
        List<InetAddress> result = Arrays.asList(iparray);
        return result;
    }
}
