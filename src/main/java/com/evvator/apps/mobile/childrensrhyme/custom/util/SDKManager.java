/*
 * Static accessors for the device model and the platform version, read directly from
 * android.os.Build.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.util;

/**
 * 获取Android SDK相关信息
 * 
 */
public class SDKManager {

    /**
     * get current SDK model：
     * 
     * @return current SDK model
     */
    public static String getCurrentSDKModel() {
        return android.os.Build.MODEL;
    }

    /**
     * get current SDK version number：
     * 
     * @return current SDK version number (int)
     */
    public static int getCurrentSDKVersionNumberInt() {
        // API level as an int, e.g. 19; the method below returns the same level in the deprecated
        // String form.
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * get current SDK version number：
     * 
     * @return current SDK version number (String)
     */
    public static String getCurrentSDKVersionNumberString() {
        return android.os.Build.VERSION.SDK;
    }
    
    /**
     * get current system release version number：
     * 
     * @return current system release version number：
     */
    public static String getCurrentSDKRelease() {
        // The user-visible release name such as "4.4", unlike the API level numbers above.
        return android.os.Build.VERSION.RELEASE;
    }
    

}
