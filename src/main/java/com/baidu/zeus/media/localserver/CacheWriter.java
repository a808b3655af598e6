/*
 * Runs on the write thread and sends cached data to the player's socket. Message 101 writes the
 * HTTP response header, 103 records a start offset and 102 copies the cache file from that offset.
 * Because the copy runs inside handleMessage, it polls the handler's queue through waitForMessages
 * for interrupt, completion, error and pause codes rather than receiving them as messages. It
 * waits on bodyLock when caught up with the file, waits on pauseLock while paused, and notifies
 * downloaderLock when few unsent bytes remain. Messages 0, 1 and 111 set or close the socket, and
 * 117 updates the threshold.
 */
package com.baidu.zeus.media.localserver;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.util.HashMap;
import java.util.Locale;

/**
 * This class handles the Local server --> System media player communications
 */
public class CacheWriter implements com.baidu.cyberplayer.core.DownloadConfig.Callback {
    public static String TAG = "filecache-WriteCallback";

    /**
     * Start offset for the next writeBody; seek only stores it.
     */
    long seekOffset;
    /**
     * Waited on for up to 500 ms when the copy reaches the end of the file. CachePipeline passes
     * its sendLock here and notifies it to cut the wait short.
     */
    Object bodyLock;
    /**
     * Waited on with no timeout after a 115. CachePipeline passes writerLock here and notifies it
     * in resumeDownload.
     */
    Object pauseLock;
    /**
     * Notified when unsent data runs low. CachePipeline passes its readerLock here.
     */
    Object downloaderLock;
    /**
     * Null for a preload pipeline until message 0 supplies a socket, and set to null again
     * whenever it is closed.
     */
    Socket socket;

    /**
     * Set when waitForMessages consumes 105, and reset at the start of each writeBody.
     */
    boolean downloadComplete = false;
    //use to check if IOException happen
    boolean ioError = false;

    //when no more than this many unsent bytes are left in the file, the downloader thread is notified
    long minFileSize = com.baidu.cyberplayer.core.PlayerLog.DEFAULT_FILE_MIN_SIZE;;

    public CacheWriter(Socket localSocket, Object reader, Object body, Object downloader) {
        socket = localSocket;
        bodyLock = body;
        pauseLock = reader;
        downloaderLock = downloader;
    }

