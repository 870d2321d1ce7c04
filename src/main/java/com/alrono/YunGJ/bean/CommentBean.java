/*
 * Plain data holder for one comment: nickname, content, creation time and an array of picture
 * names.
 */
package com.alrono.YunGJ.bean;

/**
 * A comment on a merchant, with the names of its pictures.
 */
public class CommentBean {
	private String nickname;
	private String content;
	private String create_time;
	/**
	 * Picture names, not URLs; CommentListAdapter reads the array's length directly, so an empty
	 * array rather than null marks a comment without pictures.
	 */
	private String[] image;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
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

	public String[] getImage() {
		return image;
	}

	public void setImage(String[] image) {
		this.image = image;
	}
}
