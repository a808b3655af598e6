// Stand-in for the kernel's WebAddress URL parser; android's own (hidden) WebAddress does the parsing.
package com.baidu.browser.net;

public class WebAddress extends android.net.WebAddress {
    public WebAddress(String address) {
        super(address);
    }
}
