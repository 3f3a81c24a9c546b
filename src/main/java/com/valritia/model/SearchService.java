package com.valritia.model;

import android.text.TextUtils;

import com.valritia.b.parse.EmptyParser;
import com.valritia.b.parse.KeyFilterParser;
import com.valritia.b.result.ApiClient;
import com.valritia.b.result.Result;
import com.valritia.model.enums.ErrorCode;

import java.util.HashMap;
import java.util.Map;

/**
 * Registration session: the phone or email being registered and the verified code. Steps:
 * queryByKey (register the account, the server sends a code), sendCode (send it again, by voice
 * call or not), queryDetail (verify the code), queryPair (set password and name, giving uid and
 * token).
 */
public class SearchService {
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

	/**
	 * True when registering by phone number, false for email.
	 */
	public boolean isPhone() {
		return !TextUtils.isEmpty(phone);
	}

	public String getAccount() {
		return isPhone() ? phone : email;
	}

	public void clear() {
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
	 * Registers the account and has a code sent to it; USER_ALREADY_EXIST if it is taken.
	 */
	public ErrorCode queryByKey(String key) {
		Map params = accountParams();
		params.put("key", key);
		return ApiClient.request("/users/iregister", params, new EmptyParser()).getError();
	}

	public Result sendCode(boolean voice) {
		Map params = accountParams();
		params.put("type", "register");
		params.put("voice", voice ? 1 : 0);
		return ApiClient.request("/users/isendCode", params, new EmptyParser());
	}

	public ErrorCode queryDetail(String code) {
		Map params = accountParams();
		params.put("type", "register");
		params.put("code", code);
		ErrorCode err = ApiClient.request("/users/iverifyCode", params, new EmptyParser()).getError();
		if (err == ErrorCode.NONE) {
			this.code = code;
		}
		return err;
	}

	/**
	 * Completes the registration; the MapResult holds "uid" and "token".
	 */
	public Result queryPair(String password, String name) {
		Map params = accountParams();
		params.put("code", code);
		params.put("passwd", password);
		params.put("name", name);
		String[] keys = { "uid", "token" };
		return ApiClient.request("/users/isetPassword", params, new KeyFilterParser(keys));
	}
}
