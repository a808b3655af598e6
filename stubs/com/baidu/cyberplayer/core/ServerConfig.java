// Stand-in for the video player core's ServerConfig (com.baidu.cyberplayer): the host and port of a
// proxy that video requests go through.
package com.baidu.cyberplayer.core;

import android.text.TextUtils;

public class ServerConfig {
    private final String host;
    private final int port;

    public ServerConfig(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(host) && port > 0;
    }

    /** 0 for the same host and port, 1 for another proxy. */
    public int compareTo(ServerConfig other) {
        return other != null && TextUtils.equals(host, other.host) && port == other.port ? 0 : 1;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
