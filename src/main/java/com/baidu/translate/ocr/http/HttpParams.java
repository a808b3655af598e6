package com.baidu.translate.ocr.http;

import android.text.TextUtils;

import com.baidu.translate.ocr.util.ParamEncoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class HttpParams {
	private String method;

	String downloadPath;

	/**
	 * Each part map holds one entry per key; adding the same key again replaces the earlier value.
	 */
	final Map<String, String> params;
	final Map<String, StreamPart> streamParts;
	final Map<String, FilePart> fileParts;

	public HttpParams() {
		this.params = new HashMap<String, String>();

		streamParts = new HashMap<String, StreamPart>();
		fileParts = new HashMap<String, FilePart>();
	}

	/**
	 * Entries with a null value are stored but later left out of the query string.
	 */
	public HttpParams(Map<String, String> paramMap) {
		this();

		if (paramMap != null) {
			for (String key : paramMap.keySet()) {
				String value = paramMap.get(key);
				addParam(key, value);
			}
		}
	}

	void setMethod(String method) {
		this.method = method;
	}

	String getMethod() {
		return method;
	}

	public void addParam(String key, String value) {
		params.put(key, value);
	}

	/**
	 * Adds a file to be sent to the server in the body of the request.
	 * 
	 * @param key field key for use in server datum.
	 * @param file File object of contents
	 * @param contentType Content type MIME hint
	 * @throws FileNotFoundException Thrown if the file is null or does
	 *             not exist.
	 */
	public void addFile(String key, File file, String contentType)
			throws FileNotFoundException {
		addFile(key, file, contentType, null);
	}

	/**
	 * Adds a file to be sent to the server in the body of the request.
	 * 
	 * @param key field key for use in server datum.
	 * @param file File object of contents
	 * @param contentType Content type MIME hint
	 * @param customFilename Specific filename to declare (optional)
	 * @throws FileNotFoundException Thrown if the file is null or does
	 *             not exist.
	 */
	public void addFile(String key, File file, String contentType,
			String customFilename) throws FileNotFoundException {
		// Missing files are rejected here, but a null key is silently ignored.
		if (file == null || !file.exists()) {
			throw new FileNotFoundException();
		}

		if (key != null) {
			fileParts.put(key, FilePart.create(file, contentType, customFilename));
		}
	}

	/**
	 * Adds a MIME stream to be sent to the server in the body of the request.
	 * Note: closeStream is automatically set to 'true'
	 * 
	 * @param key field key for use in server datum.
	 * @param stream InputStream of contents
	 * @param filename Specific filename to declare (optional)
	 * @param contentType Content type MIME hint
	 */
	public void addStream(String key, InputStream stream, String filename, String contentType) {
		addStream(key, stream, filename, contentType, true);
	}

	/**
	 * Adds a MIME stream to be sent to the server in the body of the request.
	 * 
	 * @param key field key for use in server datum.
	 * @param stream InputStream of contents
	 * @param filename Specific filename to declare (optional)
	 * @param contentType Content type MIME hint
	 * @param closeStream Set to true if stream should automatically be closed
	 *            when finished uploading.
	 */
	public void addStream(String key, InputStream stream, String filename, String contentType, boolean closeStream) {
		// A null key or stream is silently ignored.
		if (key != null && stream != null) {
			streamParts.put(key, StreamPart.create(stream, filename, contentType, closeStream));
		}
	}

	/**
	 * HashMap order, so parameter order in the query can vary. Keys are not encoded, only values.
	 * Example: {a=1, b=null} gives "a=1".
	 */
	public String buildQueryString() {
		StringBuilder sb = new StringBuilder();

		for (String key : params.keySet()) {
			String value = params.get(key);
			if (value != null) {
				if (sb.length() > 0) {
					sb.append('&');
				}

				sb.append(key);
				sb.append('=');
				sb.append(ParamEncoder.encode(value));
			}
		}

		return sb.toString();
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	static class StreamPart {

		final InputStream stream;
		final String name;
		final String contentType;
		final boolean closeStream;

		private StreamPart(InputStream stream, String name, String contentType, boolean closeStream) {
			this.stream = stream;
			this.name = name;
			this.contentType = contentType;
			this.closeStream = closeStream;
		}

		static StreamPart create(InputStream stream, String name, String contentType, boolean closeStream) {
			// An empty type becomes application/octet-stream.
			if (TextUtils.isEmpty(contentType)) {
				contentType = "application/octet-stream";
			}

			return new StreamPart(stream, name, contentType, closeStream);
		}

	}

	static class FilePart {

		final File file;
		final String filename;
		final String contentType;

		private FilePart(File file, String contentType, String filename) {
			this.file = file;
			this.filename = filename;
			this.contentType = contentType;
		}

		static FilePart create(File file, String contentType, String customFileName) {
			if (TextUtils.isEmpty(contentType)) {
				contentType = "application/octet-stream";
			}

			String filename;
			// Without a custom name, the file's own name is sent as the filename.
			if (TextUtils.isEmpty(customFileName)) {
				filename = file.getName();
			} else {
				filename = customFileName;
			}

			return new FilePart(file, contentType, filename);
		}

	}
}
