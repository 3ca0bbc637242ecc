/*
 * Holds one video's id, fee type and name, plus three media parts, each in a bean of its own.
 * Accessors store and return references as given, with no checks, so every field is null until
 * set.
 */
package com.evvator.apps.mobile.childrensrhyme.custom.bean;

/**
 * One video of a playlist, or a downloaded one read back from DBHelper.
 */
public class VideoBean {

	private String id;
	private String fee_type;
	private String name;
	/**
	 * The two icons use separate types, so each can be filled by its own JSON handler, as
	 * Icon108x81Handler and Icon140x105Handler do.
	 */
	private Mp4_720p mp4;
	private Icon_108x81 icon_108x81;
	private Icon_140x105 icon_140x105;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFee_type() {
		return fee_type;
	}

	public void setFee_type(String fee_type) {
		this.fee_type = fee_type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Mp4_720p getMp4() {
		return mp4;
	}

	public void setMp4(Mp4_720p mp4) {
		this.mp4 = mp4;
	}

	public Icon_108x81 getIcon_108x81() {
		return icon_108x81;
	}

	public void setIcon_108x81(Icon_108x81 icon_108x81) {
		this.icon_108x81 = icon_108x81;
	}

	public Icon_140x105 getIcon_140x105() {
		return icon_140x105;
	}

	public void setIcon_140x105(Icon_140x105 icon_140x105) {
		this.icon_140x105 = icon_140x105;
	}
}
