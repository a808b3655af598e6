/*
 * Spreads player requests and preloads over a fixed set of CachePipeline objects and keeps a
 * bounded queue of pending preloads. Requests and control calls find a pipeline by URL; when none
 * matches, findIdlePipeline picks one with no URL, or else the oldest by start time.
 * enqueuePrefetch adds to the queue and posts 122 to this Handler, and each 122 tries to start the
 * queue head. Each 120 from a finished pipeline removes its URL and posts another 122. The queue
 * is guarded by a ReentrantLock, and handleMessage runs on the main looper.
 */
package com.baidu.zeus.media.localserver;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.net.Socket;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.ReentrantLock;

public class CacheTunnel extends Handler {
	public static String TAG = "filecache-Tunnel";
	int threadCount = 3;
	CachePipeline [] pipelines = null;
	int maxQueueSize = threadCount + threadCount;
	ReentrantLock lock = new ReentrantLock();
	Queue<PreloadRequest> prefetchQueue = new LinkedList<PreloadRequest>();

    /**
     * The pipeline count is clamped to 1..5, with 3 for zero or negative values. For example, 8
     * gives 5 pipelines and a queue limit of 10.
     */
    public CacheTunnel(int count) {
        super(Looper.getMainLooper());
        if (count > 5) {
            threadCount = 5;
        } else if (count <= 0) {
            threadCount = 3; //by default
        } else {
            threadCount = count;
        }

        pipelines = new CachePipeline[threadCount];
        for (int i = 0; i < threadCount; i++) {
            pipelines[i] = new CachePipeline(this, i);
        }

        maxQueueSize = threadCount + threadCount;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Sent by a pipeline's PrefetchCompleteListener with the finished URL. The follow-up
            // 122 lets the next queued preload use the freed pipeline.
            case 120:
                removePrefetch((String) msg.obj);
                sendEmptyMessage(122);
                break;
            case 122:
                lock.lock();
                try {
                    if (!prefetchQueue.isEmpty()) {
                        // The head is dequeued only if it started or a pipeline already holds its
                        // URL. When every pipeline is busy it stays at the head until the next
                        // 122, which comes from a new enqueue or a completion.
                        if (startPreload(prefetchQueue.peek())) {
                            prefetchQueue.remove();
                        }
                        com.baidu.cyberplayer.core.PlayerLog.debug(TAG, "PRE-Download size = " + prefetchQueue.size());
                    }
                } finally {
                    lock.unlock();
                }
                break;
            default:
                break;
        }
    }

	/**
	 * A pipeline already bound to the URL is reused. Otherwise findIdlePipeline(false) always
	 * returns one, taking over the oldest pipeline if none is idle.
	 */
	public void dispatchRequest(Socket socket, String url, LocalServer.DownloadListener listener, HashMap<String, String> headers) {
		CachePipeline p = findPipeline(url);
		if (p == null) {
			p = findIdlePipeline(false);
		}

		if (p != null) {
			p.startRequest(socket, url, listener, headers);
		}
	}

	private CachePipeline findIdlePipeline(boolean checkPreload) { //first look for a pipeline without a url
		for (CachePipeline pipeline : pipelines) {
			if (pipeline.getUrl().length() == 0) {
				return pipeline;
			}
		}
		
		// Sorts the shared array in place by ascending startTime, so the scan below and later
		// index-based reads see the oldest first. Each pipeline keeps its own index for logging.
		Arrays.sort(pipelines, new Comparator() {
			@Override
			public int compare(Object obj1, Object obj2) {
				return compareStartTime((CachePipeline) obj1, (CachePipeline) obj2);
			}
			
			public int compareStartTime(CachePipeline pipeline1, CachePipeline pipeline2) {
				return pipeline1.getStartTime() > pipeline2.getStartTime() ? 1 : (pipeline1.getStartTime() < pipeline2.getStartTime() ? -1 : 0);
			}
		});
		
		// For preloads, only a pipeline that is neither preloading nor requesting qualifies, so a
		// preload never takes over active work; if none qualifies, the result is null.
		if (checkPreload) {
			for (int i = 0; i < pipelines.length; i++) {
				if (!pipelines[i].preloading && !pipelines[i].requesting) {
					return pipelines[i];
				}
			}
			return null;
		} else {
			return pipelines[0];
		}
	}
    
	public void stopDownload(String url) {
		CachePipeline pipeline = findPipeline(url);
		if (pipeline != null) {
			pipeline.stopDownload();
		}
	}

	/**
	 * A null URL matches nothing, while an empty string matches the first idle pipeline, since
	 * idle pipelines hold "".
	 */
	public CachePipeline findPipeline(String url) {
	    if (url != null) {
    		for (CachePipeline pipeline : pipelines) {
    			if (url.equals(pipeline.getUrl())) {
    				return pipeline;
    			}
    		}
	    }
		return null;
	}
    
	public void resumeDownload(String url) {
		CachePipeline pipeline = findPipeline(url);
		if (pipeline != null) {
			pipeline.resumeDownload();
		}
	}
    
	public void pauseDownload(String url) {
		CachePipeline pipeline = findPipeline(url);
		if (pipeline != null) {
			pipeline.pauseDownload();
		}
	}
	
	/**
	 * Also returns true when a pipeline already holds this URL, without starting anything, so the
	 * queued duplicate is dropped. It returns false only when no pipeline is free.
	 */
	public boolean startPreload(PreloadRequest item) {
	    boolean ret = true;
	    CachePipeline pipeline = findPipeline(item.url);
	    if (pipeline == null) {
	        pipeline = findIdlePipeline(true);
	        if (pipeline != null) {
	            pipeline.startPreload(item);
	        } else {
	            ret = false;
	        }
	    }
	    
	    return ret;
	}
	
	public void enqueuePrefetch(PreloadRequest info) {
	    lock.lock();
	    try {
	        // The size is checked before adding, so the queue can reach maxQueueSize + 1 entries,
	        // e.g. 7 with 3 pipelines. containsPrefetch takes the same lock again, which a
	        // ReentrantLock allows.
	        if (prefetchQueue.size() <= maxQueueSize && !containsPrefetch(info.url)) {
	            prefetchQueue.add(info);
	            Message.obtain(this, 122).sendToTarget();
	        }
            com.baidu.cyberplayer.core.PlayerLog.debug(TAG, "Thre prefetch queue has " +prefetchQueue.size() + " element, the max queue size " + maxQueueSize);
	    } finally {
	        lock.unlock();
	    }
	}

    /**
     * Removes only the first entry with a matching URL; enqueuePrefetch keeps URLs unique in the
     * queue.
     */
    public void removePrefetch(String url) {
        lock.lock();
        try {
            PreloadRequest item = null;
            Iterator<PreloadRequest> iter = prefetchQueue.iterator();
            boolean found = false;
            while(iter.hasNext()) {
                item = iter.next();
                if (item != null && item.url.equals(url)) {
                    found = true;
                    break;
                }
            }
            if (item != null && found) {
                prefetchQueue.remove(item);
            }
        } finally {
            lock.unlock();
        }
    }
    
    public void clearPrefetch() {
        lock.lock();
        try {
            prefetchQueue.clear();
        } finally {
            lock.unlock();
        }
    }
    
    public boolean containsPrefetch(String url) {
        lock.lock();
        try {
            boolean rc = false;
            Iterator<PreloadRequest> iter = prefetchQueue.iterator();
            while(iter.hasNext()) {
                if (iter.next().url.equals(url)) {
                    rc = true;
                    break;
                }
            }
            return rc;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Forwards to the pipeline bound to url, if any; other pipelines are not told.
     */
    public void onNetworkChanged(Context context, Intent intent, String url) {
        CachePipeline pipeline = findPipeline(url);
        if (pipeline != null) {
            pipeline.onNetworkChanged(context);
        }
    }
}
