/*
 * Stand-in for Umeng update's answer: the newest version's log and where its APK is.
 */
package com.umeng.update;

public class UpdateResponse {

	public String updateLog;
	public String path;
	public int versionCode;
}
