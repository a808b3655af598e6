// Stand-in for the web kernel SDK's JsUploadTask: only the jump kinds that the monitor records.
package com.baidu.webkit.sdk.internal.daemon;

public final class JsUploadTask {
    private JsUploadTask() {
    }

    public enum JumpType {
        DefaultJump, TCRedirectJump, LPRedirectJump
    }
}
