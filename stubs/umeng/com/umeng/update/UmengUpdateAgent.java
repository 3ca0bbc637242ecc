/*
 * Stand-in for Umeng update, which no registry serves. update() asks the content stand-in for the
 * newest version and compares it with the installed versionCode; startDownload() downloads the
 * APK it names into the external cache folder and, when the download ends well, opens the
 * installer for it. Both answer on the main thread. There is no popup of its own: the app shows
 * its own dialog.
 */
package com.umeng.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UmengUpdateAgent {

	private static final String TAG = "UmengUpdateAgent";
	static final String CHECK_URL = "http://app.kidsongs.example/update/check?package=";

	private static UmengUpdateListener updateListener;
	private static UmengDownloadListener downloadListener;

	/**
	 * The flag is ignored, unlike Umeng, where true makes the library show its own update dialog
	 * when a newer version is found.
	 */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	/**
	 * Ignored here, so the check runs on any connection, while Umeng by default checks only over
	 * Wi-Fi.
	 */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateCheckConfig(boolean checkConfig) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setDownloadListener(UmengDownloadListener listener) {
		downloadListener = listener;
	}

	public static void update(final Context context) {
		final UmengUpdateListener listener = updateListener;
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status = 3;
				UpdateResponse response = null;
				try {
					int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					InputStream in = open(CHECK_URL + context.getPackageName()).getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					copy(in, out, -1, null);
					JSONObject json = new JSONObject(out.toString("UTF-8"));
					status = 1;
					if (json.getInt("version_code") > installed) {
						response = new UpdateResponse();
						response.versionCode = json.getInt("version_code");
						response.updateLog = json.optString("update_log");
						response.path = json.getString("path");
						status = 0;
					}
				} catch (IOException | JSONException | PackageManager.NameNotFoundException e) {
					Log.w(TAG, "update check failed", e);
				}
				final int s = status;
				final UpdateResponse r = response;
				main.post(new Runnable() {
					@Override
					public void run() {
						Log.i(TAG, "onUpdateReturned " + s);
						if (listener != null) {
							listener.onUpdateReturned(s, r);
						}
					}
				});
			}
		}).start();
	}

	public static void startDownload(final Context context, final UpdateResponse response) {
		final UmengDownloadListener listener = downloadListener;
		final Handler main = new Handler(Looper.getMainLooper());
		if (listener != null) {
			listener.OnDownloadStart();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(context.getExternalCacheDir(), "update_" + response.versionCode + ".apk");
				int result = 0;
				try {
					HttpURLConnection conn = open(response.path);
					copy(conn.getInputStream(), new FileOutputStream(file), conn.getContentLength(),
							new Progress() {
								@Override
								public void update(final int percent) {
									main.post(new Runnable() {
										@Override
										public void run() {
											if (listener != null) {
												listener.OnDownloadUpdate(percent);
											}
										}
									});
								}
							});
					result = 1;
				} catch (IOException e) {
					Log.w(TAG, "download failed", e);
				}
				final int res = result;
				main.post(new Runnable() {
					@Override
					public void run() {
						Log.i(TAG, "OnDownloadEnd " + res);
						if (listener != null) {
							listener.OnDownloadEnd(res, file.getAbsolutePath());
						}
						if (res == 1) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							context.startActivity(intent);
						}
					}
				});
			}
		}).start();
	}

	private interface Progress {
		void update(int percent);
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (conn.getResponseCode() >= 400) {
			throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
		}
		return conn;
	}

	private static void copy(InputStream in, OutputStream out, long total, Progress progress) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			long done = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				if (progress != null && total > 0) {
					progress.update((int) (done * 100 / total));
				}
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
