package com.valritia.model;

import android.text.TextUtils;

import com.valritia.b.parse.EmptyParser;
import com.valritia.b.result.ApiClient;
import com.valritia.b.result.Result;
import com.valritia.model.enums.ErrorCode;

import java.util.HashMap;
import java.util.Map;

/**
 * An account (phone or email) that a verification code is sent to, and the code once verified;
 * shared by the register and find-password sessions, which differ in the code's type.
 */
abstract class CodeSession {
	protected String phone = "";
	protected String email = "";
	protected String code = "";
	private final String type;

	CodeSession(String type) {
		this.type = type;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * True when the account is a phone number, false for email.
	 */
	public boolean isPhone() {
		return !TextUtils.isEmpty(phone);
	}

	protected void forget() {
		phone = "";
		email = "";
		code = "";
	}

	protected Map accountParams() {
		Map params = new HashMap();
		if (isPhone()) {
			params.put("cellphone", phone);
		} else {
			params.put("email", email);
		}
		return params;
	}

	/** Sends the code again, by voice call or not. */
	public Result sendCode(boolean voice) {
		Map params = accountParams();
		params.put("type", type);
		params.put("voice", voice ? 1 : 0);
		return ApiClient.request("/users/isendCode", params, new EmptyParser());
	}

	/** Verifies the code and keeps it for the last step. */
	protected ErrorCode verify(String code) {
		Map params = accountParams();
		params.put("type", type);
		params.put("code", code);
		ErrorCode err = ApiClient.request("/users/iverifyCode", params, new EmptyParser()).getError();
		if (err == ErrorCode.NONE) {
			this.code = code;
		}
		return err;
	}
}
