/*
 * Two-value outcome enum with only SUCC and FAIL.
 */
package com.valritia.model.enums;

public enum Status {
	SUCC,FAIL
}
