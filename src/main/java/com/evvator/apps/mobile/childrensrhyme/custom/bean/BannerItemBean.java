/*
 * Only data: the two added fields are set and read through plain accessors with no checks, so
 * either stays null until set.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.bean;

/**
 * The item a banner points at: the video id and name, with its playlist and icon.
 */
public class BannerItemBean extends HomeItemBean {

	private String playlist_id;
	private HomeIconBean icon;

	public String getPlaylist_id() {
		return playlist_id;
	}

	public void setPlaylist_id(String playlist_id) {
		this.playlist_id = playlist_id;
	}

	public HomeIconBean getIcon() {
		return icon;
	}

	public void setIcon(HomeIconBean icon) {
		this.icon = icon;
	}
}
