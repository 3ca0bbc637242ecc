/*
 * Declares a separate type that inherits all members from VideoVisionBean and adds none.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.bean;

public class Mp4_720p extends VideoVisionBean{

}