    /**
     * A 200 or 206 response that already carries a Content-Range is copied as-is for dataLength
     * bytes. One without it gets a header built from rangeStart and totalSize: for example,
     * rangeStart 1000 and totalSize 5000 give "bytes 1000-4999/5000". Any other status is written
     * up to dataEnd. A null or unconnected socket gets nothing.
     */
    private void writeHeader(HttpResponse response) {
        com.baidu.cyberplayer.core.PlayerLog.info(TAG, "invoke onWriteHeader");
        try {
            if (socket != null && response != null && socket.isConnected()) {
                OutputStream output = socket.getOutputStream();
                if (206 == response.statusCode|| 200 == response.statusCode) {
                    if (response.hasContentRange()) {
                        output.write(response.getBuffer(), 0, response.dataLength);
                    } else {
                        //添加Content-Range
                        String contentRange = String.format(Locale.US, "Content-Range: bytes %d-%d/%d\r\n",
                                response.rangeStart,
                                response.totalSize - 1, response.totalSize);
                        byte[] newBuffer = response.withHeader("Content-Range", contentRange).getBytes();
                        output.write(newBuffer);
                    }
                } else {
                    output.write(response.getBuffer(), 0, response.dataEnd);
                }
            }
        } catch (Exception e) {
            //本地服务器写失败时关闭socket
            if (socket != null) {
                // On any failure the socket is shut down both ways, closed and nulled, so a
                // following writeBody returns at once.
                try {
                    if (!socket.isInputShutdown()) {
                        socket.shutdownInput();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                try {
                    if (!socket.isOutputShutdown()) {
                        socket.shutdownOutput();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                try {
                    socket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                socket = null;
            }
            com.baidu.cyberplayer.core.PlayerLog.debug(TAG, "invoke onWriteHeader fail");
        }
    }

    private void writeBody(String path, Handler h) {
        com.baidu.cyberplayer.core.PlayerLog.info(TAG, "invoke onWriteBody mSeek = " + seekOffset);
        // Both flags are reset first so that a completion or error left from the previous body
        // does not end this one.
        downloadComplete = false;
        ioError = false;
        RandomAccessFile file = null;
        try {
            if (socket == null) {
                com.baidu.cyberplayer.core.PlayerLog.verbose(TAG, "onWriteBody mLocalSocket == null");
                return;
            }

            OutputStream output = socket.getOutputStream();
            if (output == null) {
                return;
            }
            file = new RandomAccessFile(path, "r");
            if (file == null) {
                closeSocket();
                return;
            }

            // totals tracks the absolute file position, starting at the seek offset, and
            // file.length() - totals gives the bytes not yet sent.
            file.seek(seekOffset);
            long totals = seekOffset;
            // The outer loop is re-entered after each 500 ms wait. It stops when waitForMessages
            // reports an interrupt or the socket is closed.
            readLoop:
            while (!waitForMessages(h) && !socket.isClosed()) {
                // A fresh 32 KB buffer is allocated on each pass of the outer loop.
                byte[] bytes = new byte[32 * 1024];
                do {
                    int readBytes = file.read(bytes);
                    if (readBytes == -1) {//表示读到文件结尾啦
                        if ((file.length() - totals) <= minFileSize && downloaderLock != null) {
                            com.baidu.cyberplayer.core.PlayerLog.verbose(TAG, "Download thread too slow, File has no data, notify the downloader thread continue");
                            synchronized (downloaderLock) {
                                downloaderLock.notify();
                            }
                        }
                        com.baidu.cyberplayer.core.PlayerLog.debug(TAG, "onWriteBody download break "
                                + "readBytes = " + readBytes + " totals = "
                                + totals + " mHasIOException = " + ioError);
                        // There are three outcomes at end of file. If the download is not complete
                        // and there is no I/O error, the writer waits up to 500 ms and retries. An
                        // I/O error closes the socket and ends the copy. Completion also ends the
                        // copy but leaves the socket open.
                        if (!downloadComplete) {
                            if (!ioError) {
                                com.baidu.cyberplayer.core.PlayerLog.debug(TAG, "onWriteBody download not complete... ...");
                                synchronized (bodyLock) {
                                    bodyLock.wait(500);
                                }
                                continue readLoop;
                            } else {
                                //I/O异常时关闭socket并退出
                                closeSocket();
                                com.baidu.cyberplayer.core.PlayerLog.debug(TAG, "onWriteBody download exit happen I/O exception.");
                                return;
                            }
                        } else {
                            com.baidu.cyberplayer.core.PlayerLog.debug(TAG, "onWriteBody download complete.");
                            return;
                        }
                    }
                    totals += readBytes;
                    //文件中未发送的内容不超过minFileSize时，通知下载线程继续下载数据
                    if ((file.length() - totals) <= minFileSize && downloaderLock != null) {
                        com.baidu.cyberplayer.core.PlayerLog.verbose(TAG, "No enough data, notify the downloader thread continue download");
                        synchronized (downloaderLock) {
                            downloaderLock.notify();
                        }
                    }
                    com.baidu.cyberplayer.core.PlayerLog.verbose(TAG, "read byte = " + readBytes + " totals = " + totals);
                    output.write(bytes, 0, readBytes);
                } while (!waitForMessages(h));
                return;
            }
            com.baidu.cyberplayer.core.PlayerLog.verbose(TAG, "interrupt or local socket closed ... ...");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // The file is closed on every exit path. The socket stays as it is unless closeSocket
            // ran.
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles at most one pending code per call, in the order 2, 105, 112, 113, 115, and returns
     * true only for 2. Every handled code except 113 is removed. 113 stays queued and
     * handleMessage later clears ioError for it again. A 115 blocks this thread on pauseLock with
     * no timeout until it is notified.
     */
    private boolean waitForMessages(Handler handler) {
        if (handler != null) {
            if (handler.hasMessages(2)) {
                handler.removeMessages(2);
                com.baidu.cyberplayer.core.PlayerLog.info(TAG, "Write thread interrupt");
                return true;
            } else if (handler.hasMessages(105)) {
                handler.removeMessages(105);
                downloadComplete = true;
                com.baidu.cyberplayer.core.PlayerLog.debug(TAG, "Write thread download complete downaloadComplete = " + downloadComplete);
            } else if (handler.hasMessages(112)) {
                com.baidu.cyberplayer.core.PlayerLog.debug(TAG, "Write thread IO exception !!!");
                ioError = true;
                handler.removeMessages(112);
            } else if (handler.hasMessages(113)) {
                ioError = false;
            } else if (handler.hasMessages(115)) {
                handler.removeMessages(115);
                synchronized (pauseLock) {
                    try {
                        pauseLock.wait();
                    } catch (InterruptedException e) {
                        com.baidu.cyberplayer.core.PlayerLog.debug(TAG, "Interrupted Exception !!!");
                    }
                }
            }
        }
        return false;
    }

    private void seek(long offset) {
        com.baidu.cyberplayer.core.PlayerLog.info(TAG, "onSeek = " + offset);
        seekOffset = offset;
    }

    /**
     * Each step has its own try, so a failure in one still lets the others run, and socket ends up
     * null.
     */
    private void closeSocket() {
        if (socket != null) {
            try {
                if (!socket.isOutputShutdown()) {
                    socket.shutdownOutput();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (socket.getOutputStream() != null) {
                    socket.getOutputStream().close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            socket = null;
        }
    }

    private void setSocket(Socket localSocket) {
        socket = localSocket;
    }

    /**
     * Returns true for every code, including unknown ones.
     */
    @Override
    public boolean handleMessage(Message msg, Handler h) {
        switch (msg.what) {
            case 0:
                setSocket((Socket) msg.obj);
                break;
            // Both codes close the current socket and restore the default threshold, so the next
            // 117 applies its headers from a clean state.
            case 1:
            case 111:
                closeSocket();
                minFileSize = com.baidu.cyberplayer.core.PlayerLog.DEFAULT_FILE_MIN_SIZE;
                break;
            case 101:
                writeHeader((HttpResponse) msg.obj);
                break;
            case 102:
                // Blocks this thread until the copy ends. Other queued messages wait meanwhile,
                // apart from the codes waitForMessages inspects.
                writeBody((String) msg.obj, h);
                break;
            case 103:
                seek((Long) msg.obj);
                break;
            case 112:
                ioError = true;
                break;
            case 113:
                ioError = false;
                break;
            case 117:
                if (msg.obj != null && msg.obj instanceof HashMap) {
                    updateOptions((HashMap<String, String>)msg.obj);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * A missing, empty, non-numeric or non-positive file_min_size falls back to the default. For
     * example, "0" or "abc" restore the default, and "65536" sets 65536.
     */
    private void updateOptions(HashMap<String, String> options) {
        String value = options.get("file_min_size");
        if (value != null && value.length() > 0) {
            try {
                long fileMinSize = Long.parseLong(value);;
                minFileSize = fileMinSize > 0 ? fileMinSize : com.baidu.cyberplayer.core.PlayerLog.DEFAULT_FILE_MIN_SIZE;
                com.baidu.cyberplayer.core.PlayerLog.debug(TAG, "onUpdateOptions = " + minFileSize);
            } catch (NumberFormatException e) {
                minFileSize = com.baidu.cyberplayer.core.PlayerLog.DEFAULT_FILE_MIN_SIZE;
            }
        } else {
            minFileSize = com.baidu.cyberplayer.core.PlayerLog.DEFAULT_FILE_MIN_SIZE;
        }
    }
}
