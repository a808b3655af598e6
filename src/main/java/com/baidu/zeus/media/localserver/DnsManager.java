/*
 * Resolves stream host names for the local server and remembers host-to-IP results. searchAddress
 * first asks the provider set through setHttpDns. Only when that yields nothing does it fall back
 * to an address that putDns stored for the host, and both paths build a HostAddressList with the
 * parsed port. dnsCache is the shared state: the constructor fills it from cacheFile, putDns adds
 * or refreshes entries, and saveToFile or the trim inside putDns writes it back, newest first.
 */
package com.baidu.zeus.media.localserver;

import com.baidu.cyberplayer.core.CyberLog;
import com.baidu.cyberplayer.core.ServerConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Host-to-IP cache kept in memory and in a file, one "host&ip&timestamp" line per entry, capped at
 * MAX_ENTRIES and trimmed to KEEP_ENTRIES.
 */
public class DnsManager {
    private static String TAG = "filecache-" + DnsManager.class.getSimpleName();
    /**
     * Size at which putDns trims the cache; also the largest size at which saveToFile still
     * writes.
     */
    private static int MAX_ENTRIES = 50;
    /**
     * saveToFile writes only when the entry count is a multiple of this. With 5, a cache of 35
     * entries is saved but one of 36 is not.
     */
    private static int SAVE_INTERVAL = 5;
    /**
     * Number of newest entries kept when putDns trims a full cache; the new host is added after
     * them, giving 41 entries.
     */
    private static int KEEP_ENTRIES = 40;
    
    private static final Pattern IP_PATTERN =
        Pattern.compile("^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$");
    
    /**
     * Optional provider that searchAddress asks first; while null, only the cached path is used.
     */
    private LocalServer.DownloadListener httpDns = null;
    /**
     * Keyed by the host string exactly as passed, so a name with and without a ":port" suffix are
     * separate entries.
     */
    HashMap<String, DnsEntry> dnsCache = new HashMap(100);
    File cacheFile = null;
    
    /**
     * timestamp is System.currentTimeMillis() at the last putDns for the host, or the value read
     * back from the file; it drives the newest-first ordering.
     */
    private class DnsEntry {
        private String address;
        private long timestamp;
        
        public DnsEntry(String address, long timestamp) {
            this.address = address;
            this.timestamp = timestamp;
        }
    }
    /**
     * Loading stops at the first bad timestamp; entries read before it stay. A line with fewer
     * than three fields is skipped.
     */
    public DnsManager(File cachefile) {
        if (cachefile != null) {
            cacheFile = cachefile;
            BufferedReader ds = null;

            try {
                ds = new BufferedReader(new FileReader(cachefile));
                String line;

                // 每行格式: host&ip&timestamp
                while((line = ds.readLine()) != null){
                    String[] dnsInfo = line.split("&");
                    if (dnsInfo.length < 3) {
                        continue;
                    }
                    // Fields are host, address and timestamp, and any fields past the third are
                    // ignored. A later line for the same host replaces an earlier one.
                    DnsEntry entry = new DnsEntry(dnsInfo[1], Long.parseLong(dnsInfo[2]));
                    dnsCache.put(dnsInfo[0], entry);
                }
                ds.close();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            } catch (NumberFormatException e3) {
                e3.printStackTrace();
            }
        }
    }
    
