/*
 * Serves requests that a native media reader sends over a local socket, deciding for each
 * requested byte range whether it can be answered from segment files on disk or must be fetched
 * from the network. handleMessage dispatches on the message code. Message 0 hands in an accepted
 * socket, which passes through seek-rate throttling, a length-prefixed host handshake and request
 * parsing before reaching dispatchRequest and processRequest. processRequest looks up the per-URL
 * segment index in cacheIndex, sends seek, response and file-path messages to downloadHandler, and
 * hands network work to controlHandler. Preload requests (message 122) take the same
 * processRequest path, and preDownloadStatus plus the shared lock objects coordinate them with
 * playback requests running on other threads.
 */
package com.baidu.zeus.media.localserver;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.cyberplayer.core.CyberLog;
import com.baidu.cyberplayer.core.ServerConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

/**
 * Implemented as the download-config callback, so the owner passes each Message together with a
 * reply Handler, and the fields below carry state from one handleMessage call to the next.
 */
public class FileCacheHandler implements com.baidu.cyberplayer.core.DownloadConfig.Callback {
    /**
     * Socket currently being served; it is replaced on each message 0 and nulled by closeSocket,
     * so sendEndChunk and closeSocket act on the most recently accepted connection.
     */
    Socket socket = null;
    Handler controlHandler = null;
    Handler downloadHandler = null;
    /**
     * Reply handler passed with the most recent message; handshake posts resolved host lists to it
     * as message 3 so the addresses come back through handleMessage into the DNS cache.
     */
    private Handler replyHandler = null;
    private boolean directMode = false;
    private File currentFile = null;
    private String url = null;
    /**
     * Receives cache-status, network-event and progress callbacks; it is set by message 114 and
     * null-checked before every use, so callbacks are silently skipped until that message arrives.
     */
    private LocalServer.DownloadListener statusListener = null;
    /**
     * waitLock is waited on for at most one second by waitForRetry, prefetchLock is waited on
     * without timeout by processRequest, downloadLock is notified before a request is forwarded,
     * and completeLock is notified when message 120 arrives.
     */
    private Object waitLock;
    private Object prefetchLock;
    private Object downloadLock;
    private Object completeLock;
    /**
     * Stays null when CacheUtils gives no DNS cache file, in which case message 3, message 114 and
     * the handshake DNS fallback all skip it.
     */
    private DnsManager dnsCache;
    /**
     * Set by message 112 and cleared by message 113 and at the start of every socket; while it is
     * set, processRequest serves what is on disk and forwards nothing to controlHandler.
     */
    private boolean ioError = false;
    CachePipeline.PrefetchListener prefetchCallback = null;
    /**
     * Throttle state for handleSocket: the uptime at which the current window began (0 means no
     * window yet) and the sockets counted since then; both reset when the URL changes.
     */
    private long seekWindowStart = 0;
    private long seekCount = 0;
    /**
     * Proxy announced in the last handshake; a change pauses through waitForRetry before the new
     * value is used to resolve hosts.
     */
    private ServerConfig proxyAddress = null;
    private PreDownloadState preDownloadStatus = PreDownloadState.PRE_DOWNLOAD_IDLE;

    /**
     * Stores the handlers and the four lock objects shared with other threads, and builds the DNS
     * cache only when a cache file location is available.
     */
    public FileCacheHandler(Handler controlHandler, Handler downloadHandler,
                            Object waitLock, Object prefetchLock, Object downloadLock, Object completeLock) {
        this.controlHandler = controlHandler;
        this.downloadHandler = downloadHandler;
        this.waitLock = waitLock;
        this.prefetchLock = prefetchLock;
        this.downloadLock = downloadLock;
        this.completeLock = completeLock;
        final File cacheDir = CacheUtils.getDnsCacheFile();
        if (cacheDir != null) {
            dnsCache = new DnsManager(cacheDir);
        }
    }

