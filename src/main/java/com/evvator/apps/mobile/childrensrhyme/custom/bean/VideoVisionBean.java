/*
 * Plain holder with unchecked accessors; url and md5 stay null when the JSON handlers find no
 * matching key.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.bean;

/**
 * A media resource: its url and md5. Parent of the icon and mp4 beans.
 */
public class VideoVisionBean {

	private String url;
	private String md5;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}
}
