/*
 * Coordinates one cache slot made of three worker threads, each a DownloadConfig wrapping a
 * callback: a write thread running CacheWriter, a download thread running CacheDownloader and a
 * read thread running FileCacheHandler. On first use, startRequest and startPreload build the
 * three threads and wire their handlers to each other; later calls reuse them by posting messages.
 * The lock objects are created here and shared among the three callbacks, so a wait on one side
 * pairs with a notify on another. An empty url marks the slot idle to CacheTunnel, which also
 * picks the oldest slot by startTime.
 */
package com.baidu.zeus.media.localserver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import java.net.Socket;
import java.util.HashMap;

public class CachePipeline {
    public static String TAG = "filecache-Pipeline";
    DownloadConfigHolder prefetchQueue;
	Handler handler;
    
    /**
     * Each lock goes only to the callbacks built here. writerLock becomes the writer's pause lock,
     * sendLock the lock it waits on for more body data, and readerLock the lock the writer
     * notifies when cached data runs low. The other four are passed only to CacheDownloader and
     * FileCacheHandler.
     */
    Object sendLock = new Object();
    Object fileLock = new Object();
	Object writerLock = new Object();
	Object downloaderLock = new Object();
	Object readerLock = new Object();
	Object bufferLock = new Object();
	Object seekLock = new Object();
	com.baidu.cyberplayer.core.DownloadConfig downloadThread = null;
	com.baidu.cyberplayer.core.DownloadConfig readThread = null;
	com.baidu.cyberplayer.core.DownloadConfig writeThread = null;
	/**
	 * Set once the three threads exist. stopDownload does not clear it, so later requests and
	 * preloads reuse the same threads.
	 */
	boolean serverRunning = false;
    /**
     * An empty string marks this pipeline as idle to CacheTunnel.findIdlePipeline. It is cleared
     * by stopDownload and after a prefetch completes.
     */
    private String url = "";
    /**
     * Together with requesting, this tells CacheTunnel whether the pipeline can take a new
     * preload. It also makes a second startPreload do nothing until the prefetch completes.
     */
    boolean preloading = false;
    boolean requesting = false;
    
    /**
     * Updated on every startRequest call and on every startPreload call with an http(s) URL,
     * including a preload that is then ignored. CacheTunnel takes over the pipeline with the
     * smallest value first.
     */
    private long startTime;
    private int index = 0;
    /**
     * A single listener instance per pipeline, handed to both the read and download threads on
     * each preload.
     */
    PrefetchCompleteListener prefetchListener = new PrefetchCompleteListener();
    
    public CachePipeline(Handler h, int index) {
    	handler = h;
    	this.index = index;
    	prefetchQueue = new DownloadConfigHolder();
    }
	
	/**
	 * Clearing url and both flags first makes the pipeline look idle to CacheTunnel at once,
	 * before the threads act on the messages below.
	 */
	public void stopDownload() {
		url = "";
		preloading = false;
		requesting = false;
		com.baidu.cyberplayer.core.PlayerLog.info(TAG, index + " stopDownload " + preloading);
		if (downloadThread != null && downloadThread.getHandler() != null) {
			com.baidu.cyberplayer.core.PlayerLog.debug(TAG, index + " stopDownload send message INTERRUPT to download thread");
			downloadThread.getHandler().sendEmptyMessage(2);
			downloadThread.getHandler().sendEmptyMessage(111);
			downloadThread.getHandler().sendEmptyMessage(119);
		}
		if (readThread != null && readThread.getHandler() != null) {
		    // The read thread receives only 111.
		    readThread.getHandler().sendEmptyMessage(111);
		}
		if (writeThread != null && writeThread.getHandler() != null) {
			com.baidu.cyberplayer.core.PlayerLog.debug(TAG, index + " stopDownload send message INTERRUPT to write thread");
		    // Sending 2 before 111 matters for the writer. If it is inside writeBody,
		    // waitForMessages removes the 2 and ends the copy loop. The 111 that follows then
		    // closes the socket and resets minFileSize.
		    writeThread.getHandler().sendEmptyMessage(2);
		    writeThread.getHandler().sendEmptyMessage(111);
		}
	}

