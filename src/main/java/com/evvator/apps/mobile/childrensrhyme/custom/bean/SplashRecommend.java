/*
 * Public-field record for one recommendation, with no methods or checks.
 * Constant.LOADRECOMMENDBEAN can hold one shared instance of it.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.bean;

public class SplashRecommend {

	public String logo;
	public String link;
	public int recommend_type;
	public String recommend_title;
	public String recommend_href;
	public String recommend_pic;
	public String recommend_pic_thumb;
	public String recommend_digest;
	public String package_name;
	public String channel;
	public String ignore_channel;
	public boolean first;
	public long begin_time;
	public long end_time;
	public boolean closable;
	public boolean download;
}
