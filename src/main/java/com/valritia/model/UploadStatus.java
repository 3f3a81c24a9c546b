/*
 * Three upload states: SUCC, FAIL, and UPLOADING while still in progress.
 */
package com.valritia.model;

public enum UploadStatus {
	SUCC, FAIL, UPLOADING
}
