/*
 * Wraps a list payload next to the inherited status and error code. size and getItem read the
 * list, and setData swaps it only for a non-null list, so a null argument leaves the empty default
 * in place.
 */
package com.valritia.b.result;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: ArrayResult(Array)
 * 
 */
public class ArrayResult extends Result{
	private List data = new ArrayList();

	public ArrayResult() {
		super();
	}

	public ArrayResult(List data) {
		super();
		setData(data);
	}

	public int size() {
		return data == null ? 0 : data.size();
	}

	public Object getItem(int index) {
		return data == null ? null : data.get(index);
	}

	public void setData(List data) {
		if (data != null)
			this.data = data;
	}

	@Override
	public String toString() {
		return "ArrayResult [data=" + data + ", status=" + status + ", err="
				+ err + "]";
	}

}
