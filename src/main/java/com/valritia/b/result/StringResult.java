/*
 * Result with a text payload, empty by default, which only the constructor sets and getData3 reads
 * back.
 */
package com.valritia.b.result;

/**
 * Function: StringResult<br/>
 * 
 */
public class StringResult extends Result {
	private String data = "";

	public StringResult() {
		super();
	}

	public StringResult(String data) {
		super();
		this.data = data;
	}

	public String getData3() {
		return data;
	}

	@Override
	public String toString() {
		return "StringResult [data=" + data + ", status=" + status + ", err="
				+ err + "]";
	}

}
