package com.baidu.graph.sdk.utils;

import java.util.regex.Pattern;

/**
 * The scheme is optional, so a bare "a.b/c" matches too. The host needs at least one dot, and
 * matching ignores case.
 */
public final class Patterns {
    /**
     * A web url. Groups: 1 scheme, 2 host, 3 the host's last label, 4 port, 5 the path (the
     * file's path, without query and fragment).
     */
    public static final Pattern PARAM_WEB_URL = Pattern.compile(
            "(?:(https?|ftp)://)?(([\\w-]+\\.)+[\\w-]+)(:\\d+)?(/[^?#\\s]*)?(?:\\?[^#\\s]*)?(?:#\\S*)?",
            Pattern.CASE_INSENSITIVE);

    private Patterns() {
    }
}
