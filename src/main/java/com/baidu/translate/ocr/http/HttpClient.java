/*
 * Sends HTTP requests over HttpURLConnection and returns an HttpResponse instead of throwing.
 * execute is the single path for every request. It appends the params to the URL as a query
 * string. When file or stream parts are present it writes a multipart POST body. It then reads a
 * 2xx reply either as text into body or into a file at downloadPath. getCached names that file
 * from a hash of the URL and its params, so the same request keeps landing in the same cache file.
 */
package com.baidu.translate.ocr.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.translate.ocr.util.NetworkUtils;
import com.baidu.translate.ocr.util.ParamEncoder;
import com.baidu.translate.ocr.util.PathUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {

	/**
	 * Gates logDebug; when false, nothing is logged.
	 */
	private static boolean debugEnabled;

	/**
	 * The following variables are used to post file.
	 */
	private final static byte[] crlf = "\r\n".getBytes();
	/**
	 * The boundary text here must match the boundary named in the Content-Type header set in
	 * execute. Each part begins with boundaryStart, and the whole body ends with boundaryEnd.
	 */
	private final static byte[] boundaryStart = "--fanyiappboundary\r\n".getBytes();
	private final static byte[] boundaryEnd = "--fanyiappboundary--\r\n".getBytes();
	private final static byte[] encodingHeader = "Content-Transfer-Encoding: binary\r\n".getBytes();

	/**
	 * Checked on each chunk of a download and reset to false once handled, so an abort affects
	 * only the current transfer.
	 */
	private boolean aborted;

	/**
	 * http get
	 * 
	 * @param url 请求url
	 * @param params 请求的参数
	 */
	public HttpResponse get(String url, HttpParams params) {
		return execute(null, url, params, "GET");
	}

	/**
	 * http post
	 * 
	 * @param url 请求url
	 * @param params 请求的参数
	 */
	public HttpResponse post(String url, HttpParams params) {
		return execute(null, url, params, "POST");
	}

	/**
	 * When no downloadPath is set, it is derived as cache dir + "/" + buildSignedUrl(url, params).
	 * Two requests that differ only in timestamp or sign therefore share one file. Passing the
	 * context enables the network check in execute.
	 */
	public HttpResponse getCached(Context context, String url, HttpParams params) {
		if (params == null) {
			params = new HttpParams();
		}
		if (TextUtils.isEmpty(params.downloadPath)) {
			String sign = buildSignedUrl(url, params);

			params.downloadPath = PathUtils.getCachePath(context) + "/" + sign;
		}

		return execute(context, url, params, "GET");
	}

	private HttpResponse execute(Context context, String url, HttpParams params, String method) {
		HttpResponse response = new HttpResponse();

		// When offline, this returns 408 with no body, file or exception, so isSuccess is false.
		if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
			response.statusCode = 408;
			return response;
		}

		HttpURLConnection urlConnection = null;
		try {
			// Params always go into the query string, even for POST and multipart requests.
			url = appendParams(url, params);
			URL endpoint = new URL(url);
			urlConnection = (HttpURLConnection) endpoint.openConnection();
			urlConnection.setConnectTimeout(10000);

			// Any file or stream part forces POST, whatever method was passed.
			if (params != null && (!params.fileParts.isEmpty() || !params.streamParts.isEmpty())) {
				// Files are posted when fileParts or streamParts is not empty.
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoOutput(true);
				urlConnection.setRequestProperty("Connection", "Keep-Alive");
				urlConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=fanyiappboundary");

				DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());

				for (String key : params.fileParts.keySet()) {
					HttpParams.FilePart part = params.fileParts.get(key);
					writeFilePart(os, key, part);
				}

				for (String key : params.streamParts.keySet()) {
					HttpParams.StreamPart part = params.streamParts.get(key);
					writeStreamPart(os, key, part);
				}

				// The closing boundary must follow all parts. Closing the stream here ends the
				// request body before getResponseCode sends it.
				os.write(boundaryEnd);
				flushQuietly(os);
				closeQuietly(os);
			} else if (TextUtils.isEmpty(method)) {
				urlConnection.setRequestMethod("GET");
			} else {
				urlConnection.setRequestMethod(method);
			}

			response.statusCode = urlConnection.getResponseCode();
			// On a non-2xx code the response carries only statusCode; body and file stay null.
			if (!HttpResponse.isSuccessCode(response.statusCode)) {
				urlConnection.disconnect();
				return response;
			}

			InputStream stream = urlConnection.getInputStream();
			String downloadPath = params == null ? null
					: params.downloadPath;
			if (TextUtils.isEmpty(downloadPath)) {
				// readLine strips line terminators, so "a\nb" becomes body "ab".
				BufferedReader buffer = new BufferedReader(new InputStreamReader(stream));
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = buffer.readLine()) != null) {
					sb.append(line);
				}

				String responseString = sb.toString();
				response.body = responseString;
				closeQuietly(buffer);
			} else {
				// Process binary content: save to file
				File destination = new File(downloadPath);
				// Data is written to a ".tmp" sibling and renamed only after the loop, so the
				// destination is never a partly written file during the transfer.
				File tempDestination = new File(destination.getParent(),
						destination.getName() + ".tmp");

				if (destination.exists()) {
					destination.delete();
				} else if (!destination.getParentFile().exists()) {
					destination.getParentFile().mkdirs();
				}

				if (tempDestination.exists()) {
					tempDestination.delete();
				}

				FileOutputStream fos = new FileOutputStream(tempDestination);
				byte[] buffer = new byte[4096];
				int len;
				// The loop ends on end of stream or on abort, whichever comes first.
				while ((len = stream.read(buffer)) != -1 && !aborted) {
					fos.write(buffer, 0, len);
				}

				flushQuietly(fos);
				closeQuietly(fos);
				// An abort reports 410 and deletes the partial temp file.
				if (aborted) {
					aborted = false;
					response.statusCode = 410;
					tempDestination.delete();
				}

				tempDestination.renameTo(destination);
				response.file = destination;
			}

			closeQuietly(stream);
			urlConnection.disconnect();

			logDebug(url);
			logDebug(response.body);
		} catch (Exception e) {
			e.printStackTrace();
			response.exception = e;
		}

		return response;
	}

	private static void flushQuietly(OutputStream os) {
		if (os != null) {
			try {
				os.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * append get params and return new url.
	 */
	public static String appendParams(String url, HttpParams params) {
		if (params != null) {
			String query = params.buildQueryString();
			if (!TextUtils.isEmpty(query)) {
				url += url.contains("?") ? "&" : "?";
				url += query;
			}
		}

		return url;
	}

	/**
	 * Builds a key from the url and its params, leaving out timestamp and sign.
	 */
	public static String buildSignedUrl(String url, HttpParams params) {
		String result;
		if (params == null) {
			result = ParamEncoder.hash(url);
		} else {
			StringBuilder sb = new StringBuilder();

			int i = 0;
			for (String key : params.params.keySet()) {
				String value = params.params.get(key);
				if (value == null) {
					continue;
				}
				if ("timestamp".equals(key) || "sign".equals(key)) {
					continue;
				}

				if (i != 0) {
					sb.append('&');
				}

				sb.append(key);
				sb.append('=');
				sb.append(ParamEncoder.encode(value));

				i++;
			}

			url += url.contains("?") ? "&" : "?";
			url += sb.toString();
			result = ParamEncoder.hash(url);
		}

		return result;
	}

	private static void logDebug(String msg) {
		if (debugEnabled) {
			Log.d("HttpClient", msg);
		}
	}
	
	/**
	 * A missing file is skipped silently. I/O errors are only logged, which can leave a partly
	 * written part in the body.
	 */
	private static void writeFilePart(OutputStream os, String key, HttpParams.FilePart part) {
		File file = part.file;
		if (file == null || !file.exists()) {
			return;
		}

		try {
			os.write(boundaryStart);

			os.write(fileFieldHeader(key, part.filename));
			os.write(contentTypeHeader(part.contentType));
			os.write(encodingHeader);
			os.write(crlf);

			FileInputStream stream = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = stream.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}

			os.write(crlf);
			
			closeQuietly(stream);
		} catch (IOException e) {
			Log.e("HttpClient", "addPart ByteArrayOutputStream exception", e);
		}
	}

	/**
	 * An empty part name writes a plain form-field header with no filename. The source stream is
	 * closed only when closeStream is set; otherwise the caller still owns it.
	 */
	private static void writeStreamPart(OutputStream os, String key, HttpParams.StreamPart part) {
		InputStream stream = part.stream;
		if (stream == null) {
			return;
		}

		try {
			os.write(boundaryStart);
			if (TextUtils.isEmpty(part.name)) {
				os.write(formFieldHeader(key));
			} else {
				os.write(fileFieldHeader(key, part.name));
			}
			os.write(contentTypeHeader(part.contentType));
			os.write(encodingHeader);
			os.write(crlf);

			byte[] buffer = new byte[4096];
			int len;
			while ((len = stream.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}

			os.write(crlf);
			
			if (part.closeStream) {
				closeQuietly(stream);
			}
		} catch (IOException e) {
			Log.e("HttpClient", "addPart ByteArrayOutputStream exception", e);
		}
	}
	
	/**
	 * Renders a content type header
	 * 
	 * @param contentType content type of the part
	 * @return byte array for the Content-Type header
	 */
	private static byte[] contentTypeHeader(String contentType) {
		contentType = defaultContentType(contentType);
		String out = "Content-Type: " + contentType + "\r\n";
		return out.getBytes();
	}

	/**
	 * Renders a content type in the event param is null.
	 * 
	 * @return given contentType or 'application/octet-stream' if null
	 */
	private static String defaultContentType(String contentType) {
		if (contentType == null) {
			return "application/octet-stream";
		} else {
			return contentType;
		}
	}
	
	/**
	 * Renders a field part Content-Disposition.
	 * 
	 * @param paramName field name
	 * @return byte array in the platform's default charset
	 */
	private static byte[] formFieldHeader(String paramName) {
		String out = "Content-Disposition: form-data; name=\"" + paramName
				+ "\"\r\n";
		return out.getBytes();
	}
	
	/**
	 * Renders a file field part Content-Disposition.
	 * 
	 * @param paramName field name
	 * @param fileName name of file
	 * @return byte array in the platform's default charset
	 */
	private static byte[] fileFieldHeader(String paramName, String fileName) {
		String out = "Content-Disposition: form-data; name=\"" + paramName
				+ "\"; filename=\"" + fileName + "\"\r\n";
		return out.getBytes();
	}
}
