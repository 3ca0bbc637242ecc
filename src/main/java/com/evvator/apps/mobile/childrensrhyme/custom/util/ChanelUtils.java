/*
 * Reads the UMENG_CHANNEL meta-data value from this app's manifest entry. A missing key becomes
 * the string "null" through String.valueOf, while a package lookup failure returns a real null.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChanelUtils {

    public static String getUmengChannel(Context ctx) {
        String channel = null;
        try {
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(
                    ctx.getPackageName(), PackageManager.GET_META_DATA);
            channel = String.valueOf(appInfo.metaData.get("UMENG_CHANNEL"));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }
}
