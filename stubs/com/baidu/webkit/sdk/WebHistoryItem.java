// Stand-in for the web kernel SDK's WebHistoryItem: android.webkit's history item under the kernel's type.
package com.baidu.webkit.sdk;

public abstract class WebHistoryItem extends android.webkit.WebHistoryItem {
}
