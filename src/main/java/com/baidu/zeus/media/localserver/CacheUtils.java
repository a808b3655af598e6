package com.baidu.zeus.media.localserver;

import android.app.ActivityThread;
import android.net.Uri;
import android.os.StatFs;

import com.baidu.cyberplayer.core.ServerConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Settings and helpers of the video cache server: timeouts, where cached files live, and the
 * HTTP headers it reads and writes.
 */
public final class CacheUtils {
    /**
     * One day in milliseconds: 24*60*60*1000 = 86,400,000.
     */
    public static final long DEFAULT_INTERVAL = 24L * 60 * 60 * 1000;
    /**
     * 512 MiB = 536,870,912 bytes.
     */
    public static final long DEFAULT_SIZE = 512L * 1024 * 1024;
    public static final int HTTP_CONNECT_TIMEOUT = 10 * 1000;
    public static final int HTTP_SOCKET_TIMEOUT = 3 * 1000;
    public static final int HTTP_REQUEST_TIMEOUT = 30 * 1000;
    public static final int HTTP_SSL_TIMEOUT = 10 * 1000;
    public static final int HTTP_MAX_REDIRECTS = 5;
    /** Read timeout of the player's socket; the handshake counts its waits in these steps. */
    public static int socketTimeout = 1000;
    public static final int HANDSHAKE_STEP = 1000;
    public static final int BUFFER_SIZE = 1024;
    /**
     * 50 MiB = 52,428,800 bytes.
     */
    public static long minSpace = 50L * 1024 * 1024;
    /** The proxy that requests go through, or null for direct connections. */
    public static ServerConfig serverConfig;
    private static String packageName;

    private CacheUtils() {
    }

    /** Host, port and path of a video URL. */
    public static class DownloadParams {
        public String scheme;
        public String host;
        public int port;
        public String path;
    }

    public static void setPackageName(String name) {
        packageName = name;
    }

    private static File getCacheRoot() {
        // Needs a running application, whose cache folder holds every cached URL.
        File dir = new File(ActivityThread.currentApplication().getCacheDir(), "video-cache");
        dir.mkdirs();
        return dir;
    }

    public static File getDnsCacheFile() {
        // Until setPackageName is called, the file is "local.dns".
        return new File(getCacheRoot(), (packageName != null ? packageName : "local") + ".dns");
    }

    public static long getAvailableSpace() {
        // Bytes free to this app on the cache folder's file system.
        return new StatFs(getCacheRoot().getPath()).getAvailableBytes();
    }

    private static File getUrlDir(String url) {
        String name;
        try {
            // BigInteger with signum 1 reads the digest as positive, and %032x keeps leading
            // zeros, so every name is 32 hex digits.
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes());
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // The fallback is the hex of hashCode: at most 8 digits.
            name = Integer.toHexString(url.hashCode());
        }
        // The name hashes the exact URL string, so URLs that differ only in their query get
        // separate folders.
        File dir = new File(getCacheRoot(), name);
        dir.mkdirs();
        return dir;
    }

    /** The index file of a URL's cache: its total length, content type and segments. */
    public static File getCacheFile(String url) {
        return url == null ? null : new File(getUrlDir(url), "index.cfg");
    }

    /** One file of a URL's cache, such as a segment "<key>.seg". */
    public static File buildFile(String url, String name, String extension) {
        return url == null ? null : new File(getUrlDir(url), name + "." + extension);
    }

    public static boolean isHttps(String url) {
        return url != null && url.startsWith("https:");
    }

    public static DownloadParams parseUrl(String url) {
        Uri uri = Uri.parse(url);
        DownloadParams params = new DownloadParams();
        params.scheme = uri.getScheme();
        params.host = uri.getHost();
        params.port = uri.getPort() >= 0 ? uri.getPort() : (isHttps(url) ? 443 : 80);
        String path = uri.getEncodedPath();
        if (path == null || path.length() == 0) {
            path = "/";
        }
        // The query stays encoded and rejoins the path, because the request line carries both.
        params.path = uri.getEncodedQuery() != null ? path + "?" + uri.getEncodedQuery() : path;
        return params;
    }

    /** A GET from rangeStart on; through a proxy the request line carries the whole URL. */
    public static HttpRequest createRequest(String scheme, String host, String path, Map<String, String> headers,
            long rangeStart, long prefetchSize, boolean viaProxy) {
        StringBuilder sb = new StringBuilder();
        sb.append("GET ").append(viaProxy ? scheme + "://" + host + path : path).append(" HTTP/1.1\r\n");
        sb.append("Host: ").append(host).append("\r\n");
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                sb.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
            }
        }
        // Always open-ended, from rangeStart to the end, even when rangeStart is 0.
        sb.append("Range: bytes=").append(rangeStart).append("-\r\n\r\n");
        byte[] bytes = sb.toString().getBytes();
        // The whole buffer is header, so length and end are both the byte count.
        HttpRequest request = new HttpRequest(bytes, bytes.length, bytes.length);
        request.prefetchSize = prefetchSize;
        return request;
    }

    /** The header of an answer from the cache: the whole file, or 206 from the requested offset. */
    public static HttpResponse createResponse(HttpRequest request, DownloadConfig config) {
        long total = config.getTotal();
        long start = request.rangeStart;
        StringBuilder sb = new StringBuilder();
        // 206 only for a start above 0. A request from 0 gets 200 but still carries Content-Range.
        sb.append(start > 0 ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
        if (config.getContentType() != null) {
            sb.append("Content-Type: ").append(config.getContentType()).append("\r\n");
        }
        if (total > 0) {
            // Example: total 1000 and start 100 give Content-Length 900 and "bytes 100-999/1000".
            // With no known total, neither header is sent.
            sb.append("Content-Length: ").append(total - start).append("\r\n");
            sb.append("Content-Range: bytes ").append(start).append('-').append(total - 1)
                    .append('/').append(total).append("\r\n");
        }
        sb.append("Accept-Ranges: bytes\r\n\r\n");
        byte[] bytes = sb.toString().getBytes();
        return new HttpResponse(bytes, bytes.length, bytes.length);
    }

    /** Length of the header block up to and including the blank line, or -1 while it is incomplete. */
    public static int findHeaderEnd(byte[] buffer) {
        // Stopping at i + 3 keeps all four reads inside the buffer. Example: "GET /
        // HTTP/1.1\r\n\r\n" returns 18.
        for (int i = 0; i + 3 < buffer.length; i++) {
            if (buffer[i] == '\r' && buffer[i + 1] == '\n' && buffer[i + 2] == '\r' && buffer[i + 3] == '\n') {
                return i + 4;
            }
        }
        return -1;
    }

    /** Reads one request header from the player, or null when the socket closes first. */
    public static HttpRequest readRequest(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int c;
        // Reads one byte at a time, so nothing past the blank line is taken from the stream.
        while ((c = input.read()) != -1) {
            out.write(c);
            byte[] bytes = out.toByteArray();
            int end = findHeaderEnd(bytes);
            if (end > 0) {
                // end equals bytes.length here, because reading stops at the first blank line.
                return new HttpRequest(bytes, end, bytes.length);
            }
        }
        // A header cut off by the end of the stream is dropped.
        return null;
    }
}
