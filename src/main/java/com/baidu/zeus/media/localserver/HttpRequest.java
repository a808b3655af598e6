/*
 * Holds a player's GET request header received by the local server and turns it into the request
 * sent upstream. parse pulls the path, Host value and Range start from the text. connect resolves
 * the target address for a URL and rebuilds the header, and rewriteUrl rebuilds it again for a new
 * URL. When the resolved connection reports a config, the request line carries the absolute URL
 * and an X-T5-Auth header is produced; otherwise it carries only the path.
 */
package com.baidu.zeus.media.localserver;

import android.net.Uri;

import com.baidu.cyberplayer.core.ServerConfig;

import java.io.File;
import java.net.UnknownHostException;

public class HttpRequest extends HttpBuffer{
    /** 
     * 请求是否为ready状态
     */
    public boolean ready;
    
    public File cacheFile;
    public File tempFile;
    
    /** 请求的地址 */
    public HostAddressList connection;
    /** 请求内容的长度 */
    public long length;
    /** DNS管理器 */
    public DnsManager resolver;
    /** 原始url */
    public String url;
    public int retryCount;
    /** Bytes a prefetch stops after; 0 downloads all. */
    public long prefetchSize;
    
    /** 是否缓存命中 */
    public boolean cacheHit;

    /**
     * Must be set before connect, where it changes the default port from 80 to 443.
     */
    public boolean https;

    public HttpRequest(byte[] src, int dataLength, int dataEnd) {
        super(src, dataLength, dataEnd);
        // These run after the base constructor has called parse, which only sets base-class
        // fields, so nothing parse set is lost.
        this.ready = false;
        this.cacheFile = null;
        this.tempFile = null;
        this.connection = null;
        this.length = -1;
        this.resolver = null;
        this.url = null;
        this.retryCount = 0;
        this.cacheHit = false;
        this.https = false;
    }