	/**
	 * Removing any still-queued 115 stops a pause that has not been handled yet from taking effect
	 * after this resume. The notify calls wake a writer blocked in waitForMessages on its pause
	 * lock (writerLock) and whatever waits on downloaderLock.
	 */
	public void resumeDownload() {
		if (writeThread != null) {
			writeThread.getHandler().removeMessages(115);
			synchronized (writerLock) {
				if (writerLock != null) {
					writerLock.notify();
				}
			}
		}
		if (downloadThread != null) {
			downloadThread.getHandler().removeMessages(115);
			synchronized (downloaderLock) {
				if (downloaderLock != null) {
					downloaderLock.notify();
				}
			}
			// The download thread also receives 109 once its pending pauses are dropped and its
			// lock is notified.
			downloadThread.getHandler().sendEmptyMessage(109);
		}
	}
    
	/**
	 * Both threads get 115. In CacheWriter, waitForMessages consumes it and blocks on writerLock
	 * with no timeout until resumeDownload notifies it.
	 */
	public void pauseDownload() {
		if (downloadThread != null && downloadThread.getHandler() != null) {
			com.baidu.cyberplayer.core.PlayerLog.debug(TAG, index + " Send message DOWNLOAD_PAUSE to dwnload thread");
			downloadThread.getHandler().sendEmptyMessage(115);
		}
		if (writeThread != null && writeThread.getHandler() != null) {
			com.baidu.cyberplayer.core.PlayerLog.info(TAG, index + " Send message DOWNLOAD_PAUSE to write thread");
	        writeThread.getHandler().sendEmptyMessage(115);
		}
	}

	/**
	 * Only http: and https: URLs are preloaded; anything else is logged and dropped, leaving
	 * startTime untouched.
	 */
	public void startPreload(PreloadRequest request) {
	    if (!request.url.startsWith("http:") && !request.url.startsWith("https:")) {
	        com.baidu.cyberplayer.core.PlayerLog.info(TAG, "startPreload fail " + request.url);
	        return;
	    }

	    startTime = System.currentTimeMillis();
	    com.baidu.cyberplayer.core.PlayerLog.info(TAG, index + " startPreload " + preloading);
		// While a preload is running, further calls change only startTime. CacheTunnel itself only
		// calls this on a pipeline that is neither preloading nor requesting.
		if (!preloading) {
			preloading = true;
			com.baidu.cyberplayer.core.PlayerLog.info(TAG, index + " startPreload " + preloading);
			url = request.url;
			if (!serverRunning) {
				com.baidu.cyberplayer.core.PlayerLog.info(TAG, index + " preDownload Local server not RUNNING, start it");
				// A preload has no player connection, so the writer starts with a null socket.
				// writeHeader then writes nothing and writeBody returns at once until message 0
				// supplies a socket.
				writeThread = new com.baidu.cyberplayer.core.DownloadConfig("write-thread",
		        		new CacheWriter(null, writerLock, sendLock, readerLock));
		        
		        if (writeThread != null) {
		            // The downloader posts to the writer's handler, and the read thread is given
		            // both the downloader's and the writer's handlers. The threads are therefore
		            // built writer first, downloader second and read thread last.
		            CacheDownloader downloader = new CacheDownloader(writeThread.getHandler(), downloaderLock, sendLock, fileLock, readerLock, bufferLock, seekLock);
		            downloadThread = new com.baidu.cyberplayer.core.DownloadConfig("download-thread", downloader);
			        if (downloadThread != null) {
	                    readThread = new com.baidu.cyberplayer.core.DownloadConfig(
	                            "read-from-ffmpeg", new FileCacheHandler(downloadThread.getHandler(), writeThread.getHandler(), fileLock, bufferLock, readerLock, seekLock));
			            // The read thread does not exist yet when the downloader is constructed,
			            // so its handler is attached afterwards through setHandler.
			            downloader.setHandler(readThread.getHandler());
		                serverRunning = readThread != null;
		                sendPreloadMessages(request, prefetchListener);
			        } else {
						serverRunning = false;
					}
		        } else {
					serverRunning = false;
				}
			} else {
			    // Reuse path: no threads are created, only the same preload messages are posted.
			    sendPreloadMessages(request, prefetchListener);
				com.baidu.cyberplayer.core.PlayerLog.info(TAG, index + " preDownload Local server is RUNNING, reuse it ... ...");
			}
		}
	}
	