    public void saveToFile() {
        try {
            // A size of 0 also passes this test and truncates the file to empty. A null cacheFile
            // makes FileWriter throw, which the generic catch absorbs.
            if ((dnsCache.size() <= MAX_ENTRIES) && (dnsCache.size() % SAVE_INTERVAL == 0)) {
                CyberLog.debug(TAG, "update dns to file:");
                BufferedWriter ds = new BufferedWriter(new FileWriter(cacheFile));
                // Written newest first, so the file order matches the order a trim would keep.
                ArrayList<Map.Entry<String, DnsEntry>> list = getSortedEntries();
                for (Map.Entry<String, DnsEntry> item : list) {
                    String dnsString = item.getKey() + "&" + item.getValue().address + "&" + item.getValue().timestamp;
                    CyberLog.debug(TAG, dnsString);
                    ds.write(dnsString);
                    ds.newLine();
                }
                ds.flush();
                ds.close();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    // 按时间戳从新到旧排序
    private ArrayList<Map.Entry<String, DnsEntry>> getSortedEntries() {
        ArrayList<Map.Entry<String, DnsEntry>> list = new ArrayList<Map.Entry<String,DnsEntry>>(dnsCache.entrySet());
        // Sorts in descending order of timestamp: an entry stamped 2000 comes before one stamped
        // 1000. Equal stamps compare as 0 and keep their prior order, which follows HashMap
        // iteration.
        Collections.sort(list,new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                Map.Entry<String,DnsEntry> obj1 = (Map.Entry) o1;
                Map.Entry<String,DnsEntry> obj2 = (Map.Entry) o2;
                return compareEntries(obj1, obj2);
            }
            public int compareEntries(Map.Entry<String,DnsEntry> obj1,Map.Entry<String,DnsEntry> obj2){
                if (obj1.getValue().timestamp < obj2.getValue().timestamp) {
                    return 1;
                } else if (obj1.getValue().timestamp > obj2.getValue().timestamp) {
                    return -1;
                }
                return 0;
            }
        });
        return list;
    }

    public String getCachedIp(String host) {
        String ret = null;
        if (host == null) {
            return ret;
        }
        // A host that was never stored gives null, which searchAddress treats as having no cached
        // IP.
        DnsEntry entry = dnsCache.get(host);
        if (entry != null) {
            ret = entry.address;
        }
        return ret;
    }

    public void putDns(String host, String ipAddr) {
        if (isIpAddress(host)) {
            return;
        }
        
        DnsEntry entry = dnsCache.get(host);
        // Refreshing an existing host updates it in place, so it never grows the map or triggers a
        // trim.
        if (entry != null) { // update to new timestamp

            entry.address = ipAddr;
            entry.timestamp = System.currentTimeMillis();
        } else {
            // Below MAX_ENTRIES a new host is simply added to memory; writing it to disk is left
            // to saveToFile.
            if (dnsCache.size() < MAX_ENTRIES) {
                DnsEntry record = new DnsEntry(ipAddr, System.currentTimeMillis());
                dnsCache.put(host, record);
            } else { // delete excessive items
                try {
                    CyberLog.debug(TAG, "Deletes old dns file and then save the new dns to file:");
                    // The old file is removed and a fresh one is obtained from CacheUtils; that
                    // file replaces cacheFile for later saves.
                    cacheFile.delete();
                    cacheFile = CacheUtils.getDnsCacheFile();
                    BufferedWriter ds = new BufferedWriter(new FileWriter(cacheFile));

                    ArrayList<Map.Entry<String, DnsEntry>> list = getSortedEntries();
                    // Cleared only after the writer has opened, so an IOException from FileWriter
                    // leaves the map as it was.
                    dnsCache.clear();

                    // list holds at least MAX_ENTRIES items here, so indexes 0 to 39 exist. Those
                    // newest 40 entries are both rewritten to disk and put back in the map.
                    for(int i = 0; i < KEEP_ENTRIES; i++){
                        Map.Entry<String, DnsEntry> item = list.get(i);
                        String dnsString = item.getKey() + "&" +  item.getValue().address + "&" + item.getValue().timestamp;
                        CyberLog.debug(TAG, dnsString);
                        ds.write(dnsString);
                        ds.newLine();
                        dnsCache.put(item.getKey(), item.getValue());
                    }
                    // The new host goes only into memory, not into the file just written.
                    DnsEntry record = new DnsEntry(ipAddr, System.currentTimeMillis());
                    dnsCache.put(host, record);
                    list.clear();
                    ds.flush();
                    ds.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    private boolean isIpAddress(String value) {
        boolean ret = (value != null) && (value.length() > 0);
        
        if (ret) {
            String[] parts = value.split(":");
            if (parts.length >= 1) {
                ret = IP_PATTERN.matcher(parts[0]).matches();
            } else {
                ret = false;
            }
        }
        
        
        return ret;
    }
    
    public HostAddressList searchAddress(String hostName, ServerConfig errorLog) {
        HostAddressList endpoint = null;
        CyberLog.debug(TAG, "trySearchAddress hostName:" + hostName);
        if (hostName != null) {
            int N = hostName.length();
            try {
                if (N > 0) {
                    // The provider's result wins even when a cached IP exists. A null means either
                    // there is no provider or it gave no usable IPs.
                    endpoint = searchWithHttpDns(this.httpDns, hostName, errorLog);
                    if (endpoint != null) {
                        return endpoint;
                    }
                    String[] parts = hostName.split(":");
                    // The port comes from the text after the first ':', so "host:8080" gives 8080.
                    // A missing, non-numeric or negative value falls back to 80.
                    int port = 80;
                    if (parts.length >= 2) {
                        try {
                            port = Integer.parseInt(parts[1]);
                            
                            if (port < 0) {
                                port = 80;
                            }
                        } catch (NumberFormatException e) {
                        }
                    }
                    // Looked up with the full hostName, including any port, which matches how
                    // putDns keys its entries.
                    String ip = getCachedIp(hostName);
                    if (ip != null) {
                        // getAllByName on an IP literal only parses it, so no network lookup
                        // happens here.
                        endpoint = HostAddressList.fromAddresses(
                                InetAddress.getAllByName(ip), port, errorLog);
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            
        }
        return endpoint;
    }

    public void setHttpDns(LocalServer.DownloadListener dns) {
        this.httpDns = dns;
    }

    private HostAddressList searchWithHttpDns(LocalServer.DownloadListener dns, String hostName, ServerConfig errorLog)
        throws UnknownHostException {
        if (dns == null) {
            return null;
        }
        
        if (hostName == null || hostName.length() <= 0) {
            return null;
        }

        CyberLog.debug(TAG, "parse host with HttpDns ok gooooooo!!");
        
        // Uses the same port rule as searchAddress, but the provider is asked for the bare host
        // before ':'.
        String[] parts = hostName.split(":");
        int port = 80;
        if (parts.length >= 2) {
            try {
                port = Integer.parseInt(parts[1]);
                
                if (port < 0) {
                    port = 80;
                }
            } catch (NumberFormatException e) {
            }
        }
        
        List<String> ipList = dns.getIpList(parts[0]);
        
        // A null or empty list returns null, so searchAddress falls back to the cache.
        if (ipList != null && ipList.size() > 0) {
            int N = ipList.size();
            InetAddress[] ads = new InetAddress[N];
            if (ads != null) {
                for (int i = 0; i < N; i++) {
                    try {
                        CyberLog.debug(TAG, "parse host with httpdns, ip ==> " + ipList.get(i));
                        // A string that fails to resolve leaves a null slot in ads, which is still
                        // passed on with the rest.
                        ads[i] = InetAddress.getByName(ipList.get(i));
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                }
                return HostAddressList.fromAddresses(ads, port, errorLog);
            }
        }
        return null;
    }
}