    /**
     * Segment index for the current URL's cache file, rebuilt by message 106; processRequest
     * dereferences it, so a message 106 whose URL yields a cache file must arrive before any
     * request is processed.
     */
    DownloadConfigHolder cacheIndex;

    public static String TAG = "filecache-ReadCallback";

    @Override
    public boolean handleMessage(Message msg, Handler reply) {
        boolean ret = true;
        replyHandler = reply;
        switch (msg.what) {
            case 0:
                ret = handleSocket((Socket) msg.obj);
                break;
            case 1:
                closeSocket();
                break;
            case 3:
                // Stores the address the handshake resolved for this host and writes the cache to
                // disk at once, so later handshakes whose DNS lookup fails can still find it.
                if (dnsCache != null) {
                    HostAddressList info = (HostAddressList) msg.obj;
                    dnsCache.putDns(info.getHost(), info.getCurrentAddress().getHostAddress());
                    dnsCache.saveToFile();
                }
                break;
            case 106:
                // Only a first or different URL rebuilds the index and resets the throttle; if
                // CacheUtils returns no cache file, cacheIndex keeps its previous value.
                if ((url != null && !url.equals(msg.obj)) || url == null) {
                    url = (String) msg.obj;
                    currentFile = CacheUtils.getCacheFile(url);
                    if (currentFile != null) {
                        cacheIndex = new DownloadConfigHolder();
                        cacheIndex.init(currentFile);
                    }
                    seekWindowStart = 0;
                    seekCount = 0;
                }
                break;
            case 111:
                // Clearing url means the next message 106 rebuilds the index even when it repeats
                // the same URL.
                url = null;
                preDownloadStatus = PreDownloadState.PRE_DOWNLOAD_IDLE;
                closeSocket();
                break;
            case 112:
                ioError = true;
                break;
            case 113:
                ioError = false;
                break;
            case 114:
                statusListener = (LocalServer.DownloadListener) msg.obj;
                if (dnsCache != null) {
                    dnsCache.setHttpDns(statusListener);
                }
                break;
            case 120:
                // Marks the preload finished and wakes one thread waiting on completeLock.
                preDownloadStatus = PreDownloadState.PRE_DOWNLOAD_IDLE;
                synchronized (completeLock) {
                    completeLock.notify();
                }
                CyberLog.d(TAG, "Prefetch video data complete,  status : " + preDownloadStatus);
                break;
            case 122:
                CyberLog.d(TAG, "DOWNLOAD_PRELOAD : " + preDownloadStatus);
                boolean shouldProcess = false;
                // A preload is accepted only while none is running; a second preload message
                // during a running one is dropped, not queued.
                if (PreDownloadState.PRE_DOWNLOAD_IDLE == preDownloadStatus) {
                    preDownloadStatus = PreDownloadState.PRE_DOWNLOAD_RUNNING;
                    PreloadRequest req = (PreloadRequest) msg.obj;
                    CacheUtils.DownloadParams param = CacheUtils.parseUrl(req.url);
                    // The request starts at offset 0 and asks for req.preloadSize; cacheHit marks
                    // it as a preload, so processRequest skips the prefetch wait and returns early
                    // if a segment already covers offset 0.
                    HttpRequest request = CacheUtils.createRequest(param.scheme, param.host, param.path,
                            req.headers, 0L, req.preloadSize, CacheUtils.serverConfig != null);
                    request.https = CacheUtils.isHttps(req.url);
                    request.retryCount = req.retryCount;
                    request.cacheHit = true;
                    try {
                        request.connection = HostAddressList.fromHostAndPort(param.host, param.port, CacheUtils.serverConfig);
                        shouldProcess = true;
                    } catch (UnknownHostException e) {
                        // System DNS failed, fall back to the addresses from the HTTP DNS provider
                        if (req != null && req.httpDns != null) {
                            List<String> ipList = req.httpDns.getIpList(param.host);
                            if (ipList != null && ipList.size() > 0) {
                                int size = ipList.size();
                                InetAddress[] addresses = new InetAddress[size];
                                if (addresses != null) {
                                    // Addresses that fail to parse are left as null entries in the
                                    // array passed to fromAddresses.
                                    for (int i = 0; i < size; i++) {
                                        try {
                                            addresses[i] = InetAddress.getByName(ipList.get(i));
                                        } catch (UnknownHostException unknownHostException) {
                                            unknownHostException.printStackTrace();
                                        }
                                    }
                                    try {
                                        request.connection = HostAddressList.fromAddresses(addresses, param.port, CacheUtils.serverConfig);
                                        shouldProcess = true;
                                    } catch (UnknownHostException ex) {
                                        ex.printStackTrace();
                                        shouldProcess = true;
                                    }
                                }
                            }
                        }
                    }
                    // If neither system DNS nor HTTP DNS yielded a connection, the status returns
                    // to idle so the next preload message can run.
                    if (shouldProcess) {
                        processRequest(request);
                    } else {
                        preDownloadStatus = PreDownloadState.PRE_DOWNLOAD_IDLE;
                    }
                }
                break;
            case 123:
                // A null payload keeps the existing prefetch listener.
                if (msg.obj != null) {
                    prefetchCallback = (CachePipeline.PrefetchListener) msg.obj;
                }
                break;
            default:
                break;
        }

        return ret;
    }

