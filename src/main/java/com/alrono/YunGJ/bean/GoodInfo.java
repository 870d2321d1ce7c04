/*
 * Plain data holder for a goods item's id, intro and sinfo strings.
 */
package com.alrono.YunGJ.bean;

/**
 * Details of a goods item; sinfo is a JSON array of picture names.
 */
public class GoodInfo {
	private String id;
	private String intro;
	/**
	 * Stored as the raw string; nothing here parses it.
	 */
	private String sinfo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getSinfo() {
		return sinfo;
	}

	public void setSinfo(String sinfo) {
		this.sinfo = sinfo;
	}
}
