package com.valritia.model;

import android.text.TextUtils;

import com.valritia.b.parse.EmptyParser;
import com.valritia.b.result.ApiClient;
import com.valritia.b.result.Result;
import com.valritia.model.enums.ErrorCode;

import java.util.HashMap;
import java.util.Map;

/**
 * Find-password session: the phone or email of the account and the verified code. Steps:
 * queryByKey (the server sends a code to a registered account), sendCode (send it again, by
 * voice call or not), queryByName (verify the code), queryByTag (set the new password).
 */
public class RemoteApi {
	private String phone = "";
	private String email = "";
	private String code = "";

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

	public boolean isPhone() {
		return !TextUtils.isEmpty(phone);
	}

	public void reset() {
		phone = "";
		email = "";
		code = "";
	}

	private Map accountParams() {
		Map params = new HashMap();
		if (isPhone()) {
			params.put("cellphone", phone);
		} else {
			params.put("email", email);
		}
		return params;
	}

	/**
	 * Has a code sent to the account; NOT_EXIST_USER if nobody registered it.
	 */
	public ErrorCode queryByKey(String key) {
		Map params = accountParams();
		params.put("key", key);
		return ApiClient.request("/users/ifindPassword", params, new EmptyParser()).getError();
	}

	public Result sendCode(boolean voice) {
		Map params = accountParams();
		params.put("type", "find");
		params.put("voice", voice ? 1 : 0);
		return ApiClient.request("/users/isendCode", params, new EmptyParser());
	}

	public ErrorCode queryByName(String code) {
		Map params = accountParams();
		params.put("type", "find");
		params.put("code", code);
		ErrorCode err = ApiClient.request("/users/iverifyCode", params, new EmptyParser()).getError();
		if (err == ErrorCode.NONE) {
			this.code = code;
		}
		return err;
	}

	public ErrorCode queryByTag(String password) {
		Map params = accountParams();
		params.put("code", code);
		params.put("passwd", password);
		return ApiClient.request("/users/iresetPassword", params, new EmptyParser()).getError();
	}
}
