/*
 * Runs one blocking HttpURLConnection GET on a new thread for each call and posts the outcome to
 * the main looper, so handler callbacks never run on the worker thread. A status below 400 reads
 * the body and calls onSuccess. A status of 400 or more reads the error stream, then becomes an
 * IOException, so onFailure gets both the error and whatever body was read. Connection and read
 * errors take the same failure path.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a GET off the main thread and hands the answer to its handler on the main thread.
 */
public class AsyncHttpClient {

	/**
	 * Used for both the connect and the read timeout, in milliseconds; when either runs out an
	 * IOException is raised and the call ends in onFailure.
	 */
	private static final int TIMEOUT = 15 * 1000;

	public void get(final String url, final AsyncHttpResponseHandler handler) {
		// Bound to the main looper rather than the caller's, so get can be called from any thread.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String content = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					int code = conn.getResponseCode();
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					// getErrorStream may return null when the server sent no body; content then
					// stays null.
					content = in == null ? null : read(in);
					conn.disconnect();
					// Checked only after reading, so the error body still reaches onFailure.
					if (code >= 400) {
						throw new IOException("HTTP " + code + " for " + url);
					}
					// Copied into a final local because the posted Runnable cannot capture
					// content, which is reassigned.
					final String body = content;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							handler.onSuccess(body);
						}
					});
				} catch (final IOException e) {
					final String body = content;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							handler.onFailure(e, body);
						}
					});
				}
			}
		}).start();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		// The whole body is decoded as UTF-8 at once, so a multi-byte character split across two
		// 4096-byte reads is still joined correctly.
		return out.toString("UTF-8");
	}
}
