// Stand-in for the web kernel SDK's IABTestInterface: the host's A/B test hooks, of which the tree
// calls none.
package com.baidu.webkit.sdk;

public interface IABTestInterface {
}
