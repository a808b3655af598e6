package com.baidu.dns.httpdns.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One host's HTTP-DNS answer: its IPs, their ttl in seconds and the time they were fetched. The
 * string form is JSON {"ip":[...],"ttl":n,"time":ms}; a missing "time" means fetched now.
 */
public class DnsAddressRecord {

    private final List<String> addresses = new ArrayList<String>();
    private long ttl;
    private long time;

    /**
     * Malformed JSON leaves the record with no addresses. A missing "ip" array also gives none,
     * and a missing "ttl" gives 0.
     */
    public DnsAddressRecord(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray ips = obj.optJSONArray("ip");
            for (int i = 0; ips != null && i < ips.length(); i++) {
                addresses.add(ips.getString(i));
            }
            ttl = obj.optLong("ttl");
            time = obj.optLong("time", System.currentTimeMillis());
        } catch (JSONException e) {
            addresses.clear();
        }
    }

    public List<String> getAddresses() {
        return addresses;
    }

    /**
     * ttl is in seconds and time in milliseconds. With time 10000 and ttl 60 the record expires
     * after 70000; exactly 70000 still counts as fresh.
     */
    public boolean isExpired(long now) {
        return now > time + ttl * 1000;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("ip", new JSONArray(addresses)).put("ttl", ttl)
                    .put("time", time).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
