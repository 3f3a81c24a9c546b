/*
 * Base outcome type holding a status, an error code and an optional Syncable payload, which
 * default to SUCC, NONE and null. The factories build preset outcomes, and isSuccess compares the
 * status with SUCC; the other checks derive from it.
 */
package com.valritia.b.result;

import com.valritia.model.enums.ErrorCode;
import com.valritia.model.enums.Status;
import com.valritia.model.Syncable;

/**
 * Function: Result
 */
public class Result {

	protected Status status = Status.SUCC;
	protected ErrorCode err = ErrorCode.NONE;
	/**
	 * Subclasses declare their own private data field, which hides this one, so getData on them
	 * returns this Syncable and not their payload.
	 */
	private Syncable data = null;

	public Result() {

	}

	public Result(Syncable d, Status stat, ErrorCode e) {
		data = d;
		status = stat;
		err = e;
	}

	public static Result createInvalid() {
		return new Result(null, Status.FAIL, ErrorCode.INVALID);
	}

	public static Result createUnknownFailure() {
		return new Result(null, Status.FAIL, ErrorCode.UNKOWN);
	}

	public static Result createUnknownSuccess() {
		return new Result(null, Status.SUCC, ErrorCode.UNKOWN);
	}

	public void setStatus(Status res) {
		status = res;
	}

	public void setData(Syncable data) {
		this.data = data;
	}

	public Syncable getData() {
		return data;
	}

	public Status getStatus() {
		return status;
	}

	/**
	 * Converts the string with ErrorCode.fromString and leaves status alone, so setting an error
	 * here does not make isSuccess false.
	 */
	public void setError(String err) {
		this.err = ErrorCode.fromString(err);
	}

	public ErrorCode getError() {
		return err;
	}

	public boolean isSuccess() {
		return status == Status.SUCC;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	// Callers also use these names.
	public ErrorCode getErrorCode() {
		return getError();
	}

	public boolean isSucceeded() {
		return isSuccess();
	}

	public boolean isFailed() {
		return isFailure();
	}

	@Override
	public String toString() {
		return "Result [data=" + data + ", status=" + status + ", err=" + err
				+ "]";
	}

}
