/*
 * Plain data holder for one complaint or repair: id, content, creation time and state, all
 * strings.
 */
package com.alrono.YunGJ.bean;

/**
 * One complaint or repair request in the list.
 */
public class ComplaintAndRepairsLsit {
	private String id;
	private String content;
	private String create_time;
	/**
	 * A code read by RepairsAndComplaintAdapter: "0" and "1" have their own labels and any other
	 * value shows as finished.
	 */
	private String state;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
