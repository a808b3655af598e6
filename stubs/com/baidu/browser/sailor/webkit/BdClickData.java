// Stand-in for the web kernel's click data: the link the user clicked, the clicked element's HTML
// and whether a script made the click.
package com.baidu.browser.sailor.webkit;

public class BdClickData {
    private final String mLink;
    private final String mContent;
    private final boolean mFromScript;

    public BdClickData(String link, String content, boolean fromScript) {
        mLink = link;
        mContent = content;
        mFromScript = fromScript;
    }

    public String getLink() {
        return mLink;
    }

    public String getContent() {
        return mContent;
    }

    public boolean isFromScript() {
        return mFromScript;
    }
}
