package com.evvator.apps.mobile.childrensrhyme.custom.bean;

/**
 * The item a banner points at: the video id, its name and its playlist.
 */
public class BannerItemBean {

	private String id;
	private String name;
	private String playlist_id;
	private HomeIconBean icon;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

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
