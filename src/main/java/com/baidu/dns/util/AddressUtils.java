package com.baidu.dns.util;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns resolved addresses into the IP strings that DNS results carry.
 */
public class AddressUtils {

    /**
     * A null list gives an empty list, never null. The order follows the input.
     */
    public static List<String> formatAddresses(List<InetAddress> addresses) {
        List<String> result = new ArrayList<String>();
        if (addresses != null) {
            for (InetAddress address : addresses) {
                result.add(address.getHostAddress());
            }
        }
        return result;
    }
}
