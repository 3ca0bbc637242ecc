/*
 * Declares a separate type that inherits all members from VideoVisionBean and adds none.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.bean;

public class Icon_108x81 extends VideoVisionBean{

}
