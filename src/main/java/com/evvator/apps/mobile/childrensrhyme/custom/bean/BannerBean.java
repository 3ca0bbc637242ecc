/*
 * Plain mutable holder for one banner entry, read and written only through getter and setter
 * pairs. toString prints every field, including the nested BannerItemBean through that class's own
 * toString.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.bean;

public class BannerBean {

	private String recommend_pic;
	private String recommend_href;
	private String recommend_type;
	/**
	 * Null until setItem_info is called; toString then prints it as "null".
	 */
	private BannerItemBean item_info;
	/**
	 * channel and ignore_channel are kept as raw strings; nothing in this class splits or compares
	 * them.
	 */
	private String channel;
	private String ignore_channel;
	/**
	 * Stored as long with no unit conversion here. A time that is never set reads as 0.
	 */
	private long begin_time;
	private long end_time;

	public String getRecommend_pic() {
		return recommend_pic;
	}

	public void setRecommend_pic(String recommend_pic) {
		this.recommend_pic = recommend_pic;
	}

	public String getRecommend_href() {
		return recommend_href;
	}

	public void setRecommend_href(String recommend_href) {
		this.recommend_href = recommend_href;
	}

	public String getRecommend_type() {
		return recommend_type;
	}

	public void setRecommend_type(String recommend_type) {
		this.recommend_type = recommend_type;
	}

	public BannerItemBean getItem_info() {
		return item_info;
	}

	public void setItem_info(BannerItemBean item_info) {
		this.item_info = item_info;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getIgnore_channel() {
		return ignore_channel;
	}

	public void setIgnore_channel(String ignore_channel) {
		this.ignore_channel = ignore_channel;
	}

	public long getBegin_time() {
		return begin_time;
	}

	public void setBegin_time(long begin_time) {
		this.begin_time = begin_time;
	}

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	@Override
	public String toString() {
		return "BannerBean [recommend_pic=" + recommend_pic
				+ ", recommend_href=" + recommend_href + ", recommend_type="
				+ recommend_type + ", item_info=" + item_info + ", channel="
				+ channel + ", ignore_channel=" + ignore_channel
				+ ", begin_time=" + begin_time + ", end_time=" + end_time + "]";
	}
}
