package com.valritia.model;

import com.valritia.b.parse.EmptyParser;
import com.valritia.b.parse.KeyFilterParser;
import com.valritia.b.result.ApiClient;
import com.valritia.b.result.Result;
import com.valritia.model.enums.ErrorCode;

import java.util.Map;

/**
 * Registration session. Steps: queryByKey (register the account, the server sends a code),
 * sendCode (send it again, by voice call or not), queryDetail (verify the code), queryPair (set
 * password and name, giving uid and token).
 */
public class SearchService extends CodeSession {

	public SearchService() {
		super("register");
	}

	public String getAccount() {
		return isPhone() ? phone : email;
	}

	public void clear() {
		forget();
	}

	/**
	 * Registers the account and has a code sent to it; USER_ALREADY_EXIST if it is taken.
	 */
	public ErrorCode queryByKey(String key) {
		Map params = accountParams();
		params.put("key", key);
		return ApiClient.request("/users/iregister", params, new EmptyParser()).getError();
	}

	public ErrorCode queryDetail(String code) {
		return verify(code);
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
