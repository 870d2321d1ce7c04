/*
 * Plain data holder for one owner-committee event: name, title and content strings with getters
 * and setters.
 */
package com.alrono.YunGJ.bean;

/**
 * An owners' committee event.
 */
public class ActiveBean {
	private String name;
	private String title;
	/**
	 * ActiveAdapter leaves content out of its rows.
	 */
	private String content;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
