/*
 * Downloads a media file over raw sockets into a local cache file, driven by integer-coded
 * messages delivered to handleMessage. Message 104 hands an HttpRequest to the single-file task.
 * The task either sends the request unchanged or rewrites its Range header to continue after the
 * bytes already on disk, then streams the body into the cache file while updating the
 * DownloadConfigHolder index and a listener. Failures and 30x replies become new 104 or 116
 * messages posted to the same handler, and outcomes reach the owner handler as messages 101, 102,
 * 105, 112, or 2 then 1. Because a download runs inside the handleMessage call, pause, stop and
 * interrupt requests are found by polling the handler queue, and waiting threads are woken through
 * shared lock objects.
 */
package com.baidu.zeus.media.localserver;

import android.net.SSLCertificateSocketFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.baidu.cyberplayer.core.CyberLog;
import com.baidu.zeus.media.m3u8parser.M3u8info;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CacheDownloader implements com.baidu.cyberplayer.core.DownloadConfig.Callback {
	private Handler workHandler;
	private CachePipeline.PrefetchListener stopCallback;
	DownloadConfigHolder cacheIndex;
	public String tag = "filecache-Downloader";
	/**
	 * Besides naming the resource, it keys redirectUrls, supplies the TLS host name when no
	 * redirect is stored, and is the address resume reconnects to; message 106 sets it and message
	 * 111 clears it.
	 */
	private String url; // current download url
	/**
	 * Status of the latest response read by downloadNormal; reset to 0 after that response's body
	 * has been streamed.
	 */
	private int lastHttpStatus = 0;
	private LocalServer.DownloadListener listener;
	/**
	 * Lock objects handed in by the owner so both sides share the same monitors: dataLock is
	 * notified whenever new bytes land or an owner message is sent, downloadLock when an interrupt
	 * is taken, and retryLock when a cache-hit request makes progress. mergeLock is waited on
	 * during the prefetch handoff, and pauseLock and waitLock are waited on to pause or throttle
	 * the download.
	 */
	private Object downloadLock;
	private Object dataLock;
	private Object retryLock;
	private Object mergeLock;
	private Handler ownerHandler;
	private Object pauseLock;
	Object waitLock;
	/**
	 * Message 106 points this back at singleFileTask whenever the url changes; all download and
	 * resume messages go through it.
	 */
	private DownloadTask currentTask = null;
	private SingleFileDownloader singleFileTask = null;
	private List<M3u8info> m3u8Segments = null;
	// redirect targets, keyed by the original url
	private HashMap<String, String> redirectUrls = new HashMap<String, String>();
	/**
	 * Set when handleInterrupt consumes a pending message 118 and cleared when message 104 starts
	 * a download; while set, readStream skips its prefetch-size stop and keeps reading.
	 */
	boolean interrupted = false;
	/**
	 * Bytes readStream may take in one burst before it blocks on waitLock; set by the option
	 * file_max_size and reset to unlimited by message 111.
	 */
	private long maxFileSize = Long.MAX_VALUE;

	/**
	 * Stores the owner's handler and lock objects and starts with the single-file task as the
	 * current strategy.
	 */
	public CacheDownloader(Handler owner, Object pauseLock, Object data,
			Object download, Object wait, Object retry, Object merge) {
		dataLock = data;
		downloadLock = download;
		retryLock = retry;
		mergeLock = merge;
		ownerHandler = owner;
		this.pauseLock = pauseLock;
		waitLock = wait;
		singleFileTask = new SingleFileDownloader();
		currentTask = singleFileTask;
	}

	/**
	 * Shuts each direction down before closing, each step in its own try so one failure doesn't
	 * skip the rest. SSL sockets may throw UnsupportedOperationException on shutdown, which is
	 * only logged. With a null socket nothing is closed, not even the streams, so calls passing
	 * only nulls do nothing.
	 */
	private void closeConnection(Socket socket, InputStream input,
			OutputStream output) {
		if (socket != null) {

			try {
				if (!socket.isInputShutdown()) {
					socket.shutdownInput();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			catch (UnsupportedOperationException e) {
				CyberLog.debug(tag,"May be SSL socket doesn't support input shutdown operation");
			}

			try {
				if (!socket.isOutputShutdown()) {
					socket.shutdownOutput();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (UnsupportedOperationException e) {
				CyberLog.debug(tag,"May be SSL socket doesn't support output shutdown operation");
			}

			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns a request asking for bytes from actualFileLength onward, or the same object when
	 * that already equals its rangeStart. For example, rangeStart 0 and actualFileLength 1048576
	 * turn the header into Range: bytes=1048576-, an open-ended range. Lines other than the Range
	 * line are copied as they are, so a request with no Range line is rebuilt unchanged.
	 */
	HttpRequest withRange(long actualFileLength, HttpRequest httpRequest) {
		if (actualFileLength != httpRequest.rangeStart) {
			StringBuilder out = new StringBuilder();
			List<String> lines = java.util.Arrays.asList(httpRequest.getLines());
			for (String line : lines) {
				if (line.startsWith("Range: bytes=")) {
					line = String.format(Locale.US,
							"Range: bytes=%d-", actualFileLength);
					CyberLog.info(tag, "Change range : " + line);
					out.append(line).append("\r\n");
					continue;
				}
				out.append(line).append("\r\n");
			}
			// The empty line ends the header block; without it the server would keep waiting for
			// more headers.
			out.append("\r\n");

			byte[] requestBuffer = out.toString().getBytes();
			HttpRequest rewriteRequest = new HttpRequest(requestBuffer,
					requestBuffer.length, requestBuffer.length);

			// Connection, cache file, length and cache-hit flag are carried over so the rewritten
			// request still targets the same address list and file.
			rewriteRequest.connection = httpRequest.connection;
			rewriteRequest.ready = httpRequest.ready;
			rewriteRequest.cacheFile = httpRequest.cacheFile;
			rewriteRequest.length = httpRequest.length;
			rewriteRequest.cacheHit = httpRequest.cacheHit;

			return rewriteRequest;
		}
		return httpRequest;
	}

	/**
	 * Dispatches on msg.what and always returns true. Download messages run the whole transfer
	 * before returning, so later messages on this handler wait until it ends, except those the
	 * transfer polls for itself.
	 */
	@Override
	public boolean handleMessage(Message msg, final Handler handler) {
		switch (msg.what) {
		// 114 registers the listener; a null obj keeps the previous one.
		case 114:
			if (msg.obj != null) {
				listener = (LocalServer.DownloadListener) msg.obj;
			}
			break;

		// 104 starts a download: it clears the interrupted flag and, when a redirect was stored
		// for the current url, reconnects the request to that target before handing it to the
		// task.
		case 104:
			try {
				if(currentTask != null) {
					if(listener != null) {
						listener.onDownloadStart();
					}
					interrupted = false;
					HttpRequest request = (HttpRequest)msg.obj;
					String redirect = redirectUrls.get(url);
					if(redirect != null && redirect.length() > 0) {
						request.https = CacheUtils.isHttps(redirect);
						// Keeps the connection's existing config while pointing it at the redirect
						// target.
						request.connect(redirect, request.connection.getConfig());
					} else {
						request.https = CacheUtils.isHttps(url);
					}
					currentTask.download(request, handler);
				}
			} catch (Exception e) {
				CyberLog.debug(tag, "call onDownload fail");
			}
			break;

		// 116 re-runs a request posted by the retry paths as it is, with no redirect lookup and
		// without clearing interrupted.
		case 116:
			CyberLog.info(tag, "handleMessage DOWNLOAD_RETRY");
			try {
				if(currentTask != null) {
					currentTask.download((HttpRequest) msg.obj, handler);
				}				
			} catch (Exception e) {
                CyberLog.debug(tag, "call onDownload fail");
			}
			break;

		// 126 and 113 both ask the task to resume its parked request; the string carried by 126 is
		// passed along.
		case 126:
			if (currentTask != null) {
				currentTask.resume(handler, (String) msg.obj);
			}
			break;
		case 113:
			if (currentTask != null) {
				currentTask.resume(handler, null);
			}
			break;
		// 111 is a stop: it forgets the url so the next 106 counts as new, tells the listener, and
		// lifts the size throttle.
		case 111:
			if (m3u8Segments != null) {
				m3u8Segments.clear();
			}
			url = null;
			if (listener != null) {
				listener.onDownloadStop();
			}			
			maxFileSize = Long.MAX_VALUE;
			break;

		// 106 sets the url. Only a different url, or the first one, drops the segment list and the
		// redirect map and resets the task; resending the same url keeps stored redirects.
		case 106:
			String newUrl = (String) msg.obj;
			if ((url != null && !url.equals(newUrl)) || url == null) {
				if (m3u8Segments != null) {
					m3u8Segments.clear();
					m3u8Segments = null;
				}
				url = newUrl;
				redirectUrls.clear();
				currentTask = singleFileTask;
			}
			break;

		// 125 installs the cache index that every download path uses directly, so it must arrive
		// before any 104 or 116.
		case 125:
			cacheIndex = (DownloadConfigHolder) msg.obj;
			break;

		// A 2 reaching handleMessage means no transfer was running to poll it, so the waiter on
		// downloadLock is woken here instead of in handleInterrupt.
		case 2:
			synchronized (downloadLock) {
				downloadLock.notify();
			}
			break;
        case 109:
            if (listener != null) {
                listener.onDownLoadContinue();
            }
            break;
		// 117 carries an options map; anything else in obj is ignored.
		case 117:
			if (msg.obj != null && msg.obj instanceof HashMap<?, ?>) {
				onUpdateOptions((HashMap<String, String>) msg.obj);
			}
			break;
		case 123:
			if (msg.obj != null) {
				stopCallback = (CachePipeline.PrefetchListener) msg.obj;
			}
			break;
		// 124 is a queued wake-up for retryLock; releaseRetryLock removes it and notifies early
		// when a cache-hit request makes progress.
		case 124:
			synchronized(retryLock) {
				retryLock.notify();
			}
			break;
		}
		return true;
	}
	
	/**
	 * Reads file_max_size as a byte count with a floor of 30000: 1000 becomes 30000, while 5000000
	 * stays. A missing, empty or non-numeric value means no limit.
	 */
	private void onUpdateOptions(HashMap<String, String> options) {

		String size = options.get("file_max_size");
		if (size != null && size.length() > 0) {
			try {
				maxFileSize = Long.parseLong(size);
				if (maxFileSize < 30000L) {
					maxFileSize = 30000L;
				}
				CyberLog.debug(tag, "onUpdateOptions = " + maxFileSize);
			} catch (NumberFormatException e) {
				maxFileSize = Long.MAX_VALUE;
			}
		} else {
			maxFileSize = Long.MAX_VALUE;
		}
	}

	/**
	 * Sends 112 to the owner and wakes any reader waiting on dataLock; cache-hit requests report
	 * nothing, and nothing happens without an owner handler.
	 */
	private void notifyDownloadComplete(boolean isCacheHit) {
		if (!isCacheHit && ownerHandler != null) {
			ownerHandler.sendEmptyMessage(112);
			synchronized (dataLock) {
				dataLock.notify();
			}
		}
	}

	/**
	 * Same as notifyDownloadComplete but sends 105; the read paths use it once the whole content
	 * length has been written.
	 */
	private void notifyDownloadError(boolean isCacheHit) {
		if (!isCacheHit && ownerHandler != null) {
			ownerHandler.sendEmptyMessage(105);
			synchronized (dataLock) {
				dataLock.notify();
			}
		}
	}

	/**
	 * Sends 2 then 1 to the owner, in that order, then wakes dataLock; used wherever a request
	 * gives up after its retries or redirects.
	 */
	private void notifyDownloadRetry(boolean isCacheHit) {
		if (!isCacheHit && ownerHandler != null) {
			ownerHandler.sendEmptyMessage(2);
			ownerHandler.sendEmptyMessage(1);
			synchronized (dataLock) {
				dataLock.notify();
			}
		}
	}

	/**
	 * Strategy for one download: download runs a request to an end state, and resume restarts a
	 * parked one.
	 */
	private interface DownloadTask {
		void download(HttpRequest request, Handler handler);

		void resume(Handler handler, String newUrl);
	}

	/**
	 * Downloads one resource into one cache file, choosing between a plain request and a range
	 * continuation from request.ready. It keeps retry budgets across the 116 and 104 messages it
	 * posts back to itself.
	 */
	private class SingleFileDownloader implements DownloadTask {

		public String tag = "filecache-Downloader-SingleFile";
		/**
		 * Content-Length of the latest successful response; readStream compares its running byte
		 * count with it to decide completion.
		 */
		private long contentLength = 0;
		/**
		 * Request to restart on resume; set when a connection fails or the network is down, and
		 * cleared when a download starts or finishes.
		 */
		private HttpRequest lastRequest = null;
		private int redirectCount = 0;
		/**
		 * Each budget allows three retries (values 3, 2 and 1 pass the post-decrement test) before
		 * moving to the next host address; any received data resets both.
		 */
		private int connectRetries = 3;
		private int readRetries = 3;

		public SingleFileDownloader() {
			CyberLog.debug(tag, "SingleFileDownload Constructor");
		}

		/**
		 * Continues a partly cached file. It finishes at once if the index shows the stored bytes
		 * already reach the total. Otherwise it connects, asks for the range after what is on
		 * disk, writes the part of the body that came with the header and hands the socket to
		 * readStream.
		 */
		private void downloadWithRangeChange(HttpRequest request, Handler handler) {
			if (request != null) {
				long timestamp = 0;
				long localTotal = 0;
				InputStream input = null;
				OutputStream output = null;
				Socket socket = null;
				HttpResponse realResponse = null;
				long totalBytes = 0;
				RandomAccessFile randomAccessFile = null;

				try {
					CyberLog.info(tag, "*******************************ABOUT DOWNLOAD INFORMATION*******************************");
					CyberLog.info(tag, "changeRange     : " + request.ready);
					CyberLog.info(tag, "Config          : " + cacheIndex.getConfig());
					CyberLog.info(tag, "File path       : " + request.cacheFile.getAbsolutePath());
					CyberLog.info(tag, "File size       : " + request.cacheFile.length());
					CyberLog.info(tag, "***************************************THE END*******************************");
					CyberLog.debug(CacheDownloader.this.tag, "1 request.isHttps = " + request.https);
					randomAccessFile = new RandomAccessFile(request.cacheFile, "rw");
					// Send to the remote server the original request
					CyberLog.info(tag, "The normal requests is :");
					HttpBuffer.logBytes(request.getBuffer(), 0, request.dataLength);
					// localTotal is the absolute offset at which this cache file starts, so file
					// position p holds byte localTotal + p of the resource.
					localTotal = cacheIndex.getOffset(request.length);
					// Example: offset 2000000 and recorded size 3000000 against a total of 5000000
					// means nothing is left to fetch.
					if (localTotal + cacheIndex.getSize(request.length) >= cacheIndex.getTotal()) {
						CyberLog.info(tag, "Do not change range!");
						redirectCount = 0;
						notifyDownloadComplete(request.cacheHit);
						if (listener != null) {
							listener.onDownloadProgress(localTotal + randomAccessFile.length(), cacheIndex.getTotal(), true);
						}
						timestamp = -1;
						cacheIndex.setTimestamp(timestamp);
						cacheIndex.setSize(request.length, randomAccessFile.length());
						cacheIndex.save();
						closeConnection(null, null, null);
						if (randomAccessFile != null) {
							randomAccessFile.close();
						}
						return;
					}
					
					// A null socket means every address ran out of connect time; the request is
					// kept for resume.
					socket = connectSocket(request, handler);
					if (socket == null) {
						lastRequest = request;
						timestamp = -1;
						cacheIndex.setTimestamp(timestamp);
						notifyDownloadComplete(request.cacheHit);
						if (randomAccessFile != null) {
							randomAccessFile.close();
						}
						return;
					}
					input = socket.getInputStream();
					output = socket.getOutputStream();
					// Example: offset 2000000 with 500000 bytes on disk asks for Range:
					// bytes=2500000-.
					HttpRequest rangeRequest = withRange(request.cacheFile.length() + localTotal, request);
					output.write(rangeRequest.getBuffer(), 0, rangeRequest.dataLength);
					CyberLog.info(tag, "The change range request is :");
					HttpBuffer.logBytes(rangeRequest.getBuffer(), 0, rangeRequest.dataLength);
					HttpResponse httpResponse = readResponse(input, handler);
					if (httpResponse != null) {
						httpResponse.updateRange(rangeRequest.rangeStart);
						CyberLog.info(tag, "The change range response is :");
						HttpBuffer.logBytes(httpResponse.getBuffer(), 0, httpResponse.dataLength);
						if (httpResponse.statusCode == HttpURLConnection.HTTP_OK || httpResponse.statusCode == HttpURLConnection.HTTP_PARTIAL) {						
							cacheIndex.setContentType(httpResponse.contentType);
							contentLength = httpResponse.contentLength;
							realResponse = null;
							redirectCount = 0;
							realResponse = httpResponse;
							connectRetries = 3;
							if (realResponse != null
									&& (realResponse.statusCode == HttpURLConnection.HTTP_OK
											|| realResponse.statusCode == HttpURLConnection.HTTP_PARTIAL)
									&& realResponse.dataEnd
											- realResponse.dataLength > 0) {
								totalBytes = realResponse.dataEnd
										- realResponse.dataLength;
								CyberLog.debug(tag, "realResponse totalBytes : "+ totalBytes + " contentLength : " + contentLength);
								// If the response starts before the end of the local data, its
								// bytes overwrite from the matching file position (rangeStart
								// minus localTotal); otherwise they are appended.
								if (request.cacheFile.length() + localTotal > realResponse.rangeStart) {
									randomAccessFile.seek(realResponse.rangeStart - localTotal);
								} else {
									randomAccessFile.seek(request.cacheFile.length());
								}
								randomAccessFile.write(realResponse.getBuffer(),
										realResponse.dataLength,
										realResponse.dataEnd
												- realResponse.dataLength);
							}

							// Passing true makes readStream finish once totalBytes reaches
							// contentLength.
							readStream(request, handler, input, totalBytes,
									randomAccessFile, true);
						} else {
							// A 301 or 302 keeps ready set so the redirected attempt also uses the
							// range path. A location with a host is followed through
							// handleRedirect, a location without one just ends the attempt, and a
							// missing location sends a retry notice.
							if (httpResponse.statusCode == HttpURLConnection.HTTP_MOVED_PERM || httpResponse.statusCode == HttpURLConnection.HTTP_MOVED_TEMP) {
								rangeRequest.ready = true;
								if (httpResponse.location != null) {
									Uri uri = Uri.parse(httpResponse.location);
									if (uri.getHost() != null) {
										handleRedirect(new RedirectRequest(rangeRequest, httpResponse), handler);
									}
									closeConnection(socket, input, output);
									if (randomAccessFile != null) {
										randomAccessFile.close();
									}
									return;
								}
								closeConnection(socket, input, output);
								timestamp = -1;
								cacheIndex.setTimestamp(timestamp);
								notifyDownloadRetry(request.cacheHit);
								if (randomAccessFile != null) {
									randomAccessFile.close();
								}
								return;
							}
							closeConnection(socket, input, output);
							if (randomAccessFile != null) {
								randomAccessFile.close();
							}
							// Any other status closes the socket and retries the same address,
							// then the next address once the budget is spent.
							if (connectRetries-- > 0) {
								retryConnect(request, handler);
							} else {
								if (request.connection.hasNextAddress()) {
									request.connection.advance();
									retryConnect(request, handler);
								} else {
									timestamp = -1;
									cacheIndex.setTimestamp(timestamp);
									notifyDownloadComplete(request.cacheHit);
									redirectCount = 0;
								}
							}
							return;
						}
					} else {
						closeConnection(socket, input, output);
						if (randomAccessFile != null) {
							randomAccessFile.close();
						}
						CyberLog.info(tag, "read http response fail maxRetryConnect : "+ connectRetries);
						if (connectRetries-- > 0) {
							retryConnect(request, handler);
						} else {
							connectRetries = 3;
							if (request.connection.hasNextAddress()) {
								request.connection.advance();
								retryConnect(request, handler);
							} else {
								timestamp = -1;
								cacheIndex.setTimestamp(timestamp);
								notifyDownloadComplete(request.cacheHit);
								if (randomAccessFile != null) {
									randomAccessFile.close();
								}
							}
						}
						return;
					}
					closeConnection(socket, input, output);
					if (randomAccessFile != null) {
						randomAccessFile.close();
					}

				} catch (IOException e) {
					timestamp = -1;
					cacheIndex.setTimestamp(timestamp);
					notifyDownloadComplete(request.cacheHit);
					closeConnection(socket, input, output);
					CyberLog.debug(tag, "handleMessage invoke fail");
					lastRequest = request;
				}
			}

		}

		/**
		 * Copies the body from input into the cache file until the content ends, a prefetch limit
		 * is reached, an interrupt arrives, or timed-out reads add up to HTTP_REQUEST_TIMEOUT.
		 * Here changeRange means the content length is known and decides completion. totalBytes
		 * counts body bytes the caller already wrote, and reaching the next cached segment
		 * triggers a merge.
		 */
		private void readStream(HttpRequest request, Handler handler,
				InputStream input, long totalBytes,
				RandomAccessFile randomAccessFile, boolean changeRange) {
			int dataBytes = 0;
			int timeoutTime = 0;
			boolean timeout = false;
			byte[] buffer = new byte[32 * 1024];
			long localTotal = cacheIndex.getOffset(request.length);
			// The next cached segment of the same resource; segmentEnd is where it starts, and a
			// non-positive segmentEnd disables merging.
			long nextSegment = cacheIndex.findNextSegment(request.length);
			long segmentEnd = cacheIndex.getOffset(nextSegment);
			// continueBytes counts bytes since the last throttle pause and drives the maxFileSize
			// wait.
			long continueBytes = 0;
			while (timeoutTime < CacheUtils.HTTP_REQUEST_TIMEOUT) {
				while (true) {
					try {
						dataBytes = input.read(buffer, 0, buffer.length);
						if (dataBytes != -1) {
							continueBytes += dataBytes;
							// Always appends at the current end, whatever position the header
							// write left.
							randomAccessFile.seek(randomAccessFile.length());
							randomAccessFile.write(buffer, 0, dataBytes);
							// Wakes a reader blocked on dataLock so it can serve the new bytes
							// right away.
							synchronized (dataLock) {
								dataLock.notify();
							}
							releaseRetryLock(request.cacheHit, handler);
							
							totalBytes += dataBytes;
							// Progress restores both retry budgets to their full three.
							connectRetries = 3;
							readRetries = 3;
							// merge with the next cached segment once the download reaches it
							if (segmentEnd > 0
									&& (randomAccessFile.length() + localTotal) >= segmentEnd) {
								CyberLog.debug(tag, "Need merge file ... ...");
								File segmentFile = CacheUtils
										.buildFile(url, String.format(
												"%d", nextSegment), "seg");
								if (segmentFile == null) {
									if (listener != null)
										listener.onFileCacheStatus(1);
									notifyRequestDone(request);
									return;
								}

								if (mergeSegment(segmentFile, nextSegment,
										request.cacheFile, request.length,
										cacheIndex.getConfig())) {
									CyberLog.debug(tag,"Merge file success size = "
											+ randomAccessFile.length());
									cacheIndex.setSize(request.length, randomAccessFile.length());
									cacheIndex.removeSegment(nextSegment);
									if (randomAccessFile.length() + localTotal < cacheIndex
											.getTotal()) {
										// Bytes are still missing after the merged segment, so the
										// request is requeued with ready set and the next pass
										// asks for the range after the merged data.
										requeueRequest(request, handler);
										return;
									}
									// Both counters jump to the merged file length.
									continueBytes = randomAccessFile.length();
									totalBytes = randomAccessFile.length();
								}
							}
							
							if (listener != null) {
								listener.onDownloadProgress(randomAccessFile.length()
										+ localTotal,
										cacheIndex.getTotal(), false);
								long length = 0;
								if (changeRange) {
									length = contentLength;
								}
								listener.onDownloadNetworkSpeed(dataBytes,
										length, false);
							}

							cacheIndex.setSize(request.length, randomAccessFile.length());

							CyberLog.debug(tag,"totalBytes : " + totalBytes+ " contentLength : "+ contentLength + " timeOut = "+ timeoutTime);
							// the prefetch size is reached, no need to download the rest
							if (request.prefetchSize > 0
									&& totalBytes >= request.prefetchSize && !interrupted) {
								cacheIndex.setTimestamp(-1);
								cacheIndex.save();
								lastRequest = null;
								notifyRequestDone(request);
								CyberLog.info(tag, "Prefetch complete!!!");
								return;
							}
							
							// Throttle: after more than maxFileSize bytes in one burst, the loop
							// blocks on waitLock until the owner notifies it. An
							// InterruptedException from this wait leaves the inner loop.
							if(continueBytes > maxFileSize) {
								continueBytes = 0;
								CyberLog.info(tag, "Download too much data, wait for a moment ... ...");
								if(waitLock != null) {
									synchronized(waitLock) {
										waitLock.wait();
									}
								}
								continueBytes = 0;
							}
							
							// With a known length, reaching contentLength means completion: the
							// index is saved and the listener gets a final progress call. 105 goes
							// to the owner even for cache-hit requests, because false is passed.
							if (changeRange
									&& (totalBytes >= contentLength)) {
								cacheIndex.setTimestamp(-1);
								notifyDownloadError(false);
								cacheIndex.save();
								if(listener != null) {
									listener.onDownloadProgress(randomAccessFile.length() + localTotal, cacheIndex.getTotal(), true);
									listener.onDownloadNetworkSpeed(dataBytes, contentLength, true);
								}
								notifyRequestDone(request);
								lastRequest = null;
								CyberLog.info(tag, "Download complete!!!");
								return;
							}

							// Between chunks the queue is checked. Pause and continue requests are
							// handled in place and return false, so only an interrupt (message 2)
							// ends the loop; otherwise the timeout counters start over.
							if (!handleInterrupt(handler)) {
								timeoutTime = 0;
								timeout = false;
								continue;
							}
							return;
						} else {
							releaseRetryLock(request.cacheHit, handler);
							// contentLength > totalBytes, it means meet exception, reconnect to remote server again
							if (changeRange && totalBytes >= contentLength) {
								cacheIndex.setTimestamp(-1);
								notifyDownloadError(request.cacheHit);
								cacheIndex.save();
								connectRetries = 3;
								CyberLog.info(tag, "Download thread exit!!! totalBytes = " + totalBytes
										+ " contentLength = " + contentLength + " hasContentLength = " + changeRange);
								return;
							}
							CyberLog.debug(tag, "Disconnected by remote server, reconnect again");
							retryRead(request, handler);
							return;
						}

					} catch (SocketTimeoutException e) {
						// if pause or stop signal has be sent, break loop and
						// return
						CyberLog.warn(tag, "Read data from remote server timeout");
						// Each timed-out read adds one socket timeout; after the inner loop
						// breaks, the outer loop checks for an interrupt and reads again until the
						// sum reaches HTTP_REQUEST_TIMEOUT.
						timeoutTime += CacheUtils.HTTP_SOCKET_TIMEOUT;
						timeout = true;
						break;

					} catch (SocketException e) {
						CyberLog.warn(tag, "Handle Socket Exception");
						handleIoError(request, handler);
						return;

					} catch (IOException e) {
						CyberLog.warn(tag, "Handle I/O Exception");
						handleIoError(request, handler);
						return;
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}

				if (handleInterrupt(handler)) {
					connectRetries = 3;
					return;
				}
			}

			// Total timeout reached: waiters are released and the request is reported, then
			// retried through retryRead's budget.
			releaseRetryLock(request.cacheHit, handler);
			notifyRequestDone(request);
			if (timeout) {
				retryRead(request, handler);
			}
		}

		/**
		 * If the listener says the network is up, the failure is treated like a dropped read and
		 * retried. Otherwise the request is parked for resume and 112 tells the owner. Either way,
		 * retry waiters and the prefetch callback are released.
		 */
		private void handleIoError(HttpRequest request, Handler handler) {
			if (listener != null && listener.networkConnected()) {
				CyberLog.warn(tag, "Network connected so continue");
				retryRead(request, handler);
			} else {
				lastRequest = request;
				CyberLog.warn(tag,
						"Network disconnected, send io exception message to writer thread");
				if (!request.cacheHit) {
					ownerHandler.sendEmptyMessage(112);
				}
				connectRetries = 3;
				long timestamp = -1;
				cacheIndex.setTimestamp(timestamp);
			}
			releaseRetryLock(request.cacheHit, handler);
			notifyRequestDone(request);
		}

		/**
		 * For cache-hit requests with a prefetch listener, posts 120 to workHandler and blocks on
		 * mergeLock until notified, then reports prefetch completion. setHandler must have set
		 * workHandler before this runs; other requests pass straight through.
		 */
		private void notifyRequestDone(HttpRequest request) {
			if (stopCallback != null && request.cacheHit) {
				try {
					synchronized (mergeLock) {
						workHandler.sendEmptyMessage(120);
						mergeLock.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				stopCallback.onPrefetchComplete();
			}
		}

		/**
		 * Spends one read retry by requeueing the request for a range continuation. Example:
		 * starting at 3, calls see 3, 2 and 1 and requeue. The fourth sees 0, so the address list
		 * advances with a fresh budget, or, if no address is left, the owner gets a retry notice.
		 */
		private void retryRead(HttpRequest request, Handler handler) {
			if (readRetries-- > 0) {
				requeueRequest(request, handler);
				CyberLog.info(tag, "reconnect maxRetryRead = " + readRetries);
			} else {
				if (request.connection.hasNextAddress()) {
					request.connection.advance();
					readRetries = 3;
					requeueRequest(request, handler);
				} else {
					readRetries = 3;
					long timestamp = -1;
					cacheIndex.setTimestamp(timestamp);
					notifyDownloadRetry(request.cacheHit);
				}
			}
		}

		/**
		 * Marks the request for the range path and posts 116 at the front of the queue, so the
		 * retry runs before anything already waiting.
		 */
		private void requeueRequest(HttpRequest request, Handler handler) {
			request.ready = true;
			Message newMessage = Message.obtain(handler,
					116, request);
			handler.sendMessageAtFrontOfQueue(newMessage);
		}

		/**
		 * Sends the request as given. A 200 or 206 sets the index total and content type, forwards
		 * the response and file path to the owner, and writes body bytes that came with the
		 * header, then either finishes at once or streams the rest. Redirects go through
		 * handleRedirect; other statuses are forwarded to the owner as 101 before a retry notice.
		 */
		private void downloadNormal(HttpRequest request, Handler handler) {
			long timestamp = 0;
			InputStream input = null;
			OutputStream output = null;
			Socket socket = null;
			long localTotal = 0;
			HttpResponse httpResponse = null;
			long totalBytes = 0;

			if (request != null) {
				try {
					boolean changeRange = request.ready;
					CyberLog.info(tag, "*******************************ABOUT DOWNLOAD INFORMATION*******************************");
					CyberLog.info(tag, "changeRange     : " + changeRange);
					CyberLog.info(tag, "Config          : " + cacheIndex.getConfig());
					CyberLog.info(tag, "File path       : " + request.cacheFile.getAbsolutePath());
					CyberLog.info(tag, "File size       : " + request.cacheFile.length());
					CyberLog.info(tag, "***************************************THE END*******************************");
					RandomAccessFile randomAccessFile = null;
					if (listener != null) {
						// Events 7 and 8 bracket the connect, and statistic 3 records its start
						// and end times; events 9 and 10 and statistic 4 do the same for sending
						// the request and reading the response header.
						listener.notifyNetworkEvent(7);
					}
					long start = System.currentTimeMillis();
					socket = connectSocket(request, handler);
					long end = System.currentTimeMillis();

					if (listener != null) {
						listener.onNetworkStatistic(3, start, end);
						listener.notifyNetworkEvent(8);
					}

					// No socket: the request is parked for resume and the owner is told to retry.
					if (socket == null) {
						releaseRetryLock(request.cacheHit, handler);
						notifyRequestDone(request);
						lastRequest = request;
						timestamp = -1;
						cacheIndex.setTimestamp(timestamp);
						notifyDownloadRetry(request.cacheHit);
						return;
					}

					randomAccessFile = new RandomAccessFile(request.cacheFile, "rw");
					input = socket.getInputStream();
					output = socket.getOutputStream();
					CyberLog.info(tag, "The normal requests is :");
					HttpBuffer.logBytes(request.getBuffer(), 0, request.dataLength);
					if (listener != null) {
						listener.notifyNetworkEvent(9);
					}
					start = System.currentTimeMillis();
					output.write(request.getBuffer(), 0, request.dataLength);
					httpResponse = readResponse(input, handler);
					end = System.currentTimeMillis();
					if (listener != null) {
						listener.onNetworkStatistic(4, start, end);
						listener.notifyNetworkEvent(10);
					}
					if (httpResponse != null) {
						httpResponse.updateRange(request.rangeStart);
						CyberLog.info(tag, "The normal response is :");
						HttpBuffer.logBytes(httpResponse.getBuffer(), 0,httpResponse.dataLength);
						contentLength = httpResponse.contentLength;
						connectRetries = 3;
						CyberLog.debug(tag, "local file size : " + randomAccessFile.length() + " video size : " + httpResponse.totalSize);
						lastHttpStatus = httpResponse.statusCode;
						if (httpResponse.statusCode == HttpURLConnection.HTTP_OK || httpResponse.statusCode == HttpURLConnection.HTTP_PARTIAL) {
							redirectCount = 0;
							cacheIndex.setContentType(httpResponse.contentType);
							cacheIndex.setTotal(httpResponse.totalSize);
							// Only the owner of a non-cache-hit request learns the response (101)
							// and the cache file path (102).
							if (!request.cacheHit) {
								Message tmpMessage = Message.obtain(ownerHandler, 101, httpResponse);
								ownerHandler.sendMessage(tmpMessage);
								tmpMessage = Message.obtain(ownerHandler, 102, request.cacheFile.getAbsolutePath());
								ownerHandler.sendMessage(tmpMessage);
							}

							int extraDataLength = 0;
							// Bytes between dataLength and dataEnd are body data read together
							// with the header.
							if (httpResponse.dataEnd - httpResponse.dataLength > 0) {
								totalBytes = httpResponse.dataEnd-httpResponse.dataLength;
								CyberLog.debug(tag, "httpResponse totalBytes : " + totalBytes+ " contentLength : " + contentLength);
								randomAccessFile.seek(randomAccessFile.length());
								randomAccessFile.write(
										httpResponse.getBuffer(),
										httpResponse.dataLength,
										httpResponse.dataEnd
												- httpResponse.dataLength);
								extraDataLength = httpResponse.dataEnd - httpResponse.dataLength;
								cacheIndex.setSize(request.length, extraDataLength);
							}
							
							cacheIndex.save();
							localTotal = cacheIndex.getOffset(request.length);
							boolean fullResponse = httpResponse.hasContentLength();
							// Finishes without reading more when the length is known and either
							// the file plus its offset reaches the resource size or the bytes
							// already written cover contentLength. Example: a 300-byte body that
							// arrived whole with the header ends here.
							if (fullResponse
									&& (randomAccessFile != null && (randomAccessFile.length() + localTotal) >= httpResponse.totalSize
									|| (totalBytes >= contentLength))) {
								if(listener != null) {
									listener.onDownloadProgress(localTotal + randomAccessFile.length(), cacheIndex.getTotal(), true);
								}
								releaseRetryLock(request.cacheHit, handler);
								notifyRequestDone(request);
								timestamp = -1;
								cacheIndex.setTimestamp(timestamp);
								notifyDownloadError(request.cacheHit);
								
								cacheIndex.setSize(request.length, randomAccessFile.length());
								cacheIndex.save();
								randomAccessFile.close();
								return;
							}

							// Without a Content-Length, readStream never treats a byte count as
							// completion.
							readStream(request, handler, input, totalBytes,
									randomAccessFile, httpResponse.hasContentLength());
							lastHttpStatus = 0;

						} else if (httpResponse != null
								&& (httpResponse.statusCode == HttpURLConnection.HTTP_MOVED_PERM || httpResponse.statusCode == HttpURLConnection.HTTP_MOVED_TEMP)) {
							// A location with a host is followed; a hostless or missing one is
							// forwarded to the owner as 101, unless cache hit, followed by a retry
							// notice.
							if (httpResponse.location != null) {
								Uri uri = Uri.parse(httpResponse.location);
								if (uri.getHost() != null) {
									handleRedirect(new RedirectRequest(request, httpResponse), handler);
								} else {
									timestamp = -1;
									cacheIndex.setTimestamp(timestamp);
									if (!request.cacheHit && ownerHandler != null) {
										Message tmpMessage = Message.obtain(ownerHandler, 101, httpResponse);
										ownerHandler.sendMessage(tmpMessage);
									}
									notifyDownloadRetry(request.cacheHit);
								}
							} else {
								timestamp = -1;
								cacheIndex.setTimestamp(timestamp);
								if (ownerHandler != null && !request.cacheHit) {
									Message tmpMessage = Message.obtain(ownerHandler, 101, httpResponse);
									ownerHandler.sendMessage(tmpMessage);
								}
								notifyDownloadRetry(request.cacheHit);
							}
						} else {
							releaseRetryLock(request.cacheHit, handler);
							notifyRequestDone(request);
							redirectCount = 0;
							timestamp = -1;
							cacheIndex.setTimestamp(timestamp);
							if (httpResponse.dataEnd - httpResponse.dataLength > contentLength) {
								byte[] buffer = new byte[32 * 1024];
								int read = readWithTimeout(input, buffer, 0,
										buffer.length, handler);
								if (read > 0) {
									httpResponse.append(buffer, read);
								}
							}

							if (!request.cacheHit) {
								Message tmpMessage = Message.obtain(
										ownerHandler, 101,
										httpResponse);
								ownerHandler.sendMessage(tmpMessage);
							}
							notifyDownloadRetry(request.cacheHit);
						}
					} else {
						closeConnection(socket, input, output);
						if (randomAccessFile != null) {
							randomAccessFile.close();
						}
						// A pending stop (111) is consumed here and ends the attempt without any
						// retry.
						if (handler.hasMessages(111)) {
							handler.removeMessages(111);
							return;
						}
						CyberLog.info(tag, "read http response fail maxRetryConnect : "+ connectRetries);
						if (connectRetries-- > 0) {
							retryConnect(request, handler);
						} else {
							connectRetries = 3;
							if (request.connection.hasNextAddress()) {
								request.connection.advance();
								retryConnect(request, handler);
							} else {
								CyberLog.debug(tag, "read response fail!");
								timestamp = -1;
								cacheIndex.setTimestamp(timestamp);
								notifyDownloadRetry(request.cacheHit);
								releaseRetryLock(request.cacheHit, handler);
								notifyRequestDone(request);
							}
						}
						return;
					}
					closeConnection(socket, input, output);
					if (randomAccessFile != null) {
						randomAccessFile.close();
					}
				} catch (IOException e) {
					timestamp = -1;
					cacheIndex.setTimestamp(timestamp);
					notifyDownloadRetry(request.cacheHit);
					closeConnection(socket, input, output);
					CyberLog.debug(tag, "handleMessage invoke fail");
					lastRequest = request;
				}
			}
		}
		
		/**
		 * Acts only for cache-hit requests with a pending 124: it removes the message and notifies
		 * retryLock now, so the waiter is woken here instead of when 124 would have been handled.
		 */
		private void releaseRetryLock(boolean cacheHit, Handler handler) {
			if (cacheHit && handler != null && handler.hasMessages(124)) {
				handler.removeMessages(124);
				synchronized (retryLock) {
					retryLock.notify();
				}
			}
		}
		
		/**
		 * Retries the connect by posting 116 at the front of the queue, unless an interrupt is
		 * pending, in which case the budget is refilled and nothing is posted. request.ready is
		 * left as it is, so the same path runs again.
		 */
		private void retryConnect(HttpRequest request, Handler handler) {
			if (handleInterrupt(handler)) {
				connectRetries = 3;
			} else {
				Message newMessage = Message.obtain(handler,
						116, request);
				handler.sendMessageAtFrontOfQueue(newMessage);
			}
		}

		/**
		 * Records request.length as the index timestamp while the request runs; the end paths set
		 * it back to -1. ready chooses a range continuation over a plain request.
		 */
		@Override
		public void download(HttpRequest request, Handler handler) {
			if (request != null) {
				lastRequest = null;
				long timestamp = request.length;
				cacheIndex.setTimestamp(timestamp);
				if (request.ready) {
					downloadWithRangeChange(request, handler);
				} else {
					downloadNormal(request, handler);
				}
			}
		}

		/**
		 * Follows up to HTTP_MAX_REDIRECTS redirects by storing the location under the current url
		 * and posting 104 at the front of the queue, where the redirect is applied to the request.
		 * Only the latest location is kept per url. Beyond the limit the count resets and the
		 * owner gets a retry notice.
		 */
		public void handleRedirect(RedirectRequest result, Handler handler) {
			if (redirectCount < CacheUtils.HTTP_MAX_REDIRECTS) {
				redirectCount++;
				redirectUrls.put(url, result.response.location);
				CyberLog.debug(tag, "Happen HTTP 302, handle it on java, doesn't send to native, redirectTimes = "+ redirectCount);
				Message newMessage = Message.obtain(handler,
						104, result.request);
				handler.sendMessageAtFrontOfQueue(newMessage);
			} else {
				long timestamp = -1;
				redirectCount = 0;
				cacheIndex.setTimestamp(timestamp);
				notifyDownloadRetry(result.request.cacheHit);
			}
		}

		/**
		 * Appends the part of a cached segment file that cacheFile doesn't already hold, then
		 * deletes the segment file. Returns false for null files or an I/O error.
		 */
		public boolean mergeSegment(File segmentFile, long offset, File cacheFile, long localTotal, DownloadConfig config) {
			boolean ret = false;
			if (segmentFile != null && cacheFile != null) {
				try {
					long segmentOffset = config.getOffset(offset);
					long actualOffset = config.getOffset(localTotal);
					FileOutputStream output = new FileOutputStream(cacheFile, true);
					FileInputStream input = new FileInputStream(segmentFile);
					// skip is how far the cache file already reaches into the segment. Example:
					// cacheFile starts at 1000000 and holds 600000 bytes, and the segment starts
					// at 1500000, so 100000 bytes are skipped.
					long skip = actualOffset + cacheFile.length() - segmentOffset;
					if (skip > 0) {
						input.skip(skip);
					}

					int len = -1;
					byte[] buffer = new byte[32 * 1024];
					while ((len = input.read(buffer, 0, buffer.length)) != -1) {
						output.write(buffer, 0, len);
					}
					if (output != null) {
						output.close();
					}
					if (input != null) {
						input.close();
					}
					if (segmentFile != null) {
						segmentFile.delete();
					}
					ret = true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return ret;
		}

		/**
		 * Restarts the parked request, if any, as a range continuation against the current url;
		 * nothing happens when none is parked or the stored bytes already reach the total.
		 */
		@Override
		public void resume(Handler handler, String urlStr) {
			CyberLog.warn(tag, "Download resume lastRequest ======> proxyInfo = "+ lastRequest);
			if (lastRequest == null) {
				return;
			}
			CyberLog.warn(tag, "Download resume ======> proxyInfo = " + CacheUtils.serverConfig);
			long offset = cacheIndex.getOffset(lastRequest.length);
            if (!(offset + lastRequest.cacheFile.length() < cacheIndex.getTotal())) {
                // download complete
                return;
            }
			if (lastRequest != null) {
				lastRequest.ready = true;
				Uri uri = Uri.parse(url);
				HttpRequest request = lastRequest;
				try {
					int port = uri.getPort();
					// Without an explicit port, https defaults to 443 and everything else to 80.
					if (request.https && port < 0) {
						port = 443;
					}
					if (port < 0) {
						port = 80;
					}
					// The address list is rebuilt from the current url's host; message 104 then
					// applies any stored redirect again. If the host can't be resolved, the old
					// list is kept and the request is still sent.
					request.connection = HostAddressList.fromHostAndPort(
							uri.getHost(), port, CacheUtils.serverConfig);
					request.rewriteUrl(url);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				// Posted at the back of the queue, unlike the retry paths.
				handler.sendMessage(Message.obtain(handler,	104, request));
				lastRequest = null;
				// A 112 not yet delivered to the owner is withdrawn, as the download is running
				// again.
				if (ownerHandler != null && !request.cacheHit
						&& ownerHandler.hasMessages(112)) {
					ownerHandler.removeMessages(112);
				}
			}
		}
	}

	/**
	 * Reads once, tolerating socket timeouts: each timeout adds one socket timeout to a counter
	 * that starts at one socket timeout, and the loop gives up at HTTP_REQUEST_TIMEOUT. Returns -1
	 * on a pending interrupt, any other I/O error or when time runs out.
	 */
	private int readWithTimeout(InputStream input, byte[] buf, int offset, int length, Handler handler) {
		int timeout = CacheUtils.HTTP_SOCKET_TIMEOUT;
		int nread = -1;
		while (timeout < CacheUtils.HTTP_REQUEST_TIMEOUT) {
			try {
				return input.read(buf, offset, length);

			} catch (SocketTimeoutException e) {
				timeout += CacheUtils.HTTP_SOCKET_TIMEOUT;
				boolean interrupt = handleInterrupt(handler);
				if (interrupt) {
					return nread;
				}
			} catch (SocketException e) {
				return nread;
			} catch (IOException e) {
				return nread;
			}
		}
		return nread;
	}

	/**
	 * Consumes one pending control message from the download handler, checked in the order 2, 115,
	 * 109, 118. Only 2 returns true, after saving the index with timestamp -1 and waking
	 * downloadLock. 115 blocks on pauseLock until notified, then returns false so the caller keeps
	 * reading.
	 */
	private boolean handleInterrupt(Handler handler) {

		if (handler != null) {
			if (handler.hasMessages(2)) {
				handler.removeMessages(2);

				cacheIndex.setTimestamp(-1);
				cacheIndex.save();

				synchronized (downloadLock) {
					downloadLock.notify();
				}				
				CyberLog.debug(tag, "Download thread interrupt");

			} else if (handler.hasMessages(115)) {
				handler.removeMessages(115);
				if (listener != null) {
					listener.onDownloadPaused();
				}
				synchronized (pauseLock) {
					try {
						pauseLock.wait();
					} catch (InterruptedException e) {
						CyberLog.debug(tag, "Interrupted Exception !!!");
					}
				}
				return false;

			} else if (handler.hasMessages(109)) {
                handler.removeMessages(109);
                if (listener != null) {
                    listener.onDownLoadContinue();
                }
                return false;
			} else if (handler.hasMessages(118)) {
				handler.removeMessages(118);
				interrupted = true;
				return false;
			} else {
				return false;
			}
		} else {
			return false;
		}

		return true;
	}

	/**
	 * Connects to the current address of the request's list, trying again on failure. Each failure
	 * adds HTTP_CONNECT_TIMEOUT to a budget of 20000 per address. When that is spent the list
	 * advances with a fresh budget, and null comes back once no address is left. A null address
	 * list also gives null.
	 */
	private Socket connectSocket(HttpRequest request, Handler handler) {
		int connectTotalTime = 0;
		Socket socket = null;
		HostAddressList list = request.connection;
		SSLCertificateSocketFactory sslFactory = null;
		Uri uri = null;
		String connectProxy = null;
		if (list != null) {
			while (true) {
				if (connectTotalTime >= 20000) {
					// this address keeps failing, move on to the next one
					if (list.hasNextAddress()) {
						list.advance();
						connectTotalTime = 0;
						continue;
					}
					return null;
				}
				try {
					connectProxy = list.toString();
					String serverAddress = list.getCurrentAddress().getHostAddress() + ":" + list.getPort();
					CyberLog.info(tag, "CreateSocket connect to remote server ===>" + connectProxy);
					if (listener != null) {
						listener.onServerChange(connectProxy, serverAddress);
					}
					// Plain http: a direct socket with a large receive buffer and a read timeout,
					// so reads can poll for interrupts.
					if (!request.https) {
						socket = new Socket();
						socket.setReceiveBufferSize(409600);
						socket.setSoTimeout(CacheUtils.HTTP_SOCKET_TIMEOUT);
						socket.connect(new InetSocketAddress(list.getCurrentAddress(), list.getPort()), CacheUtils.HTTP_CONNECT_TIMEOUT);
						return socket;
					}

					// https with a config: sends CONNECT for the url's host, redirect target
					// first, to the current address and layers TLS over that socket. A failed read
					// of the reply counts as a connect failure.
					if (list.hasConfig()) {
						Socket proxySocket = null;
						proxySocket = new Socket();
						proxySocket.connect(new InetSocketAddress(list.getCurrentAddress(), list.getPort()), CacheUtils.HTTP_CONNECT_TIMEOUT);
						String local = redirectUrls.get(url);
						if (local != null && local.length() > 0) {
							uri = Uri.parse(local);
						} else {
							uri = Uri.parse(url);
						}
						int port = uri.getPort();
						if (port < 0) {
							port = 443;
						}
						String proxyRequest = String.format(Locale.US,
								"CONNECT %s:%d HTTP/1.0\r\n\r\n", uri.getHost(), port);
						proxySocket.getOutputStream().write(proxyRequest.getBytes());
						int response = -1;
						byte[] buffer = new byte[128];
						response = proxySocket.getInputStream().read(buffer);
						if (response > -1) {
							String responseStr = new String(buffer, 0, response);
							CyberLog.debug(tag, responseStr);
							if (responseStr.equals("HTTP/1.1 200 Connection established")) {
								throw new IOException();
							} else {
								sslFactory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory
										.getDefault(CacheUtils.HTTP_SSL_TIMEOUT, null);
								socket = sslFactory.createSocket(proxySocket,
										uri.getHost(), port, true);
								return socket;
							}
						} else {
							throw new IOException();
						}
					}

					// https without a config: connects directly, then wraps the socket in TLS
					// using the redirect target's host, or else the url's host, as the host name.
					socket = new Socket();
					socket.setReceiveBufferSize(409600);
					socket.setSoTimeout(CacheUtils.HTTP_SOCKET_TIMEOUT);
					socket.connect(new InetSocketAddress(list.getCurrentAddress(), list.getPort()), CacheUtils.HTTP_CONNECT_TIMEOUT);
					String target = redirectUrls.get(url);
					if (target != null && target.length() > 0) {
						uri = Uri.parse(target);
					} else {
						uri = Uri.parse(url);
					}
					sslFactory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory
							.getDefault(CacheUtils.HTTP_SSL_TIMEOUT, null);
					// autoClose true means closing the TLS socket also closes the underlying one.
					socket = sslFactory.createSocket(socket, uri.getHost(), list.getPort(), true);
					if (socket != null) {
						socket.setSoTimeout(CacheUtils.HTTP_SOCKET_TIMEOUT);
					}
					return socket;
				} catch (SocketTimeoutException e) {
					connectTotalTime += CacheUtils.HTTP_CONNECT_TIMEOUT;
					if (socket != null) {
						try {
							socket.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					socket = null;
				} catch (IOException e) {
					connectTotalTime += CacheUtils.HTTP_CONNECT_TIMEOUT;
					if (socket != null) {
						try {
							socket.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					CyberLog.error(tag, "Connect server fail.", e);
					socket = null;
				}
			}
		}
		return null;
	}

	/**
	 * Reads up to the end of the HTTP header and returns it with whatever body bytes came along,
	 * or null. The header must fit in 4096 bytes; end of stream, a full buffer or any other error
	 * gives null. Timeouts are retried until they add up to HTTP_REQUEST_TIMEOUT, unless an
	 * interrupt is pending, and each retry starts with a fresh buffer.
	 */
	public HttpResponse readResponse(InputStream input, Handler handler) {
		int timeout = CacheUtils.HTTP_SOCKET_TIMEOUT;
		HttpResponse response = null;
		while (timeout < CacheUtils.HTTP_REQUEST_TIMEOUT) {
			if (input != null) {
				try {
					int offset = 0;
					int start = 0;
					byte[] buffer = new byte[4096];
					while (true) {
						int nread = input.read(buffer, offset, buffer.length - offset);

						// socket has been disconnected or the header does not fit the buffer
						if (nread == -1 || offset == buffer.length) {
							response = null;
							break;
						}

						// findHeaderEnd scans the whole buffer each time, so a header split across
						// reads is found once its last part arrives.
						int dataEnd = CacheUtils.findHeaderEnd(buffer);
						if (dataEnd > 0) {
							response = new HttpResponse(buffer, dataEnd, start + nread);
							break;
						}
						offset += nread;
						start += nread;
						// Any received bytes restart the timeout count.
						timeout = 0;
					}

				} catch (SocketTimeoutException e) {
					if (handleInterrupt(handler)) {
						response = null;
						break;
					}
					timeout += CacheUtils.HTTP_SOCKET_TIMEOUT;
					CyberLog.debug(tag, "read http response 500MS time out, continue");
					continue;
				} catch (Exception e) {
					CyberLog.debug(tag, "read http response fail");
					response = null;
				}
			} else {
				response = null;
				break;
			}
			// Reached after the inner loop ends; only a timeout continues the outer loop.
			return response;
		}
		return response;
	}

	/**
	 * Sets the handler that notifyRequestDone posts 120 to; needed before any cache-hit request
	 * completes while a prefetch listener is set.
	 */
	public void setHandler(Handler handler) {
		workHandler = handler;
	}

	/**
	 * Pairs a request with the 30x response whose location it should follow.
	 */
	private class RedirectRequest {
		HttpRequest request;
		HttpResponse response;

		public RedirectRequest(HttpRequest request, HttpResponse response) {
			this.request = request;
			this.response = response;
			CyberLog.debug(tag, " change range = " + request.ready);
		}
	}
}
