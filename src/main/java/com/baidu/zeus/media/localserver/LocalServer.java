/*
 * Runs a single loopback TCP server thread for native player code. It checks each connection
 * against a shared auth token, reads a length-prefixed request string, and hands the socket,
 * listener and params to a CacheTunnel. startServer must bind and start the thread first, and
 * setAuthToken must set a non-empty token before any connection is served. Download control,
 * prefetch tasks and network-change broadcasts are forwarded to the same CacheTunnel. Params
 * default to limits read from CyberGlobals until setParams replaces them.
 */
package com.baidu.zeus.media.localserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.cyberplayer.core.ServerConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;

public class LocalServer extends Thread {
	
	ServerSocket serverSocket = null;
	/**
	 * First port tried. startServer raises it on each bind failure and sets it to -1 if every
	 * attempt fails.
	 */
	int port = 16387;
	/**
	 * While empty, run rejects and closes every connection.
	 */
	String authToken = "";
	HashMap<String, String> params;
	/**
	 * Holder idiom: the single instance is built on the first getInstance call.
	 */
	private static class InstanceHolder {
		private static final LocalServer INSTANCE = new LocalServer();
	}

	public static String LOG_TAG = "filecache-LocalServer";

	NetworkReceiver receiver = new NetworkReceiver();

	CacheTunnel manager;
	
	/**
	 * Last request string read by run. NetworkReceiver passes it on to the tunnel.
	 */
	String requestUrl;
	DownloadListener listener;

	private LocalServer() {
		createDefaultParams();
		manager = new CacheTunnel(0);
	}
	
	public static interface DownloadListener {
		public boolean networkConnected();

		public void notifyNetworkEvent(int event);

		public void onServerChange(String name, String url);

		public List<String> getIpList(String url);

		public void onFileCacheStatus(int percent);

		public void onDownLoadContinue();

		public void onDownloadPaused();

		public void onDownloadStart();

		public void onDownloadStop();

		public void onDownloadProgress(long numBytes, long speed,
				boolean finished);
		
		public void onDownloadNetworkSpeed(int type, long fileSize, boolean isDone);

		public void onNetworkStatistic(int type, long backward, long forward);
	}

	public static final LocalServer getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public boolean startServer(String url) {
		boolean result = false;
		com.baidu.cyberplayer.core.CyberGlobals.logInfo(LocalServer.LOG_TAG ,
				"*******************HOW TO DOWNLOAD VIDEO*********************");
		com.baidu.cyberplayer.core.CyberGlobals
				.logInfo(LocalServer.LOG_TAG ,
						"STEP 1: Read http IP address from native via local socket");
		com.baidu.cyberplayer.core.CyberGlobals
				.logInfo(LocalServer.LOG_TAG ,
						"STEP 2: Read http request from native via local socket");
		com.baidu.cyberplayer.core.CyberGlobals
				.logInfo(LocalServer.LOG_TAG ,
						"STEP 3: Transfers the requests to the remoet server ... ...");
		com.baidu.cyberplayer.core.CyberGlobals
				.logInfo(LocalServer.LOG_TAG ,
						"STEP 4: Download the video and write to file, write video stream to native!");
		com.baidu.cyberplayer.core.CyberGlobals.logInfo(LocalServer.LOG_TAG ,
				"*************************THE END*****************************");

		// try up to 50 consecutive ports until one can be bound
		int i = 0;
		while (i++ < 50) {
			try {
				// The null check means only the first successful call binds and starts the thread.
				// Later calls return true without calling start again, which would throw
				// IllegalThreadStateException.
				if (serverSocket == null) {
					serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
					com.baidu.cyberplayer.core.CyberGlobals.logInfo(LocalServer.LOG_TAG ,
							"LocalServer init success server!");
					if (serverSocket != null) {
						start();
					}
				}
				result = true;
				break;
			} catch (IOException e) {
				// A bind failure on 16387 moves to 16388, and so on, up to 16436 on the fiftieth
				// attempt.
				port++;
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				// An out-of-range port returns false at once, leaving port unchanged instead of
				// -1.
				return result;
			}
		}
		if (!result) {
			port = -1;
		}
		return result;
	}

	public void startDownload(String url) {
		manager.resumeDownload(url);
	}

	public void pauseDownload(String url) {
		manager.pauseDownload(url);
	}

	public void stopDownload(String url) {
		manager.stopDownload(url);
		// Clearing the token makes run reject new connections until a new token is set.
		setAuthToken("");
	}

	public void notifyServerChange(String serverName, String url) {

	}

