/*
 * Result that carries only status and error code, and whose toString leaves out any payload.
 */
package com.valritia.b.result;

/**
 * Function: SimpleResult
 * 
 */
public class SimpleResult extends Result{

	@Override
	public String toString() {
		return "SimpleResult [status=" + status + ", err=" + err + "]";
	}

}