    public void connect(String url, ServerConfig listener) {
        try {
            this.url = url;
            Uri uri = Uri.parse(url);
            try {
                int port = uri.getPort();
                if (https && port < 0) {
                    port = 443;
                }
                
                if (port < 0)
                    port = 80;
                    
                connection = HostAddressList.fromHostAndPort(uri.getHost(), port, listener);

            } catch (UnknownHostException e) {
                com.baidu.cyberplayer.core.PlayerLog.debug(tag, "redirect fail, because get ip address fail");
                // Fallback lookup; when it fails or there is no resolver, connect returns with the
                // header unchanged.
                if (resolver != null) {
                    connection = resolver.searchAddress(uri.getHost(), listener);
                    if (connection == null) {
                        return;
                    }
                } else {
                    return;
                }
            }
            
            StringBuilder sb = new StringBuilder();
            String[] lines = getLines();
            if (connection.hasConfig()) {
                for (int i = 0; i < lines.length; i++) {
                    if (i == 0) {
                        sb.append("GET " + url + " HTTP/1.1\r\n");                            
                    } else if (lines[i].startsWith("Host: ")) {
                        // The port is added only when the URL named one explicitly, and it is
                        // taken from the resolved connection.
                        if (uri.getPort() >= 0) {
                            sb.append("Host: " + connection.getHost() + ":" + connection.getPort() + "\r\n");
                        } else {
                            sb.append("Host: " + connection.getHost()+ "\r\n");
                        }
                    } else  if (lines[i].startsWith("X-T5-Auth:")) {
                        // The value is rebuilt natively for the URL's host; requests lacking this
                        // header get none here.
                        sb.append("X-T5-Auth: " + CyberPlayerBridge.nativeBuildT5Auth(uri.getHost()) + "\r\n");
                    } else { 
                        sb.append(lines[i] + "\r\n");
                    }
                }
                sb.append("\r\n");
            } else {
            
                for (int i = 0; i < lines.length; i++) {
                    if (i == 0) {
                        String withoutProtocol = url.substring(url.indexOf("://") + "://".length());
                        String path = withoutProtocol.substring(withoutProtocol.indexOf('/'));
                        sb.append("GET " + path + " HTTP/1.1\r\n");                            
                    } else if (lines[i].startsWith("Host: ")) {
                        if (uri.getPort() >= 0) {
                            sb.append("Host: " + connection.getHost() + ":" + connection.getPort() + "\r\n");
                        } else {
                            sb.append("Host: " + connection.getHost()+ "\r\n");
                        }
                    } else {
                        sb.append(lines[i] + "\r\n");
                    }
                }
                sb.append("\r\n");
            }
            // A fresh array of the same size drops any body bytes that followed the old header.
            // The copy length is the character count, which matches the byte count only for
            // single-byte text.
            buffer = new byte[buffer.length];
            System.arraycopy(sb.toString().getBytes(), 0, buffer, 0, sb.length());
            this.dataLength = sb.length();
            this.dataEnd = sb.length();
            // parse returns at once if the constructor already parsed, so path, host and
            // rangeStart keep their values from the original header.
            parse();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    @Override
    void parse() {
        if (!parsed) {
            String[] lines = getLines();
            for (int i = 0; i < lines.length; i++) {
                if (i == 0) {
                    String line = lines[0].trim();
                    int start = line.indexOf("GET"); //start
                    // Example "GET /a.mp4 HTTP/1.1": start 0 + 4 = 4, end 11 - 1 = 10, path
                    // "/a.mp4".
                    start = start + 4;
                    int end = line.lastIndexOf("HTTP/1.1") - 1;                  //end
                    path = line.substring(start, end);
                } else if (lines[i].startsWith("Host: ")) {
                    int start = lines[i].indexOf(':');
                    start = start + 1;
                    // Everything after the first colon, so "Host: h:8080" yields "h:8080".
                    host = lines[i].substring(start).trim();
                } else if (lines[i].startsWith("Range: bytes=")) {
                    int start = lines[i].indexOf('=');
                    // "Range: bytes=500-999" yields rangeStart 500 and ignores the end; with no
                    // digits before '-', Long.parseLong throws.
                    int end = lines[i].indexOf('-', start + 1); //end;
                    start = start + 1;
                    String rStart = lines[i].substring(start, end);
                    rangeStart = Long.parseLong(rStart);
                }
            }
            parsed = true;
        }
    }
    public boolean isReady() {
        // The ready field is not consulted; readiness means both a cache file and a connection are
        // set.
        if (this.cacheFile != null && this.connection != null) {
            return true;
        } else {
            return false;
        }
    }
    public void rewriteUrl(String url) {
        
        // Does nothing until connect has set a connection.
        if (connection != null) {
            if (this.connection.hasConfig()) {                
                StringBuilder sb = new StringBuilder();              
                String[] lines = getLines();

                for (int i = 0; i < lines.length; i++) {
                    if (i == 0) {
                        sb.append("GET " + url + " HTTP/1.1\r\n");                            
                    } else {
                        sb.append(lines[i] + "\r\n");
                    }
                }
                // Searches the whole rebuilt text, so an existing auth header is kept and only a
                // missing one is added.
                if (sb.indexOf("X-T5-Auth:") < 0) {
                    sb.append("X-T5-Auth: " + CyberPlayerBridge.nativeBuildT5Auth(Uri.parse(url).getHost()) + "\r\n");
                }
                sb.append("\r\n");                
                buffer = new byte[buffer.length];
                System.arraycopy(sb.toString().getBytes(), 0, buffer, 0, sb.length());
                this.dataLength = sb.length();
                this.dataEnd = sb.length();
                parse();
            } else {
                
                StringBuilder sb = new StringBuilder();
                String[] lines = getLines();

                for (int i = 0; i < lines.length; i++) {
                    if (i == 0) {
                        sb.append("GET " + getPath(url) + " HTTP/1.1\r\n");                            
                    } else if (!lines[i].startsWith("X-T5-Auth:")){
                        sb.append(lines[i] + "\r\n");
                    } 
                }
                sb.append("\r\n");
                buffer = new byte[buffer.length];
                System.arraycopy(sb.toString().getBytes(), 0, buffer, 0, sb.length());
                this.dataLength = sb.length();
                this.dataEnd = sb.length();
                parse();
            }
        }
    }

    private String getPath(String url) {
        
        String path = url.substring(url.indexOf("/", "https://".length()));
        com.baidu.cyberplayer.core.PlayerLog.debug(tag, "path = " + path);
        return path;
    }

    
}
