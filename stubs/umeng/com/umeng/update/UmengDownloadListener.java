/*
 * Stand-in for Umeng update's download listener. OnDownloadEnd's result is 1 on success, 0 on
 * failure.
 */
package com.umeng.update;

public interface UmengDownloadListener {
	void OnDownloadStart();

	void OnDownloadUpdate(int progress);

	void OnDownloadEnd(int result, String file);
}