	@Override
	public void run() {
		Socket socket = null;
		while (true) {
			try {
				socket = serverSocket.accept();
				if (socket == null) {
					com.baidu.cyberplayer.core.CyberGlobals.logError(LocalServer.LOG_TAG ,
					"Accept socket FAIL!");
					return;
				}

				// Reads that block longer than this throw, and the IOException handler below lets
				// the loop go on accepting.
				socket.setSoTimeout(CacheUtils.socketTimeout);
				if (authToken != null && authToken.length() > 0) {
					// Reads as many bytes as the token has characters and compares them as a
					// string.
					byte[] auth = new byte[authToken.length()];
					if (auth != null) {
						socket.getInputStream().read(auth);
						String token = new String(auth);
						if (token.equals(authToken)) {
							com.baidu.cyberplayer.core.CyberGlobals
									.logInfo(LocalServer.LOG_TAG ,
											"Authentication SUCCESS, socket = "
													+ socket);

							// A single 0xFF byte acknowledges the token, and 0xFE below signals
							// rejection.
							socket.getOutputStream().write(
									new byte[] { (byte) 0xFF });

							byte[] urlLength = new byte[4];

							socket.getInputStream().read(urlLength);

							// request length is sent as a little-endian int
							int v0 = (urlLength[0] & 0xff);
							int v1 = ((urlLength[1] & 0xff) << 8);
							int v2 = ((urlLength[2] & 0xff) << 16);
							int v3 = ((urlLength[3] & 0xff) << 24);
							// Bytes 10 00 00 00 give 16. A last byte of 0x80 or more sets the sign
							// bit, so the check below rejects it.
							int l = v0 | v1 | v2 | v3;

							if (l < 0) {
								com.baidu.cyberplayer.core.CyberGlobals.logError(LocalServer.LOG_TAG ,
										"Invalid request length: " + l);
								socket.close();
								continue;
							}

							byte[] buffer = readRequest(socket.getInputStream(), l);
							requestUrl = new String(buffer);
							// The socket is not closed here; it passes to the tunnel along with
							// the request.
							manager.dispatchRequest(socket, requestUrl,listener, params);
							continue;
						} else {
							socket.getOutputStream().write(
									new byte[] { (byte) 0xFE });
							com.baidu.cyberplayer.core.CyberGlobals
									.logInfo(LocalServer.LOG_TAG ,
											"Authentication not equals!!!");
							socket.close();
							continue;
						}
					}
				}
				// Reached only when no token is set.
				com.baidu.cyberplayer.core.CyberGlobals.logInfo(LocalServer.LOG_TAG ,
						"Read Authentication fail!!!");
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Reads in 8192-byte chunks until length bytes arrive or the stream ends. The result can be
	 * shorter than length, and a length of 0 returns an empty array.
	 */
	private static byte[] readRequest(InputStream in, int length) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] chunk = new byte[8192];
		int remaining = length;
		while (remaining > 0) {
			int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0) {
				break;
			}
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public int getPort() {
		return port;
	}
	
	public void setAuthToken(String token) {
		this.authToken = token;
	}

	/**
	 * Forwards each broadcast to the tunnel together with the last request string.
	 */
	public class NetworkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			manager.onNetworkChanged(context, intent,requestUrl);
		}
	}

	public void setTask(PreloadRequest request) {
		if (null != manager){
			manager.enqueuePrefetch(request);
		}
	}

	public void reset() {
		if(null != manager){
			manager.clearPrefetch();
		}
		
	}
	
	public void setParams(HashMap<String,String> params){
		// The previous map is emptied in place. Passing the map already held therefore clears it
		// and then falls back to the defaults.
		if(null != this.params && !this.params.isEmpty()){
			this.params.clear();
		}
		if(null == params || params.isEmpty()){
			createDefaultParams();
		}else{
			this.params = params;
		}
	}

	/**
	 * Replaces params with a fresh map of size and queue limits taken from CyberGlobals and
	 * returns it.
	 */
	public HashMap<String,String> createDefaultParams() {
		this.params = new HashMap<String,String>();
		params.put("file_min_size", Long.toString(com.baidu.cyberplayer.core.CyberGlobals.fileMinSize));
		params.put("file_max_size", Long.toString(com.baidu.cyberplayer.core.CyberGlobals.fileMaxSize));
		params.put("max_frames", Integer.toString(com.baidu.cyberplayer.core.CyberGlobals.maxFrames));
		params.put("max_queue_size", Long.toString(com.baidu.cyberplayer.core.CyberGlobals.maxQueueSize));
		return params;
	}

	public void setServerConfig(ServerConfig config) {
		// Stored in a static CacheUtils field, so the setting is global. A null or invalid config
		// clears it.
		if(null == config || !config.isValid()){
			CacheUtils.serverConfig = null;
		}else{
			CacheUtils.serverConfig = config;
		}
	}

}
