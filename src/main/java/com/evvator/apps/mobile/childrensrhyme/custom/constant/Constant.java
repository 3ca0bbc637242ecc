/*
 * Holds app-wide constants: request URLs built from package_id by string concatenation when the
 * class loads, the list of sibling package names, and a lookup that picks a grid column count from
 * the running package's name. Because the URLs are built at class initialisation, a later
 * assignment to package_id does not change them.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.constant;

import android.content.Context;
import android.text.TextUtils;

import com.evvator.apps.mobile.childrensrhyme.custom.bean.SplashRecommend;

/**
 * 常量类
 */
public class Constant {
	/**
	 * LOADRECOMMENDBEAN 推荐对象
	 */
	public static SplashRecommend LOADRECOMMENDBEAN;
	/**
	 * Order matters, because getGridViewCount compares the package name against these entries by
	 * index 0 to 4.
	 */
	public static String[] names = { "com.evvator.apps.mobile.childrensrhyme.animal",// 动物故事
			"com.evvator.apps.mobile.childrensrhyme.poetry",// 唐诗三百
			"com.evvator.apps.mobile.childrensrhyme.custom",// 儿歌精选
			"com.evvator.apps.mobile.childrensrhyme.school",// 校园童谣
			"com.evvator.apps.mobile.childrensrhyme.character" // 品格培养
	};
	//后台定义的包ID
	public static int package_id = 26;
	//后台数据结构定义版本号 
	private static final String VERSION = "3.0";
	//拼接后的具有版本标识的请求链接
	public static String APP_RECOMMEND = "http://app.kidsongs.example/box-recommend/pkg" + package_id + "/dcandroidLoad--kwerge--v" + VERSION + ".json";
	//包配置请求接口
	public static final String pkg_config_url = "http://app.kidsongs.example/mobileErge/packageConfig?package_id=" + package_id + "&version=1.0";
	//全局数据请求接口
	public static String requestUrl = "http://app.kidsongs.example/mobileErge/recommendData?package_id=" + package_id + "&item_fields=id,name" + 
			"&rs_fields=url,bcsurl,md5&playlist_fields=icon,name&recommend_fields=recommend_pic,recommend_href," + 
			"recommend_type,itemId,ignore_channel,channel,begin_time,end_time&recommend_limit=4";
	//推荐数据请求接口 
	public static String recommendUrl = "http://app.kidsongs.example/box-recommend/locimport.erge.android/kwerge--v2.0.json";
	
	/**
	 * 获取每个应用的首页GridView显示列数
	 */
	public static int getGridViewCount(Context context) {
		// The default of 4 applies to an empty package name or any name not in names. For example,
		// names[2] gives 6 and names[1] gives 2.
		int i = 4;
		String packageName = context.getPackageName();
		if( !TextUtils.isEmpty(packageName)) {
			if ( packageName.equals(names[0]) ) {// 动物故事
				i = 4;
			} else if( packageName.equals(names[1])) {// 唐诗三百
				i = 2;
			} else if( packageName.equals(names[2])) {// 儿歌精选
				i = 6;
			} else if( packageName.equals(names[3]) ) {// 校园童谣
				i = 4;
			} else if( packageName.equals(names[4]) ) {// 品格培养
				i = 4;
			} 
		}
		return i;
	}
	
}
