package com.valritia.model;

/**
 * A tip shown on the home screen: its date (compared as a string with today's date) and the text
 * template that goes with it.
 */
public class TipInfo {

	protected String date = "";
	protected String template = "";

	public String getDate() {
		return date;
	}

	public String getTemplate() {
		return template;
	}
}
