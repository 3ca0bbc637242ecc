/*
 * Streams a URL's body into a file on the calling thread, which therefore cannot be the main
 * thread, and reports whole-percent progress and then completion to an optional listener. Errors
 * reach the caller as IOException. Streams and the connection are closed whether or not the copy
 * finishes.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves a URL into a file on the calling thread.
 */
public class DownloadUtils {

	public interface DownloadListener {
		/** @param progress percent done, 0 to 100 */
		void downloading(int progress);

		void downloaded();
	}

	/**
	 * @param append   true appends to the file, false overwrites it
	 * @param listener may be null
	 */
	public static void download(String url, File file, boolean append, DownloadListener listener)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15 * 1000);
		conn.setReadTimeout(30 * 1000);
		int code = conn.getResponseCode();
		// A status of 400 or more fails before the file is opened, so an existing file is left
		// untouched.
		if (code >= 400) {
			conn.disconnect();
			throw new IOException("HTTP " + code + " for " + url);
		}
		// getContentLength is -1 when the server sends no length, and progress then stays 0.
		long total = conn.getContentLength();
		long done = 0;
		int lastProgress = -1;
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(file, append);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				// Computed in long so large sizes do not overflow: 4096 of 8192 bytes gives 50.
				// lastProgress starts at -1, so 0 is reported too, and each distinct percent is
				// reported at most once.
				int progress = total > 0 ? (int) (done * 100 / total) : 0;
				if (listener != null && progress != lastProgress) {
					lastProgress = progress;
					listener.downloading(progress);
				}
			}
		} finally {
			out.close();
			in.close();
			conn.disconnect();
		}
		// Reached only when the loop ends normally; a read or write error skips downloaded().
		if (listener != null) {
			listener.downloaded();
		}
	}
}
