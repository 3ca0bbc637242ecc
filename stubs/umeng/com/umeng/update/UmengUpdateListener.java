/*
 * Stand-in for Umeng update's listener: status 0 with a response when a newer version exists,
 * 1 when the installed one is current, 3 when the check failed.
 */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