	/**
	 * Posts the URL (106), the completion listener (123) and the request (122) to the read thread
	 * in that order, and its handler delivers them in sequence. readerLock is then notified to
	 * wake a thread blocked on it, and the download thread gets the same listener.
	 */
	private void sendPreloadMessages(PreloadRequest request, PrefetchListener listener) {
        if (readThread != null) {
            Message.obtain(readThread.getHandler(), 106, request.url).sendToTarget();
            Message.obtain(readThread.getHandler(), 123, listener).sendToTarget();
            Message.obtain(readThread.getHandler(), 122, request).sendToTarget();
        }
        if (readerLock != null) {
            synchronized (readerLock) {
                readerLock.notify();
            }
        }
        if (downloadThread != null) {
            Message.obtain(downloadThread.getHandler(), 123, listener).sendToTarget();
        }
	}

    /**
     * Null-safe helper that skips threads never created or without a handler.
     */
    private void sendMessage(com.baidu.cyberplayer.core.DownloadConfig thread, int msg) {
        if (thread != null && thread.getHandler() != null) {
            thread.getHandler().sendEmptyMessage(msg);
        }
    }

	public String getUrl() {
	    return url;
	}

	/**
	 * With a connected network, the writer and read thread get 113, and the download thread gets
	 * it only on Wi-Fi. Without one, the read thread and writer get 112. CacheWriter turns 112
	 * into ioError = true, which makes writeBody close the socket once it reaches the end of the
	 * cached file; 113 clears the flag. If no ConnectivityManager is available, nothing is sent.
	 */
	public void onNetworkChanged(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager != null) {
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.isConnected()) {
                if (ConnectivityManager.TYPE_WIFI == activeNetInfo.getType()) {
                    sendMessage(downloadThread, 113);
                }
                sendMessage(writeThread, 113);
                sendMessage(readThread, 113);
            } else {
                sendMessage(readThread, 112);
                sendMessage(writeThread, 112);
            }
        }
	}

	/**
	 * Serves a player connection. requesting stays true until stopDownload, so CacheTunnel places
	 * no preload on this pipeline in the meantime.
	 */
	public void startRequest(Socket socket, String url, LocalServer.DownloadListener listener, HashMap<String, String> headers) {
		startTime = System.currentTimeMillis();
		this.url = url;
	    requesting = true;  //正在被请求
		if (!serverRunning) {
			com.baidu.cyberplayer.core.PlayerLog.info(TAG, index + " Local server not RUNNING, start it");
			writeThread = new com.baidu.cyberplayer.core.DownloadConfig("write-thread",
		        		new CacheWriter(socket, writerLock, sendLock, readerLock));
		        
			if (writeThread != null) {
				CacheDownloader downloader = new CacheDownloader(writeThread.getHandler(), downloaderLock, sendLock, fileLock, readerLock, bufferLock, seekLock);
				downloadThread = new com.baidu.cyberplayer.core.DownloadConfig("download-thread", downloader);
				if (downloadThread != null) {
					if (listener != null) {
						Message msg = Message.obtain(downloadThread.getHandler(), 114, listener);
						downloadThread.getHandler().sendMessage(msg);
					}
					Message.obtain(downloadThread.getHandler(), 117, headers).sendToTarget();
					if (writeThread != null) {
					    // The writer gets the same headers. CacheWriter.updateOptions reads
					    // file_min_size from them, and a missing key resets minFileSize to the
					    // default.
					    Message.obtain(writeThread.getHandler(), 117, headers).sendToTarget();
					}
					readThread = new com.baidu.cyberplayer.core.DownloadConfig("read-from-ffmpeg", new FileCacheHandler(downloadThread.getHandler(), writeThread.getHandler(), fileLock, bufferLock, readerLock, seekLock));
					downloader.setHandler(readThread.getHandler());
					if (readThread != null) {
						if (listener != null) {
							Message msg = Message.obtain(readThread.getHandler(), 114, listener);
							readThread.getHandler().sendMessage(msg);
						}

						Message msg2 = Message.obtain(readThread.getHandler(), 106, url);
						readThread.getHandler().sendMessage(msg2);

						// The socket (message 0) is queued after the listener and URL, so the read
						// thread handles them in that order.
						Message msg3 = Message.obtain(readThread.getHandler(), 0, socket);
						readThread.getHandler().sendMessage(msg3);
						serverRunning = true;
					} else {
						serverRunning = false;
					}
			    } else {
					serverRunning = false;
				}
		    } else {
				serverRunning = false;
			}
		} else {
			// Reuse path: the read thread first gets 1, then the new URL, the listener and the
			// socket.
			com.baidu.cyberplayer.core.PlayerLog.info(TAG, index + " Local server is RUNNING, reuse it ... ...");
			if (readThread != null) {
				readThread.getHandler().sendEmptyMessage(1);
				Message msg1 = Message.obtain(readThread.getHandler(), 106, this.url);
				readThread.getHandler().sendMessage(msg1);
				if (listener != null) {
					Message msg = Message.obtain(readThread.getHandler(), 114, listener);
					readThread.getHandler().sendMessage(msg);
				}
				Message msg3 = Message.obtain(readThread.getHandler(), 0, socket);
				readThread.getHandler().sendMessage(msg3);
			}

			if (writeThread != null) {
				// The writer may still be inside writeBody for the previous connection. The 2 lets
				// waitForMessages end it, and notifying sendLock cuts short its 500 ms wait so it
				// sees the 2 promptly. The queued 1 then closes the old socket and resets
				// minFileSize, 117 applies the new headers and 0 installs the new socket.
				writeThread.getHandler().sendEmptyMessage(2);
				synchronized (sendLock) {
					sendLock.notify();
				}
				writeThread.getHandler().sendEmptyMessage(1);
				Message.obtain(writeThread.getHandler(), 117, headers).sendToTarget();
				Message msg3 = Message.obtain(writeThread.getHandler(), 0, socket);
				writeThread.getHandler().sendMessage(msg3);
			}

			if (downloadThread != null) {
				// Wakes a thread waiting on readerLock, the same lock the writer notifies when its
				// unsent data falls to minFileSize.
				synchronized (readerLock) {
					readerLock.notify();
				}
				if (listener != null) {
					Message msg = Message.obtain(downloadThread.getHandler(), 114, listener);
					downloadThread.getHandler().sendMessage(msg);
				}
				Message.obtain(downloadThread.getHandler(), 117, headers).sendToTarget();
			}
		}
	}
	
	public long getStartTime() {
		return startTime;
	}
	
	/**
	 * Handed to the read and download threads. On completion it clears preloading and posts 120
	 * with the URL to the CacheTunnel handler, which drops that URL from its queue and tries the
	 * next one. The URL is put into the message before url is cleared; in the other order the
	 * tunnel would receive an empty string.
	 */
	class PrefetchCompleteListener implements PrefetchListener {
        @Override
        public void onPrefetchComplete() {
            preloading = false;
            com.baidu.cyberplayer.core.PlayerLog.info(TAG, index + " onPrefetchComplete " + preloading);
            Message.obtain(handler, 120, url).sendToTarget();
            url = "";
        }
	}
	
	/**
	 * Callback passed to the worker threads through message 123.
	 */
	public interface PrefetchListener {
	    public void onPrefetchComplete();
	}
}