    /**
     * Returns false for a null or unconnected socket, an I/O failure while opening, or a
     * NullPointerException; returns true once the socket has been throttled, rejected after the
     * handshake, or dispatched.
     */
    private boolean handleSocket(Socket socket) {
        OutputStream output = null;
        if (socket == null) {
            return false;
        }
        // Clears any I/O error flag left by the previous connection so that processRequest may
        // forward again.
        ioError = false;
        seekCount++;
        this.socket = socket;
        if (seekWindowStart == 0) {
            seekWindowStart = SystemClock.uptimeMillis();
        }
        long window = SystemClock.uptimeMillis() - seekWindowStart;
        // Example: sockets arriving 0, 150, 300 and 450 ms after the window starts make the fourth
        // one sleep 800 ms, report file-cache status 1, send message 2 to controlHandler and reset
        // the window, leaving that socket unprocessed; if the fourth arrived after 600 ms it would
        // be served normally.
        if (seekCount >= 4L) {
            if (window <= 600L) {
                try {
                    Thread.sleep(800L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (statusListener != null) {
                    statusListener.onFileCacheStatus(1);
                }
                if (controlHandler != null) {
                    controlHandler.sendEmptyMessage(2);
                }
                seekWindowStart = 0;
                seekCount = 0;
                CyberLog.d(TAG, "The seek operation are too frequent, do not use file cache");
                return true;
            } else {
                // The current socket is not counted in the restarted window, so four further
                // sockets are needed before throttling can trigger again.
                seekWindowStart = SystemClock.uptimeMillis();
                seekCount = 0;
            }
        }
        try {
            if (socket.isConnected()) {
                InputStream input = socket.getInputStream();
                output = socket.getOutputStream();
                if (statusListener != null) {
                    statusListener.notifyNetworkEvent(5);
                }
                // Wall-clock time spent in the handshake is reported as statistic 2, bracketed by
                // network events 5 and 6.
                long handshakeStart = System.currentTimeMillis();
                HostAddressList connection = handshake(output, input);
                long handshakeEnd = System.currentTimeMillis();
                if (statusListener != null) {
                    statusListener.onNetworkStatistic(2,
                            handshakeStart, handshakeEnd);
                    statusListener.notifyNetworkEvent(6);
                }
                // A null connection means the handshake has already answered with a failure byte;
                // the socket stays open and true is still returned.
                if (connection != null) {
                    HttpRequest request = CacheUtils.readRequest(input);
                    if (request == null) {
                        closeSocket();
                        CyberLog.d(TAG, "Read request from native fail (request == NULL!)");
                        return true;
                    }
                    request.connection = connection;
                    request.resolver = dnsCache;
                    // The parsed request is pointed at the URL set by the last message 106 and
                    // given the DNS cache as resolver.
                    request.rewriteUrl(url);
                    dispatchRequest(request);
                }
                return true;
            }
            CyberLog.i(TAG, "Open local socket fail!");
        } catch (IOException e) {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException ee) {
                ee.printStackTrace();
            }
            CyberLog.d(TAG, "onOpen local socket fail");
        } catch (NullPointerException e) {
            if (statusListener != null) {
                statusListener.onFileCacheStatus(1);
            }
            if (controlHandler != null) {
                controlHandler.sendEmptyMessage(2);
            }
            return false;
        }
        return false;
    }


    /**
     * slept starts at HANDSHAKE_STEP and each read timeout adds another step; once it reaches
     * 20000 the loop ends and 0xFE is sent. Only the timeout path and a failed reply write in the
     * DNS fallback go round the loop again; every other path returns.
     */
    private HostAddressList handshake(OutputStream output, InputStream input) {
        CyberLog.i(TAG, "handshake");
        // Reads a length-prefixed host (and optional proxy) from the native side and
        // answers with a status byte: 0xFF connected, 0xFD no connection, 0xFE error.
        HostAddressList connection = null;
        int slept = CacheUtils.HANDSHAKE_STEP;
        if (output != null && input != null) {
            String serverName = null;
            while (slept < 20000) {
                try {
                    byte buffer[] = new byte[CacheUtils.BUFFER_SIZE];
                    input.read(buffer, 0, 4);
                    // The first four bytes are a little-endian length; for example the bytes 0x0B
                    // 0x00 0x00 0x00 give 11, so the next 11 bytes are read as the host string.
                    int length = (int) (buffer[0] & 0xFF)
                            | (((int) (buffer[1] & 0xFF)) << 8)
                            | (((int) (buffer[2] & 0xFF)) << 16)
                            | (((int) (buffer[3] & 0xFF)) << 24);
                    slept = 0;
                    // A length that would not fit in the buffer after the 4-byte prefix is
                    // answered with 0xFD.
                    if (length < CacheUtils.BUFFER_SIZE - 4) {
                        input.read(buffer, 4, length);
                        String hostname = new String(buffer, 4, length);
                        CyberLog.v(TAG, "connection = " + hostname);
                        if (TextUtils.isEmpty(hostname)) {
                            output.write(new byte[]{(byte) 0xFD});
                            return null;
                        }
                        // Format: host[#http://proxy_host:proxy_port]
                        String proxyAddr = null;
                        String[] args = hostname.split("#");
                        if (args.length >= 2) {
                            serverName = args[0];
                            proxyAddr = args[1];
                        } else {
                            serverName = args[0];
                        }
                        CyberLog.v(TAG, "hostname = " + serverName + " proxy = " + proxyAddr);
                        if (proxyAddr != null && proxyAddr.startsWith("http://")) {
                            Uri uri = Uri.parse(proxyAddr);
                            ServerConfig proxy = new ServerConfig(uri.getHost(), uri.getPort());
                            if (proxyAddress != null) {
                                // Only a compareTo result of exactly 1 counts as a different
                                // proxy; any other result keeps the stored one without pausing.
                                if (proxyAddress.compareTo(proxy) == 1) {
                                    waitForRetry();
                                    proxyAddress = proxy;
                                }
                            } else {
                                waitForRetry();
                                proxyAddress = proxy;
                            }
                        } else {
                            // Dropping a proxy that was in use also pauses through waitForRetry
                            // before the stored value is cleared.
                            if (proxyAddress != null) {
                                waitForRetry();
                                proxyAddress = null;
                            }
                        }

                        // Resolves the host through the current proxy setting; an
                        // UnknownHostException from here is caught below and falls back to the DNS
                        // cache.
                        connection = HostAddressList.fromHost(serverName, proxyAddress);
                        // The debug flag forces the DNS-cache fallback path without a real lookup
                        // failure.
                        if (CyberLog.debugDnsFail == 1) {
                            throw new UnknownHostException();
                        }
                        // Pending message 3 posts are removed first, so only the most recent
                        // resolved list is saved by handleMessage.
                        if (replyHandler != null && connection != null) {
                            Message msg = Message.obtain(replyHandler, 3, connection);
                            replyHandler.removeMessages(3);
                            replyHandler.sendMessage(msg);
                        }

                        if (connection != null) {
                            output.write(new byte[]{(byte) 0xFF});
                        } else {
                            output.write(new byte[]{(byte) 0xFD});
                        }
                        return connection;
                    }

                    output.write(new byte[]{(byte) 0xFD});
                    return null;
                } catch (SocketTimeoutException ex) {
                    slept += CacheUtils.HANDSHAKE_STEP;
                    CyberLog.d(TAG, "Handshake fail because of time out");
                } catch (UnknownHostException ex) {
                    // Query ip fail.
                    {
                        CyberLog.d(TAG, "Handshake fail because of DNS fail, Now we get ip address from DNS manager");
                        try {
                            if (dnsCache != null) {
                                // serverName is always assigned before resolution, so the cache
                                // lookup uses the host just received, together with the current
                                // proxy.
                                connection = dnsCache.searchAddress(serverName, proxyAddress);
                                if (connection != null) {
                                    output.write(new byte[]{(byte) 0xFF});
                                } else {
                                    output.write(new byte[]{(byte) 0xFD});
                                }
                                return connection;
                            }
                            output.write(new byte[]{(byte) 0xFD});
                            return null;
                        } catch (IOException e) {
                            CyberLog.d(TAG, "DNS fail send 0xFE to ffmpeg");
                            // If the reply byte cannot be written, the loop goes back to reading a
                            // new length prefix instead of returning.
                            continue;
                        }
                    }

                } catch (IOException ex) {
                    // Any other I/O failure is answered with 0xFE, and null is returned whether or
                    // not that write succeeds.
                    CyberLog.d(TAG, "Handshake fail");
                    try {
                        if (output != null) {
                            output.write(new byte[]{(byte) 0xFE});
                        }
                        return null;
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                    return null;
                }
            }
            // Reached only after the timeout budget runs out.
            try {
                if (output != null) {
                    output.write(new byte[]{(byte) 0xFE});
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            return null;
        }
        return null;
    }

    /**
     * Sends message 2 to controlHandler, then blocks the calling thread for up to one second on
     * waitLock, returning sooner if another thread notifies it; controlHandler must not be null
     * here.
     */
    private void waitForRetry() {
        synchronized (waitLock) {
            controlHandler.sendEmptyMessage(2);
            try {
                waitLock.wait(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shuts down each direction, closes both streams and then the socket, with every step in its
     * own try so a failure does not skip the rest; the field is cleared afterwards, so a repeated
     * call does nothing.
     */
    private void closeSocket() {
        if (socket != null) {
            try {
                if (!socket.isInputShutdown()) {
                    socket.shutdownInput();
                }
            } catch (IOException e) {
                CyberLog.d(TAG, "shutdown input fail");
            }
            try {
                if (!socket.isOutputShutdown()) {
                    socket.shutdownOutput();
                }
            } catch (IOException e) {
                CyberLog.d(TAG, "shutdown output fail");
            }
            try {
                if (socket.getOutputStream() != null) {
                    socket.getOutputStream().close();
                }
            } catch (IOException e) {
                CyberLog.d(TAG, "IOException : getOutputStream call fail");
            } catch (Exception e) {
                CyberLog.d(TAG, "Exception : getOutputStream call fail");
            }
            try {
                if (socket.getInputStream() != null) {
                    socket.getInputStream().close();
                }
            } catch (IOException e) {
                CyberLog.d(TAG, "IOException : getInputStream call fail");
            } catch (Exception e) {
                CyberLog.d(TAG, "Exception : getInputStream call fail");
            }
            try {
                socket.close();
            } catch (IOException e) {
                CyberLog.d(TAG, "close socket fail");
            }

            socket = null;
        }
    }

    private boolean dispatchRequest(HttpRequest request) {
        if (directMode) {
            // Direct mode: forward the request to the control handler
            forwardRequest(request);
        } else {
            // Otherwise process the request here
            processRequest(request);
        }
        return true;
    }

    /**
     * Sends message 2, then the current URL as 106, then the request as 104; messages to one
     * Handler are delivered in order, so the receiver has the URL before the request.
     */
    private boolean forwardRequest(HttpRequest request) {
        if (controlHandler != null) {
            controlHandler.sendEmptyMessage(2);

            Message urlMsg = Message.obtain(controlHandler, 106, url);
            controlHandler.sendMessage(urlMsg);

            Message msg = Message.obtain(controlHandler, 104, request);
            controlHandler.sendMessage(msg);
        }
        return true;
    }

    private void prepareSegment(HttpRequest request) {
        // Reuse the segment file if it is still on disk, otherwise drop it from the index
        if (request.length > 0) {
            request.cacheFile = CacheUtils.buildFile(url, String.format("%d", request.length),
                    "seg");
            if (request.cacheFile == null || !request.cacheFile.exists()) {
                cacheIndex.removeSegment(request.length);
                cacheIndex.save();
                // Setting the key to -1 makes processRequest create a fresh segment instead.
                request.length = -1;
                if (request.cacheFile != null) {
                    request.cacheFile.delete();
                    request.cacheFile = null;
                }
                CyberLog.i(TAG, "May be local file length is 0, so create a new file");
            }
        }
    }

    /**
     * Uses the segment key from cacheIndex to choose one of four outcomes: create a new segment
     * and fetch remotely; serve a complete segment from disk; serve a partial segment while
     * starting a remote fetch; or serve the segment already downloading. ret selects forwarding to
     * controlHandler, sendPacket whether a response and file path go to downloadHandler first, and
     * completed whether a finish event is scheduled.
     */
    private void processRequest(HttpRequest request) {
        if (request == null)
            return;

        if (!request.cacheHit) {
            // A playback request that arrives during a preload sends message 124 to controlHandler
            // and blocks until another thread notifies prefetchLock; preload requests skip this
            // wait.
            if (preDownloadStatus == PreDownloadState.PRE_DOWNLOAD_RUNNING) {
                try {
                    CyberLog.i(TAG, "mDownloadStatus " + preDownloadStatus);
                    synchronized (prefetchLock) {
                        controlHandler.sendEmptyMessage(124);
                        prefetchLock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        boolean ret = true;
        boolean sendPacket = true;
        boolean completed = false;
        HttpResponse response = null;
        CyberLog.i(TAG, "Now see the all config : " + cacheIndex.getConfig());

        // findSegment maps the requested start offset to a segment key that also names the segment
        // file; a negative key means no segment covers that offset.
        request.length = cacheIndex.findSegment(request.rangeStart);

        prepareSegment(request);

        if (request.length < 0) {
            // No segment covers the requested range
            downloadHandler.sendEmptyMessage(2);
            Message cmd = Message.obtain(downloadHandler, 103,
                    Long.valueOf(0));
            CyberLog.i(TAG, "File not exists, seek pos " + 0);
            downloadHandler.sendMessage(cmd);

            request.length = System.currentTimeMillis();
            request.cacheFile = CacheUtils.buildFile(url, String.format("%d", request.length),
                    "seg");
            cacheIndex.setOffset(request.length, request.rangeStart);
            CyberLog.i(TAG, "Beyond the file size or file not exists, so create a new file. the file INDEX = " + request.length);
            completed = false;
            sendPacket = false;
            ret = true;

        } else {
            // A segment covers the range, send a seek message
            CyberLog.i(TAG, "The file exist. the file INDEX = " + request.length);

            // Prefetch file exists, return right now, don't continue do other actions.
            if (request.cacheHit) {
                preDownloadStatus = PreDownloadState.PRE_DOWNLOAD_IDLE;
                if (prefetchCallback != null) {
                    prefetchCallback.onPrefetchComplete();
                }
                CyberLog.i(TAG, "The file exist. return right now, this is a prefetch request");
                return;
            }

            // Example: a segment registered at offset 1000000 and a request starting at 1500000
            // give a seek of 500000 bytes into the segment file.
            long offset = cacheIndex.getOffset(request.length);
            CyberLog.i(TAG, "The range little then file size, send a seek message. seek pos : " + (request.rangeStart - offset));
            Message cmd = Message.obtain(downloadHandler, 103,
                    Long.valueOf(request.rangeStart
                            - offset));
            downloadHandler.sendMessage(cmd);
            // A total of 0 means the full size is not known yet. If this key is the segment
            // currently being written, nothing is forwarded and the ret-false branch below serves
            // it; otherwise a new remote fetch is forwarded.
            if (cacheIndex.getTotal() == 0) {
                CyberLog.i(TAG, "File not exist need transfer requests to remote server.");
                if (request.length == cacheIndex.getTimestamp()) {
                    request.ready = false;
                    completed = false;
                    sendPacket = false;
                    ret = false;
                } else {
                    // This is a new seek request.
                    // Need transfer requests to remote server.
                    completed = false;
                    sendPacket = false;
                    ret = true;
                }
            } else if (cacheIndex.getTotal() <= request
                    .cacheFile.length() + offset) {
                // does not need to transfer requests
                CyberLog.i(TAG, "Download complete does't transfer requests");
                completed = true;
                sendPacket = true;
                ret = false;
            } else if (cacheIndex.getTotal() > offset + request
                    .cacheFile.length()) {
                CyberLog.i(TAG, "Download not complete, File size = " + request.cacheFile.length() +
                        " INDEX = " + request.length + " CURRENT INDEX = " + cacheIndex.getTimestamp());
                // A segment other than the one being downloaded is marked ready so the fetch
                // switches to it; if it is the active one, the disk data is served and the running
                // download carries on.
                if (request.length != cacheIndex.getTimestamp()) {
                    CyberLog.i(TAG, "Transfer requests and change range.");
                    request.ready = true;
                    completed = false;
                    sendPacket = true;
                    ret = true;
                } else {
                    CyberLog.i(TAG, "Current file is downloading, does't transfer requests!");
                    request.ready = false;
                    completed = false;
                    sendPacket = true;
                    ret = false;
                }
            }
        }

        CyberLog.i(TAG, "Show all status ret = " + ret + " mHasIoException = " + ioError + " segmentExists = " + sendPacket + " complete = " + completed);
        if (ret) {
            if (!ioError) {
                // Send request to remote server
                if (controlHandler != null) {
                    // When isReady reports false, file caching is turned off through status 1 and
                    // message 2, and the socket is closed instead of the request being forwarded.
                    if (!request.isReady()) {
                        if (statusListener != null) {
                            CyberLog.i(TAG, "Disable file cache");
                            statusListener
                                    .onFileCacheStatus(1);
                        }
                        controlHandler.sendEmptyMessage(2);
                        closeSocket();
                    } else {
                        if (sendPacket) {
                            response = CacheUtils.createResponse(request, cacheIndex.getConfig());
                            Message msg = Message.obtain(downloadHandler, 101,
                                    response);
                            downloadHandler.sendMessage(msg);

                            Message fileMsg = Message.obtain(downloadHandler, 102,
                                    request.cacheFile.getAbsolutePath());
                            downloadHandler.sendMessage(fileMsg);

                            if (statusListener != null) {
                                long index = cacheIndex.getOffset(request.length);
                                long current = request.cacheFile.length() + index;
                                long total = cacheIndex.getTotal();
                                statusListener.onDownloadProgress(current, total,
                                        current == total);
                            }
                        }
                        CyberLog.i(TAG, "downloadSingleFile Send message INTERRUPT ");
                        // Wakes one thread waiting on downloadLock, then pauses through
                        // waitForRetry before passing controlHandler the index (125), the URL
                        // (106) and the request (104), in that order.
                        synchronized (downloadLock) {
                            downloadLock.notify();
                        }

                        waitForRetry();
                        Message.obtain(controlHandler, 125, cacheIndex).sendToTarget();
                        Message.obtain(controlHandler, 106, url).sendToTarget();
                        Message msg = Message.obtain(controlHandler, 104, request);
                        controlHandler.sendMessage(msg);
                    }
                }
            } else {
                // With an I/O error flagged, nothing goes to controlHandler: a segment is served
                // from disk when sendPacket is set, otherwise the chunked response is terminated.
                if (downloadHandler != null) {
                    if (sendPacket) {
                        response = CacheUtils.createResponse(request, cacheIndex.getConfig());
                        Message msg = Message.obtain(downloadHandler, 101,
                                response);
                        downloadHandler.sendMessage(msg);

                        Message fileMsg = Message.obtain(downloadHandler, 102,
                                request.cacheFile.getAbsolutePath());
                        downloadHandler.sendMessage(fileMsg);

                        if (statusListener != null) {
                            long index = cacheIndex.getOffset(request.length);
                            long current = request.cacheFile.length() + index;
                            long total = cacheIndex.getTotal();
                            statusListener.onDownloadProgress(current, total,
                                    current == total);
                        }
                    } else {
                        sendEndChunk();
                    }
                }
            }
        } else {
            // The disk segment is served; when it is complete, full progress is reported and
            // message 105 is scheduled 500 ms later. The preload status is reset and message 118
            // is sent on every pass through this branch.
            if (downloadHandler != null) {
                response = CacheUtils.createResponse(request, cacheIndex.getConfig());
                Message msg = Message.obtain(downloadHandler, 101,
                        response);
                downloadHandler.sendMessage(msg);

                Message fileMsg = Message.obtain(downloadHandler, 102,
                        request.cacheFile.getAbsolutePath());
                downloadHandler.sendMessage(fileMsg);

                if (completed) {
                    if (statusListener != null) {
                        long total = cacheIndex.getTotal();
                        statusListener.onDownloadProgress(total,
                                total, true);
                    }
                    CyberLog.i(TAG, "Download complete, send complete event after 500ms.");
                    downloadHandler.sendEmptyMessageDelayed(105, 500L);
                }
                preDownloadStatus = PreDownloadState.PRE_DOWNLOAD_IDLE;
                Message.obtain(controlHandler, 118).sendToTarget();
            }
        }
    }

    /**
     * Two-state flag for the preload started by message 122: IDLE accepts a new preload, and
     * RUNNING makes playback requests wait on prefetchLock.
     */
    enum PreDownloadState {
        PRE_DOWNLOAD_IDLE,
        PRE_DOWNLOAD_RUNNING
    }

    // Writes the terminating chunk of a chunked HTTP response, then closes the socket
    private void sendEndChunk() {
        try {
            if (socket != null) {
                // "0\r\n\r\n" is the zero-length last chunk of HTTP/1.1 chunked encoding; nothing
                // is written when no socket is held.
                socket.getOutputStream()
                        .write("0\r\n\r\n".getBytes());
                closeSocket();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
