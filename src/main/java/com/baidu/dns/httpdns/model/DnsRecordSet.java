/*
 * Parses a JSON object of host keys into a host-to-record map, built once in the constructor.
 * getRecords returns that same map, so every holder sees any change made to it. Malformed JSON
 * throws JSONException.
 */
package com.baidu.dns.httpdns.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An HTTP-DNS server answer: a JSON object keyed by host, each value a record
 * {"ip":[...],"ttl":n}.
 */
public class DnsRecordSet {

    private final Map<String, DnsAddressRecord> records = new HashMap<String, DnsAddressRecord>();

    public DnsRecordSet(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        Iterator<String> hosts = obj.keys();
        while (hosts.hasNext()) {
            String host = hosts.next();
            JSONObject record = obj.optJSONObject(host);
            // Values that are not JSON objects are skipped rather than failing the whole answer.
            if (record != null) {
                records.put(host, new DnsAddressRecord(record.toString()));
            }
        }
    }

    public Map<String, DnsAddressRecord> getRecords() {
        return records;
    }
}
