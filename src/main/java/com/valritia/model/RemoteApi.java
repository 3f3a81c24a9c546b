package com.valritia.model;

import com.valritia.b.parse.EmptyParser;
import com.valritia.b.result.ApiClient;
import com.valritia.model.enums.ErrorCode;

import java.util.Map;

/**
 * Find-password session. Steps: queryByKey (the server sends a code to a registered account),
 * sendCode (send it again, by voice call or not), queryByName (verify the code), queryByTag (set
 * the new password).
 */
public class RemoteApi extends CodeSession {

	public RemoteApi() {
		super("find");
	}

	public void reset() {
		forget();
	}

	/**
	 * Has a code sent to the account; NOT_EXIST_USER if nobody registered it.
	 */
	public ErrorCode queryByKey(String key) {
		Map params = accountParams();
		params.put("key", key);
		return ApiClient.request("/users/ifindPassword", params, new EmptyParser()).getError();
	}

	public ErrorCode queryByName(String code) {
		return verify(code);
	}

	public ErrorCode queryByTag(String password) {
		Map params = accountParams();
		params.put("code", code);
		params.put("passwd", password);
		return ApiClient.request("/users/iresetPassword", params, new EmptyParser()).getError();
	}
}
