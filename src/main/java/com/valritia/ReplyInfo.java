/*
 * Holds one praising user's id, type and name, plus a content string that CommentsAvatarAdapter
 * passes to setAvatar as the avatar source.
 */
package com.valritia;

class ReplyInfo {
	final GrowthCommentsActivity activity;
	int userId;
	int type;
	String userName;
	String content;

	ReplyInfo(GrowthCommentsActivity activity) {
		this.activity = activity;
		// Both strings start empty rather than null, so the adapter's name.equals and substring
		// calls work even before any setter runs.
		userName = "";
		content = "";
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
