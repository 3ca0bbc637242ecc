/*
 * Mutable holder for package configuration. BaseApplication copies only download_limit and
 * ad_show_interval from it into static fields.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.bean;

public class PkgConfigBean {
	private boolean show_ad;
	private boolean show_layer;
	/**
	 * Starts at 5, so a bean whose setter is never called reports 5 rather than 0.
	 */
	private int download_limit = 5;
	private int ad_show_interval;
	
	public int getDownload_limit() {
		return download_limit;
	}
	public void setDownload_limit(int download_limit) {
		this.download_limit = download_limit;
	}
	public boolean isShow_ad() {
		return show_ad;
	}
	public void setShow_ad(boolean show_ad) {
		this.show_ad = show_ad;
	}
	public boolean isShow_layer() {
		return show_layer;
	}
	public void setShow_layer(boolean show_layer) {
		this.show_layer = show_layer;
	}
	public int getAd_show_interval() {
		return ad_show_interval;
	}
	public void setAd_show_interval(int ad_show_interval) {
		this.ad_show_interval = ad_show_interval;
	}
}
