/*
 * Downloads a URL's response body into memory with HttpURLConnection. It returns null instead of
 * throwing for an empty URL, a non-2xx code or an I/O error.
 */
package com.seltavio.daboo.utils.image;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the bytes behind an image URL.
 */
public class ImageDownloader {
	private static final int TIMEOUT = 15000;

	/** The whole body of a 2xx answer, or null on any failure. */
	public byte[] download(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading are each capped at 15 s, so a stalled server ends in an
			// IOException and a null result.
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			int code = connection.getResponseCode();
			if (code < 200 || code >= 300) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				// The whole body is buffered in memory, 8 KB per read, so a large image costs its
				// full size in heap.
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		} finally {
			// Disconnect runs on every path after the connection opens, including the early null
			// return for a non-2xx code.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
