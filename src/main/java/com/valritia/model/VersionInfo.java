package com.valritia.model;

/**
 * The latest Android release the server announces: its version (the tip's date), download link,
 * release notes (";"-separated lines) and the invitation text template.
 */
public class VersionInfo extends TipInfo {

	private String androidLink = "";
	private String androidNews = "";

	public void setAndroid(String android) {
		this.date = android;
	}

	public void setAndroidLink(String androidLink) {
		this.androidLink = androidLink;
	}

	public void setAndroidNews(String androidNews) {
		this.androidNews = androidNews;
	}

	public void setInviteTemplate(String inviteTemplate) {
		this.template = inviteTemplate;
	}

	public String getVersion() {
		return date;
	}

	public String getUrl() {
		return androidLink;
	}

	public String getDescription() {
		return androidNews;
	}
}
