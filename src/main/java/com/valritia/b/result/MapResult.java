/*
 * Carries a key-value payload next to the inherited status and error code. get, getValue,
 * containsKey and put all work on one map, which starts as an empty HashMap and is replaced by
 * setData only for a non-null argument.
 */
package com.valritia.b.result;

import java.util.HashMap;
import java.util.Map;

/**
 * Function: MapResult<br/>
 * 
 */
public class MapResult extends Result {

	private Map data = new HashMap();

	public MapResult() {
		super();
	}

	public MapResult(Map data) {
		super();
		setData(data);
	}

	public Object getValue(String key) {
		return data.get(key);
	}

	public Object get(String key) {
		return getValue(key);
	}

	/**
	 * Returns the live map, not a copy, so a caller's changes show up in later get and containsKey
	 * calls.
	 */
	public Map getDataMap() {
		return data;
	}

	public void put(String key, Object o) {
		data.put(key, o);
	}

	public void setData(Map data) {
		if (data != null) {
			this.data = data;
		}
	}

	public boolean containsKey(String key) {
		return data.containsKey(key);
	}

	@Override
	public String toString() {
		return "MapResult [data=" + data + ", status=" + status + ", err="
				+ err + "]";
	}

}
