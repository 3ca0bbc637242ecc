/*
 * Plain holder of an id and a name with unchecked accessors; both stay null until set, and
 * BannerItemBean extends it.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.bean;

/**
 * The first item of a playlist on the home screen.
 */
public class HomeItemBean {

	private String id;
	private String name;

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
}
